/*
 * Binds DecorateNOListActivity's list view and wires clicks on the search view to the no-argument
 * onViewClicked. unbind releases the list field and the listener, and throws if it is called
 * twice.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class DecorateNOListActivity_ViewBinding implements Unbinder {
    private DecorateNOListActivity target;

    private View viewDecorateNoSearch;

    @UiThread
    public DecorateNOListActivity_ViewBinding(DecorateNOListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DecorateNOListActivity_ViewBinding(final DecorateNOListActivity target, View source) {
        this.target = target;

        target.listViewDecorateNO = Utils.findRequiredViewAsType(source, R.id.listView_decorate_NO, "field 'listViewDecorateNO'", ListView.class);
        View view;
        // The search view has no field on the activity; it is kept only in viewDecorateNoSearch so
        // that unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.decorate_no_search, "method 'onViewClicked'");
        viewDecorateNoSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is not passed on, because the target's handler takes no
                // argument.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DecorateNOListActivity target = this.target;
        // Guard against a second unbind; target is nulled first, so a repeated call always reaches
        // this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listViewDecorateNO = null;

        viewDecorateNoSearch.setOnClickListener(null);
        viewDecorateNoSearch = null;
    }
}
