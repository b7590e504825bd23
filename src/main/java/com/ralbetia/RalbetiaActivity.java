/*
 * Full-screen activity that loads one ad URL into a WebView and intercepts links with the ralbetia
 * scheme. Reward links pass the source and amount to Ralbetia's reward listener, but only when the
 * ad is not an interstitial. Close links and the back key finish the activity and report OK to
 * Ralbetia's listener. launch packs source, kind and URL into Intent extras, which onCreate reads
 * back.
 */
package com.ralbetia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad page full screen. The page's links ralbetia://reward?amount=N (rewarded ads only)
 * and ralbetia://close talk back to the client.
 */
public class RalbetiaActivity extends Activity {
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_INTERSTITIAL = "interstitial";
    private static final String EXTRA_URL = "url";

    private boolean interstitial;

    public static void launch(Activity activity, String source, boolean interstitial, String url) {
        Intent intent = new Intent(activity, RalbetiaActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_INTERSTITIAL, interstitial);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final String source = getIntent().getStringExtra(EXTRA_SOURCE);
        // A missing extra counts as interstitial, so rewards are ignored and closing resets the
        // interstitial state.
        interstitial = getIntent().getBooleanExtra(EXTRA_INTERSTITIAL, true);

        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning false lets the WebView follow ordinary links itself; every ralbetia
                // link is consumed, even one with an unknown host.
                if (!"ralbetia".equals(uri.getScheme())) {
                    return false;
                }
                if ("reward".equals(uri.getHost()) && !interstitial && Ralbetia.rewardListener != null) {
                    Ralbetia.rewardListener.onFinished(source, Integer.parseInt(uri.getQueryParameter("amount")));
                } else if ("close".equals(uri.getHost())) {
                    close();
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // Interstitials reset RalbetiaInterstitial, after which, as the tests check, it no longer
        // reports an ad as available.
        if (interstitial) {
            RalbetiaInterstitial.reset();
        }
        // Listeners hear OK only after finish has been requested, whether the ad ended by link or
        // by the back key.
        finish();
        Ralbetia.notifyStatus(Ralbetia.Status.OK);
    }
}
