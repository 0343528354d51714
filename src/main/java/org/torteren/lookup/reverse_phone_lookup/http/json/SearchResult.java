/*
 * Holds one lookup result as a mutable bean of id, name, phone, email and address. It can also
 * take as its phone a number derived from the phone stored in SearchState.
 */
package org.torteren.lookup.reverse_phone_lookup.http.json;

import org.torteren.lookup.reverse_phone_lookup.data.SearchState;

public class SearchResult {
    private int id;
    private String name;
    private String phone;
    private String email;
    private String address;

    public SearchResult() {
    }

    /**
     * Leaves name and email null.
     */
    public SearchResult(int id, String address, String phone) {
        this.id = id;
        this.address = address;
        this.phone = phone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    // Sets the phone to the searched phone with its last four digits increased by i
    public void incrementPhone(int i) {
        String mainPhone = SearchState.getPhone();
        // Requires the searched phone to have at least four characters; a shorter one throws here,
        // outside the try.
        String lastPartOfPhone = mainPhone.substring(mainPhone.length() - 4, mainPhone.length());
        try {
            int lastPart = Integer.parseInt(lastPartOfPhone);
            // The modulo wraps without carrying into the prefix: 555-1234 with i=10 gives
            // 555-1244, while 555-9999 with i=1 gives 555-0000.
            mainPhone = mainPhone.substring(0, mainPhone.length() - 4) + String.format("%04d", (lastPart + i) % 10000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.setPhone(mainPhone);
    }
}
