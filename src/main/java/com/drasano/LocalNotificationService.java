/*
 * Runs when a scheduled alarm fires. Unless this app's task is in front, it rebuilds the
 * LocalNotification from the Intent's bundle and posts it, using the activity class named in the
 * extras as the tap target. It then stops itself.
 */
package com.drasano;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class LocalNotificationService extends Service {
	public static final String TAG = "LocalNotificationService";

	
	boolean IsOnTop(){
		boolean isOnTop = false;
	    ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the topmost task is fetched; the app counts as on top when that task's top activity
	    // belongs to this package.
	    List<ActivityManager.RunningTaskInfo> taskInfos = mActivityManager.getRunningTasks(1);
	    if (!taskInfos.isEmpty()){
	    	String pkgName = getPackageName();
	    	isOnTop = pkgName.equals(taskInfos.get(0).topActivity.getPackageName()); 
	    }
	    return isOnTop;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand() action="+intent.getAction() + " class=" + intent.getStringExtra("notifacationClass"));
		if (!IsOnTop()) {
			String clsName = intent.getStringExtra("notifacationClass");
			try {
				Class cls = Class.forName(clsName);
				Bundle bundle = intent.getBundleExtra(LocalNotification.BROAD_NAME);
				LocalNotification anoti = new LocalNotification(bundle);
				anoti.send(this, cls);
			} catch (ClassNotFoundException e) {
				Log.i(TAG, "onStartCommand()" + e.getMessage());
			}
		}
		this.stopSelf();
		// Not sticky, so the system does not restart the service after it is killed.
		return START_NOT_STICKY;
	}

}
