package com.drasavia.source;

public interface UrlFormatter {
	/**
	 * The object key for a local file, with the given type name as its extension.
	 */
	String formatUrl(String originalUrl, String overrideMediaTypeName);
}
