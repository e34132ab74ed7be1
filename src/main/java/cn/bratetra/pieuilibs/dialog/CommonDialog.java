/*
 * Provides a styled dialog assembled by a Builder: create() inflates a fixed layout, fills the
 * title, message, optional custom view and two buttons, then applies an optional window animation.
 * Unset parts are hidden: the title needs text or an icon, the message needs text, each button
 * needs text, and the whole button row disappears when neither button has text. Button taps run
 * the supplied listener, if any, and then dismiss. create() returns the dialog without showing it.
 */
package cn.bratetra.pieuilibs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bratetra.pieuilibs.R;

/**
 * 通用对话框：标题(可带图标)、内容或自定义 view、取消和确认按钮。
 * 按钮点击先执行设置的监听，再关闭对话框；没有设置的按钮不显示
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        // Every instance uses the CommonDialogStyle theme.
        super(context, R.style.CommonDialogStyle);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private Drawable icon;
        private View customView;
        /**
         * 0 means no custom animation, and create() then leaves the window animation untouched.
         */
        private int animStyle;

        private String confirmText;
        private String cancelText;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;
        /**
         * Boxed so null can mean unset, leaving the layout's own button colors in place.
         */
        private Integer confirmBgColor;
        private Integer confirmTextColor;
        private Integer cancelBgColor;
        private Integer cancelTextColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * 对话框窗口的进出动画样式
         */
        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        /**
         * Alias of setAnimStyle; both write the same field, so the last call wins.
         */
        public Builder setAnimationStyle(int animStyle) {
            return setAnimStyle(animStyle);
        }

        public Builder setConfirmButton(String text, View.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        /**
         * Alias of setConfirmButton, as setNegativeButton is of setCancelButton; calling both
         * forms overwrites the same text and listener.
         */
        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            return setConfirmButton(text, listener);
        }

        public Builder setCancelButton(String text, View.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            return setCancelButton(text, listener);
        }

        /**
         * 颜色值，不是资源 id
         */
        public Builder setConfirmBgColor(int color) {
            this.confirmBgColor = color;
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            this.confirmTextColor = color;
            return this;
        }

        /**
         * 颜色资源 id
         */
        public Builder setPositiveTextColor(@ColorRes int colorRes) {
            // The resource is resolved at once with the builder's context and stored as a plain
            // color, replacing any earlier setConfirmTextColor value.
            return setConfirmTextColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder setCancelBgColor(int color) {
            this.cancelBgColor = color;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            View view = View.inflate(context, R.layout.common_dialog_layout, null);

            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            // An icon alone keeps the title visible, e.g. a null title with an icon shows just the
            // icon.
            tvTitle.setVisibility(TextUtils.isEmpty(title) && icon == null ? View.GONE : View.VISIBLE);
            tvTitle.setText(title);
            // Intrinsic bounds size the icon to its own dimensions; a null icon leaves no left
            // drawable.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

            TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
            tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            tvMessage.setText(message);

            FrameLayout flCustom = view.findViewById(R.id.fl_dialog_custom);
            if (customView != null) {
                // The custom view is added in addition to the message, so both can show together.
                flCustom.addView(customView);
            }

            setupButton(dialog, (Button) view.findViewById(R.id.btn_dialog_cancel), cancelText, cancelListener, cancelBgColor, cancelTextColor);
            setupButton(dialog, (Button) view.findViewById(R.id.btn_dialog_confirm), confirmText, confirmListener, confirmBgColor, confirmTextColor);
            // Tests text for null, not emptiness, so an empty button label still keeps its button
            // and the row.
            if (cancelText == null && confirmText == null) {
                view.findViewById(R.id.ll_dialog_buttons).setVisibility(View.GONE);
            }

            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // Only a non-zero style is applied, and only when the window exists.
            if (animStyle != 0 && window != null) {
                window.setWindowAnimations(animStyle);
            }
            return dialog;
        }

        private void setupButton(final Dialog dialog, Button button, String text, final View.OnClickListener listener,
                                 Integer bgColor, Integer textColor) {
            // A null text hides the button and skips colors and listener, so a listener given
            // without text never fires.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            if (bgColor != null) button.setBackgroundColor(bgColor);
            if (textColor != null) button.setTextColor(textColor);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The supplied listener runs before dismiss, while the dialog is still
                    // showing; a null listener just dismisses.
                    if (listener != null) listener.onClick(v);
                    dialog.dismiss();
                }
            });
        }
    }
}
