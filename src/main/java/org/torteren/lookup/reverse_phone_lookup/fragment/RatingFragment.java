/*
 * Shows a rating screen that either moves on at once or shows one of two layouts. Tapping the
 * stars or the icon sets a static flag and opens the google_play_uri link. When the user comes
 * back, onResume sees the flag, clears it and broadcasts NEXT_PAGE instead of building the views.
 * The next button defers to showInterstitial from the base class.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torteren.lookup.reverse_phone_lookup.R;

public class RatingFragment extends BaseAdFragment implements View.OnClickListener {

    /**
     * Static, so the flag outlives a new instance of this fragment being made while the user is in
     * the other app.
     */
    private static Boolean openedPlayStore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rating, container, false);
        loadBanner(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (openedPlayStore) {
            // Cleared before broadcasting, so a later resume does not skip the page again.
            openedPlayStore = false;
            android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
        } else {
            setupRatingViews(getView());
        }
    }

    private void setupRatingViews(View rootView) {
        SharedPreferences prefs = getContext().getSharedPreferences(
                "org.serfeo.android.prank_application.PREFERENCES", Context.MODE_PRIVATE);
        // Defaults to false, so without the saved flag the non-rating layout is shown.
        boolean rating = prefs.getBoolean("org.serfeo.android.prank_application.PREFERENCES_RATING", false);
        if (rating) {
            rootView.findViewById(R.id.rating_wrapper).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.non_rating_wrapper).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rating_wrapper).setVisibility(View.GONE);
            rootView.findViewById(R.id.non_rating_wrapper).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.rating_five_stars).setOnClickListener(this);
        rootView.findViewById(R.id.rating_application_icon).setOnClickListener(this);
        rootView.findViewById(R.id.rating_screen_next_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rating_five_stars:
            case R.id.rating_application_icon: {
                // Set before startActivity, so it is already true when onResume runs on return.
                RatingFragment.openedPlayStore = true;
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.google_play_uri))));
                break;
            }
            case R.id.rating_screen_next_button: {
                showInterstitial();
                break;
            }
        }
    }
}
