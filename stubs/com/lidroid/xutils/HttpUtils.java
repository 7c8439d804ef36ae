// Stand-in for xUtils 2 HttpUtils: sends requests through OkHttp and answers the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private interface BodyReader<T> {
        T read(ResponseBody body) throws IOException;
    }

    /**
     * Returns nothing, where xUtils 2 returns a handler that can cancel the request; no progress
     * reaches the callback either.
     */
    public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        callBack.onStart();
        // Unlike xUtils 2, params may not be null here and GET answers are not cached.
        enqueue(params.toRequest(method, url), callBack, ResponseBody::string);
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        callBack.onStart();
        enqueue(new Request.Builder().url(url).build(), callBack, body -> {
            File file = new File(target);
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(body.source());
            }
            return file;
        });
    }

    private static <T> void enqueue(Request request, RequestCallBack<T> callBack, BodyReader<T> reader) {
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e.getMessage()), e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T result = reader.read(body);
                    main.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
