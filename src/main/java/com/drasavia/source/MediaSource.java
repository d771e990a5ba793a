package com.drasavia.source;

/**
 * An uploaded file: first is its remote URL, second the object key it was stored under.
 */
public class MediaSource {
	public final String first;
	public final String second;

	public MediaSource(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getUrl() {
		return first;
	}

	public String execute() {
		return getUrl();
	}
}
