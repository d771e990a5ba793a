package com.drasavia.android.ptm.im.intercept;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ScopedException;
import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Response;
import com.drasavia.android.ptm.im.connection.ResponseInterceptor;

public class ErrorCodeInterceptor implements ResponseInterceptor {

    private final Context context;

    public ErrorCodeInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Codes 30000118, 30000119 and 30000122 go to the app's exception handler as a
     * ScopedException. The response is always returned unchanged, so later steps still see it.
     */
    @Override
    public Response intercept(Response response, Connection connection) {
        if (response.getCode() == 30000118 ||
                response.getCode() == 30000119 ||
                response.getCode() == 30000122) {
            AppDelegateProxy
                    .from(context)
                    .getExceptionHandler()
                    .handleException(new ScopedException("im", response.getMessage()));
        }
        return response;
    }

}
