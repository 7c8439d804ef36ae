/*
 * Binds SearchGroupActivity's three view fields by id, from the window's decor view or from a
 * given root view, and unbind sets them back to null. Required lookups are used, so a missing or
 * wrongly typed view fails when binding runs rather than later.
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

public class SearchGroupActivity_ViewBinding implements Unbinder {
    private SearchGroupActivity target;

    @UiThread
    public SearchGroupActivity_ViewBinding(SearchGroupActivity target) {
        // The whole window's decor view is used as the root that the ids are searched in.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchGroupActivity_ViewBinding(SearchGroupActivity target, View source) {
        this.target = target;

        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", ClearEditText.class);
        target.listViewGroup = Utils.findRequiredViewAsType(source, R.id.listView_group, "field 'listViewGroup'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchGroupActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgBack = null;
        target.mClearEditText = null;
        target.listViewGroup = null;
    }
}
