/*
 * Plain holder for one phone number of a contact, with its type, label, sort key, type code and
 * owning contact id; only the number and the label can be read back through this class.
 */
package com.bratetra.mobile.android.lib.common.utils.contact.bean;

/**
 * 联系人的一个电话号码
 */
public class PhoneNumber {
  private String number;
  private String type;
  private String label;
  private String sortKey;
  private byte typeCode;
  private String contactId;

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setSortKey(String sortKey) {
    this.sortKey = sortKey;
  }

  public void setTypeCode(byte typeCode) {
    this.typeCode = typeCode;
  }

  public void setContactId(String contactId) {
    this.contactId = contactId;
  }
}
