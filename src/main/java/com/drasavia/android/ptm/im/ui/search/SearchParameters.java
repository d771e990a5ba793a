/*
 * Carries the options of a search request and can be passed between Android components as a
 * Parcelable. Callers build it with the no-arg constructor and setters, or with create. CREATOR
 * rebuilds it from a Parcel through the protected constructor, which must mirror writeToParcel
 * field for field.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchParameters implements Parcelable {

    /**
     * Required by the Parcelable contract; it is used to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<SearchParameters> CREATOR = new Creator<SearchParameters>() {
        @Override
        public SearchParameters createFromParcel(Parcel in) {
            return new SearchParameters(in);
        }

        @Override
        public SearchParameters[] newArray(int size) {
            return new SearchParameters[size];
        }
    };

    private int limit;
    private boolean localOnly;
    private String keyword;

    /**
     * True after the no-arg constructor. Every other flag starts false, limit starts at 0, and the
     * strings and session start null.
     */
    private boolean showHistory = true;

    private boolean expanded = false;
    private boolean grouped;
    
    private String displayName;
    /**
     * Held as a Parcelable so any session type can be carried, provided the reading side can load
     * its class.
     */
    private Parcelable session;

    private boolean searchEnabled;

    private boolean autoSearch;
    private boolean showEmpty;
    private boolean sessionSearch;
    private boolean strangerSearch;

    public SearchParameters() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: limit, five flags, two
     * strings, the session, then four more flags.
     */
    protected SearchParameters(Parcel in) {
        limit = in.readInt();
        searchEnabled = in.readByte() != 0;
        localOnly = in.readByte() != 0;
        showHistory = in.readByte() != 0;
        expanded = in.readByte() != 0;
        grouped = in.readByte() != 0;
        keyword = in.readString();
        displayName = in.readString();
        // Uses this class's loader to instantiate the session. A null session written by
        // writeParcelable reads back as null.
        session = in.readParcelable(SearchParameters.class.getClassLoader());
        autoSearch = in.readByte() != 0;
        showEmpty = in.readByte() != 0;
        sessionSearch = in.readByte() != 0;
        strangerSearch = in.readByte() != 0;
    }

    public static SearchParameters create(String keyword) {
        SearchParameters sp = new SearchParameters();
        sp.setKeyword(keyword);
        // The limit is the largest int. Grouped, autoSearch, showEmpty, sessionSearch and
        // strangerSearch stay false, and displayName and session stay null.
        sp.setLimit(Integer.MAX_VALUE);
        sp.setSearchEnabled(true);
        sp.setLocalOnly(false);
        sp.setShowHistory(true);
        sp.setExpanded(true);
        return sp;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    public boolean isShowHistory() {
        return showHistory;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSession(Parcelable session) {
        this.session = session;
    }

    public Parcelable getSession() {
        return this.session;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /**
     * autoSearch, showEmpty, sessionSearch and strangerSearch have setters but no getters here,
     * yet their values still travel through the Parcel.
     */
    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public void setSessionSearch(boolean sessionSearch) {
        this.sessionSearch = sessionSearch;
    }

    public void setStrangerSearch(boolean strangerSearch) {
        this.strangerSearch = strangerSearch;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 for true, and read back as nonzero. Reordering
        // or adding a write here needs the same change in the Parcel constructor, or later fields
        // are misread.
        dest.writeInt(limit);
        dest.writeByte((byte) (searchEnabled ? 1 : 0));
        dest.writeByte((byte) (localOnly ? 1 : 0));
        dest.writeByte((byte) (showHistory ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (grouped ? 1 : 0));
        dest.writeString(keyword);
        dest.writeString(displayName);
        // flags are passed through so the session writes itself under the same conditions as this
        // object.
        dest.writeParcelable(session, flags);
        dest.writeByte((byte) (autoSearch ? 1 : 0));
        dest.writeByte((byte) (showEmpty ? 1 : 0));
        dest.writeByte((byte) (sessionSearch ? 1 : 0));
        dest.writeByte((byte) (strangerSearch ? 1 : 0));
    }
}
