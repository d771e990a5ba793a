package com.drasavia.android.ptm.im.ui.search;

import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

/**
 * One matched message in a stranger session. Session fields are copied from the searched session,
 * message fields from the hit.
 */
public class StrangerSearchResult implements SearchResult {

	private final String query;
	private long timestamp;
	private long beginTime;
	private long endTime;
	private String sessionKey;
	private String senderKey;
	private boolean selectable;
	private String keyword;
	private int type;
	private String summary;
	private String text;
	/**
	 * Both targets are built lazily and then cached.
	 */
	private SessionStrangerParams senderTarget;

	private StrangerSource sessionTarget;

	public StrangerSearchResult(String query) {
		this.query = query;
	}

	@Override
	public String getQuery() {
		return query;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setSenderKey(String senderKey) {
		this.senderKey = senderKey;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * The message's sender: built from sessionKey (the owner) and summary (the sender's token) on
	 * the first call. Setter calls made afterwards do not change the cached object.
	 */
	public StrangerSource getSessionTarget() {
		if (sessionTarget == null) {
			sessionTarget	= new DefaultStrangerSource(sessionKey, summary);
		}
		return sessionTarget;
	}

	/**
	 * Same caching as getSessionTarget, built from sessionKey, keyword, type, senderKey and
	 * beginTime.
	 */
	public SessionStrangerParams getSenderTarget() {
		if (senderTarget == null) {
			senderTarget = new SessionStrangerParams(sessionKey, keyword, type, senderKey, beginTime);
		}
		return senderTarget;
	}
}
