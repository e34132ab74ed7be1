/*
 * Stand-in for DBFlow's FlowCursor: a cursor whose OrDefault getters give 0 for a missing or null
 * column.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int column(String name) {
        int index = getColumnIndex(name);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public long getLongOrDefault(String columnName) {
        int index = column(columnName);
        return index == -1 ? 0 : getLong(index);
    }

    public double getDoubleOrDefault(String columnName) {
        int index = column(columnName);
        return index == -1 ? 0 : getDouble(index);
    }

    public float getFloatOrDefault(String columnName) {
        int index = column(columnName);
        return index == -1 ? 0 : getFloat(index);
    }
}
