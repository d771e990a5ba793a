package com.drasavia.android.ptm.base.preview;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Makes HTTP data sources for remote media that send the given user agent and follow redirects
 * between http and https.
 */
public class UserAgentDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public UserAgentDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true)
                .createDataSource();
    }
}
