/*
 * Looks up CheckSuccessActivity's two text views under a root view, which defaults to the window's
 * decor view. Clicks on the know text go to onViewClicked through a debouncing listener. unbind
 * nulls the fields, removes the listener, and throws if it is called a second time.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class CheckSuccessActivity_ViewBinding implements Unbinder {
    private CheckSuccessActivity target;

    private View viewTxtKnow;

    @UiThread
    public CheckSuccessActivity_ViewBinding(CheckSuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckSuccessActivity_ViewBinding(final CheckSuccessActivity target, View source) {
        this.target = target;

        target.txtSuccess = Utils.findRequiredViewAsType(source, R.id.txt_success, "field 'txtSuccess'", TextView.class);
        View view;
        // The know view serves as both a field and a click source, so it is fetched once, cast,
        // and kept in viewTxtKnow for unbinding.
        view = Utils.findRequiredView(source, R.id.txt_know, "field 'txtKnow' and method 'onViewClicked'");
        target.txtKnow = Utils.castView(view, R.id.txt_know, "field 'txtKnow'", TextView.class);
        viewTxtKnow = view;
        // Quick repeat taps are ignored, so the event is not posted several times per burst.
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
        // target is nulled straight after the check, so any repeated call throws instead of
        // touching cleared fields.
        CheckSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtSuccess = null;
        target.txtKnow = null;

        viewTxtKnow.setOnClickListener(null);
        viewTxtKnow = null;
    }
}
