/*
 * Runs AppActivity through its whole lifecycle and checks the notification setup, the Cocos2dx
 * context and the exact sequence of events and keys the dispatcher forwards.
 */
package com.drasano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startMakesTheGameActivityAndSendsItsLifecycleToTheDispatcher() {
		final List<Object> seen = new ArrayList<Object>();
		// The listener is added before setup so it also sees Start and Resume; returning false
		// from onKeyPressed lets back fall through to the default handling, which the isFinishing
		// check relies on.
		ActivityEventDispatcher.Instance().addListener(new ActivityEventDispatcher.Listener() {
			@Override
			public void onEvent(ActivityEventDispatcher.EventType e) {
				seen.add(e);
			}

			@Override
			public boolean onKeyPressed(ActivityEventDispatcher.KeyType type) {
				seen.add(type);
				return false;
			}
		});
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();

		assertSame(activity, Cocos2dxActivity.getContext());
		assertSame(AppActivity.class, SWavesHelper.notificationClass);
		assertEquals(R.drawable.icon, SWavesHelper.notificationIcon);

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// Back is recorded between Resume and Pause, and no Finish event appears, because
		// finishing came from the default back handling rather than the dispatcher.
		assertEquals(Arrays.<Object>asList(ActivityEventDispatcher.EventType.Start, ActivityEventDispatcher.EventType.Resume,
				ActivityEventDispatcher.KeyType.Back, ActivityEventDispatcher.EventType.Pause,
				ActivityEventDispatcher.EventType.Stop, ActivityEventDispatcher.EventType.Destroy), seen);
	}
}
