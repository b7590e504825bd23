/*
 * Tests the SWavesHelper, QuitAlert and JavaCInteractive helpers, with some static callbacks
 * replaced by shadows that only record their calls in natives. Each test starts a fresh
 * AppActivity and drives dialogs by clicking their buttons and draining the main looper. The tests
 * check the callbacks, started intents, window flags, system services, device and package values,
 * and storage paths that the helpers produce.
 */
package com.drasano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SWavesHelperTest.ShadowSWavesHelper.class, SWavesHelperTest.ShadowQuitAlert.class})
public class SWavesHelperTest {
	// Shared by both shadow classes and cleared before each test; entries appear in the order the
	// callbacks ran.
	static final List<String> natives = new ArrayList<String>();

	@Implements(SWavesHelper.class)
	public static class ShadowSWavesHelper {
		@Implementation
		protected static void exit() {
			natives.add("exit");
		}

		@Implementation
		protected static void AlertCallback(int idx) {
			natives.add("AlertCallback " + idx);
		}
	}

	@Implements(QuitAlert.class)
	public static class ShadowQuitAlert {
		@Implementation
		protected static void monsterComfirmCallback() {
			natives.add("monsterComfirmCallback");
		}

		@Implementation
		protected static void monsterCancelCallback() {
			natives.add("monsterCancelCallback");
		}
	}

	private AppActivity activity;

	@Before
	public void startGame() {
		natives.clear();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	// Clicks a button of the newest dialog and idles the main looper so work posted by the click
	// runs before the asserts; returns the dialog for further checks.
	private static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void callJavaLogsTheCommandAndAnswersOk() {
		// For "buy gold", callJava answers "ok" and its latest log entry under
		// JavaCInteractive.TAG is the command text.
		assertEquals("ok", JavaCInteractive.callJava("buy gold"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(JavaCInteractive.TAG);
		assertEquals("buy gold", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void quitAlertCallsBackConfirmOrCancel() {
		QuitAlert.showAlert("Quit?", "Leave the game", "Yes", "No");
		click(DialogInterface.BUTTON_POSITIVE);
		QuitAlert.showAlert("Quit?", "Leave the game", "Yes", "No");
		click(DialogInterface.BUTTON_NEGATIVE);
		QuitAlert.showAlert("Quit?", "Leave the game", "Yes", "No");
		// Cancelling the dialog reports cancel too, giving the third entry.
		ShadowAlertDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("monsterComfirmCallback", "monsterCancelCallback", "monsterCancelCallback"), natives);
	}

	@Test
	public void alertCallsBackTheIndexOfTheButton() {
		// With buttons "A\nB" the negative button reports index 1; with the single button "A" the
		// positive one reports 0 and no negative button is shown.
		SWavesHelper.Alert("Title", "Message", "A\nB");
		click(DialogInterface.BUTTON_NEGATIVE);
		SWavesHelper.Alert("Title", "Message", "A");
		AlertDialog single = click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(single.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		assertEquals(Arrays.asList("AlertCallback 1", "AlertCallback 0"), natives);
	}

	@Test
	public void exitConfirmExitsOnOkAndOnlyClosesOnCancel() {
		// Cancel only dismisses the dialog with no callback, while OK calls exit once.
		SWavesHelper.exitConfirm("Exit?", "OK", "Cancel");
		AlertDialog dialog = click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertTrue(natives.isEmpty());
		SWavesHelper.exitConfirm("Exit?", "OK", "Cancel");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("exit"), natives);
	}

	@Test
	public void exitFinishesTheGameAndKillsBackgroundProcesses() {
		final List<ActivityEventDispatcher.EventType> events = new ArrayList<ActivityEventDispatcher.EventType>();
		ActivityEventDispatcher.Instance().addListener(new ActivityEventDispatcher.Listener() {
			@Override
			public void onEvent(ActivityEventDispatcher.EventType e) {
				events.add(e);
			}
		});
		// Exit sends Finish through the dispatcher, which finishes the activity, and asks
		// ActivityManager to kill background processes of the package com.drasano.
		SWavesHelper.Exit();
		assertTrue(events.contains(ActivityEventDispatcher.EventType.Finish));
		assertTrue(activity.isFinishing());
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		assertEquals("com.drasano", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void crossSellOkOpensTheUrl() {
		// OK starts an ACTION_VIEW intent for the URL as given.
		SWavesHelper.xsellPopUp("Other game", "Try it", "https://example.com/game", "OK", "Later");
		click(DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/game", intent.getDataString());
	}

	@Test
	public void storePageOpensMarketOrElseTheWebPage() {
		// By default startActivity succeeds even for intents nothing resolves, so the market link
		// is started as is.
		SWavesHelper.OpenStoreWithPackageName("com.example.game", "");
		assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());

		// From here, startActivity throws ActivityNotFoundException for intents nothing resolves;
		// only the web page is made resolvable, so the market link fails and the helper opens the
		// web page instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.game"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		SWavesHelper.OpenStoreWithPackageName("com.example.game", "");
		assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void keepScreenWakeAndVibrate() {
		SWavesHelper.setKeepScreenWake(true);
		assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		SWavesHelper.setKeepScreenWake(false);
		assertFalse(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

		// vibrate takes milliseconds: 300 reaches the Vibrator as 300.
		SWavesHelper.vibrate(300);
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void systemPropertiesDescribeTheDevice() {
		// Seeds ANDROID_ID so that "androidID" returns a known value.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		assertEquals(Build.VERSION.RELEASE, SWavesHelper.getSystemProperty("version"));
		assertEquals("a1b2c3", SWavesHelper.getSystemProperty("androidID"));
		// uuid has 36 characters, the length of a hyphenated UUID string, and an unknown key gives
		// an empty string.
		assertEquals(36, SWavesHelper.getSystemProperty("uuid").length());
		assertTrue(SWavesHelper.getSystemProperty("mix").endsWith("&serial=" + Build.SERIAL));
		assertEquals("", SWavesHelper.getSystemProperty("unknown"));
	}

	@Test
	public void packageInfoComesFromTheManifest() {
		// Values come from the test build's manifest: version code 1, version name "1.0", label
		// "Drasano" and the android.app.lib_name meta-data; an absent key gives "".
		assertEquals(1, SWavesHelper.getPackageVersionCode());
		assertEquals("com.drasano", SWavesHelper.getPackageValue("id"));
		assertEquals("1.0", SWavesHelper.getPackageValue("version"));
		assertEquals("Drasano", SWavesHelper.getPackageValue("name"));
		assertEquals("cocos2dcpp", SWavesHelper.getPackageValue("android.app.lib_name"));
		assertEquals("", SWavesHelper.getPackageValue("missing"));
	}

	@Test
	public void storagePathAndDeleteFolder() {
		// When storage is mounted, the path is the app's folder under external storage and the
		// call creates it; when storage is removed, the internal files directory is used instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String path = SWavesHelper.getStoragePath();
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/data/com.drasano/files", path);
		assertTrue(new File(path).isDirectory());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(activity.getFilesDir().getAbsolutePath(), SWavesHelper.getStoragePath());

		// deleteFolder also removes nested content: the folder with saves/slot1 inside is gone
		// afterwards.
		new File(path, "saves/slot1").mkdirs();
		SWavesHelper.deleteFolder(path);
		assertFalse(new File(path).exists());
	}
}
