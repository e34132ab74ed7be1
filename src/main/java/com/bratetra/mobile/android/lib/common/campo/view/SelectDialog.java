/*
 * Bottom-anchored dialog that lists string options above a cancel button. The constructor stores
 * the listeners and names. onCreate inflates the layout, pins the window to the bottom at full
 * width and fills the list. A tap on an item or on cancel is forwarded to the matching listener
 * and then dismisses the dialog.
 */
package com.bratetra.mobile.android.lib.common.campo.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratetra.mobile.android.lib.common.campo.R;

import java.util.List;

/**
 * 底部选择对话框：列表选项和取消按钮
 */
public class SelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SelectDialogListener mListener;
    private SelectDialogCancelListener mCancelListener;
    private List<String> mNames;
    private Activity mActivity;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface SelectDialogCancelListener {
        void onCancelClick(View v);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener,
                        SelectDialogCancelListener cancelListener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mCancelListener = cancelListener;
        mNames = names;
        // Touching outside closes the dialog without calling either listener.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campo_select_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView list = (ListView) findViewById(R.id.campo_select_list);
        // Item positions match the indexes in names, so a listener can map the position back to
        // the chosen string.
        list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, mNames));
        list.setOnItemClickListener(this);
        findViewById(R.id.campo_select_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both listeners are called without a null check, so callers must pass non-null ones.
        mCancelListener.onCancelClick(v);
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mListener.onItemClick(parent, view, position, id);
        dismiss();
    }
}
