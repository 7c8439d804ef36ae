/*
 * Binds GroupManageActivity's group name, title, type, message, time, portrait and name views,
 * plus an action row, and routes clicks from the refuse, agree and detail views. Refuse and agree
 * both reach onViewClicked(View), which must branch on the view's id, while the detail row reaches
 * the no-argument overload. unbind nulls all eleven fields, detaches the three listeners and
 * rejects a second call.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class GroupManageActivity_ViewBinding implements Unbinder {
    private GroupManageActivity target;

    /**
     * One holder per clicked view, so unbind can detach each listener independently of the
     * activity fields.
     */
    private View viewTxtRefuse;
    private View viewTxtAgree;
    private View viewLineDetail;

    @UiThread
    public GroupManageActivity_ViewBinding(GroupManageActivity target) {
        // Uses the decor view as the root, so ids are looked up across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupManageActivity_ViewBinding(final GroupManageActivity target, View source) {
        this.target = target;

        target.txtGroupName = Utils.findRequiredViewAsType(source, R.id.txt_group_name, "field 'txtGroupName'", TextView.class);
        target.txtIscTitle = Utils.findRequiredViewAsType(source, R.id.txt_isc_title, "field 'txtIscTitle'", TextView.class);
        target.txtType = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'txtType'", TextView.class);
        target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMessage'", TextView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
        View view;
        // A required lookup: if the layout lacks this id, binding throws instead of leaving a null
        // field.
        view = Utils.findRequiredView(source, R.id.txt_refuse, "field 'txtRefuse' and method 'onViewClicked'");
        target.txtRefuse = Utils.castView(view, R.id.txt_refuse, "field 'txtRefuse'", TextView.class);
        viewTxtRefuse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Agree shares its handler with refuse, so the activity tells them apart by the clicked
        // view's id.
        view = Utils.findRequiredView(source, R.id.txt_agree, "field 'txtAgree' and method 'onViewClicked'");
        target.txtAgree = Utils.castView(view, R.id.txt_agree, "field 'txtAgree'", TextView.class);
        viewTxtAgree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // lineAction gets a field but no listener.
        target.lineAction = Utils.findRequiredViewAsType(source, R.id.line_action, "field 'lineAction'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.line_detail, "field 'lineDetail' and method 'onViewClicked'");
        target.lineDetail = Utils.castView(view, R.id.line_detail, "field 'lineDetail'", LinearLayout.class);
        viewLineDetail = view;
        // Unlike the two views above, this listener calls the overload without the view, so the
        // activity receives no view for the detail click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'imgPortrait'", ImageView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupManageActivity target = this.target;
        // Guard so that a second unbind throws instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtGroupName = null;
        target.txtIscTitle = null;
        target.txtType = null;
        target.txtMessage = null;
        target.txtTime = null;
        target.txtRefuse = null;
        target.txtAgree = null;
        target.lineAction = null;
        target.lineDetail = null;
        target.imgPortrait = null;
        target.txtName = null;

        // Listeners are detached before the references are dropped, so the views no longer hold
        // the closures that capture target.
        viewTxtRefuse.setOnClickListener(null);
        viewTxtRefuse = null;
        viewTxtAgree.setOnClickListener(null);
        viewTxtAgree = null;
        viewLineDetail.setOnClickListener(null);
        viewLineDetail = null;
    }
}
