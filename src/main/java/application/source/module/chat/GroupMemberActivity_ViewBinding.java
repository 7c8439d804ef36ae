/*
 * Binds three views of the group member screen to fields of the activity and clears them on
 * unbind. The one-argument constructor looks the views up in the activity's decor view. unbind may
 * be called only once; after that the binding holds no target.
 */
package application.source.module.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import application.view.MyGridView;
import application.view.YouyuanTextView;
import application.view.sortlist.ClearEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class GroupMemberActivity_ViewBinding implements Unbinder {
    private GroupMemberActivity target;

    @UiThread
    public GroupMemberActivity_ViewBinding(GroupMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupMemberActivity_ViewBinding(GroupMemberActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type, and
        // names the field in its message.
        target.txtHeadMiddle = Utils.findRequiredViewAsType(source, R.id.txt_head_middle, "field 'txtHeadMiddle'", YouyuanTextView.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gv_acs_gridView, "field 'gridView'", MyGridView.class);
        target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", ClearEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupMemberActivity target = this.target;
        // A second unbind fails immediately instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its reference to the activity before it nulls the activity's view
        // fields.
        this.target = null;

        target.txtHeadMiddle = null;
        target.gridView = null;
        target.mClearEditText = null;
    }
}
