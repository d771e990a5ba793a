// Stand-in for the Getui push SDK's com.igexin.sdk.message.UnBindAliasCmdMessage (not available):
// the result (action 10011) of unbinding an alias; code "0" is success.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {

    private final String sn;
    private final String code;

    public UnBindAliasCmdMessage(String sn, String code) {
        super(10011);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
