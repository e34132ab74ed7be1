/*
 * Turns the HTTP driver's text responses into one handleNetData call on a NetServiceListener.
 * onHttpNewTextSuccess switches on the request id that NetService attached when posting and hands
 * the response to a per-request handler. Each handler compares respInfo.code with a success
 * constant and, on a match, converts respInfo.data to a string, a parsed object or a parsed list.
 * On any other code it sets pluginReturnState nonzero, stdReturnState to BUSI_PROCESS_ERROR and
 * the exception text to respInfo.msg. Transport-level failures arrive through onHttpNewTextFailed
 * instead. The only state is the listener given to the constructor.
 */
package com.bratetra.mobile.android.lib.business.netservice;

import com.google.gson.Gson;
import com.bratetra.mobile.android.lib.business.netservice.define.BusinessType;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.define.PieErrorCode;
import com.bratetra.mobile.android.lib.business.netservice.listener.NetServiceListener;
import com.bratetra.mobile.android.lib.business.netservice.protocol.LoginResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.MessageResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.ProtectResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.QueryCityResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.UnReadResp;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NewRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewTextListener;

import java.util.List;

/**
 * Registered with HttpDriver as its text listener by NetService.init, so every text request posted
 * through that driver ends up here.
 */
public class HttpRespCallback implements NewTextListener {
    /**
     * Receiver of every result. When it is null, each handler still parses the response and then
     * drops the result without any call.
     */
    private NetServiceListener mNetCallback = null;

    public HttpRespCallback(NetServiceListener netCallback) {
        mNetCallback = netCallback;
    }

    @Override
    public void onHttpNewTextSuccess(int reqId, Object extra, NewRespInfo respInfo) {
        // Request ids without a case here, including any id a caller invents, produce no listener
        // call at all. A new BusinessType therefore needs a case added before its responses are
        // seen.
        switch (reqId) {
            case BusinessType.LOGIN:
                login(reqId, extra, respInfo);
                break;

            case BusinessType.GETVERCODE:

                getVerCode(reqId, extra, respInfo);
                break;

            case BusinessType.USERREGISTER:

                userRegister(reqId, extra, respInfo);
                break;

            case BusinessType.USERUNREAD:

                userUnRead(reqId, extra, respInfo);
                break;
            case BusinessType.UPDATEMESSAGE:
                updateMessage(reqId, extra, respInfo);
                break;
            case BusinessType.FORGETPASSWORD:
                forgetPassword(reqId, extra, respInfo);
                break;
            // Both ids share one handler and both parse into MessageResp. The listener tells
            // notices from reminders only by the reqId passed through.
            case BusinessType.GETNOTICE:
            case BusinessType.GETREMIND:
                getMessage(reqId, extra, respInfo);
                break;
            case BusinessType.QUERYCITY:
                queryCity(reqId, extra, respInfo);
                break;
            case BusinessType.MYREPORT:
                getMyReport(reqId,extra,respInfo);
                break;

            case BusinessType.UPDATE_USER_INFO:
            case BusinessType.QUERYPHONE: // 查询电话，回答与 UPDATE_USER_INFO 一样把 data 转成字符串交给监听者
                updateUserInfo(reqId,extra,respInfo);
                break;
            case BusinessType.UPDATE_PASSWORD:
                updatePassword(reqId,extra,respInfo);
                break;
            case BusinessType.UPDATE_LOC:
                updateLoc(reqId,extra,respInfo);
                break;
            case BusinessType.CHECKTOKEN:
                checkToken(reqId,extra,respInfo);
                break;
            case BusinessType.MODIFYCITY:
                modifyMyCity(reqId, extra, respInfo);
                break;
        }
    }

    /**
     * Success yields String.valueOf(data), so a null data reaches the listener as the text "null"
     * rather than null. Failure leaves data null.
     */
    private void updateMessage(int reqId, Object extra, NewRespInfo respInfo) {
        String data = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        String exception = null;
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            data = String.valueOf(respInfo.data);
        } else {
            // Failure contract shared by the handlers: pluginReturnState 1, stdReturnState
            // BUSI_PROCESS_ERROR, exception set to the server's msg, and a null payload.
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, data);
        }


    }

    /**
     * Same string conversion and failure values as updateMessage, kept as a separate method so
     * each request type can diverge.
     */
    private void forgetPassword(int reqId, Object extra, NewRespInfo respInfo) {
        String data = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        String exception = null;
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            data = String.valueOf(respInfo.data);
        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }
        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, data);
        }
    }

    /**
     * Success parses data into one MessageResp through the shared DataSerializer. Failure leaves
     * the payload null, so the listener must read the states before touching it.
     */
    private void getMessage(int reqId, Object extra, NewRespInfo respInfo) {


        MessageResp opResp = null;
        String exception = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            opResp = DataSerializer.getInstance().fromJson(respInfo.data, MessageResp.class);

        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, opResp);
        }
    }

    private void queryCity(int reqId, Object extra, NewRespInfo respInfo) {
        List<QueryCityResp> opResp = null;
        String exception = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        // Unlike most handlers, this one accepts HttpURLPath.OLD_OK, not HTTP_SUCCESS_CODE. A
        // server answering this endpoint with the other success code is reported as a business
        // error.
        if (respInfo.code == HttpURLPath.OLD_OK) {
            // Data is parsed as a JSON array, so the listener receives a List of QueryCityResp
            // rather than a single object.
            opResp = DataSerializer.getInstance().fromJsonList(respInfo.data, QueryCityResp.class);
        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, opResp);
        }
    }

    private void checkToken(int reqId, Object extra, NewRespInfo respInfo) {
        String exception = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        // The payload starts as "" and nothing replaces it. The listener gets an empty string on
        // both success and failure and must decide by the return states alone.
        String data = "";
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {

        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, data);
        }
    }

    private void modifyMyCity(int reqId, Object extra, NewRespInfo respInfo) {
        String exception = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        // Same shape as checkToken: the payload is always "", and only the states and exception
        // text distinguish success from failure.
        String data = "";
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {

        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, data);
        }
    }

    private void getVerCode(int reqId, Object extra, NewRespInfo respInfo) {
        String verifCode = null;
        String exception = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;

        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            // Data is cast, not converted. It must already be a String, or null, which passes
            // through as null; other types throw here, inside the driver's callback.
            verifCode=(String)respInfo.data;

        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, verifCode);
        }
    }

    private void getMyReport(int reqId, Object extra, NewRespInfo respInfo) {
        List<ProtectResp> opResp = null;
        String exception = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            // Success yields a List of ProtectResp parsed from a JSON array.
            // NetService.getMyInformation tags its request with this id, so that GET response
            // lands here.
            opResp = DataSerializer.getInstance().fromJsonList(respInfo.data, ProtectResp.class);
        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, opResp);
        }
    }

    private void updateUserInfo(int reqId, Object extra, NewRespInfo respInfo) {
        String data = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        String exception = null;
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            // Shared by UPDATE_USER_INFO and QUERYPHONE, so both listeners receive the data as
            // text.
            data = String.valueOf(respInfo.data);
        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }
        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, data);
        }
    }
    private void updateLoc(int reqId, Object extra, NewRespInfo respInfo) {
        String data = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        String exception = null;
        // Also checks OLD_OK instead of HTTP_SUCCESS_CODE, like queryCity.
        if (respInfo.code == HttpURLPath.OLD_OK) {
            data = String.valueOf(respInfo.data);
        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }
        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, data);
        }
    }
    private void updatePassword(int reqId, Object extra, NewRespInfo respInfo) {
        String data = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        String exception = null;
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            data = String.valueOf(respInfo.data);
        } else {
            // This is the only handler that reports failure with pluginReturnState 2 instead of 1.
            // Listener code testing for 1 will not match password-change failures.
            pluginReturnState = 2;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }
        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, data);
        }
    }

    private void userUnRead(int reqId, Object extra, NewRespInfo respInfo) {
        UnReadResp opResp = null;
        String exception = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            // Parses a single UnReadResp. The request that leads here sends an empty parameter
            // map.
            opResp = DataSerializer.getInstance().fromJson(respInfo.data, UnReadResp.class);
        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, opResp);
        }
    }

    private void userRegister(int reqId, Object extra, NewRespInfo respInfo) {
        String opResp = null;
        String exception = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            // The success data is passed on as text through String.valueOf, so null becomes
            // "null".
            opResp = String.valueOf(respInfo.data);

        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, opResp);
        }
    }

    // 响应处理
    private void login(int reqId, Object extra, NewRespInfo respInfo) {
        LoginResp opResp = null;
        String exception = null;
        int stdReturnState = 0;
        int pluginReturnState = 0;
        if (respInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
            // Parses a LoginResp. On a failure code the listener gets null with BUSI_PROCESS_ERROR
            // and the server msg.
            opResp = DataSerializer.getInstance().fromJson(respInfo.data, LoginResp.class);
        } else {
            pluginReturnState = 1;
            stdReturnState = PieErrorCode.BUSI_PROCESS_ERROR;
            exception = respInfo.msg;
        }

        if (mNetCallback != null) {
            mNetCallback.handleNetData(reqId, extra, stdReturnState,
                    pluginReturnState, exception, opResp);
        }
    }

    @Override
    public void onHttpNewTextFailed(int reqId, Object extra,
                                    NetDriverException ex) {
        String msg = "------http-error-----" + new Gson().toJson(ex);
        if (mNetCallback != null) {
            // Transport failures use the literal 1000 as stdReturnState and the driver's ex.code
            // as pluginReturnState. They pass ex.message as the text and the exception object
            // itself as the payload, so listeners can tell these apart from business errors by
            // stdReturnState.
            mNetCallback.handleNetData(reqId, extra, 1000, ex.code, ex.message,
                    ex);
        }
    }
}
