/*
 * Serves calendar reads and writes from one in-memory SQLite database whose schema grows on
 * demand. The first path segment of a URI names a table, created on first use, and each written
 * key becomes a column. A second segment is taken as a row id and replaces the selection. Every
 * operation first checks the caller's permission, so tests can grant or withhold calendar
 * permissions and get a SecurityException as on a device. register installs the provider under
 * CalendarContract.AUTHORITY.
 */
package com.bratetra.mobile.android.lib.common.campo;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * The device's calendar provider, which Robolectric lacks: one SQLite table a path. As on a device,
 * reading needs READ_CALENDAR and writing WRITE_CALENDAR.
 */
public class CalendarStore extends ContentProvider {
    private SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(CalendarStore.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lasts as long as this provider instance.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private void check(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + permission);
        }
    }

    private String table(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        for (String column : values == null ? new java.util.HashSet<String>() : values.keySet()) {
            try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
            } catch (SQLException columnExists) {
                // already there
            }
        }
        return table;
    }

    /**
     * events/5 selects "_id = 5" and ignores the caller's selection; plain events keeps the
     * selection.
     */
    private static String byId(Uri uri, String selection) {
        return uri.getPathSegments().size() > 1 ? "_id = " + ContentUris.parseId(uri) : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        check(Manifest.permission.READ_CALENDAR);
        return db.query(table(uri, null), projection, byId(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(Manifest.permission.WRITE_CALENDAR);
        // The returned URI has the new row id appended, e.g. events/1 for the first insert;
        // db.insert gives -1 when the insert fails.
        return ContentUris.withAppendedId(uri, db.insert(table(uri, values), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        check(Manifest.permission.WRITE_CALENDAR);
        return db.update(table(uri, values), values, byId(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        check(Manifest.permission.WRITE_CALENDAR);
        return db.delete(table(uri, null), byId(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported.
        return null;
    }
}
