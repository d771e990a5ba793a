/*
 * Builds MediaSource uploads for JPEG, MP3 and MP4 media and keeps the Loader it was given. Each
 * createX delegates to its createXWithType overload, which can also be called directly with a
 * ready-made key. That overload reaches the four-argument upload that subclasses implement, by way
 * of the three-argument upload, which passes a null callback.
 */
package com.drasavia.source;

/**
 * Each createX formats the URL with its type name and passes the matching MIME type on to
 * upload.
 */
public abstract class MediaFactory implements UrlFormatter {
	private final Loader loader;

	public MediaFactory(Loader loader) {
		this.loader = loader;
	}

	public Loader getLoader() {
		return loader;
	}

	public MediaSource createJpeg(String originalUrl) throws MediaException {
		return createJpegWithType(originalUrl, formatUrl(originalUrl, "jpeg"));
	}

	/**
	 * The formatted URL becomes the object key and the original URL becomes the path passed to
	 * upload.
	 */
	public MediaSource createJpegWithType(String originalUrl, String formattedUrl) throws MediaException {
		return upload(originalUrl, "image/jpeg", formattedUrl);
	}

	public MediaSource createMp3(String originalUrl) throws MediaException {
		return createMp3WithType(originalUrl, formatUrl(originalUrl, "mp3"));
	}

	public MediaSource createMp3WithType(String originalUrl, String formattedUrl) throws MediaException {
		return upload(originalUrl, "audio/mp3", formattedUrl);
	}

	public MediaSource createMp4(String originalUrl) throws MediaException {
		return createMp4WithType(originalUrl, formatUrl(originalUrl, "mp4"));
	}

	public MediaSource createMp4WithType(String originalUrl, String formattedUrl) throws MediaException {
		return upload(originalUrl, "video/mp4", formattedUrl);
	}

	public MediaSource upload(String path, String mimeType, String objectKey) throws MediaException {
		return upload(path, mimeType, objectKey, null);
	}

	public abstract MediaSource upload(String path, String mimeType, String objectKey, UploadCallback callback) throws MediaException;

	@Override
	public String formatUrl(
			String originalUrl,
			String overrideMediaTypeName)
	{
		// A new UrlBuilder is made on each call with the override type name and applied to the
		// original URL.
		return new UrlBuilder(overrideMediaTypeName).build(originalUrl);
	}
}
