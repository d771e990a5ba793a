// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (not available): the
// result of a command the app asked the SDK to run.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
