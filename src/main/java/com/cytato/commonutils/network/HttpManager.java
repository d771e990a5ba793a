/*
 * Creates Retrofit services over one OkHttpClient with 15-second connect and read timeouts, and
 * caches one Retrofit per base URL. Each Retrofit gets the two factories below: a Gson converter
 * for request and response bodies, and an adapter that turns Observable-returning methods into
 * streams that execute a cloned call on the subscribing thread. Network, HTTP and parse failures
 * all reach the subscriber's onError.
 */
package com.cytato.commonutils.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Retrofit services, one Retrofit per base URL. Bodies are JSON through Gson; a call returning
 * Observable runs when subscribed and emits the body once (a Void body emits nothing).
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public <T> T getNetworkApi(String baseUrl, Class<T> service) {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Retrofit retrofit = retrofits.get(url);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(new GsonConverters())
                    .addCallAdapterFactory(new ObservableAdapters())
                    .build();
            retrofits.put(url, retrofit);
        }
        return retrofit.create(service);
    }

    /**
     * The class is not static, so its converters use the manager's Gson.
     */
    private class GsonConverters extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return body -> {
                // The body is closed even when Gson throws on bad JSON; that exception leaves
                // execute and reaches tryOnError below.
                try {
                    return gson.fromJson(body.charStream(), type);
                } finally {
                    body.close();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return value -> RequestBody.create(JSON, gson.toJson(value, type));
        }
    }

    private static class ObservableAdapters extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit use its other adapter factories for other return types,
            // such as a plain Call.
            if (getRawType(returnType) != Observable.class) {
                return null;
            }
            // For Observable<User> the body type is User; a raw Observable reads the body as
            // Object.
            final Type bodyType = returnType instanceof ParameterizedType
                    ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
            return new CallAdapter<Object, Observable<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public Observable<Object> adapt(Call<Object> call) {
                    return Observable.create(emitter -> {
                        // A Retrofit Call can execute only once, so each subscription clones it;
                        // this lets retryWhen with ApiErrorRetry resubscribe and send the request
                        // again.
                        Call<Object> running = call.clone();
                        emitter.setCancellable(running::cancel);
                        try {
                            // execute blocks the subscribing thread, which is why RxUtils
                            // subscribes on Schedulers.io().
                            Response<Object> response = running.execute();
                            // A non-2xx status becomes HttpException, which ApiException.from
                            // turns into a code equal to the status, for example 404.
                            if (!response.isSuccessful()) {
                                throw new HttpException(response);
                            }
                            // A null body, as with Void, completes without an item, since RxJava
                            // forbids null items.
                            if (response.body() != null) {
                                emitter.onNext(response.body());
                            }
                            emitter.onComplete();
                        } catch (IOException | RuntimeException e) {
                            // tryOnError drops the error once the stream is disposed, so the
                            // IOException from a cancel does not go to RxJava's global error
                            // handler.
                            emitter.tryOnError(e);
                        }
                    });
                }
            };
        }
    }
}
