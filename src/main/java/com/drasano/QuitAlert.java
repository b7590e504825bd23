/*
 * Shows a two-button dialog on the UI thread and reports the choice to native code on the
 * cocos2d-x GL thread. A positive click ends in monsterComfirmCallback; a negative click or a
 * cancel ends in monsterCancelCallback.
 */
package com.drasano;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QuitAlert {

	static void nativeCallback() { 
		Cocos2dxActivity mainActivity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		// The native callback runs on the GL thread rather than the click's UI thread, so native
		// code receives it on the thread where it runs.
		mainActivity.runOnGLThread(new Runnable() {  
			@Override  
			public void run() {  
				Log.i("native_call", "monsterCallback OK"); 
				QuitAlert.monsterComfirmCallback();    
			}  
		});
	} 
	
	/**
	 * Same thread hop as nativeCallback, for the cancel path.
	 */
	static void nativeCallback2() { 
		Cocos2dxActivity mainActivity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		mainActivity.runOnGLThread(new Runnable() {  
			@Override  
			public void run() {  
				Log.i("native_call", "monsterCallback Cancel"); 
				QuitAlert.monsterCancelCallback();    
			}  
		});
	} 
	
	public static native void monsterComfirmCallback();
	
	public static native void monsterCancelCallback();
	
	public static void showAlert(final String title,final String desc,final String posi,final String nega) {  
		// 显示一个alert的样例  
		final Cocos2dxActivity mainActivity = (Cocos2dxActivity)Cocos2dxActivity.getContext();  
		/* 切记! 展示alert需要在UI线程, 而cocos2d-x的内容执行在opengl线程, 两者是隔离的 */  
		mainActivity.runOnUiThread(new Runnable() {  
			@Override  
			public void run() {  
				AlertDialog.Builder adBuilder = new AlertDialog.Builder(mainActivity);
				adBuilder.setTitle(title);
				adBuilder.setMessage(desc);
				adBuilder.setPositiveButton(posi, new AlertDialog.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						QuitAlert.nativeCallback();
					}
				});
				adBuilder.setNegativeButton(nega, new AlertDialog.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						QuitAlert.nativeCallback2();
					}
				});
				// Dismissing with Back or a tap outside counts as the negative choice, so this way
				// of closing also reports a choice to native code.
				adBuilder.setOnCancelListener(new AlertDialog.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						QuitAlert.nativeCallback2();
					}
				});
				adBuilder.show();
			}  
		});  
	}
}
