/*
 * Tests where the suggested-apps list on page 1 comes from, and what its rows and its next button
 * do. serve binds a JDK HttpServer to the host and port of suggested_applications_link and answers
 * every path with one body. With no server bound, the list comes from settings JSON instead. The
 * answer latch lets a test hold the reply until the activity is gone; it starts at zero, so in the
 * other tests replies go out at once.
 */
package org.torteren.lookup.reverse_phone_lookup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.click;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.create;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.currentItem;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.goTo;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.page;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.settle;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.start;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.torteren.lookup.reverse_phone_lookup.http.json.SuggestedApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SuggestedApplicationsTest {
    /**
     * Stays null when a test never calls serve, which is why stopServer checks it.
     */
    private HttpServer server;
    /** The host answers once this is open. */
    private CountDownLatch answer = new CountDownLatch(0);

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes at once without waiting for exchanges in progress, which frees the
            // port for the next test.
            server.stop(0);
        }
    }

    /** Answers every request to suggested_applications_link's host with the given body. */
    private void serve(final String body) throws IOException {
        URI link = URI.create(RuntimeEnvironment.getApplication().getString(R.string.suggested_applications_link));
        // A backlog of 0 selects the system default.
        server = HttpServer.create(new InetSocketAddress(link.getHost(), link.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // This blocks the server's handler thread, not the test thread, until the
                    // latch opens.
                    answer.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // Giving the exact length sends a fixed-length body instead of a chunked one.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
    }

    private static String remoteList() throws IOException {
        // The path is relative, so it is read from the project root.
        return new String(Files.readAllBytes(Paths.get("stubs/suggested-apps/apps.json")), StandardCharsets.UTF_8);
    }

    private static List<String> titles(MainActivity activity) {
        ListAdapter adapter = ((ListView) page(activity, 1).findViewById(R.id.list_of_apps)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((SuggestedApplication) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void listComesFromTheRemoteHostWhenItAnswers() throws Exception {
        serve(remoteList());

        // start settles, so the list has loaded before titles reads it.
        assertEquals(Arrays.asList("Caller ID", "Contacts Backup"), titles(start()));
    }

    @Test
    public void listComesFromSettingsJsonWhenTheHostDoesNotAnswer() throws Exception {
        // No server is bound here, so the remote request fails.
        assertEquals(Arrays.asList("Quick Notes", "Local Weather", "Flashlight"), titles(start()));
    }

    @Test
    public void leavingBeforeTheListArrivesIsHarmless() throws Exception {
        answer = new CountDownLatch(1);
        serve(remoteList());
        // create is used instead of launch, so the load is still waiting on the latch when the
        // activity is torn down.
        ActivityController<MainActivity> controller = create();

        controller.pause().stop().destroy();
        // Releasing the reply after destroy, and then settling, lets the load finish against a
        // destroyed activity, which must not throw.
        answer.countDown();
        settle();
    }

    @Test
    public void tappingARowOpensItsLink() throws Exception {
        MainActivity activity = start();
        ListView list = (ListView) page(activity, 1).findViewById(R.id.list_of_apps);

        // performItemClick takes a row view, a position and an id; position 1 is the second row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=org.torteren.weather", intent.getDataString());
    }

    @Test
    public void containerFlagLeadsToTheWebViewPageWhoseButtonsWalkItsHistory() throws Exception {
        // Turning the container flag on in the served JSON makes next lead to the web view on page
        // 8.
        serve(remoteList().replace("\"container\": false", "\"container\": true"));
        MainActivity activity = start();
        goTo(activity, 1);

        click(activity, 1, R.id.suggested_app_next);

        assertEquals(8, currentItem(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_view_back).getVisibility());
        WebView webView = (WebView) page(activity, 8).findViewById(R.id.webView);
        String link = activity.getString(R.string.web_view_link);
        // Arriving on page 8 loads web_view_link.
        assertEquals(link, webView.getUrl());

        // Robolectric's WebView keeps a history only of the pages a test says were visited.
        shadowOf(webView).pushEntryToHistory(link);
        shadowOf(webView).pushEntryToHistory(link + "apps.json");
        // Back moves to the earlier history entry, and next moves forward to the later one.
        activity.findViewById(R.id.web_view_back).performClick();
        assertEquals(link, webView.getUrl());
        activity.findViewById(R.id.web_view_next).performClick();
        assertEquals(link + "apps.json", webView.getUrl());
    }
}
