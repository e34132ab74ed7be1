/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, not served by Maven Central): only the
 * members the app calls. FlowManager.init loads the app's GeneratedDatabaseHolder, as DBFlow does.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {

    private static Context context;
    private static DatabaseHolder holder;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                    .newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No GeneratedDatabaseHolder", e);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        if (holder != null) {
            for (DatabaseDefinition definition : holder.definitions) {
                ModelAdapter<T> adapter = (ModelAdapter<T>) definition.getModelAdapterForTable(table);
                if (adapter != null) {
                    return adapter;
                }
            }
        }
        // DBFlow reports an unregistered table with its own InvalidDBConfiguration exception
        // rather than this IllegalStateException.
        throw new IllegalStateException("No table for " + table.getName() + "; was FlowManager.init called?");
    }
}
