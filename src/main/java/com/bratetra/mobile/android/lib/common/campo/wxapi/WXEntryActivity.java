/*
 * Handles WeChat SDK callbacks for the app. onCreate and onNewIntent pass the incoming intent to
 * the shared API from ShareHelper, which reports results to onReq and onResp. A successful login
 * result carries an authorization code. getAccessToken trades that code for an openid and access
 * token, and getUserInfo then fetches the profile. Both requests run on one HttpDriver aimed at
 * the WeChat API host, and each step swaps that driver's text listener before sending. The outcome
 * is posted as a WechatEvent on the default EventBus, holding a WechatInfo on success or null on
 * failure, and the activity then finishes.
 */
package com.bratetra.mobile.android.lib.common.campo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import cn.bratetra.pieuilibs.share.ShareHelper;

import com.bratetra.mobile.android.lib.common.campo.R;
import com.bratetra.mobile.android.lib.common.campo.entity.WechatInfo;
import com.bratetra.mobile.android.lib.common.campo.event.WechatEvent;
import com.bratetra.mobile.android.lib.common.campo.util.Constants;
import com.bratetra.mobile.android.lib.common.campo.util.EmojiUtil;
import com.bratetra.mobile.android.lib.common.campo.view.CampoActivity;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.common.utils.ServerSetting;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpConfig;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpDriver;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpTextListener;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends CampoActivity implements IWXAPIEventHandler {


    /**
     * Compared with response.getType() in onResp. Responses of this type are cast to SendAuth.Resp
     * and handled as a login result; every other type just closes the activity.
     */
    public int WX_LOGIN = 1;

    private String mBaseUrl;
    private HttpDriver mHttpDriver;
    private HttpConfig mHttpCfg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 微信启动时不带模块ID
        if (getIntent().getStringExtra(Constants.MODULE) == null) {
            getIntent().putExtra(Constants.MODULE, Constants.PACERS_MODULEID);
        }
        super.onCreate(savedInstanceState);
        // The SDK dispatches the intent to onReq or onResp. This happens before initNet below,
        // which is why getAccessToken builds the network driver itself when it is still null.
        ShareHelper.getInstance(this).getApi().handleIntent(getIntent(), this);
        initNet();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the intent that just reopened
        // this activity rather than the first one.
        this.setIntent(intent);
        ShareHelper.getInstance(this).getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq request) {
        Toast.makeText(this, request.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResp(BaseResp response) {
        int result = 0;

        if (response.getType() == WX_LOGIN){
            SendAuth.Resp resp = (SendAuth.Resp)response;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.wx_login_errcode_success;
                    // On success no toast is shown and the activity stays open; the token
                    // request's callbacks are what finish it.
                    String code = resp.code;
                    getAccessToken(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.wx_login_errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.wx_login_errcode_deny;
                    break;
                default:
                    result = R.string.wx_login_errcode_unknown;
            }
            // Only failed logins reach this branch. They show the mapped message (a user cancel
            // shows the wx_login_errcode_cancel string) and close the screen without posting any
            // WechatEvent.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(this, getString(result), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        else{
            // Non-login responses close the activity whatever the error code, since every case
            // below ends in finish().
            int errCode = response.errCode;
            switch (errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    finish();
                    break;
                default:
                    finish();
            }
        }
    }

    /**
     * Exchanges the login code for a token using the app id and app secret read from PrefsHelper;
     * missing values become empty strings in the query. On success the trimmed openid and
     * access_token go to getUserInfo for the second request. A network failure, an unreadable body
     * or a missing field posts a null WechatEvent and closes the activity.
     */
    private void getAccessToken(String code) {
        String appSecret = PrefsHelper.getDefault().getStringOrEmpty("app_secret");
        String path = "/sns/oauth2/access_token?appid="+ PrefsHelper.getDefault().getStringOrEmpty("weixin_app_id") +"&secret=" + appSecret + "&code="+ code +"&grant_type=authorization_code";
        // handleIntent in onCreate can reach this point before onCreate has called initNet.
        if (mHttpDriver == null) {
            initNet();
        }
        // Set on the shared driver before getData so this request's reply reaches it; getUserInfo
        // replaces it for the next request.
        mHttpDriver.setTextListener(new HttpTextListener() {
            @Override
            public void onHttpTextFailed(int i, Object tag, NetDriverException e) {
                EventBus.getDefault().post(new WechatEvent(null));
                finish();
            }

            @Override
            public void onHttpTextSuccess(int i, Object tag, ResponseBody responseBody) {
                String response = null;
                try {
                    response = responseBody.string();
                    JSONObject jsonObject =  new JSONObject(response);
                    String openId = jsonObject.getString("openid").trim();
                    String accessToken = jsonObject.getString("access_token").trim();
                    getUserInfo(accessToken,openId);

                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    // 换不到 access_token（如授权码已用过）：告诉发起登录的页面，关闭界面
                    EventBus.getDefault().post(new WechatEvent(null));
                    finish();
                }

            }
        });
        mHttpDriver.getData(path, 0);
    }

    private static String uuid;
    /**
     * Fetches the WeChat profile for the token and openid and posts a WechatInfo built from it.
     * The activity closes after success and after a caught failure alike.
     */
    private void getUserInfo(final String access_token, String openid) {
        String path = "/sns/userinfo?access_token="+access_token+"&openid="+ openid;
        mHttpDriver.setTextListener(new HttpTextListener() {
            @Override
            public void onHttpTextFailed(int i, Object tag, NetDriverException e) {
                EventBus.getDefault().post(new WechatEvent(null));
                finish();
            }

            @Override
            public void onHttpTextSuccess(int i, Object tag, ResponseBody responseBody) {
                String response = null;
                try {
                    response = responseBody.string();
                    JSONObject jsonObject =  new JSONObject(response);
                    String nick = jsonObject.getString("nickname");
                    // The nickname is escaped first and then converted by EmojiUtil; the converted
                    // text is what WechatInfo receives.
                    String escapedNick = EmojiUtil.escape(nick);
                    String convertedNick = EmojiUtil.emojiConvert1(escapedNick);
                    // Going through toString accepts sex whether the JSON holds a number or a
                    // numeric string.
                    int sex = Integer.parseInt(jsonObject.get("sex").toString());
                    //性别为0时按1处理
                    if(sex==0){sex=1;}

                    String headimgurl= jsonObject.getString("headimgurl");
                    String openid = jsonObject.getString("openid");

                    // Saves the openid from the profile reply, not the parameter, together with
                    // the token used to fetch it.
                    PrefsHelper.getDefault().putString("open_id", openid);
                    PrefsHelper.getDefault().putString("access_token",access_token);

                    WechatInfo userInfo = new WechatInfo(openid,sex,convertedNick,headimgurl,access_token);
                    EventBus.getDefault().post(new WechatEvent(userInfo));
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    // A read or JSON failure still posts a null WechatEvent, so the page that
                    // started the login gets an answer.
                    EventBus.getDefault().post(new WechatEvent(null));
                }
                finish();
            }

        });
        mHttpDriver.getData(path, 0);
    }

    /**
     * Builds a fresh driver and config on every call. The base URL comes from
     * ServerSetting.address given the WeChat API host, and connectionTime is set to 60 on the
     * config before init.
     */
    private void initNet() {
        mBaseUrl = ServerSetting.address("https://api.weixin.qq.com");
        mHttpDriver = new HttpDriver();
        mHttpCfg = new HttpConfig();
        mHttpCfg.connectionTime = 60;
        mHttpDriver.init(mHttpCfg, mBaseUrl);
    }
}
