/*
 * Keeps one static ProgressDialog: each show dismisses the previous one first, and close dismisses
 * it and clears the reference, so a second close does nothing.
 */
package application.source.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载进度框
 */
public class CustomDialog {

    /**
     * Holds the dialog, and through it the Context, until closeProgressDialog runs.
     */
    private static ProgressDialog mDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, "正在加载...");
    }

    public static void showProgressDialog(Context context, String msg) {
        // 同一时间只显示一个进度框
        closeProgressDialog();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(msg);
        // Outside touches don't dismiss it, but the back key still can, because cancelable keeps
        // its default.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public static void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
