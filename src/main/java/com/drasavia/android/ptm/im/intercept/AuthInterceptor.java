/*
 * Wraps each outgoing packet so that its JSON carries the current session auth token. intercept
 * reads the token from SessionAuth on every call and returns an AuthenticatedMessage. That wrapper
 * forwards data, extra and service code to the wrapped packet, so later steps that route by
 * service code see the original values; only toJsonString differs.
 */
package com.drasavia.android.ptm.im.intercept;

import android.content.Context;

import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Interceptor;
import com.drasavia.android.ptm.im.connection.Packet2;
import com.drasavia.android.ptm.im.session.SessionAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInterceptor implements Interceptor {

    private final Context context;

    public AuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Packet2 intercept(Packet2 packet, Connection connection) {
        return new AuthenticatedMessage(SessionAuth.getAuthToken(context), packet);
    }

    private static class AuthenticatedMessage extends Packet2 {

        private final Object auth;
        private final Packet2 request;

        public AuthenticatedMessage(Object auth, Packet2 request) {
            this.auth = auth;
            this.request = request;
        }

        @Override
        public Object getData() {
            return request.getData();
        }

        @Override
        public Object getExtra() {
            return request.getExtra();
        }

        @Override
        public String getServiceCode() {
            return request.getServiceCode();
        }

        @Override
        public String toJsonString() {
            try {
                JSONObject json = new JSONObject();
                json.put("auth", auth);
                // The inner JSON string is parsed back into an object so it nests as JSON rather
                // than as an escaped string, giving the shape {"auth":...,"request":{...}}.
                json.put("request", new JSONObject(request.toJsonString()));
                return json.toString();
            } catch (JSONException e) {
                // Reached when the inner string is not a JSON object; the placeholder is returned
                // instead of throwing.
                return "[BAD JSON]";
            }
        }
    }
}
