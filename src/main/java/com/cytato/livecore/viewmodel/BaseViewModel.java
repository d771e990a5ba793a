package com.cytato.livecore.viewmodel;

import com.cytato.livecore.LiveRoomManager;

/**
 * Base of the room's view models, with logging to the module's default logger under the view
 * model's class name.
 */
public abstract class BaseViewModel extends BaseViewModel2 {

    /**
     * Drops the view model's room state; nothing to drop by default.
     */
    public void reset() {
    }

    protected void log(String format, Object... args) {
        logInfo(format, args);
    }

    protected void logInfo(String format, Object... args) {
        LiveRoomManager.getLogger().infoWithTag(getClass().getSimpleName(), format(format, args));
    }

    protected void logError(String format, Object... args) {
        LiveRoomManager.getLogger().errorWithTag(getClass().getSimpleName(), format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
