package com.bratetra.mobile.android.lib.core.netdriver.http.cas;

public interface CasLoginListener {

    void onCasLoginSuccess();

    /**
     * CasHttpLogin always passes 1, both for network failure and for an unmatched response.
     */
    void onCasLoginError(int code);
}
