/*
 * Shared keys and settings for the module: the configuration service address and request path,
 * names used to pass module ID, title, URL, callback ID and flags, asset names, and media-type and
 * WeChat key names.
 */
package com.bratetra.mobile.android.lib.common.campo.util;

import com.bratetra.mobile.android.lib.common.utils.ServerSetting;

public class Constants {
    /**
     * Holds whatever ServerSetting.address returns for this literal, worked out once when the
     * class loads.
     */
    public static final String CONFIG_URL = ServerSetting.address("http://203.0.113.10:8090/configuration/");
    public static final String CONFIG_PATH = "get?api=getH5Res";
    public static final int CONFIG_TYPE = 0x100;
    public static final String MODULE = "MODULEID";
    public static final String CAMPOTITLE = "CAMPOTITLE";
    public static final String CAMPOURL = "CAMPOURL";
    public static final String CALLBACKID = "CALLBACKID";
    public static final String ISHIDETITLE = "ISHIDETITLE";
    public static final String ISRELOADURL = "ISRELOADURL";
    public static final String PACERS_MODULEID = "pacers";
    public static final String ASSETS_CAMPO = "Campo";
    /**
     * The base name of this asset matches the plugins module name that ResourceManager looks up.
     */
    public static final String CampoPlugins = "CordovaPlugins.zip";
    public static final String VIDEOMDURATION_LIMIT = "DURATION_LIMIT";

    public interface MediaType {
        String IMAGE = "image";
        String VIDEO = "video";
        String AUDIO = "audio";
        String CAMERA = "camera";
        String FILE = "file";
    }

    public interface WeChat {
        String APP_SECRET = "app_secret";
        String ACCESS_TOKEN = "access_token";
        String OPEN_ID = "open_id";
        String WEIXIN_APP_ID = "weixin_app_id";
    }
}
