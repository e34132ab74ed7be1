/*
 * Receives the wake-up alarm broadcast and forwards it to the push service.
 */
package com.bratetra.mobile.android.lib.message.core.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

public class WakeupReceiver extends BroadcastReceiver {
    private static final String TAG = "PiePush[WakeupReceiver]";

    public WakeupReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.logDebug(TAG, "[AlramReceiver]:intent is null");
        } else {
            if (context == null) {
                Logger.logDebug(TAG, "[AlramReceiver]:context is null");
            }

            // Sends the wake-up action, which the service maps to a periodic connection wake-up;
            // the alarm intent's extras are added to the shared service intent.
            ServiceInterface.sendActionToService(context.getApplicationContext(), "pie.im.intent.ACTION_SERVICE_WAKEUP", intent);
        }
    }
}
