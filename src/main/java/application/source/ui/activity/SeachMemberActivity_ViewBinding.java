/*
 * Finds the back image, the filter edit box and the member list under a root view and stores them
 * in the matching fields of a SeachMemberActivity, then clears those fields again on unbind. A
 * view missing from the layout makes the constructor throw, and unbind may be called only once.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import application.view.sortlist.ClearEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class SeachMemberActivity_ViewBinding implements Unbinder {
  private SeachMemberActivity target;

  @UiThread
  public SeachMemberActivity_ViewBinding(SeachMemberActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeachMemberActivity_ViewBinding(SeachMemberActivity target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", ClearEditText.class);
    target.listViewMember = Utils.findRequiredViewAsType(source, R.id.listView_member, "field 'listViewMember'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeachMemberActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.mClearEditText = null;
    target.listViewMember = null;
  }
}
