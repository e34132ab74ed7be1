/*
 * Plain holder for a contact's name and phone numbers; getPhones returns the stored list itself,
 * so changes made through it change the contact.
 */
package com.bratetra.mobile.android.lib.common.utils.contact.bean;

import java.util.ArrayList;

/**
 * 联系人
 */
public class Contact {
  private String name;
  private ArrayList<PhoneNumber> phones;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ArrayList<PhoneNumber> getPhones() {
    return phones;
  }

  public void setPhones(ArrayList<PhoneNumber> phones) {
    this.phones = phones;
  }
}
