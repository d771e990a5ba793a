/*
 * Re-exports ids from the generated R class under nested classes named id, layout, string and
 * style, like R's own, so a caller writes ResourceIds.id.btn_close where it would write
 * R.id.btn_close. Each field is assigned from R and so holds the same value.
 */
package com.drasavia.android.ptm.base;

/**
 * Resource ids of the base dialogs and album pages, each the generated R field of the same name.
 */
public final class ResourceIds {

    /**
     * Private so the holder is never instantiated; only its static fields are used.
     */
    private ResourceIds() {
    }

    /**
     * View ids.
     */
    public static final class id {
        /**
         * Names match R.id exactly; a new view id needs a line here with the same name as in the
         * resources.
         */
        public static final int btn_close = com.drasavia.android.ptm.base.R.id.btn_close;
        public static final int container = com.drasavia.android.ptm.base.R.id.container;
        public static final int content_container = com.drasavia.android.ptm.base.R.id.content_container;
        public static final int indicator = com.drasavia.android.ptm.base.R.id.indicator;
        public static final int tv_cancel = com.drasavia.android.ptm.base.R.id.tv_cancel;
        public static final int tv_confirm = com.drasavia.android.ptm.base.R.id.tv_confirm;
        public static final int tv_title = com.drasavia.android.ptm.base.R.id.tv_title;
        public static final int v_album = com.drasavia.android.ptm.base.R.id.v_album;
        public static final int v_capture = com.drasavia.android.ptm.base.R.id.v_capture;
        public static final int v_video = com.drasavia.android.ptm.base.R.id.v_video;
    }

    /**
     * Layouts.
     */
    public static final class layout {
        public static final int layout_album_header = com.drasavia.android.ptm.base.R.layout.layout_album_header;
        public static final int ptm_full_screen_dialog = com.drasavia.android.ptm.base.R.layout.ptm_full_screen_dialog;
        public static final int view_base_dialog = com.drasavia.android.ptm.base.R.layout.view_base_dialog;
        public static final int view_common_one_button_dialog = com.drasavia.android.ptm.base.R.layout.view_common_one_button_dialog;
    }

    /**
     * Strings.
     */
    public static final class string {
        /**
         * Ids of string resources, not the text itself; resolve them with Context.getString.
         */
        public static final int image_too_large = com.drasavia.android.ptm.base.R.string.image_too_large;
        public static final int pick_image_video_limit = com.drasavia.android.ptm.base.R.string.pick_image_video_limit;
        public static final int video_duration_too_long = com.drasavia.android.ptm.base.R.string.video_duration_too_long;
    }

    /**
     * Styles.
     */
    public static final class style {
        /**
         * Style resource id, for places that expect a style or theme id.
         */
        public static final int CommonDialog = com.drasavia.android.ptm.base.R.style.CommonDialog;
    }
}
