/*
 * Immutable session record (two ids, a type code, flag bits and an extra string) that can pass
 * between Android components as a Parcelable. It is built through two factories that fix the type
 * code, a copy constructor, or from a UserCard or SessionDescription2 model. CREATOR rebuilds it
 * from a Parcel.
 */
package com.drasavia.android.ptm.base.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.drasavia.android.ptm.data.model.SessionDescription2;
import com.drasavia.android.ptm.data.model.UserCard;

public class SessionDescription implements Parcelable {
    public final String sessionId;
    public final String peerId;
    public final int type;
    public final long flags;
    public final String extra;

    public static SessionDescription create(String sessionId, String peerId, long flags) {
        return new SessionDescription(sessionId, peerId, 2, flags, null);
    }

    public static SessionDescription createWithExtra(String sessionId, String peerId, long flags, String extra) {
        return new SessionDescription(sessionId, peerId, 1, flags, extra);
    }

    public SessionDescription(String sessionId, String peerId, int type, long flags, String extra) {
        this.sessionId = sessionId;
        this.peerId = peerId;
        this.type = type;
        this.flags = flags;
        this.extra = extra;
    }

    public SessionDescription(SessionDescription sessionDescription) {
        sessionId = sessionDescription.sessionId;
        peerId = sessionDescription.peerId;
        type = sessionDescription.type;
        flags = sessionDescription.flags;
        extra = sessionDescription.extra;
    }

    /**
     * A session as the IM parser keeps it in a card: owner token, session key, chat type, extra
     * and session tag.
     */
    public SessionDescription(UserCard card) {
        this(card.getOwnerId(), card.getSessionKey(), card.getSessionType(), SessionFlags.toFlag(card.getSessionTags()), card.getTargetUserToken());
    }

    /**
     * Flags come from SessionFlags.toFlags, which maps a kind code to one bit (kind 3 gives 8,
     * kind 2 gives 1, unknown kinds give 0). The UserCard constructor differs: it shifts 1 left by
     * the tag.
     */
    public SessionDescription(SessionDescription2 desc) {
        sessionId = desc.getSessionId();
        peerId = desc.getPeerId();
        type = desc.getType();
        flags = SessionFlags.toFlags(desc.getKind());
        extra = desc.getExtra();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every later field.
     */
    protected SessionDescription(Parcel in) {
        sessionId = in.readString();
        peerId = in.readString();
        type = in.readInt();
        flags = in.readLong();
        extra = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(peerId);
        dest.writeInt(type);
        // The parameter named flags shadows the field, so this.flags is needed to write the
        // session flags rather than the Parcelable write flags.
        dest.writeLong(this.flags);
        dest.writeString(extra);
    }

    public static final Creator<SessionDescription> CREATOR = new Creator<SessionDescription>() {
        @Override
        public SessionDescription createFromParcel(Parcel in) {
            return new SessionDescription(in);
        }

        @Override
        public SessionDescription[] newArray(int size) {
            return new SessionDescription[size];
        }
    };
}
