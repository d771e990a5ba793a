package com.drasavia.android.ptm.im.ui.chat.forward;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the forward target list; its item type picks the row holder (1 contact or session,
 * 2 group).
 */
public interface ForwardListItem extends MultiItemEntity {
}
