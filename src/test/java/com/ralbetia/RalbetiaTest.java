/*
 * End-to-end tests of the Ralbetia ad flow against a local AdServer built with the sources "home"
 * and "bonus". The game starts, SDK.RalbetiaInit sets the key and user, and RalbetiaShowAds then
 * either launches RalbetiaActivity with the picked ad page or reports NotAvailable.
 * SDK.RalbetiaOnReward is shadowed to record rewards. Because requests answer on the main thread,
 * the tests poll while idling the main looper.
 */
package com.ralbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drasano.AppActivity;
import com.drasano.sdk.SDK;
import com.ralbetia.server.AdServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RalbetiaTest.ShadowSDK.class)
public class RalbetiaTest {
	/**
	 * Rewards are recorded as "source amount" and cleared before each test.
	 */
	static final List<String> rewards = new ArrayList<String>();

	@Implements(SDK.class)
	public static class ShadowSDK {
		@Implementation
		protected static void RalbetiaOnReward(String placementId, int amount) {
			rewards.add(placementId + " " + amount);
		}
	}

	private AdServer server;
	private AppActivity game;

	@Before
	public void startGameAndAdServer() throws Exception {
		rewards.clear();
		server = new AdServer("home", "bonus");
		// Set before the game and the SDK start so the ad requests go to the local server.
		System.setProperty("ralbetia.server", server.url());
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		SDK.RalbetiaInit("app-key", "player-1");
	}

	@After
	public void stopAdServer() {
		server.stop();
	}

	// Runs the main looper until the ad server's answer is handled.
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about 5 s in all, idling the looper each round
		// so the posted HTTP callback can run; on timeout it returns quietly and leaves the
		// asserts to fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private WebView showPickedAd() throws InterruptedException {
		final Intent[] started = new Intent[1];
		// The ad is picked by an HTTP call on a worker thread, so the launch intent appears only
		// after the answer has been posted and run.
		idleUntil(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
		RalbetiaActivity ad = Robolectric.buildActivity(RalbetiaActivity.class, started[0]).setup().get();
		// The WebView is the only child of the content view set in onCreate.
		WebView web = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server.url() + "/ad.html", shadowOf(web).getLastLoadedUrl());
		return web;
	}

	@Test
	public void interstitialShowsTheAdPickedForTheSource() throws Exception {
		SDK.RalbetiaShowAds("home", "interstitial");
		WebView web = showPickedAd();
		// The query carries the source as src along with the common parameters.
		assertTrue(server.lastQuery.contains("src=home"));
		assertTrue(server.lastQuery.contains("app_key=app-key"));
		assertTrue(server.lastQuery.contains("user_id=player-1"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralbetia://close");
		assertTrue(((RalbetiaActivity) web.getContext()).isFinishing());
		// Closing an interstitial resets it, so no ad stays available.
		assertFalse(RalbetiaInterstitial.isAvailable());
	}

	@Test
	public void rewardedAdPaysTheRewardOfItsLink() throws Exception {
		SDK.RalbetiaShowAds("bonus", "rewarded");
		WebView web = showPickedAd();
		// The reward link pays the source its amount: bonus and 10 give "bonus 10".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralbetia://reward?amount=10");
		assertEquals(Arrays.asList("bonus 10"), rewards);
	}

	@Test
	public void noAdOrAServerErrorPrintsNotAvailable() throws Exception {
		PrintStream stdout = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// This source gets no ad, and the result is printed to stdout along with the ad type.
			SDK.RalbetiaShowAds("nothing", "interstitial");
			idleUntil(() -> out.toString().contains("type=interstitial"));
			assertTrue(out.toString().contains("status=NotAvailable (Not OK) type=interstitial"));
			// Pointing the client at another path of the server makes the rewarded request fail,
			// which is also reported as NotAvailable.
			System.setProperty("ralbetia.server", server.url() + "/missing");
			SDK.RalbetiaShowAds("home", "rewarded");
			idleUntil(() -> out.toString().contains("type=rewarded"));
			assertTrue(out.toString().contains("status=NotAvailable (Not OK) type=rewarded"));
		} finally {
			System.setOut(stdout);
		}
		// Neither failure launched an ad activity.
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}
}
