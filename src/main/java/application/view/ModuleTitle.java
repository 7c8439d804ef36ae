/*
 * Inflates a title row into itself, reading an icon, a title string and an arrow-description flag
 * from XML attributes, and applies the shared typeface to both text views. The arrow text and
 * arrow icon are made visible only when the flag is true. setArrowDes and
 * setArrowDesIconVisibility change those views after construction. Clicks anywhere on the row are
 * forwarded to whatever listener setListener last stored.
 */
package application.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.manager.TypefaceManager;

import cn.fcz.jimi.R;

public class ModuleTitle extends RelativeLayout {

    private int icon;
    private String titleName;
    private boolean isShowArrowDes;

    private ImageView imgIcon;
    private TextView txtTitleName;
    private TextView txtArrowDes;
    private ImageView imgArrowDesIcon;

    private ViewClickListener listener;

    public ModuleTitle(Context context) {
        // Passing null attrs means every attribute read below takes its default value.
        this(context, null);
    }

    public ModuleTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With no attribute set, the defaults given here apply.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ModuleTitle);
        // A missing moduleIcon falls back to the launcher icon. A missing titleName gives null, so
        // the title text shows empty. isShowArrowDes defaults to false.
        icon = array.getResourceId(R.styleable.ModuleTitle_moduleIcon, R.mipmap.ic_launcher);
        titleName = array.getString(R.styleable.ModuleTitle_titleName);
        isShowArrowDes = array.getBoolean(R.styleable.ModuleTitle_isShowArrowDes, false);

        // With this as the root, the layout's children are attached to this RelativeLayout and
        // inflate returns this layout itself, so the click listener set below covers the whole
        // title row.
        View view = View.inflate(context, R.layout.ui_module_title, this);
        imgIcon = (ImageView) view.findViewById(R.id.img_umt_icon);
        txtTitleName = (TextView) view.findViewById(R.id.txt_umt_titleName);
        txtArrowDes = (TextView) view.findViewById(R.id.txt_umt_arrowDes);
        imgArrowDesIcon = (ImageView) view.findViewById(R.id.img_umt_arrowDesIcon);

        TypefaceManager typefaceManager = TypefaceManager.getInstance(context);
        typefaceManager.setTextViewTypeface(txtTitleName);
        typefaceManager.setTextViewTypeface(txtArrowDes);

        imgIcon.setImageResource(icon);
        txtTitleName.setText(titleName);

        // There is no else branch, so when the flag is false both views keep the visibility
        // declared in the layout file.
        if (isShowArrowDes) {
            txtArrowDes.setVisibility(VISIBLE);
            imgArrowDesIcon.setVisibility(VISIBLE);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so the listener can be set or replaced at any
                // point. Clicks before setListener is called are ignored.
                if (listener != null) {
                    listener.onViewClick(view);
                }
            }
        });

        // Recycling happens only after every attribute has been copied into fields, because the
        // array must not be read afterwards.
        array.recycle();
    }

    public void setArrowDes(String des) {
        txtArrowDes.setText(des);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setArrowDesIconVisibility(int visible) {
        imgArrowDesIcon.setVisibility(visible);
    }

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public interface ViewClickListener {
        public void onViewClick(View view);
    }
}
