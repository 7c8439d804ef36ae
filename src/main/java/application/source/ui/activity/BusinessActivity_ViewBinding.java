/*
 * Binds BusinessActivity's toolbar, inputs, explanation text and submit button to its fields by
 * id, and routes clicks on the type field and the submit button to onViewClicked(View). Each
 * lookup is required and throws while binding if an id is missing, so the layout must already be
 * set. unbind nulls every field, detaches both listeners and throws on a second call.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class BusinessActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to mark that the bindings are gone.
     */
    private BusinessActivity target;

    /**
     * The clicked views are kept here so that unbind can detach their listeners after the activity
     * fields are nulled.
     */
    private View viewEditBusinessType;
    private View viewBtnBusinessSubmit;

    @UiThread
    public BusinessActivity_ViewBinding(BusinessActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusinessActivity_ViewBinding(final BusinessActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.editBusinessName = Utils.findRequiredViewAsType(source, R.id.edit_business_name, "field 'editBusinessName'", EditText.class);
        target.editBusinessPhone = Utils.findRequiredViewAsType(source, R.id.edit_business_phone, "field 'editBusinessPhone'", EditText.class);
        View view;
        // The description names both the field and the method, so an error about a missing view
        // points at both.
        view = Utils.findRequiredView(source, R.id.edit_business_type, "field 'editBusinessType' and method 'onViewClicked'");
        target.editBusinessType = Utils.castView(view, R.id.edit_business_type, "field 'editBusinessType'", TextView.class);
        viewEditBusinessType = view;
        // A debounced listener ignores a further click until the current one has been handled, so
        // a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.editBusinessContent = Utils.findRequiredViewAsType(source, R.id.edit_business_content, "field 'editBusinessContent'", EditText.class);
        target.editBusinessExplain = Utils.findRequiredViewAsType(source, R.id.edit_business_explain, "field 'editBusinessExplain'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_business_submit, "field 'btnBusinessSubmit' and method 'onViewClicked'");
        target.btnBusinessSubmit = Utils.castView(view, R.id.btn_business_submit, "field 'btnBusinessSubmit'", Button.class);
        viewBtnBusinessSubmit = view;
        // Submit shares the handler with the type field, so onViewClicked must tell the two apart
        // by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessActivity target = this.target;
        // Guard so that a repeated unbind fails at once instead of touching state that is already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the other steps so that the guard trips even if a later line throws.
        this.target = null;

        target.toolbar = null;
        target.editBusinessName = null;
        target.editBusinessPhone = null;
        target.editBusinessType = null;
        target.editBusinessContent = null;
        target.editBusinessExplain = null;
        target.btnBusinessSubmit = null;

        // Listeners are removed before the references are dropped, so the views stop holding
        // anonymous listeners that capture target.
        viewEditBusinessType.setOnClickListener(null);
        viewEditBusinessType = null;
        viewBtnBusinessSubmit.setOnClickListener(null);
        viewBtnBusinessSubmit = null;
    }
}
