package com.drasavia.ptm.contacts.ui.pick;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens the search screen of a contact picker. Created by class name, so implementations need a
 * public no-arg constructor.
 */
public interface ContactSearchHandler {

    /**
     * @param requestCode the picker's request code for the search screen's result
     * @param callback    what the picker does with a picked contact or group
     * @param args        the arguments given to the picker for the callback
     * @param tabType     the list shown by the picker: 3 class chats, 2 group chats, 0 any
     */
    void launch(Context context, int requestCode, ContactPickCallback callback, Bundle args, int tabType);
}
