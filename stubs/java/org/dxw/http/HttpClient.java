// Stand-in for the in-house HTTP library's org.dxw.http.HttpClient (not available): runs requests
// synchronously through the registered interceptors and hands the transport on to OkHttp.
package org.dxw.http;

import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared client. {@link #execute} runs, in registration order, the {@link Interceptor}s and
 * {@link RequestInterceptor}s (the first reply given stops the chain and nothing is sent), then
 * sends the request, then passes the reply through every {@link ResponseInterceptor}. The reply
 * body is returned as a JSON object; null when there is no reply or it is not a JSON object.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final HttpClient INSTANCE = new HttpClient();

    /** RequestInterceptor and Interceptor entries, in registration order. */
    private final List<Object> requestInterceptors = new CopyOnWriteArrayList<>();
    private final List<ResponseInterceptor> responseInterceptors = new CopyOnWriteArrayList<>();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void addInterceptor(RequestInterceptor interceptor) {
        requestInterceptors.add(interceptor);
    }

    public void addInterceptor(Interceptor interceptor) {
        requestInterceptors.add(interceptor);
    }

    public void addInterceptor(ResponseInterceptor interceptor) {
        responseInterceptors.add(interceptor);
    }

    /**
     * Cancels the calls in flight and closes the pooled connections, so nothing of the previous
     * session is reused. The interceptors stay registered.
     */
    public void reset() {
        client.dispatcher().cancelAll();
        client.connectionPool().evictAll();
    }

    public JSONObject execute(BaseRequest request) {
        request.setResponseCode(0);
        CaptureCallback captured = intercept(request);
        if (captured == null) {
            captured = send(request);
        }
        for (ResponseInterceptor interceptor : responseInterceptors) {
            CaptureCallback replaced = interceptor.onResponse(request, captured);
            if (replaced != null) {
                captured = replaced;
            }
        }
        if (captured == null || captured.getBody() == null) {
            return null;
        }
        try {
            return new JSONObject(captured.getBody());
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON object from " + request.getUrl(), e);
            return null;
        }
    }

    private CaptureCallback intercept(BaseRequest request) {
        for (Object interceptor : requestInterceptors) {
            if (interceptor instanceof Interceptor) {
                Response response = ((Interceptor) interceptor).intercept(request);
                if (response != null) {
                    request.setResponseCode(response.getCode());
                    return response;
                }
            } else {
                CaptureCallback reply = ((RequestInterceptor) interceptor).onRequest(request);
                if (reply != null) {
                    return reply;
                }
            }
        }
        return null;
    }

    /** The server's reply, or null when the exchange failed before a response arrived. */
    private CaptureCallback send(BaseRequest request) {
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                    .url(request.buildUrl())
                    .method(request.getMethod(), request.buildBody());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
                request.setResponseCode(response.code());
                ResponseBody body = response.body();
                return new StringCallback(request.getId(), body == null ? "" : body.string());
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, request.getMethod() + " " + request.getUrl() + " failed", e);
            return null;
        }
    }
}
