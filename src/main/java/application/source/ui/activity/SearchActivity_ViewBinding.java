/*
 * Wires the four views of SearchActivity into its fields and later clears them again. Either
 * constructor looks up each view by id under a root view, which is the window's decor view by
 * default. Each lookup fails if the view is missing or has the wrong type. unbind nulls the same
 * fields once and refuses a second call.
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

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // Uses the whole window as the search root, so the layout must already be in place or the
        // required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", ClearEditText.class);
        target.listViewMember = Utils.findRequiredViewAsType(source, R.id.listView_member, "field 'listViewMember'", ListView.class);
        target.listViewGroup = Utils.findRequiredViewAsType(source, R.id.listView_group, "field 'listViewGroup'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing, because target was set to null
        // by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.mClearEditText = null;
        target.listViewMember = null;
        target.listViewGroup = null;
    }
}
