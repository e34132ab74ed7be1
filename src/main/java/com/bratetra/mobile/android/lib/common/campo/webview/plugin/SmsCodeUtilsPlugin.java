/*
 * Forwards verification-code requests from the page to an SmsCodeListener. sendCode passes the
 * phone number and type, and submitCode passes the phone, the entered code and the token from the
 * send step. The listener is installed with setmMsmCodeListener before execute, receives the
 * callback context, and must answer the page itself.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 短信验证码 插件
 */
public class SmsCodeUtilsPlugin extends CampoPlugin {
    //发送验证码
    private static final String SENDCODE = "sendCode";
    //提交验证码
    private static final String SUBMITCODE = "submitCode";

    private Activity tActivity = null;

    private SmsCodeListener mSmsCodeListener;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action == null) {
            return false;
        }

        tActivity = this.cordova.getActivity();
        String phone;
        String code;
        String randToken;
        String type;
        switch (action) {
            case SENDCODE:
                // optString turns missing arguments into empty strings, so the listener must check
                // for them.
                phone = args.optString(0);
                type = args.optString(1);
                mSmsCodeListener.sendCode(phone,type,callbackContext);

                break;
            case SUBMITCODE:
                phone = args.optString(0);
                code = args.optString(1);
                randToken = args.optString(2);
                 /*
                phone  ：用户输入的手机号码
                code：用户输入的验证码
                randToken：返回的验证码
                * */
                mSmsCodeListener.submitCode(phone,code,randToken,callbackContext);
                break;
            default:
                break;
        }
        // Unrecognized actions still return true without answering.
        return true;
    }
    /**
     * Implementations own the reply, since the plugin never calls success or error.
     */
    public interface SmsCodeListener{
         void sendCode(String phone,String type,CallbackContext callbackContext);
        //提交
         void submitCode(String phone, String code, String randToken,CallbackContext callbackContext);
    }
    public void setmMsmCodeListener(SmsCodeListener listener){
        mSmsCodeListener=listener;
    }

}
