package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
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

    private static Random               random            = new Random(System.currentTimeMillis());
    private              MapView        mapView;
    private              BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SearchResult info = SearchState.getResult();
            if (info != null) {
                showContactInfo();
                geocodeAddress();
                setMapPosition();
            }
        }
    };

    private void showContactInfo() {
        SearchResult info = SearchState.getResult();
        ((TextView) q().findViewById(R.id.phone_value)).setText(info.getPhone());
        ((TextView) q().findViewById(R.id.email_value)).setText(info.getEmail());
    }

    private void setMapPosition() {
        mapView.a(new com.google.android.gms.maps.e() {
            @Override
            public void a(com.google.android.gms.maps.c googleMap) {
                updateMarker(googleMap);
            }
        });
    }

    private void updateMarker(com.google.android.gms.maps.c googleMap) {
        googleMap.a();
        LatLng position = new LatLng(SearchState.getMapLatitude(), SearchState.getMapLongitude());
        googleMap.a(new MarkerOptions().a(position).a(SearchState.getResult().getName())).a();
        googleMap.a(com.google.android.gms.maps.b_2.a(new CameraPosition.a_2().a(position).a(12f).a()));
    }

    private void geocodeAddress() {
        Geocoder geocoder = new Geocoder(h());
        try {
            List<Address> addresses = geocoder.getFromLocationName(formatAddress(SearchState.getResult().getAddress()), 1);
            if (addresses.size() > 0) {
                // shift the position randomly by up to 0.005 degrees in each direction
                SearchState.setMapLatitude(((float) addresses.get(0).getLatitude()) + (random.nextFloat() - 0.5f) / 100);
                SearchState.setMapLongitude(((float) addresses.get(0).getLongitude()) + (random.nextFloat() - 0.5f) / 100);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private String formatAddress(String address) {
        String[] addressParts = address.split(",");
        return addressParts[1] + ", " + addressParts[2];
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        android.support.v4.b.h.a(h()).a(updateReceiver, new IntentFilter("org.prankapps.android.prank_application.UPDATE_MAP_POSITION"));
    }

    @Override
    public void t() {
        super.t();
        android.support.v4.b.h.a(h()).a(updateReceiver);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_details, container, false);
        loadBanner(rootView);
        initMapView(rootView, savedInstanceState);
        return rootView;
    }

    private void initMapView(View rootView, Bundle savedInstanceState) {
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        mapView.a(savedInstanceState);
        mapView.a();
        try {
            com.google.android.gms.maps.d.a(i().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void r() {
        super.r();
        bindClickListeners(q());
    }

    private void bindClickListeners(View rootView) {
        rootView.findViewById(R.id.get_detailed_report).setOnClickListener(this);
        rootView.findViewById(R.id.map_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_detailed_report: {
                android.support.v4.b.h.a(h()).a(new Intent("org.prankapps.android.prank_application.NEXT_PAGE"));
                break;
            }
            case R.id.map_info: {
                a(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(a(R.string.map_details_click_url))));
                break;
            }
        }
    }

}
