/*
 * Forwards three location actions from the web page to a GeolocationListener set by the host app,
 * which does the map, sharing and distance work and answers through the CallbackContext. execute
 * reads arguments with opt accessors, so missing entries arrive as "" or NaN instead of throwing.
 * The listener has to be set through setGeolocationListener before any call, as execute uses it
 * without a null check.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.app.Activity;

import com.bratetra.mobile.android.lib.common.campo.jsonobject.GeolocationPoi;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class GeolocationPlugin extends CampoPlugin {


    /**
     * 跳转地图页面
     */
    private static final String GOMAPPAGE = "goMapPage";
    /**
     * 跳转分享地址
     */
    private static final String GOSHARELOC = "goShareLoc";
    /**
     * 计算距离
     */
    private static final String GETDISTANCE = "getDistance";

    private Activity tActivity = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action == null) {
            return false;
        }
        tActivity = cordova.getActivity();
        switch (action) {
            case GOMAPPAGE:
                String data = args.optString(0);
                GeolocationPoi poi = DataSerializer.getInstance().fromJson(data, GeolocationPoi.class);
                // The callback travels inside the parsed GeolocationPoi, so the listener answers
                // the page through poi.callbackContext.
                poi.callbackContext = callbackContext;
                mGeolocationListener.goMapPage(tActivity, poi);
                break;
            case GOSHARELOC:
                String owner = args.optString(0);
                String userId = args.optString(1);
                mGeolocationListener.goShareLoc(tActivity, owner, userId, callbackContext);
                break;
            case GETDISTANCE:
                // optDouble gives NaN for missing or non-numeric entries, and that NaN is passed
                // on unchanged.
                double resultLat = args.optDouble(0);
                double resultLon = args.optDouble(1);
                mGeolocationListener.getDistance(resultLat, resultLon, callbackContext);
        }
        // True for any non-null action, including names that match no case and do nothing.
        return true;
    }


    private GeolocationListener mGeolocationListener;

    public void setGeolocationListener(GeolocationListener mGeolocationListener) {
        this.mGeolocationListener = mGeolocationListener;
    }

    public interface GeolocationListener {
        void goMapPage(Activity tActivity, GeolocationPoi poi);

        void goShareLoc(Activity tActivity, String owner, String userId, CallbackContext callbackContext);

        void getDistance(double resultLat, double resultLon, CallbackContext callbackContext);
    }
}
