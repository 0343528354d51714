/*
 * Loads and pages a list of up to 30 results for the state and phone held in SearchState. Each
 * UPDATE_SEARCH_RESULTS local broadcast runs the receiver. At position 0 it clears the list, shows
 * a modal loading dialog and, about five seconds later, builds a new adapter with the first page;
 * at any other position it appends the next page to the existing adapter. loadResults builds the
 * records on the first load for a state/phone key and saves them to SharedPreferences, then
 * rebuilds them from there on later loads, so the same search shows the same details. pageResults
 * moves the shared position on by two on each call.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.torteren.lookup.reverse_phone_lookup.R;
import org.torteren.lookup.reverse_phone_lookup.data.SearchData;
import org.torteren.lookup.reverse_phone_lookup.data.SearchState;
import org.torteren.lookup.reverse_phone_lookup.adapter.SearchResultAdapter;
import org.torteren.lookup.reverse_phone_lookup.http.json.SearchResult;

public class SearchResultsFragment extends BaseAdFragment implements View.OnClickListener {

    /**
     * Used as the SharedPreferences file name for the saved results.
     */
    private final String packageName = "org.torteren.lookup.reverse_phone_lookup";

    private ListView              resultsList;
    private SearchResultAdapter   resultsAdapter;
    private Handler               handler             = new Handler();
    private Random                random              = new Random(System.currentTimeMillis());
    private final List<String>    emailDomains        = Arrays.asList("@aol.com", "@att.net", "@comcast.net", "@facebook.com", "@gmail.com",
            "@gmx.com", "@googlemail.com", "@google.com", "@hotmail.com", "@hotmail.co.uk", "@mac.com", "@me.com",
            "@mail.com", "@msn.com", "@live.com", "@sbcglobal.net", "@verizon.net", "@yahoo.com", "@yahoo.co.uk");
    /**
     * The else branch expects the adapter to exist already from a first load at position 0;
     * without it addAll is called on null.
     */
    private BroadcastReceiver     resultsReceiver     = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ensureLoadingDialog();
            if (SearchState.getPosition() == 0) {
                if (resultsAdapter != null) {
                    resultsAdapter.clear();
                    resultsAdapter.notifyDataSetChanged();
                    showTotalCount();
                }
                loadingDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception from dismiss is printed, so the list still loads.
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        resultsAdapter = new SearchResultAdapter(getContext(), loadResults(getContext()));
                        resultsList.setAdapter(resultsAdapter);
                        showTotalCount();
                    }
                }, random.nextInt(5) + 5000);
            } else {
                resultsAdapter.addAll(loadResults(getContext()));
                resultsAdapter.notifyDataSetChanged();
                showTotalCount();
            }
        }
    };

    private void showTotalCount() {
        TextView total = (TextView) getView().findViewById(R.id.total_count);
        // Shows nothing until results have been loaded. Otherwise the string's {N} placeholder
        // gets totalFoundCount, not the stored total.
        if (SearchState.getTotal() == 0) {
            total.setText("");
        } else {
            total.setText(getString(R.string.total_found).replace("{N}", totalFoundCount()));
        }
    }

    /**
     * Derived from the lengths of the state and phone strings: a 5-character state and a
     * 10-character phone give 2000 - 115 - 150 = 1735. Long enough inputs make it negative.
     */
    private String totalFoundCount() {
        return String.valueOf(2000 - SearchState.getState().length() * 23
                - SearchState.getPhone().length() * 15);
    }

    /**
     * Created once and reused across broadcasts; the loadingDialog field is declared below.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setMessage(getString(R.string.loading));
            // Not cancelable, so the user cannot dismiss it before the delayed load runs.
            loadingDialog.setCancelable(false);
        }
    }

    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(resultsReceiver, new IntentFilter("org.serfeo.android.prank_application.UPDATE_SEARCH_RESULTS"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed load so it does not run against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultsReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        loadBanner(rootView);
        loadInterstitial();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resultsList is assigned here, so the receiver's delayed load relies on a resume having
        // happened first.
        bindFooter(getView());
    }

    private void bindFooter(View rootView) {
        resultsList = (ListView) rootView.findViewById(R.id.search_results);
        // Adds the footer only once, even though this runs on every resume.
        if (resultsList.getFooterViewsCount() == 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = inflater.inflate(R.layout.footer_layout, null, false);
            footerView.findViewById(R.id.search_results_more).setOnClickListener(this);
            resultsList.addFooterView(footerView);
        }
    }

    /**
     * The string set stored under prefsKey decides the path: an empty set means this is the first
     * load for the key. Both paths set the total to the full list size and return one page of it.
     */
    private List<SearchResult> loadResults(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        String key = prefsKey();
        Set<String> list = prefs.getStringSet(key, new HashSet<String>());
        List<SearchResult> results;
        if (list.size() == 0) {
            List<SearchResult> rs = SearchData.getResults(SearchState.getState());
            // randomSample needs at least 30 results from SearchData for this state.
            rs = randomSample(rs, 30);
            generateFakeDetails(rs);
            // Saved before paging, so later pages and later visits restore the same names, phones
            // and emails.
            saveResults(rs, prefs);
            SearchState.setTotal(rs.size());
            results = pageResults(rs);
        } else {
            List<SearchResult> rs = restoreResults(list);
            SearchState.setTotal(rs.size());
            // A HashSet has no order, so the restored records are sorted by ascending id, the same
            // order they were saved in on first load.
            Collections.sort(rs, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareResults((SearchResult) o1, (SearchResult) o2);
                }

                public int compareResults(SearchResult r1, SearchResult r2) {
                    return r1.getId() - r2.getId();
                }
            });
            results = pageResults(rs);
        }
        return results;
    }

    /**
     * Reads the position, then moves it on by two before slicing, so the next call gets the
     * following page. For 5 records, position 4 gives subList(4, 5) with one record, and position
     * 6 gives an empty list.
     */
    private List<SearchResult> pageResults(List<SearchResult> rs) {
        int position = SearchState.getPosition();
        SearchState.setPosition(SearchState.getPosition() + 2);
        if (position < rs.size() && position + 2 <= rs.size()) {
            rs = rs.subList(position, position + 2);
        } else if (position < rs.size() && position + 2 > rs.size()) {
            rs = rs.subList(position, rs.size());
        } else {
            rs = new LinkedList<>();
        }
        return rs;
    }

    /**
     * Each saved string holds id, email, name and phone joined by "__". Records are taken from
     * SearchData by matching id and given the saved values. An id with no match is dropped, and a
     * value containing "__" would shift the columns.
     */
    private List<SearchResult> restoreResults(Set<String> list) {
        List<SearchResult> cachedResults = SearchData.getResults(SearchState.getState());
        List<SearchResult> results = new LinkedList<>();
        for (String str : list) {
            String[] cols = str.split("__");
            int id = Integer.parseInt(cols[0]);
            String email = cols[1];
            String name = cols[2];
            String phone = cols[3];
            for (SearchResult cachedResult : cachedResults) {
                if (cachedResult.getId() == id) {
                    cachedResult.setEmail(email);
                    cachedResult.setName(name);
                    cachedResult.setPhone(phone);
                    results.add(cachedResult);
                }
            }
        }
        return results;
    }

    /**
     * Stores one "id__email__name__phone" string per record under prefsKey; commit writes
     * synchronously.
     */
    private void saveResults(List<SearchResult> rs, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> list = new HashSet<>();
        for (SearchResult r : rs) {
            list.add(String.valueOf(r.getId()) + "__" +
                    r.getEmail() + "__" + r.getName() + "__" + r.getPhone());
        }
        editor.putStringSet(prefsKey(), list);
        editor.commit();
    }

    /**
     * Each record gets a name from SearchData.randomName, a phone changed through incrementPhone
     * by its index from indexOf, and an email built from that name with random choices.
     */
    private void generateFakeDetails(List<SearchResult> rs) {
        for (SearchResult r : rs) {
            r.setName(SearchData.randomName());
            r.incrementPhone(rs.indexOf(r));
            // The arguments are a strategy from 0 to 4, any index of emailDomains, prefix and
            // suffix selectors from 0 to 14, and year and trim flags of 0 or 1.
            r.setEmail(buildEmailAddress(r.getName(), random.nextInt(5), random.nextInt(emailDomains.size()),
                    random.nextInt(15), random.nextInt(2), random.nextInt(15), random.nextInt(2)));
        }
    }

    /**
     * Joins the prefix, formatted name, suffix, optional year and domain. For "Ann Lee" with
     * strategy 1, no trim, prefix selector 5, suffix selector 1 and year 1985, the part before the
     * domain is "Ann.Leeboss1985".
     */
    private String buildEmailAddress(String name, int nameStrategy, int domain, int startWith, int withYear,
                                     int endWith, int trimName) {
        String formattedName = formatName(nameStrategy, trimName, name);
        String personalStartWith = pickPrefix(startWith);
        String personalEndWith = pickSuffix(endWith);
        // When included, the year falls between 1970 and 1999.
        String year = withYear > 0 ? String.valueOf(random.nextInt(30) + 1970) : "";
        return personalStartWith + formattedName + personalEndWith + year + emailDomains.get(domain);
    }

    /**
     * Selectors 0 to 3 give a suffix, so 4 of the 15 values the caller draws add one and the rest
     * add nothing.
     */
    private String pickSuffix(int i) {
        String suffix = "";
        if (i == 0) {
            suffix = "work";
        } else if (i == 1) {
            suffix = "boss";
        } else if (i == 2 || i == 3) {
            suffix = "god";
        }
        return suffix;
    }

    /**
     * Only selectors 0 and 1 give a prefix, 2 of the 15 values the caller draws.
     */
    private String pickPrefix(int i) {
        String prefix = "";
        if (i == 0) {
            prefix = "mr";
        } else if (i == 1) {
            prefix = "mc";
        }
        return prefix;
    }

    /**
     * Strategy 0 joins words with "_", 1 with "." and 2 with nothing; 3 reverses word order and
     * joins with "_", and any other value reverses and joins with ".". When trimName is set the
     * last word is dropped. A single word has no separator, so trimPosition is not above 0 and the
     * word stays whole.
     */
    private String formatName(int strategy, int trimName, String rawName) {
        String formattedName;
        if (strategy == 0) {
            formattedName = rawName.trim().replaceAll(" ", "_");
            if (trimName > 0) {
                int trimPosition = formattedName.lastIndexOf("_");
                if (trimPosition > 0) {
                    formattedName = formattedName.substring(0, trimPosition);
                }
            }
        } else if (strategy == 1) {
            formattedName = rawName.trim().replace(" ", ".");
            if (trimName > 0) {
                int trimPosition = formattedName.lastIndexOf(".");
                if (trimPosition > 0) {
                    formattedName = formattedName.substring(0, trimPosition);
                }
            }
        } else if (strategy == 2) {
            // Here the last word is cut from the raw name before the spaces are removed, since
            // afterwards no separator would remain.
            if (trimName > 0) {
                int trimPosition = rawName.lastIndexOf(" ");
                if (trimPosition > 0) {
                    rawName = rawName.substring(0, trimPosition);
                }
            }
            formattedName = rawName.trim().replaceAll(" ", "");
        } else if (strategy == 3) {
            String reverseName = "";
            for (String s : rawName.split(" ")) {
                // Prepending each word reverses the order: "Ann Lee" builds "Lee Ann " and becomes
                // "Lee_Ann", or "Lee" when trimmed.
                reverseName = s + " " + reverseName;
            }
            formattedName = reverseName.trim().replaceAll(" ", "_");
            if (trimName > 0) {
                int trimPosition = formattedName.lastIndexOf("_");
                if (trimPosition > 0) {
                    formattedName = formattedName.substring(0, trimPosition);
                }
            }
        } else {
            String reverseName = "";
            for (String s : rawName.split(" ")) {
                reverseName = s + " " + reverseName;
            }
            formattedName = reverseName.trim().replaceAll(" ", ".");
            if (trimName > 0) {
                int trimPosition = formattedName.lastIndexOf(".");
                if (trimPosition > 0) {
                    formattedName = formattedName.substring(0, trimPosition);
                }
            }
        }
        return formattedName;
    }

    /**
     * Shuffles a copy so the input list keeps its order, takes the first n, then sorts them by
     * ascending id. subList throws if the input holds fewer than n records.
     */
    private static List<SearchResult> randomSample(List<SearchResult> rs, int n) {
        List<SearchResult> copy = new ArrayList<>(rs);
        Collections.shuffle(copy);
        List<SearchResult> results = copy.subList(0, n);
        Collections.sort(results, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareResults((SearchResult) o1, (SearchResult) o2);
            }

            public int compareResults(SearchResult r1, SearchResult r2) {
                return r1.getId() - r2.getId();
            }
        });
        return results;
    }

    /**
     * Removes spaces from the state, turns spaces in the phone into "_" and drops apostrophes from
     * it: "New York" and "555 0100" give "NewYork__555_0100".
     */
    private String prefsKey() {
        return SearchState.getState().replaceAll(" ", "") +
                "__" + SearchState.getPhone().replaceAll(" ", "_").replace("'", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_results_more: {
                showInterstitial();
                break;
            }
        }
    }

    /**
     * Sends the update broadcast, which makes the receiver load the next page, and returns true.
     */
    @Override
    protected boolean suppressNextPage() {
        sendUpdateBroadcast();
        return true;
    }

    private void sendUpdateBroadcast() {
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.serfeo.android.prank_application.UPDATE_SEARCH_RESULTS"));
    }

}
