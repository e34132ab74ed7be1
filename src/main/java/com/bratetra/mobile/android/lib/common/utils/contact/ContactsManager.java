/*
 * Reads the device address book through the contacts ContentProvider and launches the system SMS,
 * dialer and mail apps with intents. getContacts pages through contacts sorted by sort_key and
 * calls getPhones with each contact's id, so one list costs one extra query per contact.
 * getContactName turns a phone number into a display name through the phone-lookup filter URI.
 * Query failures are caught and returned as 0, an empty or partial list, or null, rather than
 * thrown.
 */
package com.bratetra.mobile.android.lib.common.utils.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratetra.mobile.android.lib.common.utils.R;
import com.bratetra.mobile.android.lib.common.utils.contact.bean.Contact;
import com.bratetra.mobile.android.lib.common.utils.contact.bean.PhoneNumber;

import java.util.ArrayList;

/**
 * 获取联系人管理器
 */
public class ContactsManager {
  /**
   * These are the columns read for each phone row; values are fetched by column name, not by the
   * indexes in the comments.
   */
  private static final String[] PHONES_PROJECTION = new String[]{
      ContactsContract.CommonDataKinds.Phone.NUMBER,      // 0
      ContactsContract.CommonDataKinds.Phone.TYPE,            // 1
      ContactsContract.CommonDataKinds.Phone.LABEL,           // 2
      ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE       // 3
  };

  private static final String[] CONTACTS_PROJECTION = new String[]{
      ContactsContract.Contacts.DISPLAY_NAME,//0
      ContactsContract.Contacts._ID,          //1
  };

  /**
   * getPhones completes this with a ? placeholder so the contact id is passed as a bound argument.
   */
  private static final String PHONE_ID_SELECTION =
      ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="; //0

  /**
   * Column name used to read the name from the phone-lookup cursor.
   */
  private static final String PHONE_LOOKUP_PROJECTION =
      ContactsContract.PhoneLookup.DISPLAY_NAME;          //0

  private Context context = null;

  public ContactsManager(Context ctx) {
    context = ctx;
  }

  private static ContactsManager instance = null;

  /**
   * Caches the first instance, built on the application context; later calls ignore their context
   * argument. The public constructor can still create separate instances.
   */
  public static ContactsManager getInstance(Context context) {
    if (ContactsManager.instance == null) {
      ContactsManager.instance = new ContactsManager(context.getApplicationContext());
    }
    return ContactsManager.instance;
  }

  public void sendSms(Activity ctx, String phoneNumber, String message) {
    if (phoneNumber != null && !phoneNumber.equals("")) {
      try {
        // Opens the messaging app with the number and body filled in, and the user still has to
        // send. If the activity cannot be started, the no_sms toast is shown instead.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("address", phoneNumber);
        intent.putExtra("sms_body", message);
        intent.setType("vnd.android-dir/mms-sms");
        ctx.startActivity(intent);
      } catch (Exception e) {
        Toast.makeText(ctx, R.string.no_sms, Toast.LENGTH_LONG).show();
      }
    }
  }


  public void callPhone(Activity ctx, String phoneNumber) {
    if (phoneNumber != null && !phoneNumber.equals("")) {

      try {
        Uri telUri = Uri.parse("tel:" + phoneNumber);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
        ctx.startActivity(intent);
      } catch (Exception e) {
        Toast.makeText(ctx, R.string.no_calling, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * 通过邮件应用发送邮件
   *
   * @param ctx 发起的Activity
   * @param mailAdress 收件地址
   * @param subject 主题
   * @param text 正文
   * @param bcc 密送
   * @param cc 抄送人
   */
  public void sendMail(Activity ctx, String mailAdress, String subject, String text,
      String bcc, String cc) {
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    //设置邮件地址
    if (!TextUtils.isEmpty(mailAdress)) {
      intent.setData(Uri.parse("mailto:" + mailAdress));
    }
    //抄送人
    intent.putExtra(Intent.EXTRA_CC, cc);
    //密送
    intent.putExtra(Intent.EXTRA_BCC, bcc);
    //正文
    intent.putExtra(Intent.EXTRA_TEXT, text);
    //主题
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    // The chooser, titled from sendmail_title, lets the user pick which app handles the intent.
    ctx.startActivity(Intent.createChooser(intent,
        ctx.getResources().getString(R.string.sendmail_title)));
  }

  /**
   * 获取通讯录联系人数
   *
   * @return
   */
  public int getContactCount() {
    Cursor cursor = null;
    try {
      // Counts every row of the contacts table; a null cursor or any query error falls through to
      // the return of 0.
      cursor = context.getContentResolver().query(
          ContactsContract.Contacts.CONTENT_URI,
          null, null, null, null);
      return cursor.getCount();
    } catch (Exception e) {

    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * 获取通讯录联系人
   *
   * @param pageSize
   * @param pageIndex
   * @return
   */
  public ArrayList<Contact> getContacts(int pageSize, int pageIndex) {
    if (pageSize <= 0) {
      pageSize = 20;
    }

    // pageIndex 0 means no paging; otherwise pages are 1-based and the limit clause is appended to
    // the sort order. For example, pageSize 20 and pageIndex 3 give limit 20 offset 40.
    String sortKey = pageIndex == 0 ? " sort_key"
        : " sort_key limit " + pageSize + " offset " + pageSize * (pageIndex - 1);

    ContentResolver resolver = context.getContentResolver();
    Cursor contactCur = null;
    try {
      try {
        contactCur = resolver.query(ContactsContract.Contacts.CONTENT_URI,
            CONTACTS_PROJECTION, null, null, sortKey);
      } catch (Exception ex) {
        contactCur = resolver.query(ContactsContract.Contacts.CONTENT_URI,
            CONTACTS_PROJECTION, null, null, " sort_key");
      }

      ArrayList<Contact> list = new ArrayList<Contact>();
      while (contactCur.moveToNext()) {
        Contact c = new Contact();
        String name = contactCur.getString(
            contactCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)//联系人姓名

        );  //0
        String id = contactCur.getString(
            contactCur.getColumnIndex(ContactsContract.Contacts._ID)); //1
        c.setName(name);
        // Each contact's numbers are loaded with a separate query, and no contact name is passed
        // on.
        c.setPhones(getPhones(id, null));
        list.add(c);
      }
      return list;
    } catch (Exception ex) {
    } finally {
      if (contactCur != null) {
        contactCur.close();
      }
    }
    return new ArrayList<Contact>();
  }

  /**
   * 取得手机信息
   *
   * @param contactId
   * @return
   */
  public ArrayList<PhoneNumber> getPhones(String contactId, String contactName) {
    ArrayList<PhoneNumber> list = new ArrayList<>();
    ContentResolver resolver = context.getContentResolver();
    Cursor phoneCur = null;
    try {
      phoneCur = resolver.query(
          ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
          PHONES_PROJECTION,
          PHONE_ID_SELECTION + "?",
          new String[]{contactId},
          null);

      while (phoneCur.moveToNext()) {
        PhoneNumber pn = new PhoneNumber();
        String phone = phoneCur.getString(
            phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); //0
        // Numbers that are null, empty or only whitespace are skipped.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())) {
          continue;
        }
        int labelIndex = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
        int typeInt = phoneCur.getInt(phoneCur
            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)); //1
        // Converts the numeric type to its localized label, passing an empty custom label; the
        // provider's own label column is kept separately in label.
        String type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
            typeInt, "")
            .toString(); //2
        String label = phoneCur.getString(labelIndex);
        String sortKey = phoneCur
            .getString(phoneCur.getColumnIndex(
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE)); //3
        pn.setNumber(phone);
        pn.setType(type);
        pn.setSortKey(sortKey);
        pn.setLabel(label);
        // The type code is narrowed to a byte.
        pn.setTypeCode((byte) typeInt);
        // The contact name is stored through setContactId only when one is given.
        if (contactName != null) {
          pn.setContactId(contactName);
        }
        list.add(pn);
      }
    } catch (Exception ex) {

    } finally {
      if (phoneCur != null) {
        phoneCur.close();
      }
    }
    return list;
  }

  public String getContactName(String number) {
    String name = null;
    Cursor cursor = null;
    try {
      // The number is appended to the phone-lookup filter URI. Only the first matching row's
      // display name is used, and null comes back when there is no match or an error.
      cursor = context.getContentResolver().query(
          ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon()
              .appendPath(number).build(),
          new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
              ContactsContract.CommonDataKinds.Phone.NUMBER}, null,
          null, null);
      if (cursor != null && cursor.moveToFirst()) {
        name = cursor.getString(cursor.getColumnIndex(PHONE_LOOKUP_PROJECTION));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return name;
  }
}
