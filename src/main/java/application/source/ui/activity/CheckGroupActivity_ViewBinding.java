/*
 * Binds CheckGroupActivity's four annotated views under a root view and sends clicks on the send
 * text to onViewClicked; unbind undoes both. The one-argument constructor uses the window's decor
 * view as the root, so it needs the content view to be set already. The findRequired calls fail
 * when an id is absent, naming the quoted field in the error.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class CheckGroupActivity_ViewBinding implements Unbinder {
  private CheckGroupActivity target;

  private View viewTxtSend;

  @UiThread
  public CheckGroupActivity_ViewBinding(CheckGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckGroupActivity_ViewBinding(final CheckGroupActivity target, View source) {
    this.target = target;

    target.txtSingleTitle = Utils.findRequiredViewAsType(source, R.id.txt_single_title, "field 'txtSingleTitle'", TextView.class);
    target.editReason = Utils.findRequiredViewAsType(source, R.id.edit_reason, "field 'editReason'", EditText.class);
    target.txtLimit = Utils.findRequiredViewAsType(source, R.id.txt_limit, "field 'txtLimit'", TextView.class);
    View view;
    // The send view is both a field and a click source, so it is fetched once, cast, and kept in
    // viewTxtSend so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.txt_send, "field 'txtSend' and method 'onViewClicked'");
    target.txtSend = Utils.castView(view, R.id.txt_send, "field 'txtSend'", TextView.class);
    viewTxtSend = view;
    // The debouncing listener ignores quick repeat taps, so one burst of taps does not call
    // onViewClicked many times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckGroupActivity target = this.target;
    // Clearing target first means a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSingleTitle = null;
    target.editReason = null;
    target.txtLimit = null;
    target.txtSend = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // activity.
    viewTxtSend.setOnClickListener(null);
    viewTxtSend = null;
  }
}
