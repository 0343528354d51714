/*
 * Declares the Retrofit endpoint that posts a Subscriber as the request body, with the list id
 * substituted into the path.
 */
package org.torteren.lookup.reverse_phone_lookup.http;

import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.Call;

import com.squareup.okhttp.ResponseBody;

import org.torteren.lookup.reverse_phone_lookup.http.json.Subscriber;

public interface SubscriberApi {
    @POST("/api/v3.1/subscribers/{listId}.json")
    Call<ResponseBody> addSubscriber(@retrofit.http.Body Subscriber subscriber, @Path("listId") String listId);
}
