package com.drasavia.android.ptm.apps;

import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.dxw.http.HttpClient;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import standin.server.AppsEndpoints;
import standin.server.StandInServers;

/**
 * The stand-in servers for the apps tests, with the app's session header on its calls and the apps
 * endpoints registered anew over the servers' own, so that a test sees what reached the server
 * (files posted, task states).
 */
public final class AppsTestSupport {

    private static boolean sessionHeader;

    private AppsTestSupport() {
    }

    public static synchronized AppsEndpoints apps() throws Exception {
        StandInServers servers = ImTestSupport.servers();
        if (!sessionHeader) {
            HttpClient.getInstance().addInterceptor(new SessionInterceptor(
                    () -> new AccountPrefs(RuntimeEnvironment.getApplication()).getSession()));
            sessionHeader = true;
        }
        Path data = StandInServers.defaultAccountsFile().resolveSibling("apps.txt");
        AppsEndpoints apps = new AppsEndpoints(data);
        apps.register(servers.api);
        return apps;
    }

    /**
     * A local file of the given size, as the screens hand to an upload task.
     */
    public static String file(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file.getAbsolutePath();
    }
}
