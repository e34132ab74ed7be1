/*
 * Holds a list of contacts together with a separately stored total count.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import java.util.ArrayList;

/**
 * 联系人列表
 */
public class ContactList {

    private int total;
    private ArrayList<ContacInfo> contactList;

    /**
     * total is not derived from the list: it starts at 0 and changes only through setTotal, so it
     * can differ from contactList.size().
     */
    public ContactList() {
        total = 0;
        contactList = new ArrayList<>();
    }

    public ArrayList<ContacInfo> getContactList() {
        return contactList;
    }

    public int getTotal() {
        return total;
    }

    public void setContactList(ArrayList<ContacInfo> contactList) {
        this.contactList = contactList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
