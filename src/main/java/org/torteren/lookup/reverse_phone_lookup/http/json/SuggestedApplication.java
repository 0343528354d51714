/*
 * Describes one suggested app with four strings: a title, a description, an image link and an app
 * link. JsonContent holds these as its app list. Plain accessors let a JSON mapper fill it, and
 * any field the data omits stays null.
 */
package org.torteren.lookup.reverse_phone_lookup.http.json;

public class SuggestedApplication {
    private String title;
    private String description;
    /**
     * Both links are stored as plain strings, with no check that they are well-formed.
     */
    private String imageLink;
    private String appLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

}
