/*
 * Connects native game code to third-party tracking and ad SDKs (AppsFlyer tracking, Ralbetia
 * reward ads, Chartboost interstitials) and converts between JSON strings, JSONObject and Bundle.
 * Most ad calls are posted to the UI thread of the activity returned by ActivityEventDispatcher,
 * so they return before the SDK work runs. Ralbetia rewards go back to native code through
 * RalbetiaOnReward on the GL thread. ChartboostImpl keeps a static status that gates lifecycle
 * events, the back key and ShowAds. That status becomes Initialized only once Init's runnable has
 * run, and it stops being Initialized after a Destroy event.
 */
package com.drasano.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralbetia.Ralbetia;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.drasano.ActivityEventDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK {
		
	public static final String Tag = "SDK";
	
	public static void sendTracking(){
		AppsFlyerLib.sendTracking(ActivityEventDispatcher.GetActivity().getApplicationContext());
	}	
	public static void sendTrackingWithEvent(String platformId, String eventName){
		AppsFlyerLib.sendTrackingWithEvent(ActivityEventDispatcher.GetActivity().getApplicationContext(), platformId, eventName);
	}	
	public static void AdjustInit(String AdjustToken, boolean isSandbox){
		return;
	}	
	public static void AdjustTrackEvent(String event, String total)
	{
		return;
	}
	
	static public void RalbetiaInit(final String key, final String userId)
	{
		ActivityEventDispatcher.GetActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Ralbetia.registerApp(ActivityEventDispatcher.GetActivity(), key);
				Ralbetia.setUserId(userId);
				Ralbetia.setRewardListener(new Ralbetia.RewardListener()
				{
					@Override
					public void onFinished(final String placementId, final int rewards)
					{
						// The reward is re-posted to the GL thread so that the native
						// RalbetiaOnReward runs there rather than on the thread that delivered the
						// callback.
						ActivityEventDispatcher.GetActivity().runOnGLThread(new Runnable() {
							public void run() {
								RalbetiaOnReward(placementId,rewards);
							}
						});
					}
				});
			}
		});
	}

	static public void RalbetiaShowAds(final String adId, final String type)
	{
		ActivityEventDispatcher.GetActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Ralbetia.RalbetiaListener al = new Ralbetia.RalbetiaListener() {
					@Override
					public void onFinished(Ralbetia.Status status) {
						// Failures are only printed; native code gets no notice that showing
						// failed.
						if(status !=Ralbetia.Status.OK)
						{
							System.out.println("Ralbetia::showAds() status="+status
									+" (Not OK) type="+type);
						}
					}
				};
				
				// This is a case-sensitive exact match, so "Interstitial" or any other value falls
				// through to showAds.
				if(type.equals("interstitial")){
					Ralbetia.showInterstitialAd(ActivityEventDispatcher.GetActivity(), adId, al);
				}else{
					Ralbetia.showAds(ActivityEventDispatcher.GetActivity(), adId, al);
				}
				
			}
		});
	}
	
	public static void AdjustTrackPurchase(double revenue, String prodId, String event, String params)
	{
	}
			
	/**
	 * Returns null for null or empty input, and an empty map for malformed JSON, since the
	 * constructor throws before any put. Every value is stringified, so {"a":1,"b":{"c":2}} gives
	 * a="1" and b="{\"c\":2}".
	 */
	public static Map<String,String>getStringMapWithJSONString(String str)
	{
		Map<String, String> map = null;
		if(str!=null && str.length()>0)
		{
			map = new HashMap<String, String>();
			JSONObject j;
			try {
				j = new JSONObject(str);
				for (Iterator<String> i = j.keys(); i.hasNext(); ) {
					String key = i.next();
					map.put(key, j.get(key).toString());
				}
			} catch (JSONException e) {
			}
		}
		return map;
	}
	
	/**
	 * Only String, Integer, Double, Boolean and JSONObject bundle values are copied; other types
	 * are skipped silently. A null or empty bundle leaves j unchanged.
	 */
	public static void setJSONObjectWithBundle(JSONObject j, Bundle b)
	{
		if(b!=null && !b.isEmpty())
		{
			for(String key: b.keySet())
			{
				Object o = b.get(key);
				try {
					if (o instanceof String) {
						j.put(key, (String)o);
					} else if (o instanceof Integer) {
						j.put(key, ((Integer) o).intValue());
					} else if (o instanceof Double) {
						j.put(key, ((Double) o).doubleValue());
					} else if (o instanceof Boolean) {
						j.put(key, ((Boolean) o).booleanValue());
					} else if (o instanceof JSONObject) {
						j.put(key, o);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null for null or empty json, and parse errors propagate to the caller. With a null
	 * bundle the parsed object is still returned. {"name":"x","on":true} yields putString("name")
	 * and putBoolean("on"). Values of other types, such as nested objects or arrays, are logged at
	 * verbose level and not copied.
	 */
	public static JSONObject setBundleWithJSONString(Bundle b, String json) throws JSONException
	{
		JSONObject j = null;
		if(json!=null && !json.isEmpty())
		{
			j = new JSONObject(json);
			if(b!=null)
			{
				Iterator<String> i = j.keys();
				while (i.hasNext())
				{
					String key = i.next();
					Object o = j.get(key);
					if (o instanceof String) {
						b.putString(key, (String)o);
					} else if (o instanceof Integer) {
						b.putInt(key, (Integer)o);
					} else if (o instanceof Boolean) {
						b.putBoolean(key, (Boolean)o);
					} else if (o instanceof Double) {
						b.putDouble(key, (Double)o);
					} else {
						Log.v(SDK.Tag, "other type:"+o.toString());
					}
				}
			}
		}
		return j;
	}
	
	/**
	 * Implemented on the native side; the Java code here calls it only from the GL-thread runnable
	 * in RalbetiaInit.
	 */
	public static native void RalbetiaOnReward(String placementId,int rewards);
	
	public static class ChartboostImpl extends ActivityEventDispatcher.Listener{
		public enum Status {NotInitialize,Initialized, Destroied};
		
		/**
		 * This value is shared by all callers. Because Init sets it inside a UI-thread runnable,
		 * events and ShowAds calls made before that runnable runs are dropped.
		 */
		public static Status status = Status.NotInitialize;

		public static ChartboostImpl _inst = null;
		/**
		 * Creates the instance lazily on first use; OnEvent routes native events through it.
		 */
		public static ChartboostImpl instance()
		{
			if(_inst==null)
			{
				_inst = new ChartboostImpl();
			}
			return _inst;
		}
		
		public static void Init(final String appId, final String signature)
		{
			ActivityEventDispatcher.GetActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chartboost.startWithAppId(ActivityEventDispatcher.GetActivity(), appId, signature);
					Activity a = ActivityEventDispatcher.GetActivity();
					Chartboost.onCreate(a);
					Chartboost.onStart(a);
					status = Status.Initialized;
				}
			});
		}

		/**
		 * Native code passes an EventType ordinal, so 0 selects values()[0]. Negative or too-large
		 * values are ignored.
		 */
		public static void OnEvent(int e)
		{
			ActivityEventDispatcher.EventType[] values = ActivityEventDispatcher.EventType.values();
			if(e>=0 && e<values.length)
			{
				ChartboostImpl.instance().onEvent(values[e]);
			}
		}
		@Override
		public void onEvent(ActivityEventDispatcher.EventType e) {
			// Once Destroy sets Destroied, every later event is ignored until Init runs again.
			if(status != Status.Initialized)
				return;
			Activity a = ActivityEventDispatcher.GetActivity();
			switch(e)
			{
			case Start:
				Chartboost.onStart(a);
				break;
			case Resume:
				Chartboost.onResume(a);
				break;
			case Pause:
				Chartboost.onPause(a);
				break;
			case Stop:
				Chartboost.onStop(a);
				break;
			case Destroy:
				Chartboost.onDestroy(a);
				status = Status.Destroied;
				break;
			default:
				break;
			}
		}
		
		@Override
		public boolean onKeyPressed(ActivityEventDispatcher.KeyType type) {
			boolean r = false;
			// Returns Chartboost's answer for Back only; other keys, or an uninitialized state,
			// give false.
			if(status != Status.Initialized)
				return r;
			if(type == ActivityEventDispatcher.KeyType.Back)
			{
				r = Chartboost.onBackPressed();
			}
			return r;
		}
		
		public static void ShowAds(final String adId, final String adType)
		{
			// The status is checked on the calling thread before posting. Exceptions thrown while
			// showing are caught and printed on the UI thread.
			if(status!=Status.Initialized)
				return;
			ActivityEventDispatcher.GetActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						Chartboost.showInterstitial(adId);
					}  catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public static class AdjustImpl extends ActivityEventDispatcher.Listener{
		@Override
		public void onEvent(ActivityEventDispatcher.EventType e) {}
	}
}
