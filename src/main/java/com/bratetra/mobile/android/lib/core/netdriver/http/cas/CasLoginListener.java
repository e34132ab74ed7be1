package com.bratetra.mobile.android.lib.core.netdriver.http.cas;

public interface CasLoginListener {

    void onCasLoginSuccess();

    /**
     * CasHttpLogin always passes 1, for network failure, an error status and an unmatched response.
     */
    void onCasLoginError(int code);
}
