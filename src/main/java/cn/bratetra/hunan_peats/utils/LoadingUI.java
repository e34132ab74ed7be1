package cn.bratetra.hunan_peats.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;

public class LoadingUI {

    /**
     * Only one dialog is tracked. Each show closes the one before it and replaces the reference, so
     * hide closes the latest one.
     */
    private static Dialog mLoadingDialog;


    /**
     * 取消提示Dialog
     */
    public static void hideDialogForLoading() {

        // Does nothing when no dialog was shown or it is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    /**
     * 显示提示Dialog
     *
     * @param context      Context
     * @param msg          消息提示
     * @param cancelable   是否可以取消
     */
    public static void showDialogForLoading(Context context, String msg,
                                            boolean cancelable) {

        hideDialogForLoading();
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_loading_dialog, null);

        TextView tipTextView = (TextView) view
                .findViewById(R.id.id_tv_loading_dialog_text);
        tipTextView.setText(msg);
        // The static field keeps this dialog, and the context it was built on, until the next
        // show.
        mLoadingDialog = new Dialog(context, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(cancelable);

        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }


}
