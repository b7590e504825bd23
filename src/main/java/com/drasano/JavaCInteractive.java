/*
 * Bridges text commands between native code and Java: callJava hands a command to the UI thread,
 * where it is only logged, and returns "ok" before that runs.
 */
package com.drasano;

import android.app.Activity;
import android.util.Log;

public class JavaCInteractive {
	public static final String TAG = "JavaCInteractive"; 
	
	/* java 调用C语言的接口 */
	public native static String callC(String command);
	
	/* C语言用来调用java的接口 */	
	public static String callJava(final String command){
		Activity act = ActivityEventDispatcher.GetActivity();
		act.runOnUiThread(new Runnable() {
			public void run() {
				receiveCommand(command);
			}
		});
		return "ok";
	}
	
	/* 用于从其他地方接收C语言的请求 */
	private static String receiveCommand(String command){
		Log.i(TAG, command);
		return "ok";
	}
	
}
