package com.drasavia.android.ptm.base.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells a dead network from a dead server: fetching a well-known page fails only without a
 * working connection.
 */
public class ConnectivityProbe {

    private static final int TIMEOUT_MS = 5000;

    /**
     * Throws IOException when the page cannot be reached; any HTTP answer counts as reached.
     */
    public void fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            connection.getResponseCode();
            InputStream in = connection.getErrorStream();
            if (in != null) {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
