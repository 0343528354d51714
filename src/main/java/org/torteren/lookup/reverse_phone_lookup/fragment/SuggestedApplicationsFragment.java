/*
 * Shows a list of suggested applications fetched as JSON from a remote link, and falls back to the
 * bundled settings.json asset when the fetch fails. The content that loads also sets two flags:
 * showWebView, and a rating flag saved to shared preferences. Tapping a row opens the app's link
 * with an ACTION_VIEW intent, and the next button shows the interstitial. suppressNextPage uses
 * showWebView to choose between the web-view broadcast and the next-page broadcast. The fetch runs
 * in an AsyncTask, and the list is filled in onPostExecute.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.torteren.lookup.reverse_phone_lookup.R;
import org.torteren.lookup.reverse_phone_lookup.adapter.SuggestedApplicationAdapter;
import org.torteren.lookup.reverse_phone_lookup.http.json.JsonContent;
import org.torteren.lookup.reverse_phone_lookup.http.json.SuggestedApplication;

public class SuggestedApplicationsFragment extends BaseAdFragment implements View.OnClickListener {

    private ListView appsList;

    /**
     * Set from the loaded content's container flag; decides which broadcast suppressNextPage sends.
     * Stays false until content arrives.
     */
    private boolean showWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suggested_applications, container, false);
        // The interstitial is requested as the view is created, ahead of any next-button click
        // that calls showInterstitial.
        loadInterstitial();
        appsList = (ListView) view.findViewById(R.id.list_of_apps);
        // The list stays empty until onPostExecute sets its adapter.
        loadSuggestedApplications();
        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter set the row's tag to its item, so the app is read from the clicked
                // view rather than looked up by position.
                SuggestedApplication suggestedApplication = (SuggestedApplication) view.getTag();
                // Any failure to start the activity, such as no app handling the link or a null
                // link, shows a short toast instead of propagating.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(suggestedApplication.getAppLink())));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Error has been occurred", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.suggested_app_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggested_app_next:
                showInterstitial();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean suppressNextPage() {
        if (showWebView) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.people.search.prank_application.SHOW_WEB_VIEW"));
        } else {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
        }
        // Always returns true, whichever broadcast was sent.
        return true;
    }

    private void loadSuggestedApplications() {
        new AsyncTask<Void, Void, JsonContent>() {

            @Override
            protected JsonContent doInBackground(Void... params) {
                try {
                    HttpURLConnection httpUrlConnection =
                            (HttpURLConnection) new URL(getString(R.string.suggested_applications_link)).openConnection();
                    // 60 * 1000 ms gives a 60-second connect timeout.
                    httpUrlConnection.setConnectTimeout(60 * 1000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    // Lines are joined without separators. JSON line breaks outside strings carry
                    // no meaning, so parsing is unaffected.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    ObjectMapper objectMapper = new ObjectMapper();
                    JsonContent jsonContent = objectMapper.readValue(builder.toString(), JsonContent.class);
                    return jsonContent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(JsonContent jsonContent) {
                super.onPostExecute(jsonContent);
                // A page that has left its activity has no list to fill.
                if (getContext() == null) {
                    return;
                }
                // applyContent ignores null, so after a failed fetch the flags are set only when
                // loadLocalApplications applies the asset's content.
                applyContent(jsonContent);
                appsList.setAdapter(new SuggestedApplicationAdapter(getContext(),
                        jsonContent == null ? loadLocalApplications() : jsonContent.getApps()));
            }

        }.execute();
    }

    /**
     * Parses the bundled settings.json into the same JsonContent shape, applies its flags and
     * returns its apps. On any error it returns an empty list, so the adapter still receives a
     * list. The stream is closed in finally on both paths.
     */
    private List<SuggestedApplication> loadLocalApplications() {
        InputStream inputStream = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            inputStream = getContext().getAssets().open("settings.json");
            JsonContent content = objectMapper.readValue(inputStream, JsonContent.class);
            applyContent(content);
            return content.getApps();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new LinkedList<>();
    }

    private void applyContent(JsonContent jsonContent) {
        if (jsonContent != null) {
            // The preference is written with commit, which saves synchronously. The file is
            // private to the app.
            showWebView = jsonContent.getContainer();
            getContext().getSharedPreferences("org.serfeo.android.prank_application.PREFERENCES", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("org.serfeo.android.prank_application.PREFERENCES_RATING", jsonContent.getRating())
                    .commit();

        }
    }
}
