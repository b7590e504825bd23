/*
 * Appends the app key, user id, device model and OS version to a request's parameter list, in that
 * order. The values come from static fields, so they reflect whatever registerApp, setUserId and
 * DeviceInfo.init stored before the call.
 */
package com.ralbetia;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Parameters that every request to the ad servers carries.
 */
final class CommonParams {
    static void addCommonParams(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("app_key", Ralbetia.appKey));
        params.add(new BasicNameValuePair("user_id", Ralbetia.userId));
        params.add(new BasicNameValuePair("device_model", DeviceInfo.model));
        params.add(new BasicNameValuePair("os_version", DeviceInfo.osVersion));
    }
}
