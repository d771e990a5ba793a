package com.drasavia.android.ptm.base;

import android.content.Context;

import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.dxw.http.HttpClient;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServers;

/**
 * What the device tests share: the stand-in servers with the app's session header on its calls,
 * and calls to the servers as their operators (or another device) make them.
 */
public final class DeviceTestSupport {

    private static boolean sessionHeader;

    private DeviceTestSupport() {
    }

    public static synchronized StandInServers servers() throws Exception {
        StandInServers servers = ImTestSupport.servers();
        if (!sessionHeader) {
            Context app = RuntimeEnvironment.getApplication();
            HttpClient.getInstance().addInterceptor(new SessionInterceptor(() -> new AccountPrefs(app).getSession()));
            sessionHeader = true;
        }
        return servers;
    }

    /**
     * The URL of a path on the stand-in HTTP server.
     */
    public static String url(String path) throws Exception {
        servers();
        return ServerConfig.loginUrl + path;
    }

    /**
     * A call to the stand-in HTTP server; the session id is sent when given. Returns the body.
     */
    public static String call(String method, String path, byte[] body, String sessionId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        connection.setRequestMethod(method);
        if (sessionId != null) {
            connection.setRequestProperty("JLBSESSIONID", sessionId);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }

    public static String put(String path, String json) throws Exception {
        return call("PUT", path, json.getBytes(StandardCharsets.UTF_8), null);
    }
}
