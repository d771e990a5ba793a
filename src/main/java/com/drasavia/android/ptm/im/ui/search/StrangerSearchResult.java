/*
 * One stranger-message hit, filled field by field by StrangerSearcher's mapper and read by
 * StrangerResultRenderer. Besides the displayed text and timestamp, it carries the session and
 * sender identifiers from which its two lazily built targets are made. Those targets are what the
 * renderer passes to StrangerActions.load.
 */
package com.drasavia.android.ptm.im.ui.search;

import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

public class StrangerSearchResult implements SearchResult {

	private final String query;
	/**
	 * Local time of the message in milliseconds. StrangerSearcher also uses the last hit's value
	 * as the time bound for the next page.
	 */
	private long timestamp;
	private long sessionFlags;
	private long rowId;
	private String ownerId;
	private String senderKey;
	/**
	 * StrangerSearcher sets this only for the first hit of a first page, which lets the renderer
	 * show the session description row.
	 */
	private boolean selectable;
	private String sessionKey;
	private int type;
	private String senderToken;
	private String text;
	/**
	 * Both targets are built from the fields above on first access, so every setter they depend on
	 * must run before the matching getter is first called.
	 */
	private SessionStrangerParams sessionTarget;

	private StrangerSource senderTarget;

	public StrangerSearchResult(String query) {
		this.query = query;
	}

	@Override
	public String getQuery() {
		return query;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getSenderToken() {
		return senderToken;
	}

	public void setSenderToken(String senderToken) {
		this.senderToken = senderToken;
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

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setSessionFlags(long sessionFlags) {
		this.sessionFlags = sessionFlags;
	}

	public long getSessionFlags() {
		return sessionFlags;
	}

	public void setSenderKey(String senderKey) {
		this.senderKey = senderKey;
	}

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * The message's sender: built from ownerId and senderToken on the first call. Setter calls
	 * made afterwards do not change the cached object.
	 */
	public StrangerSource getSenderTarget() {
		if (senderTarget == null) {
			senderTarget	= new DefaultStrangerSource(ownerId, senderToken);
		}
		return senderTarget;
	}

	/**
	 * Same caching as getSenderTarget, built from ownerId, sessionKey, type, senderKey and
	 * sessionFlags.
	 */
	public SessionStrangerParams getSessionTarget() {
		if (sessionTarget == null) {
			sessionTarget = new SessionStrangerParams(ownerId, sessionKey, type, senderKey, sessionFlags);
		}
		return sessionTarget;
	}
}
