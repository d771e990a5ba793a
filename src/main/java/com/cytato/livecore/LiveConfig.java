package com.cytato.livecore;

/**
 * Hosts of the live-class services for the chosen environment. When the Java system property
 * {@value #SERVER_PROPERTY} names the stand-in servers' ports ("httpPort:imPort"), every host points
 * at the stand-in HTTP server on the loopback address instead.
 */
public class LiveConfig {
    public static final String SERVER_PROPERTY = "ptm.standin";

    public enum ApiEnvironment {
        ONLINE, DEVELOP, TEST, PREONLINE
    }

    public static ApiEnvironment apiEnvironment = ApiEnvironment.ONLINE;

    /** Lesson and room API. */
    public static String baseUrl;
    public static String BASE_URL;
    /** Beacons (critical.gif, device.gif, ...). */
    public static String REPORT_BASE_URL;
    public static String RED_PACKET_URL;
    public static String GROUP_RANK_PAGE_URL;
    public static String RANK_BASE_URL;
    public static String REPLAY_SERVER_URL;
    public static String DEFAULT_ONLINE_TEST_URL;
    /** Chat API host of each environment. */
    public static String developApiHost;
    public static String testApiHost;
    public static String preonlineApiHost;
    public static String onlineApiHost;

    /**
     * Sets the hosts for apiEnvironment: ONLINE uses the production hosts, the others their
     * environment's prefix.
     */
    /**
     * The stand-in HTTP server's base URL, or null when the property is not set.
     */
    public static String standInServer() {
        String ports = System.getProperty(SERVER_PROPERTY);
        return ports == null || ports.isEmpty() ? null : "http://127.0.0.1:" + ports.split(":")[0];
    }

    public static void setup() {
        String server = standInServer();
        String prefix = apiEnvironment == ApiEnvironment.ONLINE ? "" : apiEnvironment.name().toLowerCase() + "-";
        String api = server != null ? server : "https://" + prefix + "api.lessons.example";
        String web = server != null ? server : "https://" + prefix + "h5.lessons.example";
        baseUrl = api + "/";
        BASE_URL = baseUrl;
        REPORT_BASE_URL = server != null ? server + "/report/" : "https://" + prefix + "log.lessons.example/";
        RED_PACKET_URL = web + "/redpacket/index.html";
        GROUP_RANK_PAGE_URL = web + "/group/rank.html";
        RANK_BASE_URL = web + "/rank/index.html";
        REPLAY_SERVER_URL = server != null ? server + "/replay" : "https://" + prefix + "replay.lessons.example";
        DEFAULT_ONLINE_TEST_URL = web + "/onlinetest/index.html";
        developApiHost = server != null ? server : "https://develop-chat.lessons.example";
        testApiHost = server != null ? server : "https://test-chat.lessons.example";
        preonlineApiHost = server != null ? server : "https://preonline-chat.lessons.example";
        onlineApiHost = server != null ? server : "https://chat.lessons.example";
    }
}
