package com.cytato.liveui;

/**
 * The resource ids of the live-class screens under the names their callers use. Every field is the
 * generated R field of the same name.
 */
public final class LiveUiResources {

    private LiveUiResources() {
    }

    /**
     * Strings.
     */
    public static final class StringResources {
        public static final int liveui_cancel = R.string.liveui_cancel;
        public static final int liveui_setting = R.string.liveui_setting;
    }

    /**
     * Layouts.
     */
    public static final class Layout {
        public static final int liveui_dialog_text_tip = R.layout.liveui_dialog_text_tip;
    }

    /**
     * View ids.
     */
    public static final class IdRes {
        public static final int tv_title = R.id.tv_title;
    }
}
