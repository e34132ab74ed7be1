/*
 * Routes chat and contact-picking requests from the web page to an IMUtilsListener set by the host
 * app. For goChat, args[0] is a JSON object whose id and name are passed on and whose action
 * value, compared without regard to case, picks a one-to-one chat, a group chat or a group page;
 * any other value, or an empty argument, does nothing. The two select actions pass the
 * CallbackContext on so the listener can return the chosen contacts. Returns true for every
 * non-null action.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.app.Activity;
import android.text.TextUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUtilsPlugin extends CampoPlugin {

    /**
     * 单个聊天
     */
    private static final String GOCHAT = "goChat";

    /**
     * 选择联系人
     */
    private static final String GOSELECTCONTACT = "goSelectContact";
    /**
     * 单选联系人
     */
    private static final String GOSINGLESELECTCONTACT = "goSingleSelectContact";

    private Activity tActivity = null;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action == null) {
            return false;
        }
        tActivity = cordova.getActivity();
        switch (action) {

            case GOCHAT:
                String data = args.optString(0);
                if (!TextUtils.isEmpty(data)) {
                    // Text that is not a JSON object makes this constructor throw JSONException,
                    // which propagates out of execute.
                    JSONObject jsonObject = new JSONObject(data);
                    // optString returns "" for a missing key, so an object without id or name
                    // still reaches the listener, with empty strings.
                    String receiverId = jsonObject.optString("id");
                    String receiverName = jsonObject.optString("name");
                    String chatAction = jsonObject.optString("action");
                    /**
                     * 单聊
                     */
                    if ("chat".equalsIgnoreCase(chatAction)) {
                        mIMUtilsListener.goChat(tActivity, receiverId, receiverName);
                    } else if ("groupChat".equalsIgnoreCase(chatAction)) {
                        /**
                         * 群聊
                         */
                        mIMUtilsListener.goGroupChat(tActivity, receiverId, receiverName);
                    } else if ("group".equalsIgnoreCase(chatAction)) {
                        /**
                         * 群组
                         */
                        mIMUtilsListener.goGroup(tActivity, receiverId, receiverName);
                    }


                }
                break;
            case GOSELECTCONTACT:
                // The listener gets the callback and must answer the page itself; execute sends
                // nothing here.
                mIMUtilsListener.goSelectContact(tActivity, callbackContext);
                break;
            case GOSINGLESELECTCONTACT:
                mIMUtilsListener.goSingleSelectContact(tActivity, callbackContext);
                break;
        }
        return true;
    }

    private IMUtilsListener mIMUtilsListener;

    /**
     * execute calls the listener without a null check, so set it before the page can call this
     * plugin.
     */
    public void setIMUtilsListener(IMUtilsListener listener) {
        this.mIMUtilsListener = listener;
    }

    public interface IMUtilsListener {
        void goChat(Activity tActivity, String receiverId, String receiverName);

        void goSelectContact(Activity tActivity, CallbackContext callbackContext);

        void goSingleSelectContact(Activity tActivity, CallbackContext callbackContext);

        void goGroupChat(Activity tActivity, String receiverId, String receiverName);

        void goGroup(Activity tActivity, String receiverId, String receiverName);
    }
}
