package com.drasavia.source;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the object key of a file: the MD5 of its path plus the extension, so the same file
 * always gets the same key.
 */
public class UrlBuilder {
	private final String extension;

	public UrlBuilder(String extension) {
		this.extension = extension;
	}

	public String build(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			StringBuilder key = new StringBuilder();
			for (byte b : digest) {
				key.append(String.format("%02x", b));
			}
			return key.append('.').append(extension).toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
