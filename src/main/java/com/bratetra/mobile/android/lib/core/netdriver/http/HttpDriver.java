/*
 * Sends asynchronous HTTP requests through Retrofit, OkHttp and RxJava: GET, JSON POST, multipart
 * upload and ranged download, each reporting back through a listener set earlier with a setter.
 * Text and gateway requests share one client and service that createService builds lazily from the
 * config and base URL given to init, so init must run before any request. Upload and download
 * calls build a fresh client on every call, with an interceptor tied to the current listener. Each
 * public request method checks its input, adds encoded query parameters and a default User-Agent,
 * subscribes on RxJava's io scheduler and returns 0 at once. A nonzero return means nothing was
 * sent.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http;

import android.net.Uri;
import android.text.TextUtils;

import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.APIService;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.DownloadInterceptor;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.FileUploadInterceptor;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NewFileUploadInterceptor;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.PieFileUploadInterceptor;
import com.bratetra.mobile.android.lib.core.netdriver.http.exception.HttpResponseFunc;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.HttpFileDownloadListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpFileUploadListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpTextListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.gateway.HttpGatewayListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewHttpFileUploadListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewTextListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.pie.HttpPieTextListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.pie.PieHttpFileUploadListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.media.MediaFile;
import com.bratetra.mobile.android.lib.core.netdriver.http.ssl.SslContextBuilder;
import com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.FileDownloadSubscriber;
import com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.common.FileUploadSubscriber;
import com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.common.TextSubscriber;
import com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.gateway.GatewapSubscriber;
import com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.news.NewFileUploadSubscriber;
import com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.news.NewTextSubscriber;
import com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.pie.PieFileUploadSubscriber;
import com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.pie.PieTextSubscriber;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpDriver {

    /**
     * Only connectionTime is read from the config, as seconds for the connect timeout (and the
     * read timeout on the text and upload clients). It must be non-null before any client is
     * built.
     */
    private HttpConfig mCfg = null;
    /**
     * Used as the Retrofit baseUrl for all three clients and set only by init, so init has to come
     * before any upload or download as well.
     */
    private String mBaseURL = null;

    /**
     * Built once by createService and reused by every GET, POST and gateway request. init nulls
     * both this and mService to force a rebuild with a new config or base URL.
     */
    private Retrofit mRetrofit = null;
    private APIService mService = null;

    /**
     * Each subscriber receives the current value of its listener field when the request is issued.
     * Replacing a listener later affects only requests issued after that.
     */
    private HttpPieTextListener mPieTextListener = null;
    private NewTextListener mNewTextListener = null;
    private HttpTextListener mTextListener = null;

    /**
     * Overwritten on every upload call with a new client that carries that call's interceptor. The
     * previous client is simply dropped.
     */
    private Retrofit mUploadRetrofit = null;
    private APIService mUploadService = null;

    /**
     * Rebuilt on every download call by createFileDownService, so the interceptor always wraps the
     * download listener that is set at that moment.
     */
    private Retrofit mDownRetrofit = null;
    private APIService mDownService = null;

    private HttpFileUploadListener mFileUploadListener = null;
    private PieHttpFileUploadListener mPieFileUploadListener = null;
    private NewHttpFileUploadListener mNewFileUploadListener = null;

    /**
     * Read three times per download: by the DownloadInterceptor, by the map step in downloadFile
     * and by the FileDownloadSubscriber.
     */
    private HttpFileDownloadListener mFileDownloadListener = null;

    private HttpGatewayListener mGatewayListener = null;

    /**
     * Sets only a connect timeout, so reads on long downloads fall under OkHttp's default read
     * timeout rather than mCfg.connectionTime.
     */
    private void createFileDownService() {
        DownloadInterceptor interceptor = new DownloadInterceptor(mFileDownloadListener);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(mCfg.connectionTime, TimeUnit.SECONDS);
        // The TLS socket factory comes from SslContextBuilder.localhost() and the hostname check
        // from createVerifier(), the same pair used by the other two clients.
        builder.sslSocketFactory(SslContextBuilder.localhost().getSocketFactory());
        builder.hostnameVerifier(SslContextBuilder.createVerifier());
        // Application interceptor added to this client only. The text client has none, so only
        // uploads and downloads pass through a listener-backed interceptor.
        builder.addInterceptor(interceptor);
        mDownRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(mBaseURL)
                .build();
        mDownService = mDownRetrofit.create(APIService.class);
    }

    /**
     * The caller passes the interceptor (plain, New or Pie) that matches the upload listener
     * family, so one builder serves all three upload styles.
     */
    private void createFileUploadService(Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(mCfg.connectionTime, TimeUnit.SECONDS);
        builder.readTimeout(mCfg.connectionTime, TimeUnit.SECONDS);
        builder.sslSocketFactory(SslContextBuilder.localhost().getSocketFactory());
        builder.hostnameVerifier(SslContextBuilder.createVerifier());
        builder.addInterceptor(interceptor);
        mUploadRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(mBaseURL)
                .build();
        mUploadService = mUploadRetrofit.create(APIService.class);
    }

    /**
     * Builds the shared client lazily. A second call while mRetrofit and mService are set does
     * nothing, so a later setConfig alone does not change this client's timeouts.
     */
    private void createService() {
        if (mRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(mCfg.connectionTime, TimeUnit.SECONDS);
            builder.readTimeout(mCfg.connectionTime, TimeUnit.SECONDS);
            // Only the text client retries on connection failure. Upload and download clients keep
            // OkHttp's default for this setting.
            builder.retryOnConnectionFailure(true);
            builder.sslSocketFactory(SslContextBuilder.localhost().getSocketFactory());
            builder.hostnameVerifier(SslContextBuilder.createVerifier());
            mRetrofit = new Retrofit.Builder().client(builder.build()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(mBaseURL).build();
        }

        // Checked separately so that a Retrofit kept from an earlier call still gets its service
        // created if mService was cleared.
        if (mService == null) {
            mService = mRetrofit.create(APIService.class);
        }
    }

    /**
     * Builds the form body used by uploadFiles, uploadNewFiles and uploadPieFiles.
     */
    private MultipartBody getMultipartBody(HashMap<String, Object> params, String key, List<String> filePathList) {
        return getMultipartBuilder(params, key, filePathList).build();
    }

    /**
     * Each params entry becomes a text part, then each existing file becomes a file part. Every
     * file shares the same form field name given by key.
     */
    private MultipartBody.Builder getMultipartBuilder(HashMap<String, Object> params, String key, List<String> filePathList) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // 添加参数
        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String paramKey = entry.getKey();
                Object object = entry.getValue();
                // The value is sent as its toString(), e.g. an Integer 5 becomes the text "5".
                builder.addPart(MultipartBody.Part.createFormData(paramKey, object.toString()));
            }
        }
        // 添加文件
        if (filePathList != null) {
            for (int i = 0; i < filePathList.size(); i++) {
                File f = new File(filePathList.get(i));
                // A path whose file is missing is skipped without any report, so the body can end
                // up holding only the text parameters.
                if (f.exists()) {
                    MediaFile.MediaFileType fileType = MediaFile.getFileType(f.getAbsolutePath());
                    // Used when MediaFile does not recognise the file's type. Otherwise that
                    // type's mimeType is used.
                    String mediaType = "multipart/form-data;charset=UTF-8";
                    if (fileType != null) mediaType = fileType.mimeType;
                    RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), f);
                    MultipartBody.Part part = null;
                    try {
                        // The file name is URL-encoded in UTF-8 before it goes into the part
                        // header, e.g. "my photo.jpg" is sent as "my+photo.jpg".
                        part = MultipartBody.Part.createFormData(key, URLEncoder.encode(f.getName(), "UTF-8"), requestBody);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    builder.addPart(part);
                }
            }
        }
        return builder;
    }

    /**
     * Appends the params to url as an encoded query string. If params is null or empty, url is
     * returned unchanged.
     */
    private String getUrlString(String url, HashMap<String, String> params) {
        String str = url;
        if (params != null && params.size() > 0) {
            StringBuffer buffer = new StringBuffer(url);
            // Uses "&" when url already holds a query, e.g. "a?y=3" plus {x:"1 2"} gives
            // "a?y=3&x=1%202". Without a query, "a" gives "a?x=1%202".
            if (!url.contains("?")) buffer.append("?");
            else buffer.append("&");
            // Pairs follow HashMap iteration order, not the order they were inserted. Keys are
            // appended without encoding and only values go through Uri.encode.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                buffer.append(key).append("=").append(Uri.encode(value)).append("&");
            }
            // Drops the "&" left after the last pair.
            buffer.deleteCharAt(buffer.length() - 1);
            str = buffer.toString();
        }
        return str;
    }

    /**
     * Shared by both public postGatewayData overloads, which serialise their data to JSON first
     * and pass no query params.
     */
    private int postGatewayData(String url, String data, HashMap<String, String> urlParams, HashMap<String, String> headers, int requestCode, Object inParam) {
        if (url == null || url.length() == 0) return 1;
        url = getUrlString(url, urlParams);
        // Supplied headers are sent as they are. Only a null or empty map is replaced by one
        // holding just the default User-Agent.
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createService();
        // The string is sent as the raw JSON body with a UTF-8 charset declared.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
        // Failures are passed through HttpResponseFunc before they reach GatewapSubscriber. That
        // subscriber then calls mGatewayListener on an io thread, not the Android main thread.
        mService.postGatewayRequest(url, headers, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new GatewapSubscriber(requestCode, inParam, mGatewayListener));
        // 0 means the request was queued, not that it succeeded. The outcome arrives only through
        // the listener.
        return 0;
    }

    /**
     * Downloads url into savePath starting at byte downloadLen. The Range header lets an
     * interrupted download resume.
     */
    public int downloadFile(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, String savePath, long downloadLen, long fileLen, Object inParam) {
        if (url == null || url.length() == 0) return 1;
        url = getUrlString(url, urlParams);
        // A negative offset is clamped to 0, so -5 asks for the file from its first byte.
        if (downloadLen < 0) downloadLen = 0;

        String range = null;
        // fileLen below 0 asks for everything from the offset, e.g. 100 and -1 give "bytes=100-".
        // Otherwise the end is included, e.g. 100 and 999 give "bytes=100-999".
        if (fileLen < 0) range = "bytes=" + downloadLen + "-";
        else range = "bytes=" + downloadLen + "-" + fileLen;

        // Unlike the text methods, a supplied map is written into here. User-Agent and Range are
        // always set and overwrite any values the caller put under those keys.
        if (headers == null) headers = new HashMap<>();
        headers.put("User-Agent", "BratetraAndroid");
        headers.put("Range", range);
        // Copied into a final local so the anonymous Func1 below can capture it. This request
        // keeps the listener it started with.
        final HttpFileDownloadListener listener = mFileDownloadListener;
        // Must run after the listener is read above, because the new client's interceptor takes
        // the same mFileDownloadListener.
        createFileDownService();
        mDownService.downloadFile(url, headers)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).onErrorResumeNext(new HttpResponseFunc())
                .map(new Func1<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody call(ResponseBody responseBody) {
                        try {
                            listener.onReadResponseBody(inParam, responseBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return responseBody;
                    }
                })
                .subscribe(new FileDownloadSubscriber(savePath, inParam, listener));
        return 0;
    }

    /**
     * Plain GET whose result reaches mTextListener through TextSubscriber. requestCode and inParam
     * are handed to the subscriber to tell requests apart.
     */
    public int getData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, int requestCode, Object inParam) {
        if (url == null || url.length() == 0) return 1;
        url = getUrlString(url, urlParams);
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createService();
        mService.getRequest(url, headers)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new TextSubscriber(requestCode, inParam, mTextListener));
        return 0;
    }

    /**
     * Same flow as getData, but it uses getNewRequest and delivers through NewTextSubscriber to
     * mNewTextListener.
     */
    public int getNewData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, int requestCode, Object inParam) {
        if (url == null || url.length() == 0) return 1;
        url = getUrlString(url, urlParams);
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createService();
        mService.getNewRequest(url, headers)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new NewTextSubscriber(requestCode, inParam, mNewTextListener));
        return 0;
    }

    /**
     * Same flow as getData, but it uses getPieRequest and delivers through PieTextSubscriber to
     * mPieTextListener.
     */
    public int getPieData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, int requestCode, Object inParam) {
        if (url == null || url.length() == 0) return 1;
        url = getUrlString(url, urlParams);
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createService();
        mService.getPieRequest(url, headers)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new PieTextSubscriber(requestCode, inParam, mPieTextListener));
        return 0;
    }

    /**
     * Stores the config and base URL, then clears the shared client so it is rebuilt with them.
     * Call this again to switch server or timeouts.
     */
    public void init(HttpConfig cfg, String baseURL) {
        mCfg = cfg;
        mBaseURL = baseURL;
        mRetrofit = null;
        mService = null;
        // Builds the shared client at once, so a null cfg fails here rather than on the first
        // request.
        createService();
    }

    /**
     * JSON POST that shares TextSubscriber and mTextListener with getData. requestCode tells GET
     * and POST replies apart.
     */
    public int postData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, String data, int requestCode, Object inParam) {
        if (url == null || url.length() == 0) return 1;
        url = getUrlString(url, urlParams);
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createService();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
        mService.postRequest(url, headers, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new TextSubscriber(requestCode, inParam, mTextListener));
        return 0;
    }

    /**
     * JSON POST answered through NewTextSubscriber and mNewTextListener.
     */
    public int postNewData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, String data, int requestCode, Object inParam) {
        if (url == null || url.length() == 0) return 1;
        url = getUrlString(url, urlParams);
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createService();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
        mService.postNewRequest(url, headers, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new NewTextSubscriber(requestCode, inParam, mNewTextListener));
        return 0;
    }

    /**
     * JSON POST answered through PieTextSubscriber and mPieTextListener. All postPieData overloads
     * end here.
     */
    public int postPieData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, String data, int requestCode, Object inParam) {
        if (url == null || url.length() == 0) return 1;
        url = getUrlString(url, urlParams);
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createService();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
        mService.postPieRequest(url, headers, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new PieTextSubscriber(requestCode, inParam, mPieTextListener));
        return 0;
    }

    /**
     * Takes effect for the next upload or download client. The shared text client keeps its old
     * timeouts until init rebuilds it.
     */
    public void setConfig(HttpConfig cfg) {
        mCfg = cfg;
    }

    /**
     * Must be set before downloadFile, whose map step calls this listener for every response body.
     */
    public void setFileDownloadListener(HttpFileDownloadListener listener) {
        mFileDownloadListener = listener;
    }

    public void setFileUploadListener(HttpFileUploadListener listener) {
        mFileUploadListener = listener;
    }

    public void setGatewayListener(HttpGatewayListener listener) {
        mGatewayListener = listener;
    }

    public void setNewFileUploadListener(NewHttpFileUploadListener listener) {
        mNewFileUploadListener = listener;
    }

    public void setNewTextListener(NewTextListener listener) {
        mNewTextListener = listener;
    }

    public void setPieFileUploadListener(PieHttpFileUploadListener listener) {
        mPieFileUploadListener = listener;
    }

    public void setPieTextListener(HttpPieTextListener listener) {
        mPieTextListener = listener;
    }

    public void setTextListener(HttpTextListener listener) {
        mTextListener = listener;
    }

    /**
     * Sends one file as form field "file" under the given MIME type. It returns 1 for an empty url
     * and 2 when no file exists at filePath.
     */
    public int uploadFile(String url, HashMap<String, String> headers, String filePath, String mediaType) {
        if (url == null || url.length() == 0) return 1;
        File file = new File(filePath);
        if (!file.exists()) {
            return 2;
        }
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);
        // The raw file name is used here. The multi-file path URL-encodes names instead.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);

        // The interceptor is tied to mFileUploadListener, the same listener the subscriber below
        // reports to.
        createFileUploadService(new FileUploadInterceptor(mFileUploadListener));
        mUploadService.uploadFile(url, headers, part)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new FileUploadSubscriber(filePath, null, mFileUploadListener));
        return 0;
    }

    /**
     * Multipart upload of text params plus files under one field name. Missing files are skipped
     * inside getMultipartBody and do not produce a return code.
     */
    public int uploadFiles(String url, HashMap<String, String> headers, HashMap<String, Object> params, String key, List<String> filePathList) {
        if (url == null || url.length() == 0) return 1;
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createFileUploadService(new FileUploadInterceptor(mFileUploadListener));
        MultipartBody body = getMultipartBody(params, key, filePathList);
        mUploadService.uploadFiles(url, headers, body)
                .subscribeOn(Schedulers.io()) // 耗时的操作,exec task
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new FileUploadSubscriber("path", null, mFileUploadListener));
        return 0;
    }

    /**
     * Returns -1 for a null or empty path, a code the other upload methods do not use. A path that
     * does not exist is not checked here and is dropped from the body later.
     */
    public int uploadNewFile(String url, HashMap<String, Object> params, String key, String filePath) {
        if (TextUtils.isEmpty(filePath)) return -1;
        List<String> pathList = new ArrayList<>();
        pathList.add(filePath);
        // Resolves to the four-argument uploadNewFiles, so the default User-Agent headers are
        // used.
        return uploadNewFiles(url, params, key, pathList);
    }

    /**
     * Same as uploadFiles but wired to the New interceptor, service call, subscriber and listener.
     */
    public int uploadNewFiles(String url, HashMap<String, String> headers, HashMap<String, Object> params, String key, List<String> filePathList) {
        if (url == null || url.length() == 0) return 1;
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createFileUploadService(new NewFileUploadInterceptor(mNewFileUploadListener));
        MultipartBody body = getMultipartBody(params, key, filePathList);
        mUploadService.uploadNewFiles(url, headers, body)
                .subscribeOn(Schedulers.io()) // 耗时的操作,exec task
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new NewFileUploadSubscriber("path", null, mNewFileUploadListener));
        return 0;
    }

    /**
     * Passes null headers, so only the default User-Agent is sent.
     */
    public int uploadPieFile(String url, String filePath, String mediaType) {
        return uploadPieFile(url, null, filePath, mediaType);
    }

    /**
     * Same as uploadFiles but wired to the Pie interceptor, service call, subscriber and listener.
     */
    public int uploadPieFiles(String url, HashMap<String, String> headers, HashMap<String, Object> params, String key, List<String> filePathList) {
        if (url == null || url.length() == 0) return 1;
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        createFileUploadService(new PieFileUploadInterceptor(mPieFileUploadListener));
        MultipartBody body = getMultipartBody(params, key, filePathList);
        mUploadService.uploadPieFiles(url, headers, body)
                .subscribeOn(Schedulers.io()) // 耗时的操作,exec task
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new PieFileUploadSubscriber("path", null, mPieFileUploadListener));
        return 0;
    }

    /**
     * Single-file Pie upload with the same checks and codes as uploadFile: 1 for an empty url, 2
     * for a missing file.
     */
    public int uploadPieFile(String url, HashMap<String, String> headers, String filePath, String mediaType) {
        if (url == null || url.length() == 0) return 1;
        File file = new File(filePath);
        if (!file.exists()) {
            return 2;
        }
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
            headers.put("User-Agent", "BratetraAndroid");
        }
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);

        // Interceptor and subscriber both use mPieFileUploadListener, so progress and result reach
        // the same listener.
        createFileUploadService(new PieFileUploadInterceptor(mPieFileUploadListener));
        mUploadService.uploadPieFile(url, headers, part)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new PieFileUploadSubscriber(filePath, null, mPieFileUploadListener));
        return 0;
    }

    /**
     * The GET overloads below fill the missing headers, query params and inParam with null and end
     * in the five-argument getData.
     */
    public int getData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, int requestCode) {
        return getData(url, urlParams, headers, requestCode, null);
    }

    public int getData(String url, HashMap<String, String> urlParams, int requestCode) {
        return getData(url, urlParams, null, requestCode);
    }

    public int getData(String url, int requestCode) {
        return getData(url, null, null, requestCode);
    }

    /**
     * Both getNewData overloads pass null headers, so the default User-Agent is applied.
     */
    public int getNewData(String url, HashMap<String, String> urlParams, int requestCode, Object inParam) {
        return getNewData(url, urlParams, null, requestCode, inParam);
    }

    public int getNewData(String url, HashMap<String, String> urlParams, int requestCode) {
        return getNewData(url, urlParams, null, requestCode, null);
    }

    /**
     * The getPieData overloads default headers, params and inParam to null in the same way as
     * getData.
     */
    public int getPieData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, int requestCode) {
        return getPieData(url, urlParams, headers, requestCode, null);
    }

    public int getPieData(String url, HashMap<String, String> urlParams, int requestCode) {
        return getPieData(url, urlParams, null, requestCode, null);
    }

    public int getPieData(String url, int requestCode) {
        return getPieData(url, null, null, requestCode, null);
    }

    /**
     * The postData overloads chain down to the six-argument form with null inParam.
     */
    public int postData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, String data, int requestCode) {
        return postData(url, urlParams, headers, data, requestCode, null);
    }

    public int postData(String url, HashMap<String, String> params, String data, int requestCode) {
        return postData(url, params, null, data, requestCode);
    }

    public int postData(String url, String data, int requestCode) {
        return postData(url, null, null, data, requestCode);
    }

    /**
     * Serialises data with DataSerializer. A HashMap argument binds to the HashMap overload
     * further down, which does the same.
     */
    public int postGatewayData(String url, Object data, HashMap<String, String> headers, int requestCode, Object inParam) {
        return postGatewayData(url, DataSerializer.getInstance().toJson(data), null, headers, requestCode, inParam);
    }

    /**
     * The string data is sent as given, with no query params or headers.
     */
    public int postNewData(String url, String data, int requestCode, Object inParam) {
        return postNewData(url, null, null, data, requestCode, inParam);
    }

    public int postNewData(String url, String data, int requestCode) {
        return postNewData(url, null, null, data, requestCode, null);
    }

    /**
     * The map is turned into a JSON object string before posting.
     */
    public int postNewData(String url, HashMap<String, String> data, int requestCode) {
        return postNewData(url, null, null, DataSerializer.getInstance().toJson(data), requestCode, null);
    }

    public int postPieData(String url, HashMap<String, String> urlParams, HashMap<String, String> headers, String data, int requestCode) {
        return postPieData(url, urlParams, headers, data, requestCode, null);
    }

    public int postPieData(String url, HashMap<String, String> urlParams, String data, int requestCode) {
        return postPieData(url, urlParams, null, data, requestCode, null);
    }

    /**
     * Any object is serialised to JSON and posted with no query params and default headers.
     */
    public int postPieData(String url, Object data, int requestCode, Object inParam) {
        return postPieData(url, null, null, DataSerializer.getInstance().toJson(data), requestCode, inParam);
    }

    /**
     * Resolves to the headers-plus-map overload with null headers, which serialises the map to
     * JSON.
     */
    public int postPieData(String url, HashMap<String, String> data, int requestCode, Object inParam) {
        return postPieData(url, null, data, requestCode, inParam);
    }

    public int postPieData(String url, HashMap<String, String> data, int requestCode) {
        return postPieData(url, null, data, requestCode, null);
    }

    /**
     * The download overloads default query params, headers and inParam to null.
     */
    public int downloadFile(String url, HashMap<String, String> headers, String savePath, long downloadLen, long fileLen, Object inParam) {
        return downloadFile(url, null, headers, savePath, downloadLen, fileLen, inParam);
    }

    public int downloadFile(String url, String savePath, long downloadLen, long fileLen, Object inParam) {
        return downloadFile(url, null, null, savePath, downloadLen, fileLen, inParam);
    }

    public int downloadFile(String url, String savePath, long downloadLen, long fileLen) {
        return downloadFile(url, null, null, savePath, downloadLen, fileLen, null);
    }

    /**
     * Serialises the map and posts it with the given headers and no query params.
     */
    public int postPieData(String url, HashMap<String, String> headers, HashMap<String, String> data, int requestCode, Object inParam) {
        return postPieData(url, null, headers, DataSerializer.getInstance().toJson(data), requestCode, inParam);
    }

    public int postPieData(String url, HashMap<String, String> headers, HashMap<String, String> data, int requestCode) {
        return postPieData(url, headers, data, requestCode, null);
    }

    /**
     * Uses the default User-Agent headers.
     */
    public int uploadFile(String url, String filePath, String mediaType) {
        return uploadFile(url, null, filePath, mediaType);
    }

    /**
     * Chosen over the Object overload when data is a HashMap, with the same JSON serialisation.
     */
    public int postGatewayData(String url, HashMap<String, String> data, HashMap<String, String> headers, int requestCode, Object inParam) {
        return postGatewayData(url, DataSerializer.getInstance().toJson(data), null, headers, requestCode, inParam);
    }

    /**
     * Fills in null headers, so the default User-Agent is sent. uploadNewFile also comes through
     * here.
     */
    public int uploadNewFiles(String url, HashMap<String, Object> params, String key, List<String> filePathList) {
        return uploadNewFiles(url, null, params, key, filePathList);
    }
}
