package com.drasavia.android.ptm.im;

import android.content.Context;

import com.drasavia.android.ptm.base.ServerConfig;
import com.drasavia.android.ptm.base.api.ApiHosts;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.Accounts;
import standin.server.StandInServers;

/**
 * The stand-in servers for IM tests and what the tests do with them. The servers start once and
 * stay up: the API base the app reads is fixed when its API classes load, so every test must see
 * the same ports. They bind the ports of the ptm.standin property when it is set, else free ones
 * that then go into the property.
 */
public final class ImTestSupport {

    private static StandInServers servers;

    private ImTestSupport() {
    }

    public static synchronized StandInServers servers() throws Exception {
        if (servers == null) {
            String property = System.getProperty(ServerConfig.STAND_IN_PROPERTY);
            String[] ports = property != null ? property.split(":") : new String[]{"0", "0"};
            servers = new StandInServers(StandInServers.defaultAccountsFile(), Integer.parseInt(ports[0]), Integer.parseInt(ports[1]));
            System.setProperty(ServerConfig.STAND_IN_PROPERTY, servers.property());
        }
        ServerConfig.setEnvironment("release");
        ApiHosts.init(ServerConfig.loginUrl, ServerConfig.magUrl);
        return servers;
    }

    /**
     * Logs the account in on the server and stores the login as the app does after signing in.
     */
    public static Accounts.Account logIn(Context context, String mobile) throws Exception {
        Accounts.Account account = servers().accounts.byMobile(mobile);
        String sessionId = servers().accounts.login(mobile, account.password);
        new AccountPrefs(context).saveLoginSession(account.uid, account.imToken, mobile, account.nickName, "",
                sessionId, "teacher", String.valueOf(account.gender), 7);
        return account;
    }

    /**
     * Runs the main looper, its clock going along with real time so delayed work comes due, until
     * the condition holds; false after the timeout.
     */
    public static boolean waitFor(Callable<Boolean> condition, long seconds) throws Exception {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Another user speaking the wire protocol directly: one JSON object per line.
     */
    public static class RawClient {
        private final Socket socket;
        private final String token;
        private final BufferedReader in;

        public RawClient(String token) throws Exception {
            this.token = token;
            socket = new Socket(ServerConfig.connectHost, ServerConfig.port);
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            send("login", new JSONObject());
            next("login");
        }

        public void send(String serviceCode, JSONObject data) throws Exception {
            JSONObject request = new JSONObject().put("serviceCode", serviceCode).put("data", data);
            OutputStream out = socket.getOutputStream();
            out.write((new JSONObject().put("auth", token).put("request", request) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /**
         * The next packet of the service code; others are skipped.
         */
        public JSONObject next(String serviceCode) throws Exception {
            while (true) {
                JSONObject packet = new JSONObject(in.readLine());
                if (serviceCode.equals(packet.optString("serviceCode"))) {
                    return packet;
                }
            }
        }

        public void close() throws Exception {
            socket.close();
        }
    }
}
