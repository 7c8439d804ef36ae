/*
 * Sizes a ListView to the total height of its rows.
 */
package application.source.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView工具
 */
public class ListUtils {

    /**
     * 按全部条目的高度设置ListView的高度(嵌在ScrollView里时使用)
     */
    public static void setDynamicHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before layout getWidth() is 0; with UNSPECIFIED mode the width is only a hint to each
        // row.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView builds a fresh view for every row, so the cost grows
            // with the row count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 px with 2 px dividers give 300 + 2*2 =
        // 304; an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
