/*
 * Hosts an AdvancedWebView with a banner ad and loads a configured link with JavaScript, DOM
 * storage, database, app cache, geolocation and plugins enabled. The back and next buttons step
 * through the web view's history. Apart from the banner, everything is set up in onResume, so the
 * web view is configured and the link is loaded again on every resume.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import org.torteren.lookup.reverse_phone_lookup.R;
import org.torteren.lookup.reverse_phone_lookup.custom.AdvancedWebView;

public class WebViewFragment extends BaseAdFragment implements View.OnClickListener {

    /**
     * Stays null until onResume() runs; onClick dereferences it, so the buttons must not be clicked
     * before then.
     */
    private AdvancedWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        loadBanner(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindNavigationButtons(getView());
    }

    private void bindNavigationButtons(View view) {
        // The navigation buttons are looked up through the activity, so they come from the
        // activity's layout rather than from fragment_webview.
        getActivity().findViewById(R.id.web_view_back).setOnClickListener(this);
        getActivity().findViewById(R.id.web_view_next).setOnClickListener(this);
        setupWebView(view);
    }

    private void setupWebView(View view) {
        // The web view itself is found inside this fragment's own layout, through the view passed
        // in.
        webView = (AdvancedWebView) view.findViewById(R.id.webView);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setGeolocationEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // This runs on every resume, so returning to the page starts again from the configured
        // link.
        webView.loadUrl(getString(R.string.web_view_link));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_view_next:
                // The canGoForward and canGoBack checks make a click at either end of the history
                // do nothing.
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.web_view_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            default:
                break;
        }
    }
}
