/*
 * Label and number of one contact phone, with setters and no getters.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

/**
 * 联系人电话
 */
public class PhoneInfo {

    private String label;
    private String phone;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
