/*
 * Shows native dialogs requested by a web page: a two-button message dialog, a dialog with an
 * input field, and a loading dialog that a later call closes. execute moves the work to the UI
 * thread and routes it by action. The message and edit dialogs are built from JSON style configs
 * in args[0], and each button press goes back to the page through onButtonClick as JSON, with
 * result 1 for confirm and 2 for cancel. Each kind of dialog is kept in its own field so its click
 * handlers and closeLoadingDialog can reach the instance shown last; a new show call replaces that
 * field.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.bratetra.pieuilibs.dialog.CommonDialog;

import com.bratetra.mobile.android.lib.common.campo.R;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.CallBackData;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.config4dialog.BaseDialogConfig;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.config4dialog.EditDialogConfig;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class DialogPlugin extends CampoPlugin {

    private static final String ACTION_BASE_DIALOG = "action_base_dialog";
    private static final String ACTION_EDIT_DIALOG = "action_edit_dialog";
    private static final String ACTION_LOADING_DIALOG = "action_loading_dialog";
    private static final String ACTION_CLOSE_LOADING_DIALOG = "action_close_loading_dialog";

    /**
     * Refreshed on each execute; every builder, inflate and resource lookup uses it.
     */
    private Activity tActivity = null;

    /**
     * Read by the button listeners when clicked, so they dismiss whichever base dialog was created
     * last.
     */
    private CommonDialog baseDialog;
    private CommonDialog editDialog;
    /**
     * Only closeLoadingDialog dismisses it; a close when nothing is showing does nothing.
     */
    private CommonDialog loadingDialog;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // A null action returns false; an unknown action still returns true and runs no case.
        if (action == null) {
            return false;
        }

        tActivity = cordova.getActivity();
        // execute 在 JS 桥的线程上调用，对话框须在主线程创建和显示；出错时回给页面
        tActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (action) {
                        case ACTION_BASE_DIALOG:
                            showBaseDialog(args, callbackContext);
                            break;
                        case ACTION_EDIT_DIALOG:
                            showEditDialog(args, callbackContext);
                            break;
                        case ACTION_LOADING_DIALOG:
                            showLoadingDialog(args);
                            break;
                        case ACTION_CLOSE_LOADING_DIALOG:
                            closeLoadingDialog();
                            break;
                    }
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
            }
        });
        // Returns before any dialog exists; results reach the page later through callbackContext,
        // and exceptions on the UI thread are turned into error callbacks rather than thrown to
        // Cordova.
        return true;
    }

    private void showBaseDialog(JSONArray args, CallbackContext callbackContext) throws JSONException {
        String data = args.getString(0);
        // title, ok and cancel are read without null checks, and every color must be a form
        // Color.parseColor accepts, such as #RRGGBB or #AARRGGBB; otherwise the exception is
        // reported by the catch in execute.
        final BaseDialogConfig dialogInfo = DataSerializer.getInstance().fromJson(data, BaseDialogConfig.class);
        Drawable titleDrawable = getTitleDrawable(dialogInfo);

        CommonDialog.Builder builder = new CommonDialog.Builder(tActivity);

        //提醒标题
        builder.setTitle(dialogInfo.title.text);

        //标题图标
        builder.setIcon(titleDrawable);

        //提醒内容
        String msg = args.getString(1);
        builder.setMessage(msg);

        builder.setConfirmBgColor(Color.parseColor(dialogInfo.ok.background));
        //ok按钮字体颜色
        builder.setConfirmTextColor(Color.parseColor(dialogInfo.ok.textColor));
        builder.setCancelBgColor(Color.parseColor(dialogInfo.cancel.background));
        //cancel按钮字体颜色
        builder.setCancelTextColor(Color.parseColor(dialogInfo.cancel.textColor));

        //取消按钮
        builder.setCancelButton(dialogInfo.cancel.text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends result 2 with the cancel label as data, then dismisses.
                onButtonClick(2, dialogInfo.cancel.text, callbackContext);
                baseDialog.dismiss();
            }
        });

        //确认按钮
        builder.setConfirmButton(dialogInfo.ok.text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends result 1 with the ok label as data, then dismisses.
                onButtonClick(1, dialogInfo.ok.text, callbackContext);
                baseDialog.dismiss();
            }
        });

        baseDialog = builder.create();

        baseDialog.show();
    }

    private void showEditDialog(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        String data = args.getString(0);
        final EditDialogConfig dialogInfo = DataSerializer.getInstance().fromJson(data, EditDialogConfig.class);

        final EditText editText = getEditText(dialogInfo);

        // Unlike the base dialog, a missing title is replaced by an empty one so the title text
        // and getTitleDrawable can read it; ok and cancel must still be present.
        if (dialogInfo.title == null) {
            dialogInfo.title = new BaseDialogConfig.Title();
        }
        Drawable titleDrawable = getTitleDrawable(dialogInfo);

        CommonDialog.Builder builder = new CommonDialog.Builder(tActivity);

        //提醒标题
        builder.setTitle(isEmpty(dialogInfo.title.text) ? "" : dialogInfo.title.text);

        //标题图标
        builder.setIcon(titleDrawable);

        //添加自定义view
        builder.setCustomView(editText);

        builder.setConfirmBgColor(Color.parseColor(dialogInfo.ok.background));
        //ok按钮字体颜色
        builder.setConfirmTextColor(Color.parseColor(dialogInfo.ok.textColor));
        builder.setCancelBgColor(Color.parseColor(dialogInfo.cancel.background));
        //cancel按钮字体颜色
        builder.setCancelTextColor(Color.parseColor(dialogInfo.cancel.textColor));

        //确认按钮
        builder.setConfirmButton(dialogInfo.ok.text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm returns the trimmed input, e.g. "  hi " is sent as "hi".
                String text = editText.getText().toString().trim();
                onButtonClick(1, text, callbackContext);
                editDialog.dismiss();
            }
        });

        //取消按钮
        builder.setCancelButton(dialogInfo.cancel.text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also sends the trimmed text, with result 2; this listener does not call
                // dismiss.
                String text = editText.getText().toString().trim();
                onButtonClick(2, text, callbackContext);
            }
        });

        editDialog = builder.create();

        editDialog.show();
    }

    private void showLoadingDialog(JSONArray args) {
        // The title defaults to empty; a JSONException while reading args[0] is printed and the
        // empty title kept.
        String title = "";
        if (args != null && args.length() > 0) {
            try {
                title = args.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        View view = View.inflate(tActivity, R.layout.dialog_loading_layout, null);

        CommonDialog.Builder builder = new CommonDialog.Builder(tActivity);

        builder.setTitle(title);

        //添加自定义view
        builder.setCustomView(view);

        loadingDialog = builder.create();
        // Outside touches do not close it, so the page ends it with the close-loading action.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Wraps result and data in CallBackData and sends it to the page as one JSON string.
     */
    private void onButtonClick(int result, Object data, CallbackContext callbackContext) {
        CallBackData<Object> callBackData = new CallBackData<>();
        callBackData.data = data;
        callBackData.result = result;

        callbackContext.success(DataSerializer.getInstance().toJson(callBackData));
    }

    /**
     * Any non-empty iconPath gives the bundled ic_ok icon and an empty or null one gives no icon;
     * the path is only tested for emptiness. dialogInfo.title must be non-null.
     */
    private Drawable getTitleDrawable(BaseDialogConfig dialogInfo) {
        Drawable titleDrawable = tActivity.getResources().getDrawable(R.drawable.ic_ok);
        if (TextUtils.isEmpty(dialogInfo.title.iconPath)) {
            titleDrawable = null;
        }

        return titleDrawable;
    }

    private EditText getEditText(EditDialogConfig dialogInfo) {
        EditText editText = new EditText(tActivity);
        editText.setHint(tActivity.getString(R.string.web_dialog_text_hint));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setGravity(Gravity.TOP);

        if (dialogInfo != null && dialogInfo.editTextConfig != null) {
            if (!isEmpty(dialogInfo.editTextConfig.text)) {
                editText.setText(dialogInfo.editTextConfig.text);
            }
            if (!isEmpty(dialogInfo.editTextConfig.hint)) {
                editText.setHint(dialogInfo.editTextConfig.hint);
            }
            if (dialogInfo.editTextConfig.line > 0) {
                editText.setLines(dialogInfo.editTextConfig.line);
            }
            if (dialogInfo.editTextConfig.maxLine > 0) {
                editText.setMaxLines(dialogInfo.editTextConfig.maxLine);
            }
            if (!isEmpty(dialogInfo.editTextConfig.textColor)) {
                editText.setTextColor(Color.parseColor(dialogInfo.editTextConfig.textColor));
            }
            if (!isEmpty(dialogInfo.editTextConfig.background)) {
                // A background color replaces the default EditText background with a filled shape
                // with a 10-pixel corner radius.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor(dialogInfo.editTextConfig.background));
                drawable.setCornerRadius(10);
                editText.setBackground(drawable);
            }
            if (dialogInfo.editTextConfig.textSize > 0) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, dialogInfo.editTextConfig.textSize);
            }
        }
        return editText;
    }

    private boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    private GradientDrawable getDrawable(int r, int bgColor, int storkWith, int tc) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(r);
        gd.setColor(bgColor);
        gd.setStroke(storkWith, tc);
        return gd;
    }

}
