package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK, a sign-in service that can't be had here: it only records that
 * it was initialised.
 */
public final class FacebookSdk {
    private static boolean initialized;

    public static synchronized void sdkInitialize(Context context) {
        // The context is ignored and nothing is set up, unlike the real SDK.
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
