package org.torteren.lookup.reverse_phone_lookup.http;

import b.a.m;
import b.a.q;
import b.c;

import com.a.a.aa;

import org.torteren.lookup.reverse_phone_lookup.http.json.Subscriber;

public interface SubscriberApi {
    /**
     * The list id is put into the path, so the same body can be posted to any list.
     */
    @m(a="/api/v3.1/subscribers/{listId}.json")
    c<aa> addSubscriber(@b.a.a_2 Subscriber subscriber, @q(a="listId") String listId);
}
