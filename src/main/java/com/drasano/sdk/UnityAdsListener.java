/*
 * Passes Unity Ads callbacks to native code: a completed fetch calls unityVideoCachedCallback, and
 * a finished video reports !skipped with the static action, which is read at completion time.
 * Other callbacks do nothing.
 */
package com.drasano.sdk;

import com.unity3d.ads.android.IUnityAdsListener;

public class UnityAdsListener implements IUnityAdsListener {
	static public String action;
	
	public UnityAdsListener() {
	}
	
	@Override
	public void onFetchCompleted() {
		unityVideoCachedCallback();
	}
	
	@Override
	public void onFetchFailed() {
		
	}
	
	@Override
	public void onShow() {
		
	}
	
	@Override
	public void onHide() {
		
	}
	
	@Override
	public void onVideoStarted() {
		
	}
	
	@Override
	public void onVideoCompleted(String rewardItem, boolean skipped) {
		unityVideoCallback(!skipped,action);
	}
	
	public static native void unityVideoCallback(boolean completed,String action);
	public static native void unityVideoCachedCallback();
}
