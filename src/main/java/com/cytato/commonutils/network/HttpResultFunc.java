package com.cytato.commonutils.network;

import io.reactivex.functions.Function;

/**
 * Unwraps an envelope: its data on code 0, else an ApiException with the envelope's code and msg.
 * A successful envelope without data fails too, because a stream cannot carry null.
 */
public class HttpResultFunc<T> implements Function<ApiResult<T>, T> {
    @Override
    public T apply(ApiResult<T> result) throws Exception {
        if (result.code != 0) {
            throw new ApiException(result.code, result.msg);
        }
        if (result.data == null) {
            throw new ApiException(result.code, "empty data");
        }
        return result.data;
    }
}
