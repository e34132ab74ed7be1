/*
 * Bottom-anchored dialog fragment that shows a DateWheelController under a toolbar with cancel and
 * confirm buttons, styled and bounded by a PickerConfig assembled through the nested Builder.
 * Confirm reads each wheel and turns the values into epoch milliseconds through Calendar. It
 * passes that value to the config's callback if one is set, then dismisses; cancel only dismisses.
 * The config is kept both in a field and, serialized, in the fragment arguments, so onCreate can
 * restore it after recreation, when the field starts null.
 */
package cn.bratetra.pieuilibs.datepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bratetra.pieuilibs.R;
import cn.bratetra.pieuilibs.datepicker.config.PickerConfig;
import cn.bratetra.pieuilibs.datepicker.listener.OnDateSetListener;
import cn.bratetra.pieuilibs.datepicker.data.MillisDate;
import cn.bratetra.pieuilibs.datepicker.data.Type;

import java.util.Calendar;

/**
 * 时间选择器
 */
public class TimePickerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Epoch milliseconds, in the default time zone, of the last confirmed selection.
     */
    private long selectedTime;

    PickerConfig config;

    /**
     * Created in createContentView, which runs from onCreateDialog, so submitDate depends on the
     * dialog having been built.
     */
    private DateWheelController pickerController;

    private void setConfig(PickerConfig config) {
        this.config = config;
    }

    /**
     * Reached only through Builder.build(). The config is held in a field and also passed as
     * arguments, from which onCreate takes it back when the system recreates the dialog.
     */
    private static TimePickerDialog newInstance(PickerConfig config) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.setConfig(config);
        Bundle args = new Bundle();
        args.putSerializable("config", config);
        dialog.setArguments(args);
        return dialog;
    }

    View createContentView() {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.timepicker_layout, null);

        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        TextView sure = (TextView) v.findViewById(R.id.tv_sure);
        sure.setOnClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        View toolbar=v.findViewById(R.id.toolbar);

        // The title and both buttons share config.textColor; config.itemColor is not used in this
        // class.
        title.setText(config.title);
        title.setTextColor(config.textColor);

        cancel.setText(config.cancelText);
        cancel.setTextColor(config.textColor);

        sure.setText(config.sureText);
        sure.setTextColor(config.textColor);

        toolbar.setBackgroundColor(config.toolbarColor);

        pickerController = new DateWheelController(v, config);

        return v;
    }

    void submitDate() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes seconds and milliseconds, so hour 9 and minute 30 yield exactly
        // 09:30:00.000.
        calendar.clear();

        calendar.set(Calendar.YEAR, pickerController.getYear());
        // The controller's months are 1-based and Calendar's are 0-based. Example: month 5 becomes
        // Calendar.MONTH 4.
        calendar.set(Calendar.MONTH, pickerController.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, pickerController.getDay());

        calendar.set(Calendar.HOUR_OF_DAY, pickerController.getHour());
        calendar.set(Calendar.MINUTE, pickerController.getMinute());

        selectedTime = calendar.getTimeInMillis();
        // With no callback, confirming only dismisses.
        if (config.callback != null) {
            config.callback.onDateSet(this, selectedTime);
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            submitDate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 系统重建（旋转、进程恢复）后字段为空：配置从参数取回，选中的时间交给实现了回调的新宿主
        if (config == null) {
            // The arguments are always present here, because newInstance, the only way Builder
            // creates this dialog, sets them.
            config = (PickerConfig) getArguments().getSerializable("config");
            if (getActivity() instanceof OnDateSetListener) {
                config.callback = (OnDateSetListener) getActivity();
            }
        }
        // Applies to the host activity's window, not the dialog's, and nothing here resets it
        // after the dialog closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, once the dialog window exists, giving a full-width panel of the
        // picker_height dimension pinned to the bottom of the screen.
        int pickHeight = getResources().getDimensionPixelSize(R.dimen.picker_height);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, pickHeight);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps dismiss without invoking the callback, the same as cancel.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(createContentView());
        return dialog;
    }

    /**
     * Each setter writes into one PickerConfig and returns the builder for chaining. build hands
     * that same instance to the dialog, so changing the builder after build also changes the built
     * dialog's config.
     */
    public static class Builder {

        PickerConfig config = new PickerConfig();

        public Builder setType(Type type) {
            config.type = type;
            return this;
        }

        public Builder setSureText(String sureText) {
            config.sureText = sureText;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setToolbarColor(int color) {
            config.toolbarColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            config.textColor = color;
            return this;
        }

        public Builder setItemColor(int color) {
            config.itemColor = color;
            return this;
        }

        public Builder setCancelText(String cancelString) {
            config.cancelText = cancelString;
            return this;
        }

        /**
         * Dates are given as epoch milliseconds and wrapped in MillisDate for the calculator's
         * bounds.
         */
        public Builder setMaxDate(long maxDate) {
            config.maxDate = new MillisDate(maxDate);
            return this;
        }

        public Builder setMinDate(long minDate) {
            config.minDate = new MillisDate(minDate);
            return this;
        }

        public Builder setCurrentDate(long currentDate) {
            config.currentDate = new MillisDate(currentDate);
            return this;
        }

        public Builder setCallback(OnDateSetListener callback) {
            config.callback = callback;
            return this;
        }

        public TimePickerDialog build() {
            return newInstance(config);
        }
    }
}
