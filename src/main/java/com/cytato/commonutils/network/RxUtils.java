package com.cytato.commonutils.network;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for API calls: thread switching, and for envelopes also unwrapping their data
 * (see {@link HttpResultFunc}).
 */
public class RxUtils {

    /**
     * Subscribes on the IO scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps the envelope on the IO scheduler and delivers the data on the main thread.
     */
    public static <T> ObservableTransformer<ApiResult<T>, T> schedulerTransform() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).map(new HttpResultFunc<T>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps the envelope and stays on the IO scheduler, for chains that continue with more calls.
     */
    public static <T> ObservableTransformer<ApiResult<T>, T> schedulerTransformIO() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).map(new HttpResultFunc<T>())
                .observeOn(Schedulers.io());
    }
}
