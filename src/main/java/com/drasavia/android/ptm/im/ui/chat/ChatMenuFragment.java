package com.drasavia.android.ptm.im.ui.chat;

/**
 * The chat of a card session (an official or service account, SessionFlags.isCard), which the
 * app opens instead of the plain chat; its arguments are ChatFragment's.
 */
public class ChatMenuFragment extends ChatFragment {
}
