/*
 * Tests ContactsManager's paged contact read against TableProvider registered under the contacts
 * authority. Three contacts and one phone row each are inserted through the resolver, linked by
 * the contact ID parsed from the insert URI. The test then checks the total count, the order and
 * content of one page, and the label of the first phone.
 */
package com.bratetra.mobile.android.lib.common.utils.contact;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bratetra.mobile.android.lib.common.utils.TableProvider;
import com.bratetra.mobile.android.lib.common.utils.contact.bean.Contact;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 分页读取通讯录（UtilsPlugin 的调用方式） */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsManagerTest {

  @Test
  public void readsContactsPageWithPhones() {
    // One provider serves both the contacts and phone URIs, each with its own table.
    Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    String[] names = {"王五", "张三", "李四"};
    // Insertion order is wang, zhang, li; sort key order is li, wang, zhang.
    String[] sortKeys = {"wang", "zhang", "li"};
    for (int i = 0; i < names.length; i++) {
      ContentValues contact = new ContentValues();
      contact.put(ContactsContract.Contacts.DISPLAY_NAME, names[i]);
      contact.put("sort_key", sortKeys[i]);
      // The new contact's ID is the last segment of the URI returned by the insert.
      long id = Long.parseLong(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment());
      ContentValues phone = new ContentValues();
      phone.put(Phone.CONTACT_ID, id);
      // For i = 2 (李四) this gives 13800000002, the number checked below.
      phone.put(Phone.NUMBER, "1380000000" + i);
      phone.put(Phone.TYPE, Phone.TYPE_CUSTOM);
      phone.put(Phone.LABEL, "单位");
      phone.put(Phone.SORT_KEY_ALTERNATIVE, sortKeys[i]);
      resolver.insert(Phone.CONTENT_URI, phone);
    }

    ContactsManager manager = ContactsManager.getInstance(RuntimeEnvironment.getApplication());
    // The two contacts returned are the first two by sort key, li then wang, not the first two
    // inserted.
    ArrayList<Contact> page = manager.getContacts(2, 1);

    // The count covers all three contacts, not just the page.
    assertEquals(3, manager.getContactCount());
    assertEquals(2, page.size());
    assertEquals("李四", page.get(0).getName());
    assertEquals("王五", page.get(1).getName());
    assertEquals("13800000002", page.get(0).getPhones().get(0).getNumber());
    // The custom-type phone keeps its stored label.
    assertEquals("单位", page.get(0).getPhones().get(0).getLabel());
  }
}
