/*
 * Reuses the parent's text-input dialog with a different title prompt.
 */
package application.source.dialog;

import android.content.Context;

/**
 * 输入水印文字的对话框
 */
public class ShowContentDialog extends LocationDialog {

    public ShowContentDialog(Context context) {
        super(context, "说点什么吧");
    }
}
