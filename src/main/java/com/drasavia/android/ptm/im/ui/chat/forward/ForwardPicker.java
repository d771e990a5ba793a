/*
 * Contract for forward pickers: a search component that is given the object to forward and may
 * consume an activity result.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.content.Intent;

import com.drasavia.android.ptm.im.ui.search.SearchComponent;

public interface ForwardPicker extends SearchComponent {

    public void setPendingForward(ObjectPendingToForward pendingToForward);

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
