/*
 * Binds the five views of a DecorateNOAdapter.ViewHolder to children of an inflated row by
 * resource id, and unbind clears them again. The constructor throws if a required id is missing or
 * has the wrong view class. unbind may run only once per binding instance.
 */
package application.source.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class DecorateNOAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so that it can null the holder's fields; null afterwards marks the binding
   * as cleared.
   */
  private DecorateNOAdapter.ViewHolder target;

  @UiThread
  public DecorateNOAdapter$ViewHolder_ViewBinding(DecorateNOAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches under source. The quoted field name is used only in the error message
    // when the view is absent or of another class.
    target.imgIcclPortrait = Utils.findRequiredViewAsType(source, R.id.img_iccl_portrait, "field 'imgIcclPortrait'", ImageView.class);
    target.txtIcclUnreadMessage = Utils.findRequiredViewAsType(source, R.id.txt_iccl_unreadMessage, "field 'txtIcclUnreadMessage'", TextView.class);
    target.txtIcclName = Utils.findRequiredViewAsType(source, R.id.txt_iccl_name, "field 'txtIcclName'", TextView.class);
    target.txtIcclContent = Utils.findRequiredViewAsType(source, R.id.txt_iccl_content, "field 'txtIcclContent'", TextView.class);
    target.txtIcclTime = Utils.findRequiredViewAsType(source, R.id.txt_iccl_time, "field 'txtIcclTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecorateNOAdapter.ViewHolder target = this.target;
    // A second call to unbind ends here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcclPortrait = null;
    target.txtIcclUnreadMessage = null;
    target.txtIcclName = null;
    target.txtIcclContent = null;
    target.txtIcclTime = null;
  }
}
