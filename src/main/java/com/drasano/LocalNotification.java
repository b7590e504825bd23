/*
 * Describes one local notification and packs it into a Bundle so it can travel inside an alarm
 * Intent. It then either posts it at once or schedules it with AlarmManager. sendAsAlarm targets
 * LocalNotificationService, which rebuilds the object from the Bundle and calls send. Cancel and
 * CancelAll undo both the shown notification and the pending alarm. The id ties these together: it
 * is the notification's number under the tag, the alarm's request code, and part of the alarm
 * Intent's action.
 */
package com.drasano;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.Calendar;

public class LocalNotification {
	public static final String TAG = "LocalNotification";
	public final static String BROAD_NAME = "LocalNotification";

	int id = 0;
	int icon = 0;
	/**
	 * Badge count handed to setNumber.
	 */
	int iconNumber = 0;
	/**
	 * Fire time in epoch milliseconds; send stamps the current time when this is 0 or less.
	 */
	long when = 0;
	/**
	 * Alarm repeat period in milliseconds; 0 or less schedules a single alarm.
	 */
	long repeatInterval = 0;
	String title = null;
	String text = null;
	String ticker = null;
	Uri sound = null;
	Bundle extra = null;
	
	public LocalNotification(){
		title = "";
		text = "";
		ticker = "";
	}
	
	public LocalNotification(Bundle bundle){
		fromBundle(bundle);
	}
	
	public void setSecondsAfter(int secondsAfter){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// A value of 0 or less leaves when at the current time; 90 gives now plus 90 seconds.
		if (secondsAfter > 0){
			calendar.add(Calendar.SECOND, secondsAfter);
		}
		this.when = calendar.getTimeInMillis();
	}
	
	public Bundle toBundle(){
		Bundle bundle = new Bundle();
		bundle.putInt("id", this.id);
		bundle.putInt("icon", this.icon);
		bundle.putInt("iconNumber", this.iconNumber);
		bundle.putLong("when", this.when);
		bundle.putLong("repeatInterval", this.repeatInterval);
		bundle.putString("title", this.title);
		bundle.putString("text", this.text);
		if (this.sound != null){
			bundle.putString("sound", this.sound.toString());
		}
		bundle.putBundle("extra", this.extra);
		return bundle;
	}
	
	public void fromBundle(Bundle bundle){
		// Keys missing from the bundle come back as 0 or null, so sound and extra stay null when
		// absent.
		this.id = bundle.getInt("id");
		this.icon = bundle.getInt("icon");
		this.iconNumber = bundle.getInt("iconNumber");
		this.when = bundle.getLong("when");
		this.repeatInterval = bundle.getLong("repeatInterval");
		this.title = bundle.getString("title");
		this.ticker = bundle.getString("ticker");
		this.text = bundle.getString("text");
		String soundStr = bundle.getString("sound");
		this.sound = soundStr != null ? Uri.parse(soundStr) : null;
		this.extra = bundle.getBundle("extra");
	}
	
	public void send(Context context, Class notifacationClass){
		// 创建启动Activity
		Intent resultIntent = new Intent(context, notifacationClass);
		resultIntent.setFlags(0
				| Intent.FLAG_ACTIVITY_NEW_TASK 
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Adds the parent activities declared for the target class ahead of it, so the opened
		// screen has a back stack.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(notifacationClass);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 is shared by every notification, so FLAG_UPDATE_CURRENT reuses one
		// PendingIntent; resultIntent carries no extras, so the reuse changes nothing.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// 创建 Notification.Builder
		NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context)
				.setSmallIcon(this.icon)
				.setContentTitle(this.title)
				.setContentText(this.text)
				.setContentIntent(resultPendingIntent)
				.setTicker(this.ticker)
				.setNumber(this.iconNumber)
				.setWhen(this.when > 0 ? this.when : System.currentTimeMillis())
				.setOnlyAlertOnce(true);
		// Without a custom sound, the default sound, vibration and lights all apply; with one,
		// only that sound is set.
		if (this.sound == null){
			builder2.setDefaults(Notification.DEFAULT_ALL);
		}else{
			builder2.setSound(this.sound);
		}
		if (extra != null){
			builder2.setExtras(this.extra);
		}
		
		// 发送消息通知
		NotificationManager notiMGR = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tag plus id identifies the notification, so posting the same id again replaces it and
		// Cancel can remove it.
		notiMGR.notify(BROAD_NAME, this.id, builder2.build());
	}
	
	public void sendAsAlarm(Context context, Class notifacationClass){
		Bundle bundle = this.toBundle();
		
		// 创建定时后启动的Service
		Intent intent = new Intent(BROAD_NAME + this.id);
		intent.setClass(context, LocalNotificationService.class);
		intent.putExtra(BROAD_NAME, bundle);
		intent.putExtra("notifacationClass", notifacationClass.getName());
		// Using the id as request code together with FLAG_UPDATE_CURRENT means rescheduling an id
		// replaces its earlier bundle.
		PendingIntent pendingIntent = PendingIntent.getService(context, this.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// 设置 AlarmManager
		AlarmManager alarmMGR = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP reads when as wall-clock milliseconds and wakes the device.
		if (this.repeatInterval <= 0){
			alarmMGR.set(AlarmManager.RTC_WAKEUP,
					this.when,
					pendingIntent);
		}else{
			alarmMGR.setRepeating(AlarmManager.RTC_WAKEUP, 
					this.when, 
					this.repeatInterval, 
					pendingIntent);
		}
	}
	
	public static void Cancel(Context context, int id){
		// Ids of 0 or less skip removing a shown notification but still look for an alarm.
		if (id > 0){
			NotificationManager notiMGR = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notiMGR.cancel(BROAD_NAME, id);
		}
		
		Intent intent = new Intent(BROAD_NAME + id);
		intent.setClass(context, LocalNotificationService.class);
		// FLAG_NO_CREATE returns null when no matching alarm Intent exists, so nothing new is
		// registered just to cancel it.
		PendingIntent pendingIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null){
			AlarmManager alarmMGR = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmMGR.cancel(pendingIntent);
		}
	}
	
	public static void CancelAll(Context context, int idMax){
		NotificationManager notiMGR = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiMGR.cancelAll();
		
		// cancelAll clears shown notifications, but alarms must be cancelled one id at a time; ids
		// 1 through idMax are tried, and an idMax of 0 or less tries none.
		for(int id = 1; id <= idMax; id++){
			Cancel(context, id);
		}
	}

}
