/*
 * Drives a CAS-style login over OkHttp, using asynchronous calls throughout. startLogin posts
 * credentials and reports success or failure through the CasLoginListener. A separate chain runs
 * getST, then getSessionID, then one of two test requests: it posts a service URL to get a ticket,
 * presents that ticket to the service, then fetches a test page. Each step starts the next from
 * inside its OkHttp callback, so the steps run in order on OkHttp's worker threads. All of them
 * share the one client built in the constructor.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.cas;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CasHttpLogin {

    /**
     * Single shared instance handed out by getInstance; the constructor is public as well, so
     * other instances can still be created directly.
     */
    private static CasHttpLogin mCasHttpLogin = null;
    private String TGT = null;
    /**
     * Receives startLogin's outcome, and is called on OkHttp's callback thread rather than on the
     * thread that called startLogin.
     */
    CasLoginListener mCasLoginListener = null;
    /**
     * Built with the builder's defaults and reused by every request in the class, so all of them
     * share its connection pool.
     */
    OkHttpClient mOkHttpClient = null;
    private String mServerUrl;

    public CasHttpLogin(CasLoginListener listener) {
        mCasLoginListener = listener;
        mOkHttpClient = new OkHttpClient.Builder().build();
    }

    /**
     * Creates the instance on the first call only; later calls return that same instance, and
     * their listener argument is not used.
     */
    public static CasHttpLogin getInstance(CasLoginListener listener) {
        if (mCasHttpLogin == null) {
            mCasHttpLogin = new CasHttpLogin(listener);
        }
        return mCasHttpLogin;
    }

    /**
     * Posts the form field service=serverUrl to casUrl and treats the whole response body text as
     * the service ticket, then hands that ticket to getSessionID along with serverUrl.
     */
    private void getST(final String serverUrl, String casUrl) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("service", serverUrl);
        FormBody body = builder.build();

        Request.Builder builderRequest = new Request.Builder();
        builderRequest.url(casUrl);
        builderRequest.post(body);
        builderRequest.header("Content-Type", "application/x-www-form-urlencoded");

        Request request = builderRequest.build();
        okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the full body and closes it, so the body cannot be read a second
                // time.
                String serviceTicket = response.body().string();
                System.out.println(serviceTicket);
                getSessionID(serverUrl, serviceTicket);
            }
        });

    }

    private void getSessionID(final String serverUrl, String ticket) {
        Request.Builder builderRequest = new Request.Builder();
        // The ticket is appended as-is, with no URL encoding; e.g. serverUrl .../app/ and ticket
        // ST-1 give .../app/?ticket=ST-1.
        builderRequest.url(serverUrl + "?ticket=" + ticket);

        Request request = builderRequest.build();
        okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                // The body is only printed; the next request is chosen from serverUrl, not from
                // anything in this response.
                String sessionID = response.body().string();
                System.out.println(sessionID);
                // This is an exact string match, so a URL that differs only by a trailing slash
                // goes to testSupervision().
                if ("http://203.0.113.10:8082/projmanage/".equals(serverUrl)) {
                    testProjManage();
                } else {
                    testSupervision();
                }


            }
        });
    }

    private void testSupervision() {
        Request.Builder builderRequest = new Request.Builder();
        // Fixed test endpoint; its response is read and printed, and nothing else is done with it.
        builderRequest.url("http://203.0.113.10:8081/supervision/sup/supTest");

        Request request = builderRequest.build();
        okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                String sessionID = response.body().string();
                System.out.println(sessionID);
            }
        });
    }
    private void testProjManage() {
        Request.Builder builderRequest = new Request.Builder();
        // Works like testSupervision but requests the other service's test path.
        builderRequest.url("http://203.0.113.10:8082/projmanage/pm/pmTest");

        Request request = builderRequest.build();
        okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                String sessionID = response.body().string();
                System.out.println(sessionID);
            }
        });
    }

    /**
     * Posts username, password and token as form fields. Success is judged by a 2xx status and
     * whether the body contains text between "action=" and "method=". A network failure, an error
     * status and an unmatched body all call onCasLoginError(1).
     */
    public void startLogin(final String url, String userName, String password, String token) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("username", userName);
        builder.add("password", password);
        builder.add("token", token);
        FormBody body = builder.build();

        Request.Builder builderRequest = new Request.Builder();
        builderRequest.url(url);
        builderRequest.post(body);
        builderRequest.header("Content-Type", "application/x-www-form-urlencoded");

        Request request = builderRequest.build();
        // The call is enqueued, so startLogin returns before either listener method runs.
        okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String reason = "error:" + e.getMessage();
                mCasLoginListener.onCasLoginError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                // The lookbehind and lookahead keep the delimiters out of the match, and because .
                // skips newlines, the greedy .+ spans from the first action= to the last method=
                // on a single line; e.g. <form action="/cas/login" method="post"> matches
                // "/cas/login" followed by a space.
                Pattern pattern = Pattern.compile("(?<=action=).+(?=method=)");
                Matcher mat = pattern.matcher(responseBody);
                // The status check runs first and && short-circuits, so the regex is searched only
                // when the status is 2xx.
                if (response.isSuccessful() && mat.find()) {
                    String action = mat.group(0);
                    // Removes every double quote, so the example match becomes /cas/login with its
                    // trailing space, which is not trimmed.
                    action = action.replaceAll("\"", "");
                    String message = "cas login:" + action;
                    mCasLoginListener.onCasLoginSuccess();
                } else {
                    mCasLoginListener.onCasLoginError(1);
                }
            }
        });
    }
}
