/*
 * Drives the email page of MainActivity under Robolectric. Each test starts the activity, points a
 * MockWebServer at the port named in campaign_monitor_url with one queued status code, fills in
 * and submits page 6, and then checks where the pager ended up. The shared helpers in
 * MainActivityTest do the navigation and waiting. send queues the response and starts the server
 * before the tap, so the submission finds an answer waiting.
 */
package org.torteren.lookup.reverse_phone_lookup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.click;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.currentItem;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.goTo;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.idle;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.page;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.settle;
import static org.torteren.lookup.reverse_phone_lookup.MainActivityTest.start;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {
    /**
     * JUnit makes a new EmailTest for each test method, so each test gets its own server and its
     * own response queue.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        // Shutting down after each test frees the fixed port for the next test that binds it.
        server.shutdown();
    }

    /** Sends an address from page 6 to a server on campaign_monitor_url's port that answers with the code. */
    private MainActivity send(int code) throws Exception {
        MainActivity activity = start();
        server.enqueue(new MockResponse().setResponseCode(code));
        // Binds to the exact port of campaign_monitor_url rather than a random one, so that the
        // request the page sends reaches this server.
        server.start(URI.create(activity.getString(R.string.campaign_monitor_url)).getPort());
        goTo(activity, 6);
        ((EditText) page(activity, 6).findViewById(R.id.email)).setText("someone@example.com");
        click(activity, 6, R.id.send_email);
        // settle waits for the background send and then runs the main-looper work that reacts to
        // its answer.
        settle();
        return activity;
    }

    @Test
    public void acceptedAddressLeadsToTheThanksPage() throws Exception {
        // 201 counts as accepted: the request path must name the list id, and the pager must move
        // on to page 7.
        MainActivity activity = send(201);

        assertEquals("/api/v3.1/subscribers/" + activity.getString(R.string.campaign_monitor_list_id) + ".json",
                server.takeRequest().getPath());
        assertEquals(7, currentItem(activity));
    }

    @Test
    public void refusedAddressShowsTheDialogWhoseCloseBringsBackTheButton() throws Exception {
        // With 400 the page must show wrong_email in a dialog and keep the send button hidden
        // while the dialog is up. Only OK brings the button back and hides the spinner, and the
        // pager stays on page 6.
        MainActivity activity = send(400);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.wrong_email), shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, page(activity, 6).findViewById(R.id.send_email).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets any work queued by the dismissal run before the visibility checks.
        idle();
        assertEquals(View.VISIBLE, page(activity, 6).findViewById(R.id.send_email).getVisibility());
        assertEquals(View.GONE, page(activity, 6).findViewById(R.id.loading).getVisibility());
        assertEquals(6, currentItem(activity));
    }
}
