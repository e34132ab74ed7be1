package cn.bratetra.pieuilibs.provider;

import android.support.v4.content.FileProvider;

/**
 * 7.0分享文件 文件提供者
 */
public class ShareFileProvider extends FileProvider {
}
