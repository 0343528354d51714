/*
 * Calls SubscribeTask's background step directly against a MockWebServer, without running it as an
 * AsyncTask. It checks the request for a good address and checks that neither the address nor the
 * auth header shows up in the log. It also checks that 201 gives 0, while both a 400 answer and a
 * closed server give 1.
 */
package org.torteren.lookup.reverse_phone_lookup.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTaskTest {

    @Test
    public void postsTheEmailToTheListAndReportsTheAnswer() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in queue order: the first call gets 201 and the second gets 400.
        server.enqueue(new MockResponse().setResponseCode(201).setBody("\"someone@example.com\""));
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"Code\":1}"));
        server.start();
        String url = server.url("/").toString();

        assertEquals(0, (int) new SubscribeTask().doInBackground(url, "someone@example.com", "list7", "key9"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/v3.1/subscribers/list7.json", request.getPath());
        // Basic auth uses the key as the user name and x as the password, so the header is the
        // base64 of key9:x.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("key9:x".getBytes()), request.getHeader("Authorization"));
        assertEquals("{\"emailAddress\":\"someone@example.com\"}", request.getBody().readUtf8());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("someone@example.com") || item.msg.contains(request.getHeader("Authorization")));
        }

        assertEquals(1, (int) new SubscribeTask().doInBackground(url, "someone", "list7", "key9"));

        server.shutdown();
        // After shutdown the connection fails, and the task still returns 1 instead of throwing.
        assertEquals(1, (int) new SubscribeTask().doInBackground(url, "someone@example.com", "list7", "key9"));
    }
}
