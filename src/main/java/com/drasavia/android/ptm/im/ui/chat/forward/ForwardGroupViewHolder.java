package com.drasavia.android.ptm.im.ui.chat.forward;

import android.content.Context;

/**
 * A group chat as a forward target; shown like a session row.
 */
public class ForwardGroupViewHolder extends ForwardContactViewHolder {

    ForwardGroupViewHolder(Context context) {
        super(context);
    }
}
