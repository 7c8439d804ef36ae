/*
 * Looks up the recycler and swipe layout of PromoteListShareActivity by id and stores them in its
 * fields, and clears those fields again on unbind.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class PromoteListShareActivity_ViewBinding implements Unbinder {
  private PromoteListShareActivity target;

  @UiThread
  public PromoteListShareActivity_ViewBinding(PromoteListShareActivity target) {
    // Uses the window's decor view as the root that the ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromoteListShareActivity_ViewBinding(PromoteListShareActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.share_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoteListShareActivity target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSwipeLayout = null;
  }
}
