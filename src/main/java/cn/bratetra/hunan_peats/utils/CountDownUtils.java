/*
 * Turns a TextView into a resend-code countdown button. reset starts a new Timer of totalTime
 * milliseconds with one tick per second. Each tick disables the view and shows the whole seconds
 * left. Finishing restores the send text and makes it clickable again. stop needs a prior reset,
 * since the timer is null before that.
 */
package cn.bratetra.hunan_peats.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;

public class CountDownUtils {

    private TextView button;

    private Timer timer;

    private Context context;

    private long totalTime;

    public CountDownUtils(Context context, TextView button, long totalTime) {
        this.button = button;
        this.totalTime = totalTime;
        this.context = context;
    }

    /**
     * 开始倒计时
     */
    public void reset() {
        timer = new Timer(totalTime, 1000);
        timer.start();
    }

    public void stop() {
        timer.cancel();
        // CountDownTimer.cancel does not call onFinish, so it is called here to restore the
        // button.
        timer.onFinish();
        timer = null;
    }

    private class Timer extends CountDownTimer {

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            button.setText(R.string.send_vercode);
            button.setTextColor(context.getResources().getColor(R.color.colorWhite));
            button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setClickable(false);
            button.setTextColor(context.getResources().getColor(R.color.colorWhite));
            // Integer division drops the fraction: 4500 ms left shows "4s".
            button.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
