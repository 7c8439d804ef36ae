// Stand-in for xUtils 2 RequestParams: query and form parameters, turned into an OkHttp request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestParams {
    private final List<String[]> mQuery = new ArrayList<>();
    private final FormBody.Builder mBody = new FormBody.Builder();

    public void addQueryStringParameter(String name, String value) {
        mQuery.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        mBody.add(name, value == null ? "" : value);
    }

    public Request toRequest(HttpMethod method, String url) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (String[] p : mQuery) {
            urlBuilder.addQueryParameter(p[0], p[1]);
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        return method == HttpMethod.GET ? builder.build() : builder.post(mBody.build()).build();
    }
}
