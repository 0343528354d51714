package org.torteren.lookup.reverse_phone_lookup.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView for layouts that can also let the loaded page ask for the device's location.
 */
public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns geolocation on or off in the settings and answers the page's geolocation prompt
     * the same way.
     */
    public void setGeolocationEnabled(final boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
        // This replaces any WebChromeClient set on the view before, and each call swaps in a new
        // one.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The false third argument keeps the answer from being retained, so the page is
                // asked again on a later request.
                callback.invoke(origin, enabled, false);
            }
        });
    }
}
