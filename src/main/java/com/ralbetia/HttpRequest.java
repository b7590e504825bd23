/*
 * Builds GET URLs with URL-encoded query parameters and runs each request on a new background
 * thread, reporting the outcome through a Handler on the main looper. A 200 response is read in
 * full, parsed as a JSON object and handed to onResponse. Any other status, or an exception while
 * connecting, reading or parsing, goes to onError with whatever status code was seen by then. The
 * callback runs on the main thread, not on the worker.
 */
package com.ralbetia;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * A GET to the ad servers off the main thread, answered on the main thread.
 */
final class HttpRequest {
    /**
     * Exactly one of the two methods is called per execute, on the main thread.
     */
    interface HttpCallback {
        void onResponse(JSONObject response);
        void onError(int httpStatusCode);
    }

    /**
     * Used as the log tag when a request fails.
     */
    private final String moduleName;

    HttpRequest(String moduleName) {
        this.moduleName = moduleName;
    }

    static String buildUrl(String url, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder(url);
        char separator = '?';
        try {
            for (NameValuePair p : params) {
                sb.append(separator).append(URLEncoder.encode(p.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch is not expected to
            // run.
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    /**
     * Query parameters belong in url, built with buildUrl; headers become request properties on
     * the connection.
     */
    void execute(final String url, final List<NameValuePair> headers, final HttpCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 if the connection fails before any status is read.
                int statusCode = 0;
                JSONObject response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    for (NameValuePair h : headers) {
                        connection.setRequestProperty(h.getName(), h.getValue());
                    }
                    statusCode = connection.getResponseCode();
                    // Only a 200 body is read; other statuses leave response null.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        response = new JSONObject(read(connection.getInputStream()));
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w(moduleName, "GET " + url + " failed: " + e);
                }
                // Final copies are needed so the posted Runnable can capture the values.
                final int code = statusCode;
                final JSONObject body = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onError gets 0 when no status was read, the real code for a non-200
                        // response, and 200 when a 200 body failed to read or parse.
                        if (body != null) {
                            callback.onResponse(body);
                        } else {
                            callback.onError(code);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads up to 4096 bytes at a time until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever the response declares.
        return out.toString("UTF-8");
    }
}
