/*
 * Builds a content provider authority by appending .provider to the app's package name.
 */
package com.bratetra.android.imagepicker.util;

import android.content.Context;

public class ProviderAuthority {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }
}
