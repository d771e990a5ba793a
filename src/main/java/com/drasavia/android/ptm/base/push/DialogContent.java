/*
 * Mutable holder for the title and message a dialog displays.
 */
package com.drasavia.android.ptm.base.push;

public class DialogContent {

    public String title;
    public String message;

}
