package com.drasavia.android.ptm.im.ui.session;

/**
 * Posted when the messages tab of the home screen is tapped twice.
 */
public class SessionTabDoubleTapEvent {
}
