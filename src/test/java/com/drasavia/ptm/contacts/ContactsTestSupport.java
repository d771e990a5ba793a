package com.drasavia.ptm.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drasavia.android.ptm.base.ServerConfig;
import com.drasavia.android.ptm.base.api.ApiHosts;
import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.dxw.http.HttpClient;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.server.Accounts;
import standin.server.StandInServers;

/**
 * The stand-in servers for the contacts tests: started once per JVM (a test class of another
 * Robolectric sandbox may have started them already, on the ports of the ptm.standin property),
 * logins through the login endpoint, the session header on the app's calls, and calls as other
 * users.
 */
public final class ContactsTestSupport {

    private static Accounts accounts;
    private static boolean sessionHeader;

    private ContactsTestSupport() {
    }

    private static synchronized void servers() throws Exception {
        if (accounts == null) {
            try {
                ImTestSupport.servers();
            } catch (BindException running) {
                ServerConfig.setEnvironment("release");
                ApiHosts.init(ServerConfig.loginUrl, ServerConfig.magUrl);
            }
            accounts = new Accounts(StandInServers.defaultAccountsFile());
        }
        if (!sessionHeader) {
            HttpClient.getInstance().addInterceptor(new SessionInterceptor(() -> new AccountPrefs(RuntimeEnvironment.getApplication()).getSession()));
            sessionHeader = true;
        }
    }

    /**
     * Logs the account in and stores the login as the app does after signing in.
     */
    public static Accounts.Account logIn(Context context, String mobile) throws Exception {
        servers();
        Accounts.Account account = accounts.byMobile(mobile);
        new AccountPrefs(context).saveLoginSession(account.uid, account.imToken, mobile, account.nickName, "",
                sessionOf(mobile), "teacher", String.valueOf(account.gender), 7);
        return account;
    }

    private static String sessionOf(String mobile) throws Exception {
        JSONObject body = new JSONObject().put("mobile", mobile).put("password", accounts.byMobile(mobile).password);
        return ((JSONObject) post(ServerConfig.loginUrl + "orgAppLogin", null, body)).getJSONObject("loginInfoVO").getString("jlbsessionid");
    }

    /**
     * Calls an endpoint of the stand-in API as the user of the mobile number; returns data.
     */
    public static Object call(String mobile, String path, JSONObject body) throws Exception {
        servers();
        return post(ServerConfig.magUrl + path, sessionOf(mobile), body);
    }

    private static Object post(String url, String session, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (session != null) {
            connection.setRequestProperty("JLBSESSIONID", session);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONObject response = new JSONObject(scanner.useDelimiter("\\A").next());
            assertEquals(response.toString(), 0, response.getInt("code"));
            return response.opt("data");
        }
    }
}
