/*
 * EditText that shows a clear icon in its right compound-drawable slot while it holds text, driven
 * by a TextWatcher. An up touch that lands in the right padding area clears the text and notifies
 * the listener.
 */
package application.view.sortlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时右侧显示清除图标, 点击清空并回调OnTextClearListener
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;
    private OnTextClearListener mOnTextClearListener;

    public interface OnTextClearListener {
        void onTextClear();
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right drawable, so an icon set in XML is reused; otherwise a system icon
        // is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = (int) getTextSize();
        // setCompoundDrawables draws with the bounds it is given, so the icon is sized to a square
        // as tall as the text; e.g. 42 px text gives a 42x42 icon.
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText, so clearing the text also hides the icon.
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnTextClearListener(OnTextClearListener listener) {
        mOnTextClearListener = listener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // The other three drawables are passed back so only the right slot changes.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon width, so an up anywhere right of the text area
        // counts; the drawable check stops taps there from clearing once the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            if (mOnTextClearListener != null) {
                mOnTextClearListener.onTextClear();
            }
            // Returning true keeps EditText from also handling this up.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
