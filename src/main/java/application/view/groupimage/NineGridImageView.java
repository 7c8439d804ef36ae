/*
 * Plain FrameLayout with only the XML-inflation constructor and no behaviour of its own.
 */
package application.view.groupimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 群头像(九宫格)的容器, 列表项布局中占位
 */
public class NineGridImageView extends FrameLayout {

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
