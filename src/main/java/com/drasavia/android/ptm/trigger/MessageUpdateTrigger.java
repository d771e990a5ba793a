/*
 * Reuses the message insert trigger's summary insert, but fires it after updates to tbl_messages.
 */
package com.drasavia.android.ptm.trigger;

public class MessageUpdateTrigger extends MessageInsertTrigger {
    @Override
    public String getTriggerName() {
        return "after_update_message";
    }

    @Override
    public String getTiming() {
        return "after update";
    }
}
