package com.ralbetia;

import android.app.Activity;

/**
 * Entry point of the Ralbetia ad client: keeps the app key, the user id and the listeners,
 * and shows interstitial or rewarded ads picked from the ad servers.
 */
public final class Ralbetia {
    public enum Status { OK, NotAvailable }

    public interface RalbetiaListener {
        void onFinished(Status status);
    }

    public interface RewardListener {
        void onFinished(String placementId, int rewards);
    }

    /**
     * Package-visible so that CommonParams and RalbetiaActivity can read them.
     */
    static String appKey;
    static String userId;
    static RewardListener rewardListener;
    private static RalbetiaListener listener;

    public static void registerApp(Activity activity, String key) {
        appKey = key;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setRewardListener(RewardListener l) {
        rewardListener = l;
    }

    public static void showInterstitialAd(Activity activity, String adId, RalbetiaListener l) {
        show(activity, adId, true, l);
    }

    public static void showAds(Activity activity, String adId, RalbetiaListener l) {
        show(activity, adId, false, l);
    }

    // Picks an ad for adId, then shows it as an interstitial or as a rewarded ad.
    private static void show(final Activity activity, final String adId, final boolean interstitial, RalbetiaListener l) {
        // Only one listener is kept. A second show before the first ends replaces it, and the
        // first caller hears nothing.
        listener = l;
        // Both kinds of ad load through RalbetiaInterstitial.
        RalbetiaInterstitial.load(adId, null, null, new RalbetiaInterstitial.Listener() {
            @Override
            public void onFinished(Status status) {
                if (status != Status.OK) {
                    // Failure is reported here. On the rewarded path, OK is reported later by
                    // RalbetiaActivity.close.
                    notifyStatus(status);
                } else if (interstitial) {
                    RalbetiaInterstitial.show(activity);
                } else {
                    // interstitial=false lets the page's reward links pay out, and keeps close
                    // from resetting the interstitial.
                    RalbetiaActivity.launch(activity, adId, false, RalbetiaInterstitial.interstitialUrl);
                }
            }
        });
    }

    /**
     * With no listener set, the status is dropped.
     */
    static void notifyStatus(Status status) {
        if (listener != null) {
            listener.onFinished(status);
        }
    }
}
