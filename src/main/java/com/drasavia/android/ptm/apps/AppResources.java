/*
 * Groups the app's resource ids into nested holders named after the R inner classes they mirror:
 * colours, drawables, view ids, layouts, strings and one style. Each field is read from R when its
 * holder class is first initialised, and code writes AppResources.IdRes.tv_title where it would
 * write R.id.tv_title. Adding an entry needs the matching R field to exist, or the class will not
 * compile.
 */
package com.drasavia.android.ptm.apps;

/**
 * Resource ids of the apps screens, read like R. Every field is an alias of the generated R's field
 * of the same name.
 */
public final class AppResources {

    /**
     * Only static members live here, so the class is never instantiated.
     */
    private AppResources() {
    }

    /**
     * Eight colour resource ids. The int is an id, not a colour value, so it must be resolved
     * first, e.g. with ContextCompat.getColor or Resources.getColor.
     */
    public static final class ColorRes {
        public static final int color_00C722 = R.color.color_00C722;
        public static final int color_2463f3 = R.color.color_2463f3;
        public static final int color_6bdfcd = R.color.color_6bdfcd;
        public static final int color_AAB0B8 = R.color.color_AAB0B8;
        public static final int color_E729FF = R.color.color_E729FF;
        public static final int color_FF6214 = R.color.color_FF6214;
        public static final int color_e0e0e0 = R.color.color_e0e0e0;
        public static final int color_ffffff = R.color.color_ffffff;
    }

    /**
     * Drawable resource ids, passed to setImageResource, setBackgroundResource or a drawable
     * lookup.
     */
    public static final class DrawableRes {
        /**
         * Ten numbered drawables. Choosing one by a number means mapping 0 to 9 onto these fields
         * yourself, e.g. with an int array built from them, as nothing here is indexed.
         */
        public static final int avatar0 = R.drawable.avatar0;
        public static final int avatar1 = R.drawable.avatar1;
        public static final int avatar2 = R.drawable.avatar2;
        public static final int avatar3 = R.drawable.avatar3;
        public static final int avatar4 = R.drawable.avatar4;
        public static final int avatar5 = R.drawable.avatar5;
        public static final int avatar6 = R.drawable.avatar6;
        public static final int avatar7 = R.drawable.avatar7;
        public static final int avatar8 = R.drawable.avatar8;
        public static final int avatar9 = R.drawable.avatar9;
        public static final int bg_circle = R.drawable.bg_circle;
        public static final int bg_square_red = R.drawable.bg_square_red;
        public static final int divider_1a000000 = R.drawable.divider_1a000000;
        public static final int empty_live_list = R.drawable.empty_live_list;
        public static final int icon_back_white = R.drawable.icon_back_white;
        public static final int icon_default_avatar = R.drawable.icon_default_avatar;
        public static final int icon_empty_error = R.drawable.icon_empty_error;
        public static final int icon_text_down_arrow = R.drawable.icon_text_down_arrow;
        public static final int icon_text_up_arrow = R.drawable.icon_text_up_arrow;
        public static final int textview_right_title = R.drawable.textview_right_title;
    }

    /**
     * View ids for findViewById. The same id can appear in several layouts, so the layout that was
     * inflated decides which view is found.
     */
    public static final class IdRes {
        public static final int avatar = R.id.avatar;
        public static final int banner = R.id.banner;
        public static final int cancel_search = R.id.cancel_search;
        public static final int comment_detail = R.id.comment_detail;
        public static final int container = R.id.container;
        public static final int course_target_descrption = R.id.course_target_descrption;
        public static final int ed_reply_content = R.id.ed_reply_content;
        public static final int edit_phrase = R.id.edit_phrase;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_phrase_del = R.id.iv_phrase_del;
        public static final int iv_phrase_move = R.id.iv_phrase_move;
        public static final int iv_retry = R.id.iv_retry;
        public static final int iv_right = R.id.iv_right;
        public static final int iv_title_avatar = R.id.iv_title_avatar;
        public static final int progress_bar = R.id.progress_bar;
        public static final int rb_star = R.id.rb_star;
        public static final int recycler_view = R.id.recycler_view;
        public static final int recycler_view_list = R.id.recycler_view_list;
        public static final int recycler_view_tab = R.id.recycler_view_tab;
        public static final int search_bar = R.id.search_bar;
        public static final int sliding_tab_layout = R.id.sliding_tab_layout;
        public static final int swipe_delete = R.id.swipe_delete;
        public static final int swipe_layout_manager = R.id.swipe_layout_manager;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int tablayout = R.id.tablayout;
        public static final int tv_add_group = R.id.tv_add_group;
        public static final int tv_add_quick_phrase = R.id.tv_add_quick_phrase;
        public static final int tv_comment_status = R.id.tv_comment_status;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_duration = R.id.tv_duration;
        public static final int tv_empty_view = R.id.tv_empty_view;
        public static final int tv_expend = R.id.tv_expend;
        /**
         * Four separate ids; code that handles them as a group has to name each one.
         */
        public static final int tv_font12 = R.id.tv_font12;
        public static final int tv_font16 = R.id.tv_font16;
        public static final int tv_font24 = R.id.tv_font24;
        public static final int tv_font30 = R.id.tv_font30;
        public static final int tv_manage_group = R.id.tv_manage_group;
        public static final int tv_manage_star_tag = R.id.tv_manage_star_tag;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_num = R.id.tv_num;
        public static final int tv_org_name = R.id.tv_org_name;
        public static final int tv_size = R.id.tv_size;
        public static final int tv_speed = R.id.tv_speed;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_student_name = R.id.tv_student_name;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title_stu_name = R.id.tv_title_stu_name;
        /**
         * Six separate view ids; code that handles them as a group has to list each one.
         */
        public static final int v_color_black = R.id.v_color_black;
        public static final int v_color_blue = R.id.v_color_blue;
        public static final int v_color_brown = R.id.v_color_brown;
        public static final int v_color_green = R.id.v_color_green;
        public static final int v_color_purple = R.id.v_color_purple;
        public static final int v_color_red = R.id.v_color_red;
        /**
         * Three separate view ids, each looked up on its own.
         */
        public static final int view_12 = R.id.view_12;
        public static final int view_4 = R.id.view_4;
        public static final int view_8 = R.id.view_8;
        public static final int view_line = R.id.view_line;
        public static final int view_pager = R.id.view_pager;
    }

    /**
     * Layout ids passed to LayoutInflater.inflate or setContentView; the views inside them are
     * found with the ids in IdRes.
     */
    public static final class LayoutRes {
        public static final int comment_detail_header = R.layout.comment_detail_header;
        public static final int fragment_child_study_result_new = R.layout.fragment_child_study_result_new;
        public static final int fragment_class_list = R.layout.fragment_class_list;
        public static final int fragment_class_search = R.layout.fragment_class_search;
        public static final int fragment_live_class_entrance = R.layout.fragment_live_class_entrance;
        public static final int fragment_live_class_list = R.layout.fragment_live_class_list;
        public static final int fragment_phrase = R.layout.fragment_phrase;
        public static final int fragment_phrase_group = R.layout.fragment_phrase_group;
        public static final int fragment_reply = R.layout.fragment_reply;
        public static final int fragment_stage_list = R.layout.fragment_stage_list;
        public static final int fragment_student_picker = R.layout.fragment_student_picker;
        public static final int fragment_upload_tasks = R.layout.fragment_upload_tasks;
        public static final int item_live_class = R.layout.item_live_class;
        public static final int item_phrase = R.layout.item_phrase;
        public static final int item_star_tag = R.layout.item_star_tag;
        public static final int item_student = R.layout.item_student;
        public static final int item_upload_task = R.layout.item_upload_task;
        public static final int layout_add_phrase_dialog = R.layout.layout_add_phrase_dialog;
        public static final int layout_font_size = R.layout.layout_font_size;
        public static final int layout_pen_color = R.layout.layout_pen_color;
        public static final int layout_star = R.layout.layout_star;
        public static final int layout_thickness = R.layout.layout_thickness;
        public static final int titlebar_study_res_header = R.layout.titlebar_study_res_header;
    }

    /**
     * String resource ids. The text comes from Context.getString or Resources.getString, whose
     * overload with format arguments fills in any placeholders a string contains.
     */
    public static final class StringRes {
        public static final int add_star_channel = R.string.add_star_channel;
        public static final int affirm = R.string.affirm;
        public static final int affirm_quit_update_content = R.string.affirm_quit_update_content;
        public static final int app_homework = R.string.app_homework;
        public static final int app_opus_short = R.string.app_opus_short;
        public static final int class_list_empty = R.string.class_list_empty;
        public static final int continue_exit = R.string.continue_exit;
        public static final int done = R.string.done;
        public static final int empty_content = R.string.empty_content;
        public static final int empty_non_begin_live_list = R.string.empty_non_begin_live_list;
        public static final int empty_over_live_list = R.string.empty_over_live_list;
        public static final int error_request_interrupted = R.string.error_request_interrupted;
        public static final int error_top_limit = R.string.error_top_limit;
        public static final int expend = R.string.expend;
        public static final int fmt_live_class_over = R.string.fmt_live_class_over;
        public static final int fmt_live_class_ready = R.string.fmt_live_class_ready;
        public static final int fmt_live_count_down = R.string.fmt_live_count_down;
        public static final int fmt_live_count_down_seconds = R.string.fmt_live_count_down_seconds;
        public static final int fmt_minites = R.string.fmt_minites;
        public static final int fold = R.string.fold;
        public static final int had_comment = R.string.had_comment;
        public static final int had_head = R.string.had_head;
        public static final int had_push = R.string.had_push;
        public static final int had_reply = R.string.had_reply;
        public static final int hint_reply_count = R.string.hint_reply_count;
        public static final int join_class = R.string.join_class;
        public static final int live_playback = R.string.live_playback;
        public static final int live_playback_not_ready = R.string.live_playback_not_ready;
        public static final int loading = R.string.loading;
        public static final int manage = R.string.manage;
        public static final int my_live_class = R.string.my_live_class;
        public static final int no_content = R.string.no_content;
        public static final int no_upload_tasks = R.string.no_upload_tasks;
        public static final int pick_student_to_join_live = R.string.pick_student_to_join_live;
        public static final int placeholder_num_characters = R.string.placeholder_num_characters;
        public static final int select_production = R.string.select_production;
        public static final int select_work = R.string.select_work;
        public static final int somebody_study_advice = R.string.somebody_study_advice;
        public static final int somebody_teacher_comment = R.string.somebody_teacher_comment;
        public static final int study_result = R.string.study_result;
        public static final int tip_task_failed = R.string.tip_task_failed;
        public static final int tip_task_uploading = R.string.tip_task_uploading;
        public static final int title_star_group = R.string.title_star_group;
        public static final int unknown_live_type = R.string.unknown_live_type;
        public static final int upload_Status_deleted = R.string.upload_Status_deleted;
        public static final int upload_status_failed = R.string.upload_status_failed;
        public static final int upload_status_finished = R.string.upload_status_finished;
        public static final int upload_status_uploading = R.string.upload_status_uploading;
        public static final int upload_status_waiting = R.string.upload_status_waiting;
        public static final int wait_for_comment = R.string.wait_for_comment;
        public static final int waiting = R.string.waiting;
    }

    /**
     * Holds a single style id.
     */
    public static final class StyleRes {
        /**
         * Can be passed wherever the platform takes a style or theme resource id.
         */
        public static final int dialog = R.style.dialog;
    }
}
