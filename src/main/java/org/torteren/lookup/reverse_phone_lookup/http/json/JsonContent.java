/*
 * Holds a JSON payload made of a list of suggested applications plus two flags. Bean-style
 * accessors let a JSON mapper fill it. The flags stay false and the list stays null when absent.
 */
package org.torteren.lookup.reverse_phone_lookup.http.json;

import java.util.List;

public class JsonContent {
    private List<SuggestedApplication> apps;
    private boolean rating;
    private boolean container;

    public List<SuggestedApplication> getApps() {
        return apps;
    }

    public void setApps(List<SuggestedApplication> apps) {
        this.apps = apps;
    }

    public boolean getRating() {
        return rating;
    }

    public void setRating(boolean rating) {
        this.rating = rating;
    }

    public boolean getContainer() {
        return container;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }

}
