package com.cytato.commonutils.network;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * An API failure with its code: the envelope's code, the HTTP status, or -1 for a network error.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Wraps any failure of a request, keeping an ApiException as it is.
     */
    public static ApiException from(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        if (throwable instanceof HttpException) {
            return new ApiException(((HttpException) throwable).code(), throwable.getMessage());
        }
        if (throwable instanceof IOException) {
            return new ApiException(-1, "网络连接失败");
        }
        return new ApiException(-2, String.valueOf(throwable.getMessage()));
    }
}
