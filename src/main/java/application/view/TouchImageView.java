/*
 * Keeps the displayed image in a single Matrix. fitCenter resets it whenever the drawable or the
 * view size changes, pinch gestures scale it around the focus point, and drags translate it. After
 * each change fixTranslation pulls the image back so no gap shows. canScrollHorizontally reports
 * from the mapped image bounds whether the image can still pan, and ExtendedViewPager reads this
 * to decide whether to change pages.
 */
package application.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放(1-3倍)、放大后可拖动的ImageView; 放大且未拖到边缘时横向滑动不交给ViewPager
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 3f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Current scale relative to the fitted size, kept within 1..MAX_ZOOM.
     */
    private float mZoom = 1f;
    /**
     * Average pointer position of the previous event, used for drag deltas.
     */
    private float mLastX, mLastY;
    /**
     * Pointer count of the previous event; a drag step is applied only when the count is
     * unchanged.
     */
    private int mLastPointers;

    public TouchImageView(Context context) {
        super(context);
        // MATRIX scale type makes ImageView draw with setImageMatrix instead of fitting the image
        // itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps so the zoom stays within 1..3: at zoom 2, a factor of 2 becomes 1.5
                // (ending at 3), and a factor of 0.3 becomes 0.5 (ending at 1).
                float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
                mZoom *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /**
     * 图片居中完整显示, 缩放还原
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        // Before layout the width is 0 and nothing can be fitted; onSizeChanged calls this again
        // once a size is known.
        if (d == null || getWidth() == 0) {
            return;
        }
        // CENTER scales uniformly so the whole image fits, then centres it.
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mZoom = 1f;
        setImageMatrix(mMatrix);
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        // Assumes a drawable is set; every path that reaches this checks for null first.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 比控件小的方向居中, 比控件大的方向不留空白
     */
    private void fixTranslation() {
        RectF r = imageRect();
        // E.g. in a 1080 px view, an 800 px image at left 100 moves by (1080-800)/2-100 = 40 to be
        // centred; a 2000 px image at left 50 moves by -50 so its left edge meets the view's.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        RectF r = imageRect();
        // The 1 px tolerance stops rounding error from reporting a pan that would not be visible;
        // a negative direction asks whether content is hidden on the left.
        return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value of super is ignored, and this view consumes every event.
        super.onTouchEvent(event);
        if (getDrawable() == null) {
            return true;
        }
        mScaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            // Averaging all pointers gives their centroid, so a two-finger drag pans by its
            // midpoint.
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // Requiring the same pointer count as last time skips the jump when a finger lands or
        // lifts; there is no panning at zoom 1, where the image is centred anyway.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == mLastPointers
                && !mScaleDetector.isInProgress() && mZoom > 1f) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            fixTranslation();
        }
        mLastX = x;
        mLastY = y;
        mLastPointers = count;
        return true;
    }
}
