/*
 * Hands itself to TypefaceManager at construction; only the XML constructor exists, so it is meant
 * for layouts.
 */
package application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import application.source.manager.TypefaceManager;

/**
 * 使用幼圆字体的TextView
 */
public class YouyuanTextView extends TextView {

    public YouyuanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceManager.getInstance(context).setTextViewTypeface(this);
    }
}
