/*
 * Caches the device model and OS release from Build in static fields; init fills them on its first
 * call only, since a null model marks them as not yet read.
 */
package com.ralbetia;

import android.os.Build;

/**
 * What the device is, read once.
 */
final class DeviceInfo {
    static String model;
    static String osVersion;

    static void init() {
        if (model == null) {
            model = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
        }
    }

    static String getPlatform() {
        return "android";
    }
}
