/*
 * Game activity that, when created, gives SWavesHelper this class and the app icon for
 * notifications and registers SDK.ChartboostImpl's instance with the dispatcher. After that, it
 * reports each lifecycle step and the back key to the dispatcher.
 */
package com.drasano;

import android.os.Bundle;

import com.drasano.sdk.SDK;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SWavesHelper.InitNotification(AppActivity.class, R.drawable.icon);
		ActivityEventDispatcher.Instance().addListener(SDK.ChartboostImpl.instance());
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityEventDispatcher.Instance().onEvent(ActivityEventDispatcher.EventType.Start);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityEventDispatcher.Instance().onEvent(ActivityEventDispatcher.EventType.Resume);
	}

	@Override
	protected void onPause() {
		// Pause, Stop and Destroy reach the listeners before the superclass call, while Start and
		// Resume reach them after it, so listeners act while the activity is still in its running
		// state.
		ActivityEventDispatcher.Instance().onEvent(ActivityEventDispatcher.EventType.Pause);
		super.onPause();
	}

	@Override
	protected void onStop() {
		ActivityEventDispatcher.Instance().onEvent(ActivityEventDispatcher.EventType.Stop);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ActivityEventDispatcher.Instance().onEvent(ActivityEventDispatcher.EventType.Destroy);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The default back handling, which finishes the activity, runs only when no listener
		// consumed the key.
		if (!ActivityEventDispatcher.Instance().onKeyPressed(ActivityEventDispatcher.KeyType.Back)) {
			super.onBackPressed();
		}
	}
}
