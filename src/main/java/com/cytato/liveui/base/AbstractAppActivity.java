/*
 * Adds launch-intent handling and tagged logging on top of BaseActivity. onCreate finishes the
 * base setup, then passes any launch intent to the overridable handleIntent. The log helpers
 * prefix messages with the subclass's simple name.
 */
package com.cytato.liveui.base;

import android.content.Intent;
import android.os.Bundle;

import com.cytato.commonutils.BackgroundExecutor;
import com.cytato.livecore.LiveRoomManager;

public abstract class AbstractAppActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
    }

    protected void handleIntent(Intent intent) {

    }

    protected void logWarning(String format, Object... objects) {
        // Builds the pattern "tag: format" before the logger applies the arguments; for example,
        // tag MainActivity with "x=%d" becomes "MainActivity: x=%d".
        format = String.format("%s: %s", tag, format);
        LiveRoomManager.getLogger().warn(format, objects);
    }

    protected void logInfo(String format, Object... objects) {
        format = String.format("%s: %s", tag, format);
        LiveRoomManager.getLogger().infoFormat(format, objects);
    }

    /**
     * Here the tag parameter shadows the tag field, and the text is passed through without
     * formatting.
     */
    protected void logWarningText(String tag, String format) {
        LiveRoomManager.getLogger().warn(tag, format);
    }

    protected void logInfoText(String tag, String format) {
        LiveRoomManager.getLogger().infoWithTag(tag, format);
    }

    protected void postDelayed(Runnable runnable, long delay) {
        BackgroundExecutor.getInstance().postDelayed(runnable, delay);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onInteractionClosed() {

    }
}
