/*
 * Generated view binding that looks up the AskJoinActivity views by resource id, casts them to
 * their expected widget types and stores them in the activity's fields. Two of them, the apply
 * button and the parent layout, also forward clicks to the activity's onViewClicked. The binding
 * keeps its own references to those two views so that unbind can null every field in the activity,
 * detach both click listeners, and reject a second unbind call.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class AskJoinActivity_ViewBinding implements Unbinder {
  private AskJoinActivity target;

  /**
   * Held only so unbind can remove the click listeners. The activity's own fields are nulled
   * before these are used.
   */
  private View txtApplyGroupView;
  private View parentLayoutView;

  @UiThread
  public AskJoinActivity_ViewBinding(AskJoinActivity target) {
    // Uses the window's decor view as the search root, so every id lookup below covers the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AskJoinActivity_ViewBinding(final AskJoinActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string only
    // feeds that error message.
    view = Utils.findRequiredView(source, R.id.txt_apply_group, "field 'txtApplyGroup' and method 'onViewClicked'");
    target.txtApplyGroup = Utils.castView(view, R.id.txt_apply_group, "field 'txtApplyGroup'", Button.class);
    txtApplyGroupView = view;
    // The debouncing listener suppresses repeated clicks until the current one has been handled.
    // It then passes the clicked view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtGroupNOTitle = Utils.findRequiredViewAsType(source, R.id.txt_groupNO_title, "field 'txtGroupNOTitle'", TextView.class);
    target.txtGroupNOContent = Utils.findRequiredViewAsType(source, R.id.txt_groupNO_content, "field 'txtGroupNOContent'", TextView.class);
    target.txtGroupMemberTitle = Utils.findRequiredViewAsType(source, R.id.txt_groupMember_title, "field 'txtGroupMemberTitle'", TextView.class);
    target.txtMemberCount = Utils.findRequiredViewAsType(source, R.id.txt_member_count, "field 'txtMemberCount'", TextView.class);
    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'imgPortrait'", ImageView.class);
    target.txtItemName = Utils.findRequiredViewAsType(source, R.id.txt_item_name, "field 'txtItemName'", TextView.class);
    target.txtItemMain = Utils.findRequiredViewAsType(source, R.id.txt_item_main, "field 'txtItemMain'", TextView.class);
    // This is a second click source for the same handler, so onViewClicked has to tell the button
    // and this layout apart by view id.
    view = Utils.findRequiredView(source, R.id.parentView, "field 'parentView' and method 'onViewClicked'");
    target.parentView = Utils.castView(view, R.id.parentView, "field 'parentView'", LinearLayout.class);
    parentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgGroup = Utils.findRequiredViewAsType(source, R.id.img_group, "field 'imgGroup'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AskJoinActivity target = this.target;
    // Because target is nulled right after this check, a second call always lands here and throws
    // instead of touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtApplyGroup = null;
    target.txtName = null;
    target.txtGroupNOTitle = null;
    target.txtGroupNOContent = null;
    target.txtGroupMemberTitle = null;
    target.txtMemberCount = null;
    target.imgPortrait = null;
    target.txtItemName = null;
    target.txtItemMain = null;
    target.parentView = null;
    target.imgGroup = null;

    // Detaching the listeners drops the anonymous classes' captured reference to the activity,
    // along with the view references below.
    txtApplyGroupView.setOnClickListener(null);
    txtApplyGroupView = null;
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
  }
}
