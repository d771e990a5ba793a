package com.cytato.commonutils.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: a network failure is retried up to 3 times, 1 s apart; any other failure, or the
 * fourth network failure, ends the stream with that error.
 */
public class ApiErrorRetry implements Function<Observable<Throwable>, ObservableSource<?>> {
    private static final int MAX_RETRIES = 3;
    private int retries;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(error -> {
            if (error instanceof IOException && retries++ < MAX_RETRIES) {
                return Observable.timer(1, TimeUnit.SECONDS);
            }
            return Observable.error(error);
        });
    }
}
