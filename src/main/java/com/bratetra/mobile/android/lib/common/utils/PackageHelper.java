/*
 * Reads this app's version name and hands an apk file to the system installer through an
 * ACTION_VIEW intent; the context given to the constructor serves only the version lookup.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 本应用的版本信息与安装包安装
 */
public class PackageHelper {

  private Context context;

  public PackageHelper(Context context) {
    this.context = context;
  }

  /**
   * @return 本应用的 versionName，读取失败时为 null
   */
  public String getVersionName() {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /**
   * 调起系统安装界面安装 apk；N 及以上通过 FileProvider（${applicationId}.fileprovider）授权
   */
  public void installApk(Context ctx, File apk) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Uri uri;
    // From N on, a file URI passed to another app is refused, so a FileProvider content URI is
    // used instead and read access is granted to the activity that handles the intent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", apk);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      uri = Uri.fromFile(apk);
    }
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    // NEW_TASK lets the call work from a non-Activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ctx.startActivity(intent);
  }

  public void install(Activity activity, File apk) {
    installApk(activity, apk);
  }
}
