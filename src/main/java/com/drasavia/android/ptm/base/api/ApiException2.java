/*
 * Adds the URL of the failed request to the text of ApiException, keeping the code and messages
 * unchanged.
 */
package com.drasavia.android.ptm.base.api;

import org.dxw.http.BaseRequest;

/**
 * An ApiException raised for a request; the URL goes into the message.
 */
public class ApiException2 extends ApiException {

    /**
     * Null for the three-argument constructor or a null request; the message then has no URL.
     */
    private String url;

    public ApiException2(int code, String errorMessage, String extra) {
        super(code, errorMessage, extra);
    }

    public ApiException2(BaseRequest request, int code) {
        this(request, code, null, null);
    }

    public ApiException2(BaseRequest request, int code, String errorMessage, String extra) {
        super(code, errorMessage, extra);
        this.url = request != null ? request.getUrl() : null;
    }

    @Override
    public String getMessage() {
        // Code 500 with message busy and URL u gives "code 500: busy (u)".
        return url == null ? super.getMessage() : super.getMessage() + " (" + url + ")";
    }
}
