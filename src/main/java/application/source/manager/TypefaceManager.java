/*
 * Loads one font from the app's assets and applies it to a text view, an array of text views, or a
 * toolbar's title. The font is read only once, when getInstance first builds the shared instance,
 * and the same Typeface object is reused after that. Context arguments on later getInstance calls
 * are ignored.
 */
package application.source.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TypefaceManager {

    private String TAG = "TypefaceManager";

    private static TypefaceManager instance;

    private Typeface textViewFont;

    public TypefaceManager(Context mContext) {
        if (mContext != null) {
            textViewFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/simyou.ttf");
        }
    }

    public static TypefaceManager getInstance(Context mContext) {
        // If the first call passes a null Context, textViewFont stays null for the rest of the
        // process. Both setTextViewTypeface methods then return without changing anything.
        if (instance == null) {
            instance = new TypefaceManager(mContext);
        }
        return instance;
    }

    public void setTextViewTypeface(TextView textView) {
        if (textView != null && textViewFont != null) {
            textView.setTypeface(textViewFont);
        }
    }

    public void setTextViewTypeface(TextView[] textView){
        // The null checks cover the array and the font. The loop then sets the font on each
        // element in index order.
        if(textView!=null&&textView.length>0&&textViewFont!=null){
            for (int i=0;i<textView.length;i++){
                textView[i].setTypeface(textViewFont);
            }
        }
    }

    public void setToolbarTitleFace(Toolbar toolbar) {
        try {
            // The toolbar does not expose its title view, so it is read through reflection
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            // The field is private, so it has to be made accessible. A missing field or a null
            // title view throws, the catch prints the exception, and the title keeps its current
            // typeface.
            titleField.setAccessible(true);
            TextView mTitleTextView = (TextView) titleField.get(toolbar);
            mTitleTextView.setTypeface(textViewFont);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
