/*
 * Binds MicroWebsiteActivity's icon and five YouyuanTextView fields for name, introduction, phone,
 * internet and address, and wires the preview and share views to onViewClicked(View). Preview and
 * share have no activity fields; they are kept only here so that unbind can detach their
 * listeners. unbind nulls the six fields, removes the two listeners and throws on a second call.
 */
package application.source.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import application.view.YouyuanTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fcz.jimi.R;

public class MicroWebsiteActivity_ViewBinding implements Unbinder {
    private MicroWebsiteActivity target;

    private View viewTxtPreview;
    private View viewTxtShare;

    @UiThread
    public MicroWebsiteActivity_ViewBinding(MicroWebsiteActivity target) {
        // Searches from the window's decor view, so every id must exist somewhere in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MicroWebsiteActivity_ViewBinding(final MicroWebsiteActivity target, View source) {
        this.target = target;

        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
        // The lookup checks the view's type, so a layout that uses another view class under this
        // id fails while binding rather than later.
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", YouyuanTextView.class);
        target.txtInttroduce = Utils.findRequiredViewAsType(source, R.id.txt_inttroduce, "field 'txtInttroduce'", YouyuanTextView.class);
        target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", YouyuanTextView.class);
        target.txtInternet = Utils.findRequiredViewAsType(source, R.id.txt_internet, "field 'txtInternet'", YouyuanTextView.class);
        target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", YouyuanTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.txt_preview, "method 'onViewClicked'");
        viewTxtPreview = view;
        // Debounced: a further tap is ignored until the current click has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_share, "method 'onViewClicked'");
        viewTxtShare = view;
        // Share shares its handler with preview, so onViewClicked must tell them apart by the
        // view's id.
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
        MicroWebsiteActivity target = this.target;
        // Guard against a repeated unbind; target is nulled right after, so a second call always
        // throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIcon = null;
        target.txtName = null;
        target.txtInttroduce = null;
        target.txtPhone = null;
        target.txtInternet = null;
        target.txtAddress = null;

        // Detaches both listeners before dropping the views, so neither view keeps a reference to
        // target.
        viewTxtPreview.setOnClickListener(null);
        viewTxtPreview = null;
        viewTxtShare.setOnClickListener(null);
        viewTxtShare = null;
    }
}
