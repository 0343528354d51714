package org.torteren.lookup.reverse_phone_lookup.http;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import b.c;
import b.h;
import b.r;

import com.a.a.aa;
import com.a.a.s;
import com.a.a.v;
import com.a.a.x;
import com.a.a.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.torteren.lookup.reverse_phone_lookup.http.json.Subscriber;

/**
 * Returns 0 when the list accepts the subscriber and 1 on any other status or on any exception;
 * callers must not expect an exception.
 */
public class SubscribeTask extends AsyncTask<String, Void, Integer> {
    public SubscribeTask() {
    }

    // args: base url, email address, list id, api key
    @Override
    protected Integer doInBackground(String... args) {
        // Timeouts are in seconds: 60 and 60 for two of the settings, 10 for the other.
        v client = new v();
        client.b(60l, TimeUnit.SECONDS);
        client.a(10l, TimeUnit.SECONDS);
        client.c(60l, TimeUnit.SECONDS);
        // Adds basic authentication with the api key and a JSON accept header to every request
        client.v().add(new s() {
            @Override
            public z a(s.a_2 chain) throws IOException {
                x request = chain.b();
                // The api key is the Basic user name with a fixed password "x", Base64-encoded
                // without line breaks so the header value stays on one line.
                String authorization = "Basic " + Base64.encodeToString((args[3] + ":x").getBytes(), Base64.NO_WRAP);
                // The method and body are copied from the incoming request so that only the
                // headers change.
                x.a_2 modifiedRequest = request.g().a("Authorization", authorization).a("Accept", "application/json").a(request.d(), request.f());
                request = modifiedRequest.a();
                return chain.a(request);
            }
        });
        com.a.a.b.a_2 interceptor = new com.a.a.b.a_2();
        interceptor.a(com.a.a.b.a_2.a_3.BODY);
        client.v().add(interceptor);

        // args[0] must be the base url; the list id fills the {listId} segment of the relative
        // path.
        b.s retrofit = new b.s.a_2()
                .a(args[0])
                .a(h.a())
                .a(client)
                .a();

        SubscriberApi subscriberApi = retrofit.a(SubscriberApi.class);
        String listId = args[2];

        try {
            c<aa> result = subscriberApi.addSubscriber(new Subscriber(args[1]), listId);
            r<aa> response = result.a();
            // Only 200 and 201 count as success; every other code, even another 2xx, falls through
            // and returns 1.
            if (response.a() == 200 || response.a() == 201) {
                return 0;
            }
        } catch (Exception ex) {
            Log.e(SubscribeTask.class.getName(), "", ex);
            ex.printStackTrace();
        }
        return 1;
    }
}
