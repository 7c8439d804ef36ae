// 替身：融云 IMKit TextInputProvider，会话界面的文字输入框
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.widget.EditText;

import io.rong.imkit.RongContext;

public class TextInputProvider extends InputProvider {
    private EditText mEditText;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    public EditText onCreateView(Context context) {
        mEditText = new EditText(context);
        return mEditText;
    }

    public void setEditTextContent(CharSequence content) {
        mEditText.setText(content);
    }
}
