/*
 * Logs each request's method and URL before it is sent, then logs the response status code with
 * the URL, both at error level. The response is returned unchanged.
 */
package application.source.http;

import application.source.utils.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求地址和返回码
 */
public class LoggingInterceptor implements Interceptor {
    private String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.e(TAG, request.method() + " " + request.url());
        // If proceeding throws, the exception propagates and only the first log line is written.
        Response response = chain.proceed(request);
        Logger.e(TAG, response.code() + " " + request.url());
        return response;
    }
}
