/*
 * Fetches one interstitial ad and caches it in static state that all callers share. load sends a
 * query to the ad-picking endpoint through HttpRequest. The callback stores the ad URL with a
 * ten-minute expiry when the reply says "available". Any other reply, a JSON error or an HTTP
 * error clears the flag instead. show opens the cached URL, isAvailable checks the flag against
 * the expiry, and reset clears the cache; each load overwrites these fields.
 */
package com.ralbetia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides control methods for full screen (interstitial) ads
 */

final class RalbetiaInterstitial {
    static Date expiry = null;
    static Boolean available = false;
    static String interstitialUrl;
    private static String source;

    public interface Listener {
        void onFinished(Ralbetia.Status status);
    }

    // Checks if interstitial ads are available for pickup at the ad servers for the specified ad
    // source.
    public static void load(final String adSource, String action, final Map<String, String> userOptions, final Listener listener) {
        DeviceInfo.init();
        // Stored for show, which passes it to the ad activity along with the cached URL.
        source = adSource;

        // The server base comes from the ralbetia.server system property, falling back to the
        // default host when the property is unset.
        final String baseURL = System.getProperty("ralbetia.server", "https://hs.ads.example") + "/adpick";
        final String adPickingUrl = baseURL + "/media.json";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("src", adSource));
        params.add(new BasicNameValuePair("device_platform", DeviceInfo.getPlatform()));
        params.add(new BasicNameValuePair("format", "interstitial"));
        if (action != null) {
            params.add(new BasicNameValuePair("action", action));
        }
        params.add(new BasicNameValuePair("sdk_version", "2.9"));
        CommonParams.addCommonParams(params);

        // Add additional user options
        if (userOptions != null) {
            // User options are added as extra pairs, so a pair with the same key as a fixed one is
            // not removed.
            for (Map.Entry<String, String> option : userOptions.entrySet()) {
                params.add(new BasicNameValuePair(
                        option.getKey(),
                        option.getValue()
                ));
            }
        }

        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("sdk_version", "2.9"));

        final String MODULE_NAME = "checkInterstitial: " + adSource;
        HttpRequest hr = new HttpRequest(MODULE_NAME);
        hr.execute(HttpRequest.buildUrl(adPickingUrl, params), headers, new HttpRequest.HttpCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Ralbetia.Status status;
                    String responseStatus = response.getString("status");
                    if (responseStatus.equals("available")) {
                        status = Ralbetia.Status.OK;

                        // Only an "available" reply reads url, and a missing url throws
                        // JSONException, which the catch below turns into NotAvailable.
                        interstitialUrl = response.getString("url");
                        // The loaded ad stays valid for ten minutes
                        expiry = new Date((new Date()).getTime() + 10 * 60 * 1000);
                        available = true;
                    } else {
                        status = Ralbetia.Status.NotAvailable;
                        available = false;
                    }

                    if (listener != null) {
                        listener.onFinished(status);
                    }

                } catch (JSONException e) {
                    available = false;
                    if (listener != null) {
                        listener.onFinished(Ralbetia.Status.NotAvailable);
                    }
                }
            }

            @Override
            public void onError(int httpStatusCode) {
                if (listener != null) {
                    listener.onFinished(Ralbetia.Status.NotAvailable);
                }
                // Here the flag is cleared after the listener runs, so a listener that calls
                // isAvailable during this callback still sees the earlier value.
                available = false;
            }
        });
    }


    // Launches the loaded interstitial url using the current activity.
    public static void show(Activity activity) {
        if (source != null && interstitialUrl != null) {
            RalbetiaActivity.launch(activity, source, true, interstitialUrl);
        } else {
            Ralbetia.notifyStatus(Ralbetia.Status.NotAvailable);
        }
    }

    public static Boolean isAvailable() {

        if (expiry != null) {
            // Both checks must pass: an ad loaded at time t ms is reported until just before t +
            // 600000 ms, even while available stays true.
            if (new Date().before(expiry) && available) {
                return true;
            }
        }

        return false;
    }

    /**
     * source is kept, but show still reports NotAvailable because the URL is now null.
     */
    public static void reset() {
        expiry = null;
        available = false;
        interstitialUrl = null;
    }

}
