/*
 * Builds a bottom-anchored action sheet in code: builder() creates the dialog with an empty item
 * container and a fixed cancel row, addSheetItem() queues items, and show() turns the queue into
 * rows just before displaying. builder() must run before setCancelable, setCanceledOnTouchOutside
 * and show, because the dialog and the container only exist after it. Tapping an item passes its
 * zero-based position to that item's listener and then dismisses; tapping cancel only dismisses.
 */
package cn.bratetra.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单：先 builder()，再 addSheetItem 添加选项，最后 show()。
 * 点击选项把它的序号(从0开始)交给监听并关闭，点击"取消"只关闭
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Holds only the item rows; the cancel row sits below it in the root, so clearing this
     * container never removes cancel.
     */
    private LinearLayout contentLayout;
    /**
     * Items in insertion order; a position in this list is the index later passed to the listener.
     */
    private List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey root shows through the 1 px gaps between white rows and the 8 dp gap above
        // cancel, and those gaps act as the separators.
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentLayout);

        TextView cancel = createItemView("取消", SheetItemColor.Normal);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        params.topMargin = dp(8);
        root.addView(cancel, params);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background removes the platform dialog frame so only the rows
            // are visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Setting the width to the display's pixel width makes the sheet span the screen, and
            // with bottom gravity it sits against the bottom edge.
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // Clearing first means a second show() rebuilds the rows from the list instead of
        // appending duplicates.
        contentLayout.removeAllViews();
        for (int i = 0; i < sheetItemList.size(); i++) {
            // The position is copied into a final local so each click handler reports its own row,
            // e.g. the third added item reports 2.
            final int index = i;
            final SheetItem item = sheetItemList.get(i);
            // An item added with a null color falls back to Normal.
            TextView textView = createItemView(item.name, item.color == null ? SheetItemColor.Normal : item.color);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.itemClickListener != null) {
                        item.itemClickListener.onClick(index);
                    }
                    // The listener may be null; the sheet is dismissed either way, after the
                    // listener has run.
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            params.bottomMargin = 1;
            contentLayout.addView(textView, params);
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    private TextView createItemView(String text, SheetItemColor color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor(color.getName()));
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density and truncates, e.g. 50 dp at density 1.5
        // gives 75 px and 8 dp gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        Normal("#333333");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
