/*
 * Connects DecorateWebViewActivity's webView field to the view with id webview_help, searching the
 * window's decor view unless another root is given. unbind clears that field and drops the target,
 * so a second call throws IllegalStateException.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class DecorateWebViewActivity_ViewBinding implements Unbinder {
  private DecorateWebViewActivity target;

  @UiThread
  public DecorateWebViewActivity_ViewBinding(DecorateWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DecorateWebViewActivity_ViewBinding(DecorateWebViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_help, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecorateWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
