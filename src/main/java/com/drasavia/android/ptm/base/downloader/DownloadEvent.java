/*
 * Describes one step of a download and is posted on the EventBus by DownloadTask. Each factory
 * fills only the fields its type uses: progress events carry current and total, completed events
 * carry the file path, and begin and failed carry only the url.
 */
package com.drasavia.android.ptm.base.downloader;

public class DownloadEvent {
	public enum EventType {Begin, UpdateProgress, Completed, Failed}

	private String url;
	private EventType type;
	/**
	 * Bytes finished so far; left at 0 unless the type is UpdateProgress.
	 */
	private long current;
	private long total;
	private String filePath;


	public static DownloadEvent begin(String url){
		return new DownloadEvent(url, EventType.Begin);
	}

	public static DownloadEvent updateProgress(String url, long current, long total) {
		DownloadEvent event = new DownloadEvent(url, EventType.UpdateProgress);
		event.current = current;
		event.total = total;
		return event;
	}

	public static DownloadEvent completed(String url, String filePath) {
		DownloadEvent event = new DownloadEvent(url, EventType.Completed);
		event.filePath = filePath;
		return event;
	}

	public static DownloadEvent failed(String url) {
		return new DownloadEvent(url, EventType.Failed);
	}

	public DownloadEvent(String url, EventType type) {
		this.url = url;
		this.type = type;
	}
}
