/*
 * Tests the SDK bridge: AppsFlyer tracking, Chartboost following the game lifecycle, Unity Ads
 * callbacks, and the JSON, Bundle and map conversions. UnityAdsListener's static callbacks are
 * shadowed to record their calls in natives, and SDK log lines are read back by tag to check what
 * each integration was asked to do.
 */
package com.drasano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.drasano.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SDKTest.ShadowUnityAdsListener.class)
public class SDKTest {
	static final List<String> natives = new ArrayList<String>();

	@Implements(UnityAdsListener.class)
	public static class ShadowUnityAdsListener {
		@Implementation
		protected static void unityVideoCallback(boolean completed, String action) {
			natives.add("unityVideoCallback " + completed + " " + action);
		}

		@Implementation
		protected static void unityVideoCachedCallback() {
			natives.add("unityVideoCachedCallback");
		}
	}

	/**
	 * Returns every message logged under the tag during the test, oldest first.
	 */
	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void trackingReachesAppsFlyerWithTheAppContext() {
		// Tracking uses the application context, whose package com.drasano appears in each logged
		// line.
		Robolectric.buildActivity(AppActivity.class).setup();
		SDK.sendTracking();
		SDK.sendTrackingWithEvent("af-1", "level_up");
		assertEquals(Arrays.asList("sendTracking com.drasano", "sendTrackingWithEvent com.drasano af-1 level_up"),
				logged("AppsFlyer"));
	}

	@Test
	public void chartboostFollowsTheGameOnlyAfterInit() {
		// status is static and shared between tests, so it is reset here to start from a known
		// state.
		SDK.ChartboostImpl.status = SDK.ChartboostImpl.Status.NotInitialize;
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		SDK.ChartboostImpl.ShowAds("Home", "interstitial");
		// Before Init, ShowAds logs nothing.
		assertTrue(logged("Chartboost").isEmpty());

		SDK.ChartboostImpl.Init("app-id", "signature");
		SDK.ChartboostImpl.ShowAds("Home", "interstitial");
		game.pause();
		SDK.ChartboostImpl.OnEvent(1);
		// The first back press is taken by a listener, so the game is not finishing; the second
		// reaches the default handling and finishes it.
		game.get().onBackPressed();
		assertFalse(game.get().isFinishing());
		game.get().onBackPressed();
		assertTrue(game.get().isFinishing());
		game.stop().destroy();
		// The game started and resumed before Init, so the log begins with Init's own lines;
		// onStop and onDestroy come from the game's stop and destroy.
		assertEquals(Arrays.asList("startWithAppId app-id", "onCreate", "onStart", "showInterstitial Home", "onPause",
				"onResume", "closeInterstitial Home", "onStop", "onDestroy"), logged("Chartboost"));
	}

	@Test
	public void unityAdsEventsReachTheGame() {
		natives.clear();
		UnityAdsListener listener = new UnityAdsListener();
		// action is static and each video callback passes it along, so both report coins.
		UnityAdsListener.action = "coins";
		listener.onFetchCompleted();
		// The second argument arrives inverted: false gives completed true, and true gives false.
		listener.onVideoCompleted("reward", false);
		listener.onVideoCompleted("reward", true);
		assertEquals(Arrays.asList("unityVideoCachedCallback", "unityVideoCallback true coins",
				"unityVideoCallback false coins"), natives);
	}

	@Test
	public void jsonAndBundleCarryEachType() throws JSONException {
		// Every JSON value is stored in its string form, for example 2 as "2" and true as "true";
		// broken JSON gives an empty map and the empty string gives null.
		Map<String, String> map = SDK.getStringMapWithJSONString("{\"n\":2,\"s\":\"x\",\"b\":true}");
		assertEquals("2", map.get("n"));
		assertEquals("x", map.get("s"));
		assertEquals("true", map.get("b"));
		assertTrue(SDK.getStringMapWithJSONString("{oops").isEmpty());
		assertNull(SDK.getStringMapWithJSONString(""));

		Bundle bundle = new Bundle();
		// The Bundle keeps each JSON type (string, int, double, boolean), and
		// setJSONObjectWithBundle maps them back unchanged.
		SDK.setBundleWithJSONString(bundle, "{\"s\":\"x\",\"i\":2,\"d\":1.5,\"b\":true}");
		assertEquals("x", bundle.getString("s"));
		assertEquals(2, bundle.getInt("i"));
		assertEquals(1.5, bundle.getDouble("d"), 0);
		assertTrue(bundle.getBoolean("b"));

		JSONObject copy = new JSONObject();
		SDK.setJSONObjectWithBundle(copy, bundle);
		assertEquals("x", copy.get("s"));
		assertEquals(2, copy.get("i"));
		assertEquals(1.5, copy.get("d"));
		assertEquals(true, copy.get("b"));
		// Unlike the map helper, setBundleWithJSONString lets JSONException escape on bad input.
		try {
			SDK.setBundleWithJSONString(bundle, "{oops");
			throw new AssertionError("bad JSON was taken");
		} catch (JSONException expected) {
		}
	}
}
