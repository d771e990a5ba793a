package com.cytato.liveui;

/**
 * The view ids the live-class views read through R2 (the name ButterKnife gives its annotation
 * constants): each is the generated R id of the same name.
 */
public final class R2 {

    private R2() {
    }

    /**
     * View ids.
     */
    public static final class id {
        public static final int pager = R.id.pager;
        public static final int rl_watermark_full = R.id.rl_watermark_full;
        public static final int rl_watermark_wait = R.id.rl_watermark_wait;
        public static final int tv_student_name = R.id.tv_student_name;
    }
}
