/*
 * Subclasses the support library FileProvider without adding or overriding any behavior.
 */
package cn.bratetra.hunan_peats.provider;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
