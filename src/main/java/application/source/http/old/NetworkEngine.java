/*
 * Sends string requests through either a shared Volley queue or a new xUtils HttpUtils per call.
 * The Volley POST sends the map as form parameters, and the Volley GET appends it to the URL
 * query. The xUtils variants do the same with body or query parameters. Results reach the
 * ICallback or RequestCallBack passed in. The Volley queue is static and is rebuilt only when the
 * application context differs from the one it was built for.
 */
package application.source.http.old;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;

/**
 * 网络请求：Volley 或 xUtils
 */
public class NetworkEngine {
    public enum NetMethodType {
        Volley, Xutils
    }

    /**
     * Kept together with sQueue so that queue() can tell whether the cached queue belongs to the
     * current application context.
     */
    private static Context sContext;
    private static RequestQueue sQueue;

    private final Context mContext;

    /**
     * Only the application context is kept, so the engine does not hold on to an activity.
     */
    private NetworkEngine(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns a new engine on each call. Both request families are usable on any engine, whichever
     * type is passed.
     */
    public static NetworkEngine getInstance(Context context, NetMethodType type) {
        return new NetworkEngine(context);
    }

    /**
     * 每个 Application 一个 Volley 请求队列
     */
    private RequestQueue queue() {
        // Compares references. The same application context reuses the cached queue, and a
        // different one builds and starts a new queue.
        if (sContext != mContext) {
            sContext = mContext;
            // Built directly: Volley.newRequestQueue also loads the Apache HTTP stack, which newer
            // Android versions no longer ship.
            sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            // A RequestQueue dispatches nothing until start is called. Without this call, added
            // requests would wait forever.
            sQueue.start();
        }
        return sQueue;
    }

    public void getData4VolleyPost(String url, final Map<String, String> params, INetMethod.ICallback callback) {
        // The success listener receives the response string. The error listener receives a
        // VolleyError, which is an Exception, so it fits ICallback.onError.
        queue().add(new StringRequest(Request.Method.POST, url, callback::onSuccess, callback::onError) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads getParams when it builds the body, so the map is form-encoded as
                // the POST body. A null or empty map sends no body.
                return params;
            }
        });
    }

    public void getData4VolleyGet(String url, Map<String, String> params, INetMethod.ICallback callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // A null map leaves the URL unchanged. Otherwise each entry is appended as a
        // percent-encoded query pair; for example, {q: "a b"} adds q=a%20b.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        queue().add(new StringRequest(Request.Method.GET, builder.build().toString(), callback::onSuccess, callback::onError));
    }

    public void getData4XutilPost(String url, Map<String, String> params, RequestCallBack<String> callBack) {
        RequestParams requestParams = new RequestParams();
        // Unlike the Volley GET, this path throws on a null map.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // Creates a new HttpUtils for each call, and the callback receives the result
        // asynchronously.
        new HttpUtils().send(HttpMethod.POST, url, requestParams, callBack);
    }

    public void getData4XutilGet(String url, Map<String, String> params, RequestCallBack<String> callBack) {
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        new HttpUtils().send(HttpMethod.GET, url, requestParams, callBack);
    }
}
