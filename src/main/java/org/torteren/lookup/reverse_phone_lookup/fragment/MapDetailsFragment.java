/*
 * Shows the contact details and a map marker for the result held in SearchState. A local broadcast
 * for the update-map action starts the flow. The receiver fills in phone and email, geocodes the
 * result's address on a background task and stores the shifted coordinates back into SearchState.
 * Then, on the main thread, it asks the MapView for its map and redraws one marker there. The
 * receiver is registered in onCreate and removed in onDestroy, but its steps use getView() and
 * mapView, so they need the view to have been created.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Random;

import org.torteren.lookup.reverse_phone_lookup.R;
import org.torteren.lookup.reverse_phone_lookup.data.SearchState;
import org.torteren.lookup.reverse_phone_lookup.http.json.SearchResult;

public class MapDetailsFragment extends BaseAdFragment implements View.OnClickListener {

    /**
     * Static, so all instances of this fragment share one generator, seeded from the clock when
     * the class loads.
     */
    private static Random               random            = new Random(System.currentTimeMillis());
    private              MapView        mapView;
    /**
     * Does nothing when SearchState holds no result. Otherwise the background geocoding must
     * finish before setMapPosition reads the coordinates, which is why setMapPosition runs in
     * onPostExecute.
     */
    private              BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SearchResult info = SearchState.getResult();
            if (info != null) {
                showContactInfo();
                // The geocoder may wait on the network, so it runs off the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        geocodeAddress();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        setMapPosition();
                    }
                }.execute();
            }
        }
    };

    /**
     * Needs both a created view and a non-null result; the receiver checks the result before
     * calling this.
     */
    private void showContactInfo() {
        SearchResult info = SearchState.getResult();
        ((TextView) getView().findViewById(R.id.phone_value)).setText(info.getPhone());
        ((TextView) getView().findViewById(R.id.email_value)).setText(info.getEmail());
    }

    /**
     * getMapAsync hands over the map on the main thread once it is ready, so the marker is drawn
     * only after the map exists.
     */
    private void setMapPosition() {
        mapView.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                updateMarker(googleMap);
            }
        });
    }

    private void updateMarker(com.google.android.gms.maps.GoogleMap googleMap) {
        // Clearing first keeps a single marker on the map across repeated updates.
        googleMap.clear();
        // Reads whatever coordinates SearchState holds, so if geocoding found nothing these are
        // the values from before.
        LatLng position = new LatLng(SearchState.getMapLatitude(), SearchState.getMapLongitude());
        googleMap.addMarker(new MarkerOptions().position(position).title(SearchState.getResult().getName())).showInfoWindow();
        // Zoom is fixed at 12, and the camera jumps to the marker without animation.
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(12f).build()));
    }

    private void geocodeAddress() {
        Geocoder geocoder = new Geocoder(getContext());
        try {
            // Asks for at most one match. formatAddress throws for an address with fewer than
            // three comma-separated parts, and that, like any geocoder error, lands in the catch
            // below.
            List<Address> addresses = geocoder.getFromLocationName(formatAddress(SearchState.getResult().getAddress()), 1);
            // With no match the stored coordinates are left as they were, and setMapPosition still
            // runs afterwards.
            if (addresses.size() > 0) {
                // shift the position randomly by up to 0.005 degrees in each direction
                SearchState.setMapLatitude(((float) addresses.get(0).getLatitude()) + (random.nextFloat() - 0.5f) / 100);
                SearchState.setMapLongitude(((float) addresses.get(0).getLongitude()) + (random.nextFloat() - 0.5f) / 100);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Keeps only the second and third comma-separated parts with their spaces: "12 Main St,
     * Springfield, IL 62701" gives " Springfield,  IL 62701".
     */
    private String formatAddress(String address) {
        String[] addressParts = address.split(",");
        return addressParts[1] + ", " + addressParts[2];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so it stays registered while the view is
        // destroyed and recreated, until onDestroy.
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, new IntentFilter("org.serfeo.android.prank_application.UPDATE_MAP_POSITION"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs its lifecycle calls forwarded from the host; this forwards the destroy.
        mapView.onDestroy();
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_details, container, false);
        loadBanner(rootView);
        initMapView(rootView, savedInstanceState);
        return rootView;
    }

    private void initMapView(View rootView, Bundle savedInstanceState) {
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        // The MapView gets onCreate and then onResume at once, so the map is live as soon as the
        // view is built.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // A failed initialization is only printed, and the view is still returned.
            com.google.android.gms.maps.MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set again on every resume; setting the same listener twice changes
        // nothing.
        bindClickListeners(getView());
    }

    private void bindClickListeners(View rootView) {
        rootView.findViewById(R.id.get_detailed_report).setOnClickListener(this);
        rootView.findViewById(R.id.map_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_detailed_report: {
                // Moves on by the local NEXT_PAGE broadcast, which is handled by whatever is
                // registered for that action.
                android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
                break;
            }
            case R.id.map_info: {
                // Opens the URL from the map_details_click_url string in whichever app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.map_details_click_url))));
                break;
            }
        }
    }

}
