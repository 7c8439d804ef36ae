/*
 * Shows a dialog with no title, built from a fixed layout whose cancel text closes it.
 */
package application.source.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.fcz.jimi.R;

/**
 * 更换装修预算模板的对话框
 */
public class TemplateDialog extends Dialog {

    public TemplateDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, because the window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_template);
        findViewById(R.id.txt_template_cancel).setOnClickListener(v -> dismiss());
    }
}
