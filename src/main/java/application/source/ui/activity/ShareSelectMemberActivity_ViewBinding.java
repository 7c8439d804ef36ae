/*
 * Binds two views of a ShareSelectMemberActivity to its fields by resource id, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view. The two-argument
 * one searches any root view it is given.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import application.view.sortlist.ClearEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class ShareSelectMemberActivity_ViewBinding implements Unbinder {
  private ShareSelectMemberActivity target;

  @UiThread
  public ShareSelectMemberActivity_ViewBinding(ShareSelectMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareSelectMemberActivity_ViewBinding(ShareSelectMemberActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", ClearEditText.class);
    target.listViewMember = Utils.findRequiredViewAsType(source, R.id.listView_member, "field 'listViewMember'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSelectMemberActivity target = this.target;
    // A second unbind call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClearEditText = null;
    target.listViewMember = null;
  }
}
