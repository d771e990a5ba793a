/*
 * Re-exports the module's generated resource ids as fields on nested holder classes grouped by
 * resource type, so callers can reference strings, layouts, view ids, drawables, a sound and a
 * style through one class. None of the holders has any logic; each value is read from R when its
 * holder class is first loaded.
 */
package com.cytato.liveui;

/**
 * The resource ids of the live-class screens under the names their callers use. Every field is the
 * generated R field of the same name.
 */
public final class LiveUiResources {

    /**
     * Private so the outer class cannot be instantiated; it only namespaces the holders.
     */
    private LiveUiResources() {
    }

    /**
     * Strings.
     */
    public static final class StringResources {
        /**
         * Holders of this kind get their values from R when the holder class loads. In an Android
         * library module, R fields are not compile-time constants, so these fields cannot serve as
         * switch case labels either.
         */
        public static final int liveui_cancel = R.string.liveui_cancel;
        /**
         * Resource ids are plain ints, so passing this where a layout or view id is expected
         * compiles without error and fails only at run time.
         */
        public static final int liveui_setting = R.string.liveui_setting;
    }

    /**
     * Layouts.
     */
    public static final class Layout {
        /**
         * Two layouts live in this holder and the rest in Layout2. A caller must name the right
         * holder, or the reference does not compile.
         */
        public static final int liveui_dialog_text_tip = R.layout.liveui_dialog_text_tip;
        public static final int liveui_fragment_document = R.layout.liveui_fragment_document;
    }

    /**
     * Layouts of the dialogs, items and partial views.
     */
    public static final class Layout2 {
        /**
         * Dialog, item and partial-view layouts. Each field is the value of its R counterpart, so
         * a layout renamed in resources breaks compilation on its line here.
         */
        public static final int liveui_dialog_big_setting_layout = R.layout.liveui_dialog_big_setting_layout;
        public static final int liveui_dialog_chat_input = R.layout.liveui_dialog_chat_input;
        public static final int liveui_dialog_join_group_loading = R.layout.liveui_dialog_join_group_loading;
        public static final int liveui_dialog_join_group_success = R.layout.liveui_dialog_join_group_success;
        public static final int liveui_dialog_group_setting_layout = R.layout.liveui_dialog_group_setting_layout;
        public static final int liveui_dialog_large_help = R.layout.liveui_dialog_large_help;
        public static final int liveui_dialog_other_help = R.layout.liveui_dialog_other_help;
        public static final int liveui_dialog_other_setting_layout = R.layout.liveui_dialog_other_setting_layout;
        /**
         * Sits among the dialog layouts in the same holder; grouping in the holders does not
         * change the value.
         */
        public static final int liveui_item_video_stream_student = R.layout.liveui_item_video_stream_student;
        public static final int liveui_layout_play_back_teacher_chat_view = R.layout.liveui_layout_play_back_teacher_chat_view;
        public static final int liveui_layout_view_playback_player = R.layout.liveui_layout_view_playback_player;
    }

    /**
     * View ids.
     */
    public static final class IdRes {
        /**
         * View ids, each resolved against whichever layout the caller has inflated. A view id
         * absent from that layout makes findViewById return null instead of throwing.
         */
        public static final int animation_background = R.id.animation_background;
        public static final int award_animation = R.id.award_animation;
        public static final int btn_send = R.id.btn_send;
        public static final int change_stream_service = R.id.change_stream_service;
        public static final int chat_iv = R.id.chat_iv;
        public static final int chat_message_count_tv = R.id.chat_message_count_tv;
        public static final int chat_view_container = R.id.chat_view_container;
        public static final int chat_webview = R.id.chat_webview;
        /**
         * container and its relatives are distinct R fields with distinct values, even where one
         * name is a suffix of another.
         */
        public static final int container = R.id.container;
        public static final int edit_text_chat = R.id.edit_text_chat;
        public static final int et_message = R.id.et_message;
        public static final int fc_replay_hint_tv = R.id.fc_replay_hint_tv;
        public static final int fc_replay_start_iv_new = R.id.fc_replay_start_iv_new;
        public static final int fc_replay_time_tv_new = R.id.fc_replay_time_tv_new;
        public static final int fc_replay_timetotal_tv_new = R.id.fc_replay_timetotal_tv_new;
        /**
         * The go_platform_ ids here have group_class_go_platform_ twins further down with the same
         * tail. The twins are separate ids, so looking one up in a layout that uses the other
         * returns null.
         */
        public static final int go_platform_full_screen_fl = R.id.go_platform_full_screen_fl;
        public static final int go_platform_person_container_ll = R.id.go_platform_person_container_ll;
        public static final int go_platform_stream_container = R.id.go_platform_stream_container;
        /**
         * Starts the group_class_ run. Many of these share a tail with an unprefixed id, such as
         * group_class_item_timer and item_timer, and each pair holds two different values.
         */
        public static final int group_class_change_stream_service = R.id.group_class_change_stream_service;
        public static final int group_class_chat_view_container = R.id.group_class_chat_view_container;
        public static final int group_class_container = R.id.group_class_container;
        public static final int group_class_container_in = R.id.group_class_container_in;
        public static final int group_class_full_screen_rtmp_iv = R.id.group_class_full_screen_rtmp_iv;
        public static final int group_class_full_screen_rtmp_view = R.id.group_class_full_screen_rtmp_view;
        public static final int group_class_go_platform_full_screen_fl = R.id.group_class_go_platform_full_screen_fl;
        public static final int group_class_go_platform_stream_container = R.id.group_class_go_platform_stream_container;
        public static final int group_class_hand_up_container_ll = R.id.group_class_hand_up_container_ll;
        /**
         * group_class_item_dice and group_class_item_timer pair with item_dice and item_timer
         * below; any rename has to be made to each R field separately.
         */
        public static final int group_class_item_dice = R.id.group_class_item_dice;
        public static final int group_class_item_timer = R.id.group_class_item_timer;
        public static final int group_class_iv_full_screen_switch = R.id.group_class_iv_full_screen_switch;
        public static final int group_class_iv_ranking = R.id.group_class_iv_ranking;
        public static final int group_class_iv_teacher_video_show = R.id.group_class_iv_teacher_video_show;
        public static final int group_class_layout_help = R.id.group_class_layout_help;
        public static final int group_class_layout_title = R.id.group_class_layout_title;
        public static final int group_class_online_test_view = R.id.group_class_online_test_view;
        public static final int group_class_ppt_fragment_container = R.id.group_class_ppt_fragment_container;
        public static final int group_class_responder_tv = R.id.group_class_responder_tv;
        /**
         * The group_class_teacher_ ids come from R as the others do; a view moved to another
         * layout keeps its id only if that layout declares the same name.
         */
        public static final int group_class_teacher_fl_moveview_teacher = R.id.group_class_teacher_fl_moveview_teacher;
        public static final int group_class_teacher_fl_teacher_local_video_area = R.id.group_class_teacher_fl_teacher_local_video_area;
        public static final int group_class_teacher_fl_teacher_video = R.id.group_class_teacher_fl_teacher_video;
        public static final int group_class_teacher_img_user_offline = R.id.group_class_teacher_img_user_offline;
        public static final int group_class_teacher_iv_bg = R.id.group_class_teacher_iv_bg;
        public static final int group_class_teacher_iv_gone = R.id.group_class_teacher_iv_gone;
        public static final int group_class_teacher_moveview_teacher_local_video_area = R.id.group_class_teacher_moveview_teacher_local_video_area;
        public static final int group_class_teacher_tv_bg = R.id.group_class_teacher_tv_bg;
        public static final int group_class_teacher_tv_name = R.id.group_class_teacher_tv_name;
        public static final int group_class_top_window_layout = R.id.group_class_top_window_layout;
        public static final int group_class_tv_chat_message_count = R.id.group_class_tv_chat_message_count;
        public static final int group_class_tv_tip = R.id.group_class_tv_tip;
        public static final int group_class_view_interaction_layout_all = R.id.group_class_view_interaction_layout_all;
        /**
         * Spelled group_classt_ exactly as the R field is. Fixing the spelling here alone would
         * fail to compile unless the resource changes too.
         */
        public static final int group_classt_iv_chat = R.id.group_classt_iv_chat;
        public static final int group_rank_iv = R.id.group_rank_iv;
        public static final int group_rank_page = R.id.group_rank_page;
        public static final int group_rank_webview = R.id.group_rank_webview;
        /**
         * hand_up_container_ll and group_class_hand_up_container_ll are separate ids, one per
         * naming family.
         */
        public static final int hand_up_container_ll = R.id.hand_up_container_ll;
        public static final int handup_mask_ll = R.id.handup_mask_ll;
        public static final int img_teacher_offline = R.id.img_teacher_offline;
        public static final int img_user_offline = R.id.img_user_offline;
        public static final int img_video_mask = R.id.img_video_mask;
        /**
         * The ids are listed in alphabetical order, which has no effect on their values; a new id
         * goes in alphabetical order to keep the list easy to scan.
         */
        public static final int input_dialog_take_photo_bt = R.id.input_dialog_take_photo_bt;
        public static final int item_dice = R.id.item_dice;
        public static final int item_timer = R.id.item_timer;
        public static final int iv_audio_switch_btn = R.id.iv_audio_switch_btn;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_camera = R.id.iv_camera;
        public static final int iv_camera_switch_btn = R.id.iv_camera_switch_btn;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_helpview = R.id.iv_helpview;
        public static final int iv_switch_btn = R.id.iv_switch_btn;
        public static final int iv_video_chat_switch_btn = R.id.iv_video_chat_switch_btn;
        public static final int iv_water_mark = R.id.iv_water_mark;
        public static final int layout_help = R.id.layout_help;
        public static final int layout_title = R.id.layout_title;
        /**
         * The liveui_group_class_setting_ ids carry the module prefix in front, unlike the plain
         * group_class_ ids above, and they pair with rl_whole and rl_right further down.
         */
        public static final int liveui_group_class_setting_iv_help = R.id.liveui_group_class_setting_iv_help;
        public static final int liveui_group_class_setting_iv_my_audio = R.id.liveui_group_class_setting_iv_my_audio;
        public static final int liveui_group_class_setting_iv_my_video = R.id.liveui_group_class_setting_iv_my_video;
        public static final int liveui_group_class_setting_iv_other_audio = R.id.liveui_group_class_setting_iv_other_audio;
        public static final int liveui_group_class_setting_ll_right = R.id.liveui_group_class_setting_ll_right;
        public static final int liveui_group_class_setting_rl_whole = R.id.liveui_group_class_setting_rl_whole;
        public static final int ll_audio_switch = R.id.ll_audio_switch;
        public static final int ll_teacher_and_chat = R.id.ll_teacher_and_chat;
        public static final int online_test_view = R.id.online_test_view;
        /**
         * The _new ids here and in the replay_ entries below are distinct from the one _old id, so
         * both can coexist in the resources.
         */
        public static final int play_back_line_new = R.id.play_back_line_new;
        public static final int play_back_play_seed = R.id.play_back_play_seed;
        public static final int player_video = R.id.player_video;
        public static final int ppt_fragment_container = R.id.ppt_fragment_container;
        public static final int rank_container = R.id.rank_container;
        public static final int replay_controlbar_layout_new = R.id.replay_controlbar_layout_new;
        public static final int replay_process_seekbar_new = R.id.replay_process_seekbar_new;
        /**
         * replay_vedio_view_new and replay_vedio_view_old keep the R spelling as they stand and
         * hold two different values.
         */
        public static final int replay_vedio_view_new = R.id.replay_vedio_view_new;
        public static final int replay_vedio_view_old = R.id.replay_vedio_view_old;
        public static final int responder_tv = R.id.responder_tv;
        public static final int rl_right = R.id.rl_right;
        public static final int rl_whole = R.id.rl_whole;
        public static final int rv_list = R.id.rv_list;
        public static final int slide_left_iv = R.id.slide_left_iv;
        public static final int slide_right_iv = R.id.slide_right_iv;
        public static final int smallclass_full_screen_switch_iv = R.id.smallclass_full_screen_switch_iv;
        /**
         * The student_ ids start a run that teacher_ ids repeat with the same tails, such as
         * student_audio_img and teacher_audio_img; each name holds its own value.
         */
        public static final int student_audio_img = R.id.student_audio_img;
        public static final int student_award_1_animation = R.id.student_award_1_animation;
        public static final int student_container_rl = R.id.student_container_rl;
        public static final int student_dianzan_layout = R.id.student_dianzan_layout;
        public static final int student_dianzan_num_tv = R.id.student_dianzan_num_tv;
        public static final int student_forbid_video_img = R.id.student_forbid_video_img;
        public static final int student_group_iv = R.id.student_group_iv;
        public static final int student_leave_room_img = R.id.student_leave_room_img;
        public static final int student_name_tv = R.id.student_name_tv;
        public static final int student_scribble_authorize_img = R.id.student_scribble_authorize_img;
        public static final int student_video = R.id.student_video;
        public static final int student_video_container = R.id.student_video_container;
        public static final int student_video_scroll_view = R.id.student_video_scroll_view;
        public static final int student_video_window = R.id.student_video_window;
        /**
         * teacher_ ids pair with the student_ ids above by tail; teacher_sharing_screen_tv has no
         * student_ twin.
         */
        public static final int teacher_audio_img = R.id.teacher_audio_img;
        public static final int teacher_container_rl = R.id.teacher_container_rl;
        public static final int teacher_forbid_video_img = R.id.teacher_forbid_video_img;
        public static final int teacher_leave_room_img = R.id.teacher_leave_room_img;
        public static final int teacher_name_tv = R.id.teacher_name_tv;
        public static final int teacher_sharing_screen_tv = R.id.teacher_sharing_screen_tv;
        public static final int teacher_video = R.id.teacher_video;
        public static final int teacher_video_window = R.id.teacher_video_window;
        /**
         * text_btn_send and btn_send are two different ids, so a lookup must use the one the
         * inflated layout declares.
         */
        public static final int text_btn_send = R.id.text_btn_send;
        public static final int top_window_layout = R.id.top_window_layout;
        public static final int tv_btn_freshen = R.id.tv_btn_freshen;
        public static final int tv_btn_help = R.id.tv_btn_help;
        public static final int tv_btn_switch = R.id.tv_btn_switch;
        public static final int tv_class_time = R.id.tv_class_time;
        public static final int tv_class_title = R.id.tv_class_title;
        public static final int tv_count_down = R.id.tv_count_down;
        public static final int tv_question_btn = R.id.tv_question_btn;
        public static final int tv_student_video_center_tip = R.id.tv_student_video_center_tip;
        public static final int tv_switch = R.id.tv_switch;
        public static final int tv_teacher_video_center_tip = R.id.tv_teacher_video_center_tip;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_window_name = R.id.tv_window_name;
        /**
         * view_interaction_layout_all has a group_class_ twin above, and the same tail-pair
         * pattern holds here.
         */
        public static final int view_interaction_layout_all = R.id.view_interaction_layout_all;
        public static final int web_view_interaction = R.id.web_view_interaction;
        public static final int web_view_rank = R.id.web_view_rank;
        /**
         * The last view id; webview and chat_webview are separate entries with different values.
         */
        public static final int webview = R.id.webview;
    }

    /**
     * Drawables.
     */
    public static final class DrawableRes {
        /**
         * R assigns ids without any arithmetic order, so flag_2 is not guaranteed to equal flag_1
         * + 1. A caller picking a flag by number must map 1 through 4 to these fields one by one.
         */
        public static final int flag_1 = R.drawable.flag_1;
        public static final int flag_2 = R.drawable.flag_2;
        public static final int flag_3 = R.drawable.flag_3;
        public static final int flag_4 = R.drawable.flag_4;
        /**
         * Frames 0, 1 and 2 each have their own id. Code that steps through them needs a lookup of
         * its own rather than adding an offset to the first id.
         */
        public static final int liveui_award_star_animation_0 = R.drawable.liveui_award_star_animation_0;
        public static final int liveui_award_star_animation_1 = R.drawable.liveui_award_star_animation_1;
        public static final int liveui_award_star_animation_2 = R.drawable.liveui_award_star_animation_2;
        /**
         * The first upvote animation has no number, and the rest run from _2 to _5. An index of 1
         * therefore maps to this unnumbered field, not to a _1 field.
         */
        public static final int liveui_award_upvote_animation = R.drawable.liveui_award_upvote_animation;
        public static final int liveui_award_upvote_animation_2 = R.drawable.liveui_award_upvote_animation_2;
        public static final int liveui_award_upvote_animation_3 = R.drawable.liveui_award_upvote_animation_3;
        public static final int liveui_award_upvote_animation_4 = R.drawable.liveui_award_upvote_animation_4;
        public static final int liveui_award_upvote_animation_5 = R.drawable.liveui_award_upvote_animation_5;
        public static final int liveui_hand_up_image = R.drawable.liveui_hand_up_image;
        public static final int liveui_hand_up_tips_bg = R.drawable.liveui_hand_up_tips_bg;
        public static final int liveui_placeholder = R.drawable.liveui_placeholder;
    }

    /**
     * Raw sounds.
     */
    public static final class RawRes {
        /**
         * A raw resource id; it is opened as a stream or a sound resource, not as a drawable.
         */
        public static final int liveui_sound_reward = R.raw.liveui_sound_reward;
    }

    /**
     * Styles.
     */
    public static final class Style {
        /**
         * A style id, given where a theme or style is expected, such as a dialog's theme argument.
         */
        public static final int liveui_DialogFullScreen = R.style.liveui_DialogFullScreen;
    }
}
