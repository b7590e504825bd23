/*
 * Sends the game activity's lifecycle events and key presses on to registered listeners through
 * one shared instance, created on first use. Listeners are called in the order they were added. A
 * Finish event also finishes the Cocos2dx activity, after every listener has seen it. A key press
 * stops at the first listener that consumes it.
 */
package com.drasano;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/* 把游戏Activity的生命周期和按键分发给各个SDK */
public class ActivityEventDispatcher {
	public enum EventType { Start, Resume, Pause, Stop, Destroy, Finish }
	public enum KeyType { Back }

	public static abstract class Listener {
		public abstract void onEvent(EventType e);

		public boolean onKeyPressed(KeyType type) {
			return false;
		}
	}

	private static ActivityEventDispatcher _inst = null;
	private final List<Listener> listeners = new ArrayList<Listener>();

	public static ActivityEventDispatcher Instance() {
		if (_inst == null) {
			_inst = new ActivityEventDispatcher();
		}
		return _inst;
	}

	public static Cocos2dxActivity GetActivity() {
		return (Cocos2dxActivity) Cocos2dxActivity.getContext();
	}

	public void addListener(Listener l) {
		// Adding the same listener twice is ignored, so no listener ever gets an event twice.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void onEvent(EventType e) {
		for (Listener l : listeners) {
			l.onEvent(e);
		}
		if (e == EventType.Finish) {
			GetActivity().finish();
		}
	}

	public boolean onKeyPressed(KeyType type) {
		for (Listener l : listeners) {
			if (l.onKeyPressed(type)) {
				return true;
			}
		}
		return false;
	}
}
