/*
 * Adds one text-input block to the base dialog settings. Like the title and buttons,
 * editTextConfig starts null until it is assigned.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject.config4dialog;

public class EditDialogConfig extends BaseDialogConfig {

    public static class EditTextConfig {
        public String text = "";
        public String hint = "";
        public int line = 1;
        public int maxLine = 5;
        public String textColor = "#000000";
        public int textSize = 15;
        public String background = "#ffffff";
    }

    public EditTextConfig editTextConfig;
}
