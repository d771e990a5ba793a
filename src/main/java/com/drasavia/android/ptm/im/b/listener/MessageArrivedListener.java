/*
 * Callback given the detail of an arrived message together with its user card.
 */
package com.drasavia.android.ptm.im.b.listener;

import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.UserCard;

public interface MessageArrivedListener {

    public void onMessageArrived(ChatInfoDetail infoDetail, UserCard userCard);

}
