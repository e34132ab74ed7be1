/*
 * Receives Tencent share callbacks and turns each into a Message for a Handler on the context's
 * main looper that shows the matching toast: what 0 success, 1 error with the UiError's message
 * and detail, 2 cancel. Every callback first returns early when finished is true.
 */
package cn.bratetra.pieuilibs.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.bratetra.pieuilibs.R;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareListener implements IUiListener {

    private boolean finished;
    private Handler handler;

    public ShareListener(Context context) {
        initHandler(context);

    }

    private void initHandler(Context context) {
        // Bound to the main looper so Toast.makeText runs on the UI thread, whatever thread the
        // SDK calls back on.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(context, R.string.errcode_success,Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        // obj is the UiError put there by onError.
                        UiError error  = (UiError) msg.obj;
                        Toast.makeText(context, "errorMsg:"+error.errorMessage+"errorDetail:"+error.errorDetail, Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(context, R.string.errcode_cancel,Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
    }

    @Override
    public void onCancel() {
        if (finished) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 2;
        handler.sendMessage(message);
    }

    @Override
    public void onComplete(Object response) {
        if (finished) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 0;
        // The response is attached but the success toast does not read it.
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(UiError e) {
        if (finished) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = e;
        handler.sendMessage(msg);
    }
}
