package com.cytato.core.server;

import com.cytato.livecore.LiveConfig;

/**
 * Server environment of the module's background services (log upload). The system property
 * {@link LiveConfig#SERVER_PROPERTY} overrides the hosts as in LiveConfig.
 */
public class ServerConfig {

    public enum ServerEnvironment {
        ONLINE, TEST
    }

    public static ServerEnvironment environment = ServerEnvironment.ONLINE;

    /**
     * Object storage of uploaded logs.
     */
    public static class OssConfig {
        public static String ossUrl;
    }

    /**
     * Recomputes the hosts for the current environment.
     */
    public static void refresh() {
        String server = LiveConfig.standInServer();
        if (server != null) {
            OssConfig.ossUrl = server + "/oss";
        } else {
            OssConfig.ossUrl = environment == ServerEnvironment.ONLINE
                    ? "https://oss.lessons.example" : "https://test-oss.lessons.example";
        }
    }
}
