/*
 * Renders suggested-application rows with a thumbnail that Picasso loads from the item's image
 * link, plus a title and a description. The item itself is stored as the row's tag, and
 * SuggestedApplicationsFragment's item click reads that tag to find the app to open.
 */
package org.torteren.lookup.reverse_phone_lookup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.torteren.lookup.reverse_phone_lookup.R;
import org.torteren.lookup.reverse_phone_lookup.http.json.SuggestedApplication;

public class SuggestedApplicationAdapter extends ArrayAdapter<SuggestedApplication> {

    private LayoutInflater inflater;

    public SuggestedApplicationAdapter(Context context, List<SuggestedApplication> data) {
        super(context, -1, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_suggested_application, parent, false);
        SuggestedApplication suggestedApplication = getItem(position);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        // Picasso gets the application context rather than the adapter's context. The image fills
        // in after the row has been returned.
        Picasso.with(getContext().getApplicationContext()).load(suggestedApplication.getImageLink()).into(thumbnail);
        ((TextView) view.findViewById(R.id.text)).setText(suggestedApplication.getTitle());
        ((TextView) view.findViewById(R.id.description)).setText(suggestedApplication.getDescription());
        // The fragment's onItemClick casts this tag back to SuggestedApplication, so without it
        // the click handler would get null.
        view.setTag(suggestedApplication);
        return view;
    }
}
