// Stand-in for AndroidVideoCache: told how much of a URL's cache file has been fetched.
package com.danikula.videocache;

import java.io.File;

/**
 * Progress of caching one URL; percentsAvailable reaches 100 when cacheFile is complete.
 */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
