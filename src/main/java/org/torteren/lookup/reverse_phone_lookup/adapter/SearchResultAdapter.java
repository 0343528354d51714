/*
 * Renders each search result as a row of name, phone, email and address, and wires the row's
 * detailed-report button. A click stores that row's result in the shared SearchState and then
 * sends a local next-page broadcast. Whatever handles that broadcast can then read the chosen
 * result from SearchState.
 */
package org.torteren.lookup.reverse_phone_lookup.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.torteren.lookup.reverse_phone_lookup.R;
import org.torteren.lookup.reverse_phone_lookup.data.SearchState;
import org.torteren.lookup.reverse_phone_lookup.http.json.SearchResult;

public class SearchResultAdapter extends ArrayAdapter<SearchResult> {

    private LayoutInflater inflater;

    public SearchResultAdapter(Context context, List<SearchResult> data) {
        // The resource id is -1 because getView inflates its own layout, so the default
        // ArrayAdapter row creation is never used.
        super(context, -1, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The parent is passed with attachToRoot false, so the row gets the list's layout params
        // while the ListView adds the row itself.
        View view = inflater.inflate(R.layout.item_search_result, parent, false);
        SearchResult searchResult = getItem(position);

        ((TextView) view.findViewById(R.id.name_value)).setText(searchResult.getName());
        ((TextView) view.findViewById(R.id.phone_value)).setText(searchResult.getPhone());
        ((TextView) view.findViewById(R.id.email_value)).setText(searchResult.getEmail());
        ((TextView) view.findViewById(R.id.address_value)).setText(searchResult.getAddress());

        view.findViewById(R.id.detailed_report).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The result is stored before the broadcast is sent, so it is already in
                // SearchState when the page change is triggered. Position is final so the listener
                // can capture it.
                SearchState.setResult(getItem(position));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
            }

        });
        return view;
    }
}
