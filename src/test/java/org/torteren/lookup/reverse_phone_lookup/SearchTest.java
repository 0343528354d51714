/*
 * Tests the phone search flow from page 3, through the results list on page 4, to the detail map
 * on page 5. search types a phone and a state into page 3 and taps next. results reads the rows
 * back from the adapter wrapped inside the ListView's header adapter and flattens each row to
 * name|phone|email|address, so rows compare as strings. The checks hold the generated data to its
 * shape rather than to exact values: names from the names asset, phones counting up from the typed
 * number, emails on one of the listed DOMAINS, and addresses ending with the state's abbreviation.
 */
package org.torteren.lookup.reverse_phone_lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.click;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.currentItem;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.goTo;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.idle;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.launch;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.page;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.settle;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.start;

import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.torteren.lookup.reverse_phone_lookup.data.SearchState;
import org.torteren.lookup.reverse_phone_lookup.http.json.SearchResult;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Every generated email must end with one of these; the check cuts each address at its first
     * @.
     */
    private static final List<String> DOMAINS = Arrays.asList("@aol.com", "@att.net", "@comcast.net",
            "@facebook.com", "@gmail.com", "@gmx.com", "@googlemail.com", "@google.com", "@hotmail.com",
            "@hotmail.co.uk", "@mac.com", "@me.com", "@mail.com", "@msn.com", "@live.com", "@sbcglobal.net",
            "@verizon.net", "@yahoo.com", "@yahoo.co.uk");

    private static void search(MainActivity activity, String phone, String state) {
        // goTo comes first because the test may be on any page when it searches again.
        goTo(activity, 3);
        ((EditText) page(activity, 3).findViewById(R.id.phone)).setText(phone);
        ((EditText) page(activity, 3).findViewById(R.id.state)).setText(state);
        click(activity, 3, R.id.next);
    }

    private static ListView resultsList(MainActivity activity) {
        return (ListView) page(activity, 4).findViewById(R.id.search_results);
    }

    private static List<String> results(MainActivity activity) {
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added. Unwrapping skips those extra rows, so only SearchResult items are read.
        ListAdapter adapter = ((HeaderViewListAdapter) resultsList(activity).getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SearchResult result = (SearchResult) adapter.getItem(i);
            rows.add(result.getName() + "|" + result.getPhone() + "|" + result.getEmail() + "|" + result.getAddress());
        }
        return rows;
    }

    @Test
    public void searchShowsTwoResultsThenTwoMoreAndTheSameSearchGivesThemAgain() throws Exception {
        MainActivity activity = start();
        // The path is relative, so the test must run with the project root as its working
        // directory.
        List<String> names = Files.readAllLines(Paths.get("src/main/assets/names"));

        search(activity, "123-1231", "Ohio");
        assertEquals(4, currentItem(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The list fills only after a loading delay. Idling the looper for six seconds of
        // Robolectric's clock runs past it without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);

        List<String> first = results(activity);
        assertEquals(2, first.size());
        for (int i = 0; i < 2; i++) {
            String[] row = first.get(i).split("\\|");
            assertTrue(row[0], names.contains(row[0]));
            // Phones count up from the typed digits with the dash removed: 123-1231 gives 1231231
            // for the first row and 1231232 for the second.
            assertEquals("123" + (1231 + i), row[1]);
            assertTrue(row[2], DOMAINS.contains(row[2].substring(row[2].indexOf('@'))));
            // Ohio must come out as its abbreviation, OH.
            assertTrue(row[3], row[3].endsWith(", OH"));
        }
        // The expected count works out to 2000 - 92 - 105 = 1803.
        assertEquals("Total found: " + (2000 - 4 * 23 - 7 * 15),
                ((TextView) page(activity, 4).findViewById(R.id.total_count)).getText().toString());

        ListView list = resultsList(activity);
        // The outer adapter's last position is the row whose click loads more results.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        idle();
        List<String> more = results(activity);
        assertEquals(4, more.size());
        // Loading more keeps the first two rows unchanged and continues the numbering, so the row
        // at index 3 has 1231234.
        assertEquals(first, more.subList(0, 2));
        assertEquals("123" + (1231 + 3), more.get(3).split("\\|")[1]);

        // The same phone and state must give back exactly the first two rows.
        search(activity, "123-1231", "Ohio");
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(first, results(activity));
    }

    @Test
    public void leavingDuringTheLoadingDelayIsHarmless() throws Exception {
        ActivityController<MainActivity> controller = launch();
        search(controller.get(), "123-1231", "Ohio");

        // Destroying the activity before the delay runs out, and then letting the delay pass, must
        // not throw.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
    }

    @Test
    public void wrongPhoneOrStateShowsItsDialog() throws Exception {
        MainActivity activity = start();

        search(activity, "555-12", "Ohio");
        assertEquals(activity.getString(R.string.dialog_wrong_phone_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        search(activity, "555-1234", "Atlantis");
        assertEquals(activity.getString(R.string.dialog_wrong_state_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, currentItem(activity));
    }

    @Test
    public void incrementPhoneChangesOnlyTheLastFourDigitsAndKeepsTheirZeros() {
        // incrementPhone(1) on 555-0099 gives 5550100: the last four digits 0099 plus 1 give 0100,
        // padded back to four digits so the leading zero stays.
        SearchState.setPhone("555-0099");
        SearchResult result = new SearchResult();

        result.incrementPhone(0);
        assertEquals("5550099", result.getPhone());
        result.incrementPhone(1);
        assertEquals("5550100", result.getPhone());
    }

    @Test
    public void detailedReportShowsTheResultOnTheMapPage() throws Exception {
        MainActivity activity = start();
        search(activity, "555-0199", "Texas");
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        ListView list = resultsList(activity);
        final SearchResult chosen = (SearchResult) list.getAdapter().getItem(1);

        long tapped = System.nanoTime();
        list.getAdapter().getView(1, null, list).findViewById(R.id.detailed_report).performClick();
        idle();
        // The geocoder waits on the network, which must not hold the main thread.
        assertTrue(System.nanoTime() - tapped < TimeUnit.SECONDS.toNanos(5));
        // settle then waits for the background geocoding and applies its result.
        settle();

        assertEquals(5, currentItem(activity));
        assertEquals(chosen.getPhone(), ((TextView) page(activity, 5).findViewById(R.id.phone_value)).getText().toString());
        assertEquals(chosen.getEmail(), ((TextView) page(activity, 5).findViewById(R.id.email_value)).getText().toString());
        // A one-slot array lets the anonymous callback hand the map back, since the callback can
        // capture only final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) page(activity, 5).findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // idle runs the callback before map[0] is read; without it, map[0] could still be null.
        idle();
        assertEquals(chosen.getName(), map[0].getMarkers().get(0).getTitle());
        // The camera must be centred on the coordinates stored in SearchState, to within 1e-6
        // degrees.
        assertEquals(SearchState.getMapLatitude(), map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(SearchState.getMapLongitude(), map[0].getCameraPosition().target.longitude, 1e-6);

        click(activity, 5, R.id.get_detailed_report);
        assertEquals(6, currentItem(activity));
    }
}
