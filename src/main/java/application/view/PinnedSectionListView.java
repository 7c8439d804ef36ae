/*
 * Draws a pinned header over the list after the normal children are drawn. It walks back from the
 * first visible row to the nearest row the adapter marks as pinned, builds that row's view through
 * the adapter and paints it at the top. The next pinned row on screen pushes it upward as it
 * arrives. Nothing is pinned unless the adapter implements PinnedSectionListAdapter.
 */
package application.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的ListView: 当前分组的标题行画在列表顶部, 下一个标题到达时把它顶上去
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * 该类型的行是否为吸顶的分组标题
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Reused as convertView so the header view is not rebuilt on every frame.
     */
    private View mPinnedView;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        // The bounds check keeps the scan past the last row from asking the adapter for a position
        // that does not exist.
        return position < adapter.getCount() && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        int section = first;
        // If no pinned row exists at or above the first visible one, nothing is drawn.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        mPinnedView = adapter.getView(section, mPinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laid out at 0,0 and moved with canvas.translate below, because it is drawn directly and
        // never added as a child.
        mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                // Starts at 1 because child 0 is the row under the header. If the next header's
                // top is 30 px below the padding and the pinned view is 50 px tall, offset is -20
                // and the header slides up; when the gap is at least the height, offset stays 0.
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - mPinnedView.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        // Restoring undoes the translate so later drawing is unaffected.
        canvas.restore();
    }
}
