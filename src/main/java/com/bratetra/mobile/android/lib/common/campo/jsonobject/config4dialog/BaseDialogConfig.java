/*
 * Plain holders for a dialog's title and its cancel and ok buttons. The nested defaults apply only
 * when an instance is created, while the three top-level fields start null.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject.config4dialog;

public class BaseDialogConfig {
    public static class DialogButton {
        public String text = "title";
        public String textColor = "#000000";
        public int textSize = 15;
        public String background = "#ffffff";
    }

    public static class Title {
        public String text = "title";
        public String textColor = "#000000";
        public int textSize = 15;
        public String iconPath = "";
    }

    public Title title;
    public DialogButton cancel;
    public DialogButton ok;
}
