package com.drasavia.lib.webview.actions;

/**
 * {@link DialPhoneAction} under the name the web page registers.
 */
public class MakePhoneCallAction extends DialPhoneAction {
}
