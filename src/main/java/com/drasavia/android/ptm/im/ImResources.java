/*
 * Collects the int resource ids the chat and session screens use into static nested classes, so
 * callers write ImResources.id.avatar where they would write R.id.avatar. Each nested class
 * mirrors one R type: id and ImIds read R.id, layout and ImLayouts read R.layout, StringRes and
 * ImStrings read R.string, DrawableIds and ImDrawables read R.drawable, DimenResources reads
 * R.dimen, AnimRes reads R.anim and ColorIds reads R.color. No field holds a value of its own, so
 * renaming or removing a resource makes this file fail to compile until the matching field is
 * changed as well.
 */
package com.drasavia.android.ptm.im;

/**
 * Resource ids of the chat and session screens, read like R. Every field is an alias of the
 * generated R's field of the same name.
 */
public final class ImResources {

    /**
     * Private and empty, so no instance can be made from outside; the ids are reached only through
     * the static nested classes.
     */
    private ImResources() {
    }

    /**
     * View ids.
     */
    public static final class id {
        /**
         * Each field takes its value from R.id when the class is initialised, so
         * ImResources.id.avatar equals R.id.avatar, and findViewById gives the same view with
         * either one.
         */
        public static final int LL_progress = R.id.LL_progress;
        public static final int app_name = R.id.app_name;
        public static final int avatar = R.id.avatar;
        public static final int btn_at_me_flag = R.id.btn_at_me_flag;
        public static final int btn_isolation_flag = R.id.btn_isolation_flag;
        public static final int chat_input_bar = R.id.chat_input_bar;
        public static final int content = R.id.content;
        public static final int emotion_layout = R.id.emotion_layout;
        public static final int footer = R.id.footer;
        public static final int header = R.id.header;
        public static final int header_session_description = R.id.header_session_description;
        public static final int image_view = R.id.image_view;
        public static final int input_album = R.id.input_album;
        public static final int input_camera = R.id.input_camera;
        public static final int input_emoji = R.id.input_emoji;
        public static final int input_more = R.id.input_more;
        public static final int input_voice = R.id.input_voice;
        public static final int intercept_touch_layout = R.id.intercept_touch_layout;
        public static final int iv_arrow = R.id.iv_arrow;
        public static final int iv_file_img = R.id.iv_file_img;
        public static final int iv_playback_control = R.id.iv_playback_control;
        public static final int iv_recording_control = R.id.iv_recording_control;
        public static final int iv_recording_playback = R.id.iv_recording_playback;
        public static final int iv_recording_stop = R.id.iv_recording_stop;
        public static final int iv_recording_trash = R.id.iv_recording_trash;
        public static final int iv_send = R.id.iv_send;
        public static final int iv_toggle = R.id.iv_toggle;
        public static final int ll_recording_control = R.id.ll_recording_control;
        public static final int media = R.id.media;
        public static final int more_layout = R.id.more_layout;
        public static final int new_voice_flag = R.id.new_voice_flag;
        public static final int op_delete = R.id.op_delete;
        public static final int op_download = R.id.op_download;
        public static final int op_forward = R.id.op_forward;
        public static final int operations = R.id.operations;
        public static final int operations_split = R.id.operations_split;
        public static final int publish_date = R.id.publish_date;
        public static final int publisher_avatar = R.id.publisher_avatar;
        public static final int publisher_name = R.id.publisher_name;
        /**
         * recycler_view, resize_layout and swipe_refresh_layout also appear in ImIds; both copies
         * read the same R.id field, so they always hold the same value and a lookup through either
         * class finds the same view.
         */
        public static final int recycler_view = R.id.recycler_view;
        public static final int resize_layout = R.id.resize_layout;
        public static final int section_split = R.id.section_split;
        public static final int sender_stranger_target = R.id.sender_stranger_target;
        public static final int session_stranger_target = R.id.session_stranger_target;
        public static final int sound_view = R.id.sound_view;
        public static final int subtitle = R.id.subtitle;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int tag_global_search_keyword = R.id.tag_global_search_keyword;
        public static final int text_input = R.id.text_input;
        public static final int text_view = R.id.text_view;
        public static final int title = R.id.title;
        public static final int title_text_view = R.id.title_text_view;
        public static final int transcriber_indicator = R.id.transcriber_indicator;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_date = R.id.tv_date;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_duration = R.id.tv_duration;
        public static final int tv_duration_current = R.id.tv_duration_current;
        public static final int tv_duration_desc = R.id.tv_duration_desc;
        public static final int tv_duration_max = R.id.tv_duration_max;
        public static final int tv_file_name = R.id.tv_file_name;
        public static final int tv_file_size = R.id.tv_file_size;
        public static final int tv_file_type = R.id.tv_file_type;
        public static final int tv_introduction = R.id.tv_introduction;
        public static final int tv_load_more = R.id.tv_load_more;
        public static final int tv_recording_indicator = R.id.tv_recording_indicator;
        public static final int tv_send = R.id.tv_send;
        public static final int tv_timestamp = R.id.tv_timestamp;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_transcribe_status = R.id.tv_transcribe_status;
        public static final int tv_voice_duration = R.id.tv_voice_duration;
        public static final int tv_voice_text = R.id.tv_voice_text;
        public static final int vertical_split = R.id.vertical_split;
        public static final int voice_layout = R.id.voice_layout;
        public static final int voice_seek_bar = R.id.voice_seek_bar;
        /**
         * A new view id is added by declaring it in the resources first and then adding a field
         * here with the same name; the field can't compile before the resource exists.
         */
        public static final int voice_text_parent = R.id.voice_text_parent;
    }

    /**
     * Layouts.
     */
    public static final class layout {
        /**
         * These are layout ids for inflating, not views; fragment_chat also appears in ImLayouts
         * with the same R.layout value.
         */
        public static final int fragment_chat = R.layout.fragment_chat;
        public static final int fragment_global_search = R.layout.fragment_global_search;
        public static final int layout_apps_msg_content = R.layout.layout_apps_msg_content;
        public static final int layout_calendar_item = R.layout.layout_calendar_item;
        public static final int layout_chat_input_bar = R.layout.layout_chat_input_bar;
        public static final int layout_chat_title = R.layout.layout_chat_title;
        public static final int layout_forward_message_desc = R.layout.layout_forward_message_desc;
        public static final int layout_input_voice = R.layout.layout_input_voice;
        public static final int layout_latest_media = R.layout.layout_latest_media;
        public static final int layout_multi_select_message = R.layout.layout_multi_select_message;
        public static final int layout_reply_voice = R.layout.layout_reply_voice;
        public static final int layout_search_result = R.layout.layout_search_result;
        public static final int simple_search_bar = R.layout.simple_search_bar;
        public static final int subscriber_number_msg_content = R.layout.subscriber_number_msg_content;
        public static final int video_msg_content = R.layout.video_msg_content;
        public static final int voice_msg_content_left = R.layout.voice_msg_content_left;
        public static final int voice_msg_content_right = R.layout.voice_msg_content_right;
    }

    /**
     * Strings.
     */
    public static final class StringRes {
        /**
         * The values are string resource ids, not text: they go to getString or to a setter that
         * takes a resource id, and an id passed where a CharSequence is expected would have to be
         * resolved first.
         */
        public static final int audio_duration_too_short = R.string.audio_duration_too_short;
        public static final int camera_permission_not_granted = R.string.camera_permission_not_granted;
        public static final int cancel = R.string.cancel;
        public static final int chat_input_max_lenth_reached = R.string.chat_input_max_lenth_reached;
        public static final int chat_settings = R.string.chat_settings;
        public static final int click_to_recording = R.string.click_to_recording;
        public static final int contacts_search_result_header = R.string.contacts_search_result_header;
        public static final int contacts_search_result_more_tip = R.string.contacts_search_result_more_tip;
        public static final int download_file_ok = R.string.download_file_ok;
        public static final int error_file_limit = R.string.error_file_limit;
        public static final int file_download_loading = R.string.file_download_loading;
        public static final int file_open_error = R.string.file_open_error;
        public static final int fmt_at_me = R.string.fmt_at_me;
        public static final int fmt_count_chat_results = R.string.fmt_count_chat_results;
        public static final int fmt_forward_msg_desc = R.string.fmt_forward_msg_desc;
        public static final int fmt_messages_in_session = R.string.fmt_messages_in_session;
        public static final int fmt_mm = R.string.fmt_mm;
        public static final int fmt_yyyy_mm = R.string.fmt_yyyy_mm;
        public static final int forward_to = R.string.forward_to;
        public static final int global_search_no_result = R.string.global_search_no_result;
        public static final int group_chat_profile = R.string.group_chat_profile;
        public static final int groups_search_result_header = R.string.groups_search_result_header;
        public static final int groups_search_result_more_tip = R.string.groups_search_result_more_tip;
        public static final int hint_global_search = R.string.hint_global_search;
        public static final int init_audio_recorder_failed = R.string.init_audio_recorder_failed;
        public static final int keeping_silence = R.string.keeping_silence;
        public static final int loading = R.string.loading;
        public static final int message_has_been_revoked_while_forwarding = R.string.message_has_been_revoked_while_forwarding;
        public static final int music_volume_0 = R.string.music_volume_0;
        public static final int nick_prefix = R.string.nick_prefix;
        public static final int pick_at_target = R.string.pick_at_target;
        public static final int press_to_speak = R.string.press_to_speak;
        public static final int release_to_cancel_recording = R.string.release_to_cancel_recording;
        public static final int release_to_playback_recording = R.string.release_to_playback_recording;
        public static final int select_contacts = R.string.select_contacts;
        public static final int self_not_exist_in_group = R.string.self_not_exist_in_group;
        public static final int session_search_result_header = R.string.session_search_result_header;
        public static final int session_search_result_more_tip = R.string.session_search_result_more_tip;
        public static final int tip_keeping_silence = R.string.tip_keeping_silence;
        public static final int today = R.string.today;
        public static final int voice_duration_too_short = R.string.voice_duration_too_short;
        public static final int voice_recording_timeout = R.string.voice_recording_timeout;
    }

    /**
     * Drawables.
     */
    public static final class DrawableIds {
        /**
         * Drawable resource ids, for methods such as setImageResource that take an id rather than
         * a Drawable.
         */
        public static final int bg_search_fill_f2f2f2 = R.drawable.bg_search_fill_f2f2f2;
        public static final int chat_video_place_holder = R.drawable.chat_video_place_holder;
        public static final int flag_video = R.drawable.flag_video;
        public static final int icon_activity_indicator_big = R.drawable.icon_activity_indicator_big;
        public static final int icon_default_avatar = R.drawable.icon_default_avatar;
        public static final int icon_jlb_search = R.drawable.icon_jlb_search;
        public static final int icon_menu_more = R.drawable.icon_menu_more;
        public static final int icon_mp3 = R.drawable.icon_mp3;
        public static final int icon_other = R.drawable.icon_other;
        public static final int icon_pdf = R.drawable.icon_pdf;
        public static final int icon_ppt = R.drawable.icon_ppt;
        public static final int icon_send_failed = R.drawable.icon_send_failed;
        public static final int icon_txt = R.drawable.icon_txt;
        public static final int icon_voice_playback_pause = R.drawable.icon_voice_playback_pause;
        public static final int icon_voice_playback_start = R.drawable.icon_voice_playback_start;
        public static final int icon_word = R.drawable.icon_word;
        public static final int icon_xls = R.drawable.icon_xls;
        public static final int shape_fafaf9 = R.drawable.shape_fafaf9;
        public static final int shape_round8_border = R.drawable.shape_round8_border;
    }

    /**
     * Dimensions.
     */
    public static final class DimenResources {
        /**
         * These are dimension ids, not sizes in pixels: apps_msg_media_width has to be resolved
         * through Resources, for example getDimensionPixelSize, before it can be used as a width.
         */
        public static final int apps_msg_media_height = R.dimen.apps_msg_media_height;
        public static final int apps_msg_media_width = R.dimen.apps_msg_media_width;
        public static final int chat_image_dimen_max = R.dimen.chat_image_dimen_max;
        public static final int chat_image_dimen_min = R.dimen.chat_image_dimen_min;
        public static final int emoji_size_small = R.dimen.emoji_size_small;
    }

    /**
     * Animations.
     */
    public static final class AnimRes {
        /**
         * Animation resource ids, given to calls that take an anim id.
         */
        public static final int slide_in_right = R.anim.slide_in_right;
        public static final int slide_out_right = R.anim.slide_out_right;
    }

    /**
     * Colours.
     */
    public static final class ColorIds {
        /**
         * color_FF6214 is a colour resource id, not an ARGB value; it has to be resolved, for
         * example with getColor, before being set as a colour, because passing the id itself to
         * setTextColor would use the id's bits as the colour.
         */
        public static final int color_FF6214 = R.color.color_FF6214;
    }

    /**
     * View ids (the history screens name them here).
     */
    public static final class ImIds {
        /**
         * A second set of view ids; recycler_view, resize_layout and swipe_refresh_layout repeat
         * fields of id and hold identical values, while the rest are found only here.
         */
        public static final int calendar_view = R.id.calendar_view;
        public static final int iv_thumbnail = R.id.iv_thumbnail;
        public static final int recycler_view = R.id.recycler_view;
        public static final int resize_layout = R.id.resize_layout;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int tv_month = R.id.tv_month;
        public static final int tv_title_date = R.id.tv_title_date;
        public static final int tv_video_duration = R.id.tv_video_duration;
        public static final int video_info_container = R.id.video_info_container;
    }

    /**
     * Layouts (the history screens name them here).
     */
    public static final class ImLayouts {
        /**
         * fragment_chat is the same R.layout value as layout.fragment_chat; item_calendar is found
         * only here.
         */
        public static final int fragment_chat = R.layout.fragment_chat;
        public static final int item_calendar = R.layout.item_calendar;
    }

    /**
     * Drawables (the history screens name them here).
     */
    public static final class ImDrawables {
        /**
         * default_error is found only here and not in DrawableIds, so code reading DrawableIds has
         * no field for it.
         */
        public static final int default_error = R.drawable.default_error;
    }

    /**
     * Strings (voice playback names them here).
     */
    public static final class ImStrings {
        /**
         * Neither of these strings is in StringRes, so they can be reached only through this class
         * or through R.string directly.
         */
        public static final int fetch_audio_failed = R.string.fetch_audio_failed;
        public static final int network_not_available = R.string.network_not_available;
    }
}
