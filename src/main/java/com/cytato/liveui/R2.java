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
        public static final int group_big_award_anim_bg = R.id.group_big_award_anim_bg;
        public static final int group_big_award_anim_iv = R.id.group_big_award_anim_iv;
        public static final int group_information_title_tv = R.id.group_information_title_tv;
        public static final int group_other_student_horizontalScroll = R.id.group_other_student_horizontalScroll;
        public static final int group_reward_count_tv = R.id.group_reward_count_tv;
        public static final int group_student_video_container = R.id.group_student_video_container;
        public static final int group_student_video_view = R.id.group_student_video_view;
        public static final int group_top_window_information_ll = R.id.group_top_window_information_ll;
        public static final int ll_full_screen_loading = R.id.ll_full_screen_loading;
        public static final int pager = R.id.pager;
        public static final int rl_watermark_full = R.id.rl_watermark_full;
        public static final int rl_watermark_wait = R.id.rl_watermark_wait;
        public static final int tv_student_name = R.id.tv_student_name;
    }
}
