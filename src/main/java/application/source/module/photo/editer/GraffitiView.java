/*
 * Custom view that shows a bitmap scaled to fit and centred, records finger strokes in the
 * bitmap's pixel coordinates and can redraw them at full size for saving. Until setBitmap runs,
 * onDraw, onTouchEvent and save do nothing. onDraw rebuilds the image-to-screen matrix and its
 * inverse each time, and onTouchEvent maps touches through that inverse.
 */
package application.source.module.photo.editer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦板：图片按比例居中显示，手指画的线按图片坐标记下，可撤销，保存时画到图片上
 */
public class GraffitiView extends View {

    /** 一笔 */
    private static class Stroke implements Undoable {
        Path path = new Path();
    }

    private Bitmap mBitmap;
    private GraffitiListener mListener;
    private List<Stroke> mStrokes = new ArrayList<>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 图片坐标到屏幕坐标 */
    private Matrix mMatrix = new Matrix();
    /**
     * Maps screen to bitmap coordinates. It is updated only in onDraw, so touches map with the
     * matrix of the latest draw.
     */
    private Matrix mInverse = new Matrix();

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setBitmap(Bitmap bitmap, GraffitiListener listener) {
        mBitmap = bitmap;
        mListener = listener;
        mStrokes.clear();
        // Stroke width is 1% of the longer side in bitmap pixels, e.g. 2000x1500 gives 20. Because
        // paths are scaled on screen, the line keeps the same thickness relative to the image at
        // any view size.
        mPaint.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 100f);
        invalidate();
        listener.onReady();
    }

    /** 撤销最后一笔 */
    public void undo() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    /** 把涂鸦画到图片的副本上，交给 onSaved */
    public void save() {
        if (mBitmap == null) {
            return;
        }
        Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawGraffiti(new Canvas(result));
        mListener.onSaved(result, null);
    }

    private void drawGraffiti(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, mPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // The fit scale keeps the whole image visible. A 1000x500 bitmap in a 500x500 view gives
        // min(0.5, 1.0) = 0.5, so it is drawn at 500x250 and moved down by (500-250)/2 = 125.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        mMatrix.invert(mInverse);
        canvas.save();
        canvas.concat(mMatrix);
        drawGraffiti(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        mInverse.mapPoints(point);
        switch (event.getAction()) {
            // DOWN starts a new undoable stroke and MOVE extends the newest one. Other actions
            // only redraw.
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke();
                stroke.path.moveTo(point[0], point[1]);
                mStrokes.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
                mStrokes.get(mStrokes.size() - 1).path.lineTo(point[0], point[1]);
                break;
        }
        invalidate();
        return true;
    }
}
