/*
 * Binds NewUserInfoCommonActivity2's coordinator, app bar, collapsing toolbar, view pager and tab
 * views, and sends clicks from the send-message, send-hi and add-friend buttons to a single
 * onViewClicked(View). The three buttons have no fields on the activity, so the handler can only
 * distinguish them by the clicked view's id. unbind nulls the five fields, removes the three
 * listeners and throws if the bindings were already cleared.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class NewUserInfoCommonActivity2_ViewBinding implements Unbinder {
    private NewUserInfoCommonActivity2 target;

    private View viewBtnAuiSendMessage;
    private View viewBtnAuiSendHi;
    private View viewBtnAuiAddFriend;

    @UiThread
    public NewUserInfoCommonActivity2_ViewBinding(NewUserInfoCommonActivity2 target) {
        // Uses the decor view as the root, so lookups cover the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewUserInfoCommonActivity2_ViewBinding(final NewUserInfoCommonActivity2 target, View source) {
        this.target = target;

        // Each lookup is required: a missing id throws while binding, so the layout must contain
        // every one of these views.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        // The field is toolbarTab but the id is tabs, so renaming either one must keep this
        // mapping.
        target.toolbarTab = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'toolbarTab'", TabLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_aui_sendMessage, "method 'onViewClicked'");
        viewBtnAuiSendMessage = view;
        // Debounced: a rapid second tap is ignored until the first click has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_aui_sendHi, "method 'onViewClicked'");
        viewBtnAuiSendHi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_aui_addFriend, "method 'onViewClicked'");
        viewBtnAuiAddFriend = view;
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
        NewUserInfoCommonActivity2 target = this.target;
        // Guard so that a second unbind fails at once; target is cleared next, which makes any
        // later call reach this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coordinatorLayout = null;
        target.appBarLayout = null;
        target.collapsingToolbarLayout = null;
        target.mViewPager = null;
        target.toolbarTab = null;

        // Removes each button's listener before dropping its reference, so the buttons no longer
        // capture target.
        viewBtnAuiSendMessage.setOnClickListener(null);
        viewBtnAuiSendMessage = null;
        viewBtnAuiSendHi.setOnClickListener(null);
        viewBtnAuiSendHi = null;
        viewBtnAuiAddFriend.setOnClickListener(null);
        viewBtnAuiAddFriend = null;
    }
}
