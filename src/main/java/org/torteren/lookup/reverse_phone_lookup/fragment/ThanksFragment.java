/*
 * The final thanks page, with a banner ad and an exit button that sends a local exit broadcast.
 * The exit listener is bound in onResume through getView, once the view built in onCreateView
 * exists.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torteren.lookup.reverse_phone_lookup.R;

public class ThanksFragment extends BaseAdFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thanks, container, false);
        loadBanner(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView returns the view from onCreateView, which exists by the time onResume runs. Each
        // resume rebinds the same listener.
        bindExitButton(getView());
    }

    private void bindExitButton(View view) {
        view.findViewById(R.id.exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                // Exiting is left to whatever receives this local broadcast.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.serfeo.android.prank_application.EXIT"));
                break;
            default:
                break;
        }
    }
}
