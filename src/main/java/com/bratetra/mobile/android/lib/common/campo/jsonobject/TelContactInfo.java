/*
 * Parameters for a contact query: starting page, count and search keys, plus a Cordova callback
 * context and an untyped sendData object.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import org.apache.cordova.CallbackContext;

public class TelContactInfo {
    /**
     * page and count both default to 0; no range is enforced here, so negative values pass
     * straight through setPage and setCount.
     */
    private int page = 0;   // 开始页
    private int count = 0;  // 数量
    private String keys;    // 搜索key
    private CallbackContext callbackContext;
    private Object sendData;

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public int getCount() {
        return count;
    }

    public String getKeys() {
        return keys;
    }

    public int getPage() {
        return page;
    }

    public Object getSendData() {
        return sendData;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSendData(Object sendData) {
        this.sendData = sendData;
    }

    @Override
    public String toString() {
        // Quotes only keys; callbackContext and sendData are appended through their own toString,
        // and null ones appear as null.
        final StringBuffer sb = new StringBuffer("TelContactInfo{");
        sb.append("page=").append(page);
        sb.append(", count=").append(count);
        sb.append(", keys='").append(keys).append('\'');
        sb.append(", callbackContext=").append(callbackContext);
        sb.append(", sendData=").append(sendData);
        sb.append('}');
        return sb.toString();
    }
}
