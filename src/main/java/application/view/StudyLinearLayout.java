/*
 * Fills itself with one child per adapter item in a single pass.
 */
package application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 按Adapter一次性填充全部子View的LinearLayout(放在横向滚动容器中)
 */
public class StudyLinearLayout extends LinearLayout {

    public StudyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item gets a fresh view with no recycling, and no observer is registered, so
            // adapter changes show only after setAdapter is called again.
            addView(adapter.getView(i, null, this));
        }
    }
}
