/*
 * Opening screen with a start button, with the interstitial loaded in onCreateView. A tap shows
 * the interstitial when a network is active or connecting. Otherwise it shows a dialog about the
 * missing connection, which the OK button or back closes.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torteren.lookup.reverse_phone_lookup.R;

public class SplashFragment extends BaseAdFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        rootView.findViewById(R.id.start).setOnClickListener(this);
        loadInterstitial();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start: {
                if (isNetworkAvailable()) {
                    showInterstitial();
                } else {
                    showNoInternetDialog();
                }
                break;
            }
        }
    }

    private void showNoInternetDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.internet_connection_error_message))
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives false, and a network that is still connecting counts as
        // available.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

}
