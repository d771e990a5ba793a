package com.drasavia.android.ptm.im.ui.session;

/**
 * The conversations tab of the home screen: every session of the signed-in account, with the
 * default row actions.
 */
public class SessionListFragment2 extends SessionListFragment {
}
