/*
 * Backs content URIs with an in-memory SQLite database, one table for each last path segment.
 * Tables are created on first use by any operation, and insert adds any missing column before
 * storing the row. The column type comes from the value: TEXT for strings and INTEGER for
 * everything else. Tests register it under an authority with Robolectric.setupContentProvider and
 * then use the ordinary ContentResolver.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 设备上日历、通讯录提供者的替身：每个路径末段一张 SQLite 表，列随插入的值增加（按值定类型）。
 */
public class TableProvider extends ContentProvider {

  /**
   * Database with no file behind it; its tables exist only as long as the provider does.
   */
  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    return true;
  }

  private String table(Uri uri) {
    // The last path segment names the table, so the Events URI and the Phone URI each get their
    // own table.
    String table = uri.getLastPathSegment();
    // Every operation first makes sure the table exists, so a query on a table never written to
    // returns an empty cursor instead of failing.
    db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
    return table;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    return db.query(table(uri), projection, selection, args, null, null, order);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    String table = table(uri);
    for (String column : values.keySet()) {
      try {
        // Adding a column that is already there throws SQLException, which is caught, so repeated
        // inserts keep the first column type.
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column
            + (values.get(column) instanceof String ? " TEXT" : " INTEGER"));
      } catch (SQLException exists) {
        // 列已存在
      }
    }
    // The returned URI is the request URI with the new row ID appended, and callers parse that ID
    // from its last segment.
    return ContentUris.withAppendedId(uri, db.insert(table, null, values));
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return db.update(table(uri), values, selection, args);
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return db.delete(table(uri), selection, args);
  }

  @Override
  public String getType(Uri uri) {
    // No MIME type is reported for any URI.
    return null;
  }
}
