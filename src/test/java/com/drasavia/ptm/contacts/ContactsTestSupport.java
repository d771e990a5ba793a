package com.drasavia.ptm.contacts;

import android.content.Context;

import com.drasavia.android.ptm.base.DeviceTestSupport;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import standin.server.Accounts;

/**
 * What the contacts tests share on the stand-in servers: a signed-in user whose calls carry his
 * session, and calls to the servers as another user makes them.
 */
public final class ContactsTestSupport {

    private ContactsTestSupport() {
    }

    /**
     * Logs the account in and stores the login as the app does after signing in.
     */
    public static Accounts.Account logIn(Context context, String mobile) throws Exception {
        DeviceTestSupport.servers();
        return ImTestSupport.logIn(context, mobile);
    }

    /**
     * Calls an endpoint of the stand-in API as the user of the mobile number; returns data.
     */
    public static Object call(String mobile, String path, JSONObject body) throws Exception {
        Accounts accounts = DeviceTestSupport.servers().accounts;
        String session = accounts.login(mobile, accounts.byMobile(mobile).password);
        JSONObject reply = new JSONObject(DeviceTestSupport.call("POST", path,
                body.toString().getBytes(StandardCharsets.UTF_8), session));
        if (reply.getInt("code") != 0) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply.opt("data");
    }
}
