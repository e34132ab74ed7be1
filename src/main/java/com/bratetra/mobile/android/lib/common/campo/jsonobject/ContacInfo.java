/*
 * One contact: a name and a list of phone entries.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import java.util.ArrayList;

/**
 * 联系人信息
 */
public class ContacInfo {

    private String name;
    private ArrayList<PhoneInfo> phoneList;

    /**
     * Starts with an empty, non-null list so phones can be added without a null check;
     * setPhoneList may still replace it with null.
     */
    public ContacInfo() {
        phoneList = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public ArrayList<PhoneInfo> getPhoneList() {
        return phoneList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneList(ArrayList<PhoneInfo> phoneList) {
        this.phoneList = phoneList;
    }
}
