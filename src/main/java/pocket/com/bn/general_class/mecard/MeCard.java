/*
 * A plain holder filled through setters. Each set call replaces the earlier value, while
 * addTelephone appends, so repeated telephone fields are all kept in the order they were added.
 */
package pocket.com.bn.general_class.mecard;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact read from a MECARD QR payload by MeCardParser. A card may carry several telephones.
 */
public class MeCard {
    private String name;
    private String surname;
    private String address;
    /**
     * This is the only field that starts non-null: an empty list, so addTelephone needs no null
     * check. Every other field stays null until its setter is called.
     */
    private final List<String> telephones = new ArrayList<>();
    private String url;
    private String note;
    private String email;
    private String date;
    private String org;

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void addTelephone(String telephone) {
        telephones.add(telephone);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOrg(String org) {
        this.org = org;
    }
}
