/*
 * Looks up the WebView of PromoteWebViewActivity by id and stores it in its field, and clears that
 * field again on unbind.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class PromoteWebViewActivity_ViewBinding implements Unbinder {
  private PromoteWebViewActivity target;

  @UiThread
  public PromoteWebViewActivity_ViewBinding(PromoteWebViewActivity target) {
    // Uses the window's decor view as the root that the id is searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromoteWebViewActivity_ViewBinding(PromoteWebViewActivity target, View source) {
    this.target = target;

    // Throws if webview_help is absent or is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_help, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoteWebViewActivity target = this.target;
    // Unbinding twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
