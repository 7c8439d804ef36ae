/*
 * Shows a dialog with one text field and confirm and cancel buttons, titled with the text passed
 * in or a default prompt. Confirm passes the trimmed input to the listener set through
 * setClicklistener, and cancel calls the listener's cancel. Set the listener before either button
 * can be pressed, because both handlers call mListener directly.
 */
package application.source.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import cn.fcz.jimi.R;

/**
 * 输入地址的对话框，确定时把输入的文字交给 ClickListenerInterface
 */
public class LocationDialog extends Dialog {

    public interface ClickListenerInterface {
        void doConfirm(String content);

        void cancel();
    }

    private String mTitle;
    private ClickListenerInterface mListener;

    public LocationDialog(Context context) {
        this(context, "请输入您的地址");
    }

    /**
     * Protected so that subclasses can supply their own title. The title is only stored here and
     * is applied later in onCreate.
     */
    protected LocationDialog(Context context, String title) {
        super(context);
        mTitle = title;
    }

    public void setClicklistener(ClickListenerInterface listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitle);
        setContentView(R.layout.dialog_input_text);
        final EditText editInput = (EditText) findViewById(R.id.edit_dit_input);
        // The text is read when the button is clicked, not when the dialog is created, and it is
        // trimmed. For example, "  abc " reaches doConfirm as "abc", and input of only spaces
        // arrives as an empty string. This handler does not dismiss the dialog.
        findViewById(R.id.btn_dit_confirm).setOnClickListener(v -> mListener.doConfirm(editInput.getText().toString().trim()));
        findViewById(R.id.btn_dit_cancel).setOnClickListener(v -> mListener.cancel());
    }
}
