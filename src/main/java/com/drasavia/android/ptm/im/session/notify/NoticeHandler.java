/*
 * Handles notices with codes 30000119, 30000118 and 30000122, the same codes ErrorCodeInterceptor
 * checks on responses. The body's content text goes to the app's exception handler as a
 * ScopedException scoped "notice".
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ScopedException;
import com.drasavia.android.ptm.im.connection.Packet;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeHandler implements NotifyHandler {


    private final Context context;

    public NoticeHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(Packet notify, Object content) {
        if (content != null) {
            JSONObject data;
            try {
                // The body is reparsed from toString, so a JSONObject and a JSON string both work;
                // a null body does nothing.
                data = new JSONObject(content.toString());
                String message = data.getString("content");
                AppDelegateProxy.from(context).getExceptionHandler().handleException(new ScopedException("notice", message));
            } catch (JSONException e) {
                // A parse error or a missing content field goes to the account handler instead.
                AppDelegateProxy
                        .from(context)
                        .getAccountInfo()
                        .handleException(e);
            }
        }
    }

    @Override
    public boolean accepts(int code) {
        return 30000119 == code
                || 30000118 == code
                || 30000122 == code;
    }
}
