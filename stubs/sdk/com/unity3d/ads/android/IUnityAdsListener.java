// Stand-in for the Unity Ads SDK's listener interface (an ad service, not rebuilt): the SDK calls these.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
	void onFetchCompleted();
	void onFetchFailed();
	void onShow();
	void onHide();
	void onVideoStarted();
	void onVideoCompleted(String rewardItem, boolean skipped);
}
