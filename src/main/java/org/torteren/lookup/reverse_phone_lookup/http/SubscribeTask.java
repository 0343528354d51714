/*
 * Subscribes an email address to a mailing list over HTTP on a background thread and reports the
 * outcome as 0 for success or 1 for failure. doInBackground builds an OkHttp client with timeouts
 * and two interceptors, hands it to a Retrofit instance rooted at the given base URL, and posts a
 * Subscriber through SubscriberApi. The call runs synchronously inside the task, so no callback is
 * involved.
 */
package org.torteren.lookup.reverse_phone_lookup.http;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import retrofit.Call;
import retrofit.JacksonConverterFactory;
import retrofit.Response;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.torteren.lookup.reverse_phone_lookup.http.json.Subscriber;

public class SubscribeTask extends AsyncTask<String, Void, Integer> {
    public SubscribeTask() {
    }

    // args: base url, email address, list id, api key
    @Override
    protected Integer doInBackground(String... args) {
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60l, TimeUnit.SECONDS);
        client.setConnectTimeout(10l, TimeUnit.SECONDS);
        client.setWriteTimeout(60l, TimeUnit.SECONDS);
        // Adds basic authentication with the api key and a JSON accept header to every request
        client.interceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // The api key is the username and "x" the password, so a key abc is encoded from
                // "abc:x"; NO_WRAP keeps a trailing newline out of the header value.
                String authorization = "Basic " + Base64.encodeToString((args[3] + ":x").getBytes(), Base64.NO_WRAP);
                // header() replaces any Authorization or Accept value already on the request
                // instead of adding a second one.
                Request.Builder modifiedRequest = request.newBuilder().header("Authorization", authorization).header("Accept", "application/json").method(request.method(), request.body());
                request = modifiedRequest.build();
                return chain.proceed(request);
            }
        });
        // This logger is added after the auth interceptor, so it runs later in the chain and sees
        // the rewritten request; BASIC logs only request and response lines.
        com.squareup.okhttp.logging.HttpLoggingInterceptor interceptor = new com.squareup.okhttp.logging.HttpLoggingInterceptor();
        interceptor.setLevel(com.squareup.okhttp.logging.HttpLoggingInterceptor.Level.BASIC);
        client.interceptors().add(interceptor);

        retrofit.Retrofit retrofit = new retrofit.Retrofit.Builder()
                .baseUrl(args[0])
                .addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build();

        SubscriberApi subscriberApi = retrofit.create(SubscriberApi.class);
        String listId = args[2];

        try {
            Call<ResponseBody> result = subscriberApi.addSubscriber(new Subscriber(args[1]), listId);
            // execute() blocks, which is acceptable here because doInBackground runs off the main
            // thread.
            Response<ResponseBody> response = result.execute();
            // Any other status, such as 400 or 500, falls through to return 1.
            if (response.code() == 200 || response.code() == 201) {
                return 0;
            }
        } catch (Exception ex) {
            // Network and conversion failures are logged and also end in 1.
            Log.e(SubscribeTask.class.getName(), "", ex);
            ex.printStackTrace();
        }
        return 1;
    }
}
