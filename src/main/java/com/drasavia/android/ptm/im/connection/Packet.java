package com.drasavia.android.ptm.im.connection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A packet of the IM protocol. Outgoing requests set service code, data and extra; incoming
 * packets are read from one line {"serviceCode","code","message","data","extra"}, where code 0 is
 * success, data is the payload and extra echoes the request's extra (the result).
 */
public class Packet extends Packet2 implements Response, PacketResult {

    private int errorCode;
    private String errorMessage;
    private Object session;

    public Packet() {
    }

    public Packet(String serviceCode, Object data, Object extra) {
        setServiceCode(serviceCode);
        setData(data);
        setExtra(extra);
    }

    /**
     * Reads one incoming line; throws JSONException when it is not a JSON object.
     */
    public static Packet parse(String line) throws JSONException {
        JSONObject json = new JSONObject(line);
        Packet packet = new Packet(json.optString("serviceCode", null), read(json, "data"), read(json, "extra"));
        packet.errorCode = json.optInt("code", 0);
        packet.errorMessage = json.optString("message", null);
        return packet;
    }

    private static Object read(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.get(key);
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The login session of the connection the packet came in on.
     */
    public Object getSession() {
        return session;
    }

    public void setSession(Object session) {
        this.session = session;
    }

    public Object getPayload() {
        return getData();
    }

    public Object getResult() {
        return getExtra();
    }

    @Override
    public int getCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }
}
