/*
 * Sends a form-encoded POST in the background to the first URL passed to execute, using the
 * parameters given at construction, and returns the body text. A non-2xx response and an I/O
 * failure both produce an empty string.
 */
package application.source.http.old;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POST 表单请求，execute(url)，结果在 onPostExecute(String) 中处理；失败时为空串
 */
public class BaseAsyncTask extends AsyncTask<String, Void, String> {
    /**
     * One client is shared by every task, so connections and threads are pooled across instances.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Map<String, String> mParams;

    public BaseAsyncTask(Context context, Map<String, String> params, String message, boolean isPost) {
        mParams = params;
    }

    @Override
    protected String doInBackground(String... urls) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field, so the map must not be null.
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(urls[0]).post(builder.build()).build();
        // try-with-resources closes the response, and so releases its connection, on every exit
        // path, including the early empty return.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return "";
            }
            // Reads the whole body into memory as a string.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
