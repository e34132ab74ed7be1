/*
 * Binds KnowFragment's WebView and progress bar fields to views found by id in the given root
 * view, and clears them on unbind. Either lookup fails at once if its id is missing or its type
 * differs.
 */
package cn.bratetra.hunan_peats.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class KnowFragment_ViewBinding implements Unbinder {
  private KnowFragment target;

  @UiThread
  public KnowFragment_ViewBinding(KnowFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    KnowFragment target = this.target;
    // A second unbind throws, because the first one nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.progressBar = null;
  }
}
