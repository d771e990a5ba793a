package com.cytato.commonutils.network;

/**
 * The API's response envelope: code 0 means success, msg tells why not, data is the payload.
 */
public class ApiResult<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
