/*
 * Packet2 holds one outgoing command (a service code plus optional data and extra payloads) and
 * turns it into a one-line JSON string for the socket writer.
 */
package com.drasavia.android.ptm.im.connection;

import org.json.JSONException;
import org.json.JSONObject;

public class Packet2 {

    private String serviceCode; // 指令名称
    private Object data; // 数据
    private Object extra;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }


    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * data and extra are put only when non-null. Any newline in the text becomes "<br/>", which
     * keeps the packet on the single line that SocketWriter ends with '\n'. A JSONException
     * returns "[BAD JSON]" rather than throwing.
     */
    public String toJsonString() {
        Object data = getData();
        Object extra = getExtra();
        JSONObject object = new JSONObject();
        try {
            object.put("serviceCode", getServiceCode());
            if (data != null) {
                object.put("data", data);
            }
            if (extra != null) {
                object.put("extra", extra);
            }
            return object.toString().replace("\n", "<br/>");
        } catch (JSONException e) {
            return "[BAD JSON]";
        }
    }
}
