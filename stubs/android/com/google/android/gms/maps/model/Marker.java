package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps marker: its title; the stand-in map draws no info window.
 */
public final class Marker {
    private final String title;

    public Marker(MarkerOptions options) {
        title = options.title;
    }

    public void showInfoWindow() {
    }

    public String getTitle() {
        return title;
    }
}
