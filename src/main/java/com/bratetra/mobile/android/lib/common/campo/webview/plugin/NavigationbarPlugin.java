/*
 * Turns page navigation calls into work on the hosting screen. Redirects, title background changes
 * and stored return data are handed to a NavigationListener, while returning to the previous page
 * is done here by finishing the current activity. The listener must be installed through
 * setNavigationListener before execute receives any action other than returnPreviousPage. Missing
 * arguments become empty strings or false rather than errors.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.app.Activity;

import com.bratetra.mobile.android.lib.common.campo.event.RefreshPrePageEvent;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.PreviousPageReturnData;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航条插件
 */

public class NavigationbarPlugin extends CampoPlugin {
    //跳转页面
    private static final String REDIRECT = "redirect";
    private static final String ACTION_SET_TITLE_BG = "action_set_title_bg";
    private static final String SETRETURNDATA = "setPreviousPageReturnStringData";
    private static final String RETURNPREVIOUSPAGE = "returnPreviousPage";
    private Activity tActivity = null;
    private NavigationListener mNavigationListener = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action == null) {
            return false;
        }
        tActivity = this.cordova.getActivity();
        switch (action) {
            case REDIRECT://跳转页面
                String pagePath = args.optString(0);
                String title = args.optString(1);
                JSONObject options = args.optJSONObject(2);
                // The default is null rather than "", so the listener can tell that no callback ID
                // was passed.
                String callbackId = args.optString(3, null);
                // Absent or non-object options become an empty object, so both flags default to
                // false.
                if (options == null) {
                    options = new JSONObject();
                }
                boolean isClosePage = options.optBoolean("isClosePage", false);
                // The navigationBarHidden option is passed as the listener's hideTitle argument.
                boolean hiddenTitle = options.optBoolean("navigationBarHidden", false);
                // The callback context goes to the listener, which is left to answer the page.
                mNavigationListener.redirect(pagePath, title, hiddenTitle, isClosePage, callbackId, callbackContext);
                break;
            case ACTION_SET_TITLE_BG:
                //set title bg
                mNavigationListener.setTitleBackground(args.optString(0));
                break;
            case SETRETURNDATA:
                //set previous page return string data
                String returnString = args.optString(0);
                // The callback travels with the string so the listener can keep it and complete
                // the call later.
                PreviousPageReturnData previousPageReturnData = new PreviousPageReturnData();
                previousPageReturnData.callbackContext = callbackContext;
                previousPageReturnData.returnData = returnString;
                mNavigationListener.setPreviousPageReturnStringData(previousPageReturnData);
                break;
            case RETURNPREVIOUSPAGE:
                //回到上一页面
                boolean refresh = args.optBoolean(0,false);
                if(refresh){
                    EventBus.getDefault().post(new RefreshPrePageEvent());
                }
                tActivity.finish();
                break;
            default:
                break;
        }
        // Unrecognized actions still return true.
        return true;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.mNavigationListener = navigationListener;
    }

    /**
     * 导航栏操作接口
     */
    public interface NavigationListener {
        //**页面***********************************************************
        //跳转页面
        void redirect(String pagePath, String title, boolean hideTitle, boolean isClosePage, String callbackId, CallbackContext pageCallbackContext);
        //**导航条*********************************************************
        //设置导航条背景
        void setTitleBackground(String bg);

        //设置返回上一页的Data
        void setPreviousPageReturnStringData(PreviousPageReturnData data);
    }
}
