package com.drasavia.android.ptm.im.session.outgoing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to send: the session key it goes to (peer id), its own uuid (the app message id), the
 * content type and the content, which is the text itself or a JSON object of the media fields.
 * An @ message (type 6) also carries the user tokens it names.
 */
public class OutgoingMessage {

    private String peerId;
    private String uuid;
    private int type;
    private Object payload;
    private JSONArray attachments;

    public OutgoingMessage(String peerId, String uuid, int type, Object payload) {
        this.peerId = peerId;
        this.uuid = uuid;
        this.type = type;
        this.payload = payload;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The content; its toString() is the stored and sent form.
     */
    public Object getExtra() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * The user tokens an @ message names, or null.
     */
    public JSONArray getSource() {
        return attachments;
    }

    public void setAttachments(JSONArray attachments) {
        this.attachments = attachments;
    }

    /**
     * The data of the msg_send / msg_at packet.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sessionKey", peerId);
        json.put("appMsgId", uuid);
        json.put("contentType", type);
        json.put("content", String.valueOf(payload));
        if (attachments != null) {
            json.put("atUserTokens", attachments);
        }
        return json;
    }
}
