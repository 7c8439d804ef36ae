/*
 * Binds and releases the two views DecorateListShareFragment declares with @BindView. The
 * constructor looks up each id in source and casts it, and fails when a view is absent or of
 * another type. unbind sets the fields back to null.
 */
package application.source.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class DecorateListShareFragment_ViewBinding implements Unbinder {
  private DecorateListShareFragment target;

  @UiThread
  public DecorateListShareFragment_ViewBinding(DecorateListShareFragment target, View source) {
    this.target = target;

    target.share_recyclerView = Utils.findRequiredViewAsType(source, R.id.share_recyclerView, "field 'share_recyclerView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecorateListShareFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.share_recyclerView = null;
    target.mSwipeLayout = null;
  }
}
