package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for Google Maps' initializer: the stand-in map needs no set-up.
 */
public final class MapsInitializer {
    public static void initialize(Context context) {
    }
}
