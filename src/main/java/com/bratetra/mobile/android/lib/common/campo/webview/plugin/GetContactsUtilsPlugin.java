/*
 * Passes SMS verification requests from the web page to a SmsCodeListener set by the host app:
 * sendCode with phone and region, submitCode with phone, code and region. Arguments are read by
 * position with optString, so a missing one arrives as an empty string. The listener replies
 * through the CallbackContext it is given, and execute sends nothing itself.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class GetContactsUtilsPlugin extends CampoPlugin {

    /**
     * 发送验证码
     */
    private static final String SENDCODE = "sendCode";
    /**
     * 提交验证码
     */
    private static final String SUBMITCODE = "submitCode";

    private Activity tActivity = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action == null) {
            return false;
        }
        tActivity = cordova.getActivity();
        switch (action) {
            case SENDCODE:
                String phone = args.optString(0);
                String region = args.optString(1);
                mSmsCodeListener.sendCode(phone, region, callbackContext);
                break;
            case SUBMITCODE:
                // The positions differ from sendCode: phone at 0, code at 1, region at 2.
                String phone2 = args.optString(0);
                String phoneCode = args.optString(1);
                String region2 = args.optString(2);
                mSmsCodeListener.submitCode(phone2, phoneCode, region2, callbackContext);
        }
        return true;
    }


    private SmsCodeListener mSmsCodeListener;

    /**
     * execute calls the listener without a null check, so it has to be set through this method
     * before the page calls in.
     */
    public void setmMsmCodeListener(SmsCodeListener listener) {
        this.mSmsCodeListener = listener;
    }

    public interface SmsCodeListener {
        void sendCode(String phone, String region, CallbackContext callbackContext);

        void submitCode(String phone, String code, String region, CallbackContext callbackContext);
    }
}
