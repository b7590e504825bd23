/*
 * Tests local notifications sent as JSON through SWavesHelper. Each send schedules an alarm; the
 * test then replays the alarm's saved intent into LocalNotificationService to see what, if
 * anything, is posted under LocalNotification.BROAD_NAME and the given id. The tests cover the
 * fields carried from JSON into the notification, rejected input, suppression while the game is in
 * front, and cancellation.
 */
package com.drasano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private AppActivity activity;
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void startGame() {
		// Setting up the activity runs AppActivity.onCreate, which gives SWavesHelper the
		// notification class and icon.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// Hands the alarm's intent to the service, as Android does when the alarm goes off.
	private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm, int id) {
		// The alarm's PendingIntent keeps the intent it was made with, and a fresh service
		// receives it through startCommand with start id 1.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(LocalNotificationService.class, intent).create().startCommand(0, 1);
		// Returns null when the service posted nothing under this id.
		return shadowOf(notifications).getNotification(LocalNotification.BROAD_NAME, id);
	}

	@Test
	public void alarmPostsTheNotificationOfTheJson() {
		SWavesHelper.SendLocalNotification("{\"id\":7,\"fireDate\":2000000000,\"title\":\"Energy full\",\"text\":\"Come back\","
				+ "\"iconBadgeNumber\":3,\"sound\":\"content://sounds/bell\",\"userInfo\":{\"kind\":\"energy\"}}");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// fireDate is in seconds, so 2000000000 becomes a trigger time of 2000000000000 ms.
		assertEquals(2000000000000L, alarm.triggerAtTime);

		Notification n = fire(alarm, 7);
		assertEquals("Energy full", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3, n.number);
		// The small icon is the one AppActivity passed to InitNotification.
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
		assertEquals("content://sounds/bell", n.sound.toString());
		// userInfo entries end up as notification extras, here kind=energy.
		assertEquals("energy", n.extras.getString("kind"));
	}

	@Test
	public void nothingIsScheduledForBadJsonOrBeforeInit() {
		// Empty text, broken JSON and a JSON object without a title are each rejected.
		SWavesHelper.SendLocalNotification("");
		SWavesHelper.SendLocalNotification("{oops");
		SWavesHelper.SendLocalNotification("{\"id\":1,\"text\":\"no title\"}");
		// Clearing the class makes this send behave as if InitNotification never ran, and nothing
		// is scheduled for it either.
		SWavesHelper.notificationClass = null;
		SWavesHelper.SendLocalNotification("{\"id\":1,\"title\":\"t\",\"text\":\"x\"}");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void nothingIsPostedWhileTheGameIsOnTop() {
		long now = System.currentTimeMillis();
		SWavesHelper.SendLocalNotification("{\"id\":2,\"secondsAfter\":60,\"title\":\"t\",\"text\":\"x\"}");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// secondsAfter counts from now, so 60 gives a trigger about 60000 ms ahead; the window
		// allows up to 10 s for the test itself.
		assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime < now + 70000);

		// Reporting AppActivity as the top of the only running task makes the service see the game
		// in front, so it posts nothing.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(activity, AppActivity.class);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		assertNull(fire(alarm, 2));
	}

	@Test
	public void cancelRemovesTheNotificationAndThePendingAlarm() {
		SWavesHelper.SendLocalNotification("{\"id\":1,\"secondsAfter\":5,\"title\":\"t\",\"text\":\"x\"}");
		SWavesHelper.SendLocalNotification("{\"id\":2,\"secondsAfter\":50,\"title\":\"t\",\"text\":\"x\"}");
		// peekNextScheduledAlarm leaves both alarms scheduled; id 1, due in 5 s, is the earliest.
		assertNotNull(fire(alarms.peekNextScheduledAlarm(), 1));

		SWavesHelper.CancelLocalNotification(1);
		assertNull(shadowOf(notifications).getNotification(LocalNotification.BROAD_NAME, 1));
		// Cancelling id 1 removes both its posted notification and its alarm, leaving only id 2's
		// alarm.
		assertEquals(1, alarms.getScheduledAlarms().size());

		// With the argument 2, CancelAllLocalNotification still leaves no alarm scheduled.
		SWavesHelper.CancelAllLocalNotification(2);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
