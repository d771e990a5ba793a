package com.cytato.commonutils.network;

import android.content.Context;

import com.cytato.logger.core.Logger;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one API call: each item goes to onSuccess, a failure to onError(ApiException).
 */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {
    protected final Context context;

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    /**
     * Logs the failure; override to handle it.
     */
    public void onError(ApiException e) {
        Logger.getDefault().errorFormat("api error %d: %s", e.getCode(), e.getMessage());
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onError(ApiException.from(e));
    }

    @Override
    public void onComplete() {
    }
}
