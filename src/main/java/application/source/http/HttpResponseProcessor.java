/*
 * Turns failed API results into feedback for the user. isSuccess turns a server response into a
 * thrown ApiException. processThrowable maps a caught throwable to a toast message.
 * processHttpResponseCode shows a re-login dialog for two session codes. Both error paths close
 * the progress dialog, so a failed request does not leave it on screen.
 */
package application.source.http;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import application.source.constant.HttpConstant;
import application.source.http.response.BaseResponse;
import application.source.utils.CustomDialog;
import application.source.utils.Logger;
import application.source.utils.ToastUtil;

import java.net.UnknownHostException;
import java.text.MessageFormat;

public class HttpResponseProcessor {
    private String TAG = "HttpResponseProcessor";

    private Context mContext;

    public HttpResponseProcessor(Context context) {
        this.mContext = context;
    }

    /**
     * 关闭进度框，并以返回的状态码和信息直接抛异常
     *
     * @param baseResponse 返回的基本对象
     */
    public void isSuccess(BaseResponse baseResponse) {
        // This method never returns normally. The dialog is closed before the throw because the
        // throw skips anything after it, and the response's code and message travel inside the
        // ApiException.
        Logger.e(TAG, "isSuccess() >> "+baseResponse.ReturnMsg);
        CustomDialog.closeProgressDialog();
        throw new ApiException(baseResponse.ReturnCode, baseResponse.ReturnMsg);
    }

    /**
     * 处理异常
     *
     * @param throwable
     */
    public void processThrowable(Throwable throwable) {
        throwable.printStackTrace();
        Logger.e(TAG, "--> processThrowable");
        // An ApiException shows the server's own message, an unknown host shows a no-network
        // message, and every other throwable gets a generic message.
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            int code = exception.errorCode;
            Logger.e(TAG, MessageFormat.format("code={0}, message={1}",
                    code, exception.errorMessage));
            ToastUtil.showShort(mContext,exception.errorMessage);
        } else if (throwable instanceof UnknownHostException) {
            ToastUtil.showShort(mContext,"没网络吗");
        } else {
            ToastUtil.showShort(mContext,"其他情况，需要写入log日志，进行排查");
        }
        // This runs after whichever branch was taken, so the progress dialog closes in all three
        // cases.
        CustomDialog.closeProgressDialog();
    }

    /**
     * @param context
     * @param code      状态码
     * @param message   状态描述
     * @return boolean 当返回false时代表正常码
     */
    public static boolean processHttpResponseCode(Context context, int code, String message) {
        // The flag starts true and becomes false only for codes other than 5000 and
        // device_other_login, so any other code returns false and the caller may go on.
        boolean flag = true;
        if (code == 5000) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("登录超时，为了您的账号安全，请重新登录!");
            builder.setNegativeButton("取消",null);
            builder.setPositiveButton("确定", (dialog, which) -> {
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (code == HttpConstant.device_other_login) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // This dialog cannot be cancelled and offers only a confirm button, unlike the 5000
            // dialog, which also has a cancel button.
            builder.setCancelable(false);
            builder.setMessage("您的账号已在另一设备登录，为了您的账号安全，请重新登录!");
            builder.setPositiveButton("确定", (dialog, which) -> {
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            flag = false;
        }
        return flag;
    }

}
