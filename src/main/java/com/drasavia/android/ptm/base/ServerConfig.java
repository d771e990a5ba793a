/*
 * Holds the login and mag base URLs plus the connect host and port as static fields, filled by
 * setEnvironment from an environment name. When the STAND_IN_PROPERTY system property is set, it
 * wins over the name and all endpoints point at the loopback host. The fields stay null and 0
 * until setEnvironment runs, and an unknown name leaves them unchanged.
 */
package com.drasavia.android.ptm.base;

import java.net.InetAddress;

public class ServerConfig {

    public static String loginUrl;
    public static String magUrl;

    public static String connectHost;
    public static int port;

    /**
     * System property that points the hosts at the stand-in servers (see setEnvironment).
     */
    public static final String STAND_IN_PROPERTY = "ptm.standin";

    public static void setEnvironment(String env) {
        // "httpPort:imPort" points every host at the stand-in servers on loopback, whatever env is
        String standIn = System.getProperty(STAND_IN_PROPERTY);
        if (standIn != null) {
            // Expects exactly two parts; "8080:9000" gives loginUrl and magUrl on loopback port
            // 8080 and port 9000. A value without a colon throws ArrayIndexOutOfBoundsException, a
            // non-numeric second part throws NumberFormatException, and the first part goes into
            // the URL unparsed.
            String[] ports = standIn.split(":");
            connectHost = InetAddress.getLoopbackAddress().getHostAddress();
            loginUrl = "http://" + connectHost + ":" + ports[0] + "/";
            magUrl = loginUrl;
            port = Integer.parseInt(ports[1]);
            return;
        }
        // release uses the preview settings; env must not be null once the property is absent.
        if (env.equalsIgnoreCase("release")) {
            env = "preview";
        }
        if (env.equalsIgnoreCase("cloud")) {
            loginUrl = "http://test-login.platform.example/";
            magUrl = "http://test-mag.platform.example/";
            connectHost = "test-connect.platform.example";
            port = 3124;
        } else if (env.equalsIgnoreCase("debug")) {
            loginUrl = "http://dev-login.platform.example/";
            magUrl = "http://dev-mag.platform.example/";
            connectHost = "dev-connect.platform.example";
            port = 3124;
        } else if(env.equalsIgnoreCase("preview")){
            loginUrl = "https://login.platform.example/";
            magUrl = "https://mag.platform.example/";
            connectHost = "connect.platform.example";
            port = 3124;
        } else if (env.equals("demo")) {
            loginUrl = "https://test2-login.partner.example/";
            magUrl = "http://test2-mag.partner.example/";
            connectHost = "test2-connect.platform.example";
            port = 3124;
        } else if (env.equals("fat")) {
            loginUrl = "https://fat-login.platform.example/";
            magUrl = "http://fat-mag.platform.example/";
            connectHost = "fat-connect.platform.example";
            port = 3124;
        }
    }

}
