/*
 * Posts location updates as JSON text through an HttpDriver and reports the outcome as a
 * PieErrorCode. init must run first: with a non-empty base URL it builds the driver, configures it
 * against that URL and routes its replies to an HttpRespCallback wrapping the caller's listener.
 * upLoc then hands the JSON to that driver tagged with BusinessType.UPDATE_LOC.
 */
package com.bratetra.mobile.android.lib.business.netservice;

import android.text.TextUtils;

import com.bratetra.mobile.android.lib.business.netservice.define.BusinessType;
import com.bratetra.mobile.android.lib.business.netservice.define.PieErrorCode;
import com.bratetra.mobile.android.lib.business.netservice.listener.NetServiceListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpConfig;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpDriver;

public class CommonNetService {

    private HttpDriver                  mHttpDriver;
    private HttpRespCallback            mHttpRespCallback;

    /**
     * Default base URL, replaced only when init receives a non-null, non-empty one.
     */
    public  String mServerBaseURL      = "http://service.example:8079/AppBDService/";


    public void init(String serverBaseURL, NetServiceListener listener){
        try {
            // A null or empty URL leaves mHttpDriver unset, so a later upLoc throws a
            // NullPointerException, which its catch turns into EXCEPTION.
            if (serverBaseURL != null && !serverBaseURL.isEmpty()) {
                mServerBaseURL = serverBaseURL;

                HttpRespCallback httpRespCallback = new HttpRespCallback(listener);

                mHttpDriver = new HttpDriver();

                HttpConfig httpConfig = new HttpConfig();

                mHttpDriver.init(httpConfig,mServerBaseURL);
                mHttpDriver.setNewTextListener(httpRespCallback);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * OK only means that postNewData returned without throwing; a null or empty jsonStr is
     * rejected before the driver is touched.
     */
    public int upLoc(String url,String jsonStr){
        if (TextUtils.isEmpty(jsonStr)) {
            return PieErrorCode.INVALID_PARAM;

        }

        try {
            mHttpDriver.postNewData(url, jsonStr, BusinessType.UPDATE_LOC);
            return PieErrorCode.OK;
        } catch (Exception e){
            e.printStackTrace();
            return PieErrorCode.EXCEPTION;
        }

    }

}
