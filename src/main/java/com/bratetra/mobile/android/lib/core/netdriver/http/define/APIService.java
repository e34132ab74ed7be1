/*
 * Declares the Retrofit endpoints the network layer calls, each returning an RxJava 1 Observable.
 * Every method takes its full address through @Url and extra per-call headers through @HeaderMap,
 * so one interface can serve any host. The return type decides how the body is read: NewRespInfo,
 * PieHttpBaseRespInfo and GatewayRespInfo are produced by the configured converter, while
 * ResponseBody hands back the raw bytes.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface APIService {
    String HEADER_CONTENT_TYPE = "Content-Type: application/json;charset=UTF-8";
    String HEADER_ACCEPT = "Accept: application/json";

    /**
     * These fixed headers are added alongside the caller's map, and Retrofit applies this
     * Content-Type to the body in place of the RequestBody's own media type.
     */
    @Headers({HEADER_CONTENT_TYPE, HEADER_ACCEPT})
    @POST
    Observable<NewRespInfo> postNewRequest(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @Headers({HEADER_CONTENT_TYPE, HEADER_ACCEPT})
    @GET
    Observable<NewRespInfo> getNewRequest(@Url String url, @HeaderMap Map<String, String> headers);


    @Headers({HEADER_CONTENT_TYPE, HEADER_ACCEPT})
    @POST
    Observable<PieHttpBaseRespInfo> postPieRequest(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @Headers({HEADER_CONTENT_TYPE, HEADER_ACCEPT})
    @GET
    Observable<PieHttpBaseRespInfo> getPieRequest(@Url String url, @HeaderMap Map<String, String> headers);


    /**
     * No fixed headers here, so the RequestBody's own media type and the caller's map decide the
     * request headers.
     */
    @POST
    Observable<ResponseBody> postRequest(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @GET
    Observable<ResponseBody> getRequest(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * The body is sent as given, so the caller must build any multipart content before making the
     * call.
     */
    @POST
    Observable<ResponseBody> uploadFiles(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Observable<NewRespInfo> uploadNewFiles(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Observable<PieHttpBaseRespInfo> uploadPieFiles(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @Headers({HEADER_CONTENT_TYPE, HEADER_ACCEPT})
    @POST
    Observable<GatewayRespInfo> postGatewayRequest(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @Headers({HEADER_CONTENT_TYPE, HEADER_ACCEPT})
    @GET
    Observable<GatewayRespInfo> getGatewayRequest(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Retrofit wraps the single part in a multipart body that it builds itself.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(@Url String url, @HeaderMap Map<String, String> headers, @Part MultipartBody.Part file);

    @Multipart
    @POST
    Observable<PieHttpBaseRespInfo> uploadPieFile(@Url String url, @HeaderMap Map<String, String> headers, @Part MultipartBody.Part file);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url, @HeaderMap Map<String, String> headers);


}
