/*
 * Static helpers that native cocos2d-x code calls for device and app facts, dialogs, store and web
 * links, vibration, screen-on, file deletion and local notifications. Most take the current
 * activity from Cocos2dxActivity.getContext() or ActivityEventDispatcher.GetActivity(). Anything
 * that builds a dialog or touches the window is posted to the UI thread. Button choices go back
 * through the native methods exit and AlertCallback. Local notifications need InitNotification
 * first; SendLocalNotification then parses a JSON string into a LocalNotification and schedules it
 * through AlarmManager.
 */
package com.drasano;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.util.Iterator;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SWavesHelper {
	public static String TAG = "SWavesHelper"; 
	public static native void exit();
	public static native void AlertCallback(final int idx);

	public static String getStoragePath() {
		String storagePath = "";
		String state = android.os.Environment.getExternalStorageState();
		// When external storage is mounted, the path is the app's folder under it, named by the
		// package id, and is created if absent; otherwise the cocos2d-x writable path is used.
		if (state.equals("mounted")) {
            File sdCardDir = android.os.Environment.getExternalStorageDirectory();
            storagePath = sdCardDir.getAbsolutePath() + "/Android/data/" + getPackageValue("id") + "/files";

            File f = new File(storagePath);
            if (!f.exists()) {
            	try{
            		f.mkdirs();
            	}catch(java.lang.Error err){
            		err.printStackTrace();
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }
		} else {
			storagePath = Cocos2dxHelper.getCocos2dxWritablePath();
		}

		return storagePath;
	};
	
	public static void OpenStoreWithPackageName(String appID, String format) {
		Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		// Tries the store app first; if no activity handles that scheme, it falls back to the
		// store's web page in a browser.
		try {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id="+appID)));
		} catch (ActivityNotFoundException anfe) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="+appID)));
		}
	}
	
	  /** 是否保持屏幕常量 */
	  public static void setKeepScreenWake(boolean b)
	  {
		  final Activity act = ActivityEventDispatcher.GetActivity();
		  // Window flags must be changed on the UI thread; FLAG_KEEP_SCREEN_ON only holds while
		  // this window is visible.
		  act.runOnUiThread(new Runnable() {
			  public void run() {
				  if (b) {
					  act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				  } else {
					  act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				  }
			  }
		  });
	  }

	  /** 让手机震动 */
	  public static void vibrate(long milliseconds)
	  {
		  // vibrate needs the VIBRATE permission in the manifest.
		  Vibrator vib = (Vibrator) Cocos2dxActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		  vib.vibrate(milliseconds);
	  }
	
	/**
	 * buttonTexts holds button labels separated by newlines; only the first two are used, as the
	 * positive and negative buttons.
	 */
	public static void Alert(final String title, final String message, final String buttonTexts) {
		final Cocos2dxActivity ctx = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG, "Alert("+title+","+message+","+buttonTexts+")");
				/** 菜单点击回调 */
				DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Button constants are negative, with positive -1 and negative -2, so the
						// index sent to native code is 0 or 1, matching the label order in
						// buttonTexts.
						int index = Math.abs(which) - 1;
						Log.i(TAG, "Alert() "+index);
						AlertCallback(index);
					}
				};
				AlertDialog.Builder builder = 
						new AlertDialog.Builder(ctx);
				builder.setTitle(title);
				builder.setMessage(message);
				// An empty buttonTexts splits into one empty label, so a positive button with no
				// text is still added.
				String[] buttons = buttonTexts.split("\n");
				if (buttons.length > 0) {
					builder.setPositiveButton(buttons[0], menuClickListener);
					if (buttons.length > 1) {
						builder.setNegativeButton(buttons[1], menuClickListener);
					}
				}
				builder.show();
			}
		});
	}
	
	public static void exitConfirm(final String title, final String ok, final String cancel) {
		final Cocos2dxActivity ctx = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("SWavesHelper.exitConfirm("+title+","+ok+","+cancel+")");
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(title);
	            builder.setPositiveButton(ok, new DialogInterface.OnClickListener(){
	                @Override
	                public void onClick(DialogInterface dialog, int which)
	                {
	                    dialog.dismiss();
	                    // Only the OK button calls the native exit; cancel just closes the dialog.
	                    exit();
	                }
	            });
	            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener(){
	                @Override
	                public void onClick(DialogInterface dialog, int which)
	                {
	                    dialog.dismiss();
	                }
	            });
	            builder.show();
			}
		});
	}
	public static void Exit()
	{
		Log.i(TAG, "6w.Exit()");
		// Finish listeners run first; killBackgroundProcesses then affects this package only and
		// needs the KILL_BACKGROUND_PROCESSES permission.
		ActivityEventDispatcher.Instance().onEvent(ActivityEventDispatcher.EventType.Finish);
		{
			Context ctx = Cocos2dxActivity.getContext();
			ActivityManager amgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			amgr.killBackgroundProcesses(ctx.getPackageName());
		}
	}
	
	public static String getAndroidID(){
		Cocos2dxActivity actvitity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		return Settings.Secure.getString(actvitity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	public static String getUUID() {
		Cocos2dxActivity actvitity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		final TelephonyManager teleMGR = (TelephonyManager)  actvitity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with an empty string turns a null device id or SIM serial into the text
		// "null" rather than failing.
		final String device = "" + teleMGR.getDeviceId();
		final String serial = ""+ teleMGR.getSimSerialNumber(); 
		final String androidid = Settings.Secure.getString(actvitity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The Android ID hash fills the high 64 bits; the device id hash is shifted into the top
		// 32 bits of the low half and OR'd with the serial hash.
		UUID uuid = new UUID(androidid.hashCode(), ((long) device.hashCode() << 32)  | serial.hashCode());
		return uuid.toString();
	 }
	
	public static String getNetworkStatus(){
		Cocos2dxActivity actvitity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		ConnectivityManager conMan = (ConnectivityManager)(actvitity.getSystemService(Context.CONNECTIVITY_SERVICE));
		  
		  NetworkInfo mobile  = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  //mobile 3G Data Network  
		  NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  //wifi    
		  
		  // Mobile data is checked first, so it is reported when both are connected; either lookup
		  // may be null on devices without that radio.
		  if( mobile != null && mobile.isConnected()){
		      return "mobile";
		  }else if(wifi != null && wifi.isConnected()){
		      return "wifi";
		  }else{
		      return "none";
		  }
		 }
	
	public static void xsellPopUp(final String name,final String message,final String url,final String ok,final String cancel) {
		final Cocos2dxActivity ctx = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				 AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx);
			       builder2.setTitle(name);
			       builder2.setMessage(message);  
			       builder2.setPositiveButton(ok,   
			         new DialogInterface.OnClickListener() {  
			          public void onClick(DialogInterface dialog, int which) {  
			          dialog.dismiss();  
			          // Only the OK button leaves the app, through openURL.
			          openURL(url);
			          }   
			         });   

			       builder2.setNegativeButton(cancel,   
			         new DialogInterface.OnClickListener() {  
			          public void onClick(DialogInterface dialog, int which) {  
			          dialog.dismiss();  
			         }   
			         });   

			       builder2.create().show();  
			}
		});
	
	}
	
	public static void openURL(String url){
		Uri uri = Uri.parse(url);     
		Context ctx = Cocos2dxActivity.getContext();
		// Starts a viewer for the URI from the activity context; if no app can handle it,
		// startActivity throws ActivityNotFoundException.
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	public static String getMACAddress(){
		Activity act = ActivityEventDispatcher.GetActivity();
		WifiManager wifi  = (WifiManager)act.getSystemService( Context.WIFI_SERVICE);
		WifiInfo info=wifi.getConnectionInfo();
		// Reads the Wi-Fi interface's hardware address from the current connection info.
		return  info.getMacAddress();
	}

	public static int getPackageVersionCode()
	{
		// Stays 0 if the package lookup fails.
		int pv = 0;
		Activity act = ActivityEventDispatcher.GetActivity();
		try {
			PackageManager pkgMGR = act.getPackageManager();
			PackageInfo pkgInfo = pkgMGR.getPackageInfo(act.getPackageName(), 0);
			pv = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pv;
	}
	
	public static String getPackageValue(String key)
	{
		String v = null;
		Activity act = ActivityEventDispatcher.GetActivity();
		try {
			PackageManager pkgMGR = act.getPackageManager();
			PackageInfo pkgInfo = pkgMGR.getPackageInfo(act.getPackageName(), 0);
			// The keys id, version and name read package fields; any other key is looked up as a
			// string in the application's manifest meta-data.
			if ( key.equals("id"))
			{
				v = pkgInfo.packageName;
			}
			else if ( key.equals("version"))
			{
				v = pkgInfo.versionName;
			}
			else if ( key.equals("name"))
			{
				v = (String) pkgInfo.applicationInfo.loadLabel(pkgMGR);
			}
			else
			{
				ApplicationInfo appInf = pkgMGR.getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
				v = appInf.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// A missing value or a failed package lookup returns an empty string rather than null.
		if ( v == null ){
			v = "";
		}
		
		return v;
	}
	
	public static String getSystemProperty(String key)
	{
		// Maps a fixed set of keys to device facts; an unknown key returns an empty string.
		if ( key.equals("version"))
		{
			return Build.VERSION.RELEASE;
		}
		else if ( key.equals("model"))
		{
			return Build.MODEL;
		}
		else if ( key.equals("name"))
		{
			return Build.USER;
		}
		else if ( key.equals("mac_address"))
		{
			return getMACAddress();
		}
		else if ( key.equals("uuid"))
		{
			return getUUID();
		}
		else if ( key.equals("androidID"))
		{
			return getAndroidID();
		}
		else if ( key.equals("language"))
		{
			return java.util.Locale.getDefault().getLanguage();
		}
		else if ( key.equals("country"))
		{
			return java.util.Locale.getDefault().getCountry();
		}
		else if ( key.equals("network"))
		{
			return getNetworkStatus();
		}
		else if ( key.equals("mix"))
		{
			// Combines brand, manufacturer and hardware serial into one value in query-string
			// style.
			return "brand=" + Build.BRAND + "&manufacturer=" + Build.MANUFACTURER + "&serial=" + android.os.Build.SERIAL;
		}
		return "";
	}
	
	
	/**
	 * Set by InitNotification: the activity class each notification opens, and the default small
	 * icon.
	 */
	public static Class notificationClass = null;
	public static int notificationIcon = 0;
	public static void InitNotification(Class activityClass, int iconID)
	{
		notificationClass = activityClass;
		notificationIcon = iconID;
	}

	public static void SendLocalNotification(String jstr)
	{
		// Without InitNotification, or with empty JSON, nothing is scheduled.
		if (notificationClass == null)
			return;
		if (jstr == null || jstr.isEmpty() )
			return;
		
		LocalNotification anoti = new LocalNotification();
		try {
			JSONObject js = new JSONObject(jstr);
			
			// A missing id becomes 0; Cancel can still find the alarm for that id but skips the
			// shown notification.
			anoti.id = js.optInt("id");
			
			JSONObject jsUInfo = js.optJSONObject("userInfo");
			if ( jsUInfo != null ) {
				anoti.extra = new Bundle();
				// Each userInfo value is stored as a string, whatever its JSON type.
				Iterator<String> i = jsUInfo.keys();
				while (i.hasNext()) {
					String key = i.next();
					anoti.extra.putString(key, jsUInfo.getString(key));
				}
			}

			// fireDate is in seconds since the epoch and is scaled to milliseconds. When it is
			// absent or 0, secondsAfter gives the delay from now; for example, 30 makes when now
			// plus 30000 ms.
			anoti.when = js.optLong("fireDate")*1000;
			if (anoti.when == 0)
			{
				anoti.setSecondsAfter(js.optInt("secondsAfter"));
			}
			Log.v(TAG, "local notify when = " + anoti.when + " , secondsAfter = " + js.optInt("secondsAfter") + " , jsondata = " + jstr);
			// The badge number defaults to the current 0, and the icon to the one from
			// InitNotification.
			anoti.iconNumber = js.optInt("iconBadgeNumber", anoti.iconNumber);
			anoti.icon = js.optInt("icon", notificationIcon);
			// title and text are required: getString throws when either is missing, and the catch
			// returns without scheduling.
			anoti.title = js.getString("title");
			anoti.text = js.getString("text");
			// sound is optional; without it, send uses the default sound, vibration and lights.
			if (js.has("sound")){
				anoti.sound = Uri.parse(js.getString("sound"));
			}
		} catch (JSONException e1) {
			Log.w(TAG, "SendLocalNotification() json err:"+e1.getMessage());
			e1.printStackTrace();
			return;
		}
		
		anoti.sendAsAlarm(Cocos2dxActivity.getContext(), notificationClass);
	}
	
	public static void deleteFolder(String dir) {
        File delfolder = new File(dir);
        if (delfolder != null){
        	RecursionDeleteFile(delfolder);
        }
	}

	private static void RecursionDeleteFile(File file){
	    // Files are deleted directly. Directories are emptied depth first and then removed,
	    // because delete fails on a non-empty directory. A null listing gets only a delete
	    // attempt.
	    if(file.isFile()){
	    	file.delete();
	    	return;
	    }
	    if(file.isDirectory()){
	        File[] childFile = file.listFiles();

	        if(childFile == null || childFile.length == 0){
	        	file.delete();
	        	return;
	        }

	        for(File f : childFile){
	        	RecursionDeleteFile(f);
	        }
	        file.delete();
	    }
	}
	
	public static void CancelLocalNotification(int id)
	{
		// Removes both the shown notification and the scheduled alarm for that id.
		LocalNotification.Cancel(Cocos2dxActivity.getContext(), id);
	}

	public static void CancelAllLocalNotification(int idMax)
	{
		// Clears every shown notification and the alarms with ids 1 through idMax.
		LocalNotification.CancelAll(Cocos2dxActivity.getContext(), idMax);
	}
}
