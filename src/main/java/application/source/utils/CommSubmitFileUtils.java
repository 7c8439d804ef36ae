/*
 * Builds a multipart form from text fields and local files and posts it with one shared OkHttp
 * client. The result goes to an xUtils RequestCallBack. OkHttp runs the call on its own threads,
 * and both outcomes are posted to the main looper, so the callback always runs on the main thread.
 * Only HTTP 200 counts as success; any other code passes the body text as the failure message.
 */
package application.source.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 表单字段加文件的multipart POST, 结果在主线程回调
 */
public class CommSubmitFileUtils {

    /**
     * Shared by every upload, so all uploads use one connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Every file part is sent as generic binary, whatever its real type.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * @param params 表单字段
     * @param files  表单字段名 -> 本地文件路径, 可为null
     */
    public static void submitFile(Context context, String url, Map<String, String> params,
                                  Map<String, String> files, final RequestCallBack<String> callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must not be null; fields are added in the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        if (files != null) {
            for (Map.Entry<String, String> entry : files.entrySet()) {
                // The part's file name is the last segment of the local path. The file is read
                // when the body is written, so it must still exist then.
                File file = new File(entry.getValue());
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        final Handler handler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null" instead of passing null
                // on.
                final String msg = String.valueOf(e.getMessage());
                handler.post(() -> callBack.onFailure(new HttpException(msg), msg));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread because the read is blocking I/O;
                // only the resulting string reaches the main thread.
                final String body = response.body().string();
                final int code = response.code();
                handler.post(() -> {
                    // A 201 or 204 also ends in onFailure, with the body as the message.
                    if (code == 200) {
                        callBack.onSuccess(new ResponseInfo<String>(body));
                    } else {
                        callBack.onFailure(new HttpException("HTTP " + code), body);
                    }
                });
            }
        });
    }
}
