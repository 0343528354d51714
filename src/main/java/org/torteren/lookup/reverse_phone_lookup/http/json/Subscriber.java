/*
 * JSON request body for a subscription, made of the email address and two flags that start true
 * and are never changed.
 */
package org.torteren.lookup.reverse_phone_lookup.http.json;

public class Subscriber {
    private String emailAddress;
    private boolean subscribed = true;
    private boolean active = true;

    public Subscriber(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
