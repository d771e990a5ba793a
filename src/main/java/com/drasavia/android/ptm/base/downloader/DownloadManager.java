/*
 * Downloads a url to a file path synchronously through Downloader, with an optional DownloadCache
 * that maps urls to saved paths. Both download methods first return the absolute path of a cached
 * file that still exists, without any network call. Otherwise they run the download, throw when no
 * path comes back, and record the new path in the cache. With no cache, as from the no-arg
 * constructor, every call downloads.
 */
package com.drasavia.android.ptm.base.downloader;

import android.text.TextUtils;

import java.io.File;

import org.dxw.download.Downloader;
import org.dxw.download.Response;

public class DownloadManager {

	/**
	 * Null when built by the no-arg constructor, and every use checks for that.
	 */
	private DownloadCache cache;

	public static interface DownloadCache{
		void save(String url, String path);
		String findPath(String url);
	}

	public DownloadManager() {}

	public DownloadManager(DownloadCache cache) {
		this.cache = cache;
	}

	public File getCachedFile(String url) {
		if (cache == null) {
			return null;
		}

		String path = cache.findPath(url);
		if (path != null) {
			File file = new File(path);
			// A recorded path whose file is gone counts as a miss, so the url is fetched again.
			if (file.exists()) {
				return file;
			}
		}

		return null;
	}

	public String download(String url, String filepath) throws Exception {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filepath)) {
			throw new IllegalArgumentException();
		}

		File file = getCachedFile(url);
		if (file != null) {
			return file.getAbsolutePath();
		}

		Downloader task = new Downloader(url, filepath, null);
		Response result = task.download();
		String path = null;
		if (result != null) {
			path = result.getPath();
		}

		// A null Response and an empty path both end up here as an exception.
		if (TextUtils.isEmpty(path)) {
			throw new Exception("Download failed for url: " + url);
		}

		if (cache != null) {
			cache.save(url, path);
		}
		return path;
	}

	/**
	 * Same flow as download, but the listener receives Downloader's start, progress and completion
	 * callbacks.
	 */
	public String downloadWithListener(String url, String filepath, Downloader.Listener listener) throws Exception {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filepath)) {
			throw new IllegalArgumentException();
		}

		File file = getCachedFile(url);
		if (file != null) {
			return file.getAbsolutePath();
		}

		Downloader task = new Downloader(url, filepath, listener);
		Response result = task.download();
		String path = null;
		if (result != null) {
			path = result.getPath();
		}

		if (TextUtils.isEmpty(path)) {
			throw new Exception("Download failed for url: " + url);
		}

		if (cache != null) {
			cache.save(url, path);
		}


		return path;
	}
}
