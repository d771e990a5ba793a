/*
 * Provides a fixed table of named int constants that other code can cite by name instead of by raw
 * number. All 574 entries sit in the nested StringIds class as public static final fields with
 * literal initializers. There is no method, no mutable state and no call order to respect: the
 * whole table exists once the class is loaded. Values rise strictly in declaration order, so every
 * value is distinct, and names follow case-sensitive character order. Keeping both orders when
 * adding an entry means its value must fall between those of its two neighbours.
 */
package com.drasavia.ptm.resources;

/**
 * Declared final, so no subclass can add or hide members. It has no fields or methods of its own
 * and acts only as the outer name, so each constant is reached as ResourceIds.StringIds followed
 * by the field name. StringIds is its only nested class.
 */
public final class ResourceIds {
    /**
     * Each field is a constant variable in the Java sense: static, final, primitive and set by a
     * literal. The compiler therefore copies its value into every class that reads it, so editing
     * a number here does not reach callers that were already compiled until they are rebuilt. The
     * fields may serve as switch case labels, and because no value repeats, such a switch cannot
     * hit a duplicate label. Since every field is an int, passing the wrong constant, or any other
     * int, still compiles; only the name tells them apart.
     */
    public static final class StringIds{
        /**
         * 2131689473, the lowest value in the table, starts a gapless run. The 39 fields from here
         * through abc_toolbar_collapse_description end at 2131689511, and 2131689511 - 2131689473
         * + 1 = 39, so within this run each value is exactly one above the one before it.
         */
        public static final int abc_action_bar_home_description = 2131689473;
        public static final int abc_action_bar_up_description = 2131689474;
        public static final int abc_action_menu_overflow_description = 2131689475;
        public static final int abc_action_mode_done = 2131689476;
        public static final int abc_activity_chooser_view_see_all = 2131689477;
        public static final int abc_activitychooserview_choose_application = 2131689478;
        public static final int abc_capital_off = 2131689479;
        public static final int abc_capital_on = 2131689480;
        public static final int abc_font_family_body_1_material = 2131689481;
        public static final int abc_font_family_body_2_material = 2131689482;
        public static final int abc_font_family_button_material = 2131689483;
        public static final int abc_font_family_caption_material = 2131689484;
        public static final int abc_font_family_display_1_material = 2131689485;
        public static final int abc_font_family_display_2_material = 2131689486;
        public static final int abc_font_family_display_3_material = 2131689487;
        public static final int abc_font_family_display_4_material = 2131689488;
        public static final int abc_font_family_headline_material = 2131689489;
        public static final int abc_font_family_menu_material = 2131689490;
        public static final int abc_font_family_subhead_material = 2131689491;
        public static final int abc_font_family_title_material = 2131689492;
        public static final int abc_menu_alt_shortcut_label = 2131689493;
        public static final int abc_menu_ctrl_shortcut_label = 2131689494;
        public static final int abc_menu_delete_shortcut_label = 2131689495;
        public static final int abc_menu_enter_shortcut_label = 2131689496;
        public static final int abc_menu_function_shortcut_label = 2131689497;
        public static final int abc_menu_meta_shortcut_label = 2131689498;
        public static final int abc_menu_shift_shortcut_label = 2131689499;
        public static final int abc_menu_space_shortcut_label = 2131689500;
        public static final int abc_menu_sym_shortcut_label = 2131689501;
        public static final int abc_prepend_shortcut_label = 2131689502;
        public static final int abc_search_hint = 2131689503;
        public static final int abc_searchview_description_clear = 2131689504;
        public static final int abc_searchview_description_query = 2131689505;
        public static final int abc_searchview_description_search = 2131689506;
        public static final int abc_searchview_description_submit = 2131689507;
        public static final int abc_searchview_description_voice = 2131689508;
        public static final int abc_shareactionprovider_share_with = 2131689509;
        public static final int abc_shareactionprovider_share_with_application = 2131689510;
        public static final int abc_toolbar_collapse_description = 2131689511;
        /**
         * The first run ends here. about_us holds 2131689512 and account_safe holds 2131689514, so
         * 2131689513 belongs to no name in this class. Stepping from one constant to the next by
         * adding one, or assuming the values are contiguous, reaches numbers this table does not
         * define.
         */
        public static final int about_us = 2131689512;
        public static final int account_safe = 2131689514;
        public static final int add_group = 2131689516;
        public static final int add_quick_phrase = 2131689518;
        public static final int add_reply = 2131689519;
        public static final int add_star_channel = 2131689520;
        public static final int add_star_tag = 2131689521;
        public static final int address = 2131689522;
        public static final int advice_feedback = 2131689523;
        public static final int advice_not_set = 2131689524;
        public static final int affirm = 2131689525;
        public static final int affirm_quit = 2131689526;
        public static final int affirm_quit_update_content = 2131689527;
        /**
         * album, album_name_all, album_short and album_v2 are separate constants with separate
         * values: 2131689529, 2131689530, 2131689531 and 2131689534. A shared prefix implies no
         * shared value. album_v2 does not follow album_short directly because 2131689532 and
         * 2131689533 go to the two album_title entries that sort between them.
         */
        public static final int album = 2131689529;
        public static final int album_name_all = 2131689530;
        public static final int album_short = 2131689531;
        public static final int album_title_all_photos = 2131689532;
        public static final int album_title_all_video = 2131689533;
        public static final int album_v2 = 2131689534;
        public static final int allow_search_by_phone = 2131689537;
        public static final int already_push_at_time = 2131689538;
        public static final int already_setting = 2131689539;
        public static final int app = 2131689540;
        public static final int app_company_desc_english = 2131689542;
        public static final int app_company_name = 2131689543;
        public static final int app_homework = 2131689545;
        /**
         * app_name (2131689546) and application_name (2131689552) are distinct fields, and
         * share_app_name further down holds 2131690206. Similar names carry unrelated values, so
         * the exact field name decides which number a caller gets.
         */
        public static final int app_name = 2131689546;
        public static final int app_opus_short = 2131689548;
        public static final int app_version = 2131689550;
        public static final int appbar_scrolling_view_behavior = 2131689551;
        public static final int application_name = 2131689552;
        public static final int archive_student_name = 2131689557;
        public static final int audio = 2131689560;
        public static final int audio_count = 2131689561;
        public static final int auth_cancel = 2131689563;
        public static final int auth_error = 2131689564;
        public static final int auth_success = 2131689565;
        public static final int auto_video = 2131689566;
        public static final int avatar = 2131689567;
        /**
         * The ten bind_alias fields from here to bind_alias_unknown_exception form a gapless run
         * from 2131689568 to 2131689577. The unbind_alias run below repeats the same suffixes in
         * the same order, from 2131690309 to 2131690318. Each unbind value is therefore the
         * matching bind value plus 741; for the connect_lost pair, 2131690312 - 2131689571 = 741.
         * That offset holds only while both runs stay unbroken and in matching order.
         */
        public static final int bind_alias = 2131689568;
        public static final int bind_alias_error_alias_invalid = 2131689569;
        public static final int bind_alias_error_cid_lost = 2131689570;
        public static final int bind_alias_error_connect_lost = 2131689571;
        public static final int bind_alias_error_frequency = 2131689572;
        public static final int bind_alias_error_param_error = 2131689573;
        public static final int bind_alias_error_request_filter = 2131689574;
        public static final int bind_alias_error_sn_invalid = 2131689575;
        public static final int bind_alias_success = 2131689576;
        public static final int bind_alias_unknown_exception = 2131689577;
        public static final int bind_error_str = 2131689578;
        public static final int bind_mobile_str = 2131689579;
        public static final int birthday = 2131689580;
        public static final int bitmap = 2131689581;
        public static final int biz_type_home_work = 2131689582;
        public static final int biz_type_multi_home_work = 2131689583;
        /**
         * bottom_sheet_behavior holds 2131689588 while the field above holds 2131689583, so the
         * four values 2131689584 to 2131689587 are unused. A new name sorted between these two
         * must take one of them to keep the ascending order.
         */
        public static final int bottom_sheet_behavior = 2131689588;
        public static final int brush = 2131689589;
        public static final int brush_color = 2131689590;
        public static final int brush_size = 2131689591;
        public static final int brush_text_size = 2131689592;
        public static final int button_apply = 2131689593;
        public static final int button_apply_default = 2131689594;
        public static final int button_back = 2131689595;
        public static final int button_ok = 2131689596;
        public static final int button_original = 2131689597;
        public static final int button_preview = 2131689598;
        public static final int button_sure = 2131689599;
        public static final int button_sure_default = 2131689600;
        public static final int camera = 2131689601;
        public static final int camera_control_hint = 2131689602;
        public static final int camera_control_image_hint = 2131689603;
        public static final int camera_control_video_hint = 2131689604;
        public static final int camera_not_available = 2131689605;
        public static final int camera_permission_not_granted = 2131689606;
        public static final int camera_video = 2131689607;
        /**
         * cancel (2131689608) differs from auth_cancel (2131689563), liveui_cancel (2131689936)
         * and liveui_command_cancel (2131689939). Fields whose names share a word still have
         * unrelated values.
         */
        public static final int cancel = 2131689608;
        public static final int captcha = 2131689610;
        public static final int captcha_empty_error = 2131689611;
        public static final int captcha_has_send_ok = 2131689612;
        public static final int captcha_has_send_ok_voice = 2131689613;
        public static final int capture = 2131689614;
        /**
         * Between capture (2131689614) and category_photo (2131689644), 29 values go unused. This
         * is the widest gap between neighbouring fields in the table, so it leaves the most room
         * for inserting names that sort between these two.
         */
        public static final int category_photo = 2131689644;
        public static final int category_video = 2131689645;
        public static final int change_avatar = 2131689646;
        public static final int change_gender = 2131689647;
        public static final int character_counter_content_description = 2131689648;
        public static final int character_counter_pattern = 2131689649;
        public static final int child_info_is_modified = 2131689652;
        public static final int child_info_title = 2131689653;
        public static final int choose_other_apps = 2131689655;
        public static final int class_canceld = 2131689656;
        public static final int class_expired = 2131689657;
        public static final int class_list_empty = 2131689658;
        public static final int class_name = 2131689659;
        public static final int class_not_yet_ready = 2131689660;
        public static final int class_status_canceled = 2131689661;
        public static final int class_status_expired = 2131689662;
        public static final int class_status_ing = 2131689663;
        public static final int class_status_not_begin = 2131689664;
        public static final int class_status_over = 2131689665;
        public static final int clear_cache = 2131689666;
        public static final int clear_cache_success = 2131689667;
        public static final int clear_loading = 2131689670;
        public static final int close = 2131689673;
        public static final int code_mobile_validate = 2131689674;
        public static final int code_send_to = 2131689675;
        public static final int code_text_captcha = 2131689676;
        public static final int comment = 2131689678;
        public static final int comment_somebody_work = 2131689681;
        public static final int complete = 2131689682;
        public static final int compressing_images = 2131689683;
        /**
         * confirm, confirm1 and confirm_pwd sort in that order because the digit 1 comes before
         * the underscore in character order. Their values 2131689684, 2131689685 and 2131689686
         * follow the same order, with confirm_space next at 2131689687. tv_confirm further down
         * has its own value, 2131690307.
         */
        public static final int confirm = 2131689684;
        public static final int confirm1 = 2131689685;
        public static final int confirm_pwd = 2131689686;
        public static final int confirm_space = 2131689687;
        public static final int continue_commenting = 2131689693;
        public static final int continue_exit = 2131689694;
        public static final int copy_text_ok = 2131689697;
        public static final int course_stage = 2131689698;
        public static final int course_target = 2131689699;
        public static final int current_date = 2131689702;
        public static final int current_time = 2131689703;
        /**
         * The date_ weekday fields are ordered by name, not by weekday: date_friday is 2131689704
         * and date_monday is 2131689705, one apart. Subtracting a base value from these fields
         * therefore does not yield a day-of-week position.
         */
        public static final int date_friday = 2131689704;
        public static final int date_monday = 2131689705;
        public static final int date_picker_title = 2131689706;
        public static final int date_saturday = 2131689707;
        public static final int date_sunday = 2131689708;
        public static final int date_thursday = 2131689709;
        public static final int date_today = 2131689710;
        public static final int date_tomorrow = 2131689711;
        public static final int date_tuesday = 2131689712;
        public static final int date_wednesday = 2131689713;
        public static final int date_yesterday = 2131689714;
        /**
         * day holds 2131689715 and delete holds 2131689717, so 2131689716 is unused. The next
         * field, dialog_upload_task_failed_message, jumps to 2131689725, leaving seven more values
         * unused before it.
         */
        public static final int day = 2131689715;
        public static final int delete = 2131689717;
        public static final int dialog_upload_task_failed_message = 2131689725;
        public static final int disconnect_device = 2131689726;
        public static final int done = 2131689727;
        public static final int done_space = 2131689728;
        public static final int doodle_app_name = 2131689729;
        public static final int doodle_toast_error = 2131689730;
        public static final int download_new_version_failed = 2131689732;
        public static final int downloading = 2131689733;
        public static final int email = 2131689734;
        public static final int email_empty_error = 2131689735;
        public static final int email_feedback = 2131689736;
        public static final int email_format_error = 2131689737;
        /**
         * empty_content holds 2131689756 while email_format_error above holds 2131689737, leaving
         * 18 values unused. The four empty_ fields that follow are not contiguous either, since
         * 2131689757 is skipped.
         */
        public static final int empty_content = 2131689756;
        public static final int empty_non_begin_live_list = 2131689758;
        public static final int empty_over_live_list = 2131689759;
        public static final int empty_text = 2131689760;
        public static final int end_comment = 2131689761;
        public static final int entry_school = 2131689762;
        public static final int error_file_type = 2131689764;
        public static final int error_no_video_activity = 2131689768;
        public static final int error_over_count = 2131689770;
        public static final int error_over_count_default = 2131689771;
        public static final int error_over_original_count = 2131689772;
        public static final int error_over_original_size = 2131689773;
        public static final int error_over_quality = 2131689774;
        public static final int error_request_interrupted = 2131689775;
        public static final int error_text_validate_nickname = 2131689777;
        public static final int error_top_limit = 2131689778;
        public static final int error_type_conflict = 2131689779;
        public static final int error_under_quality = 2131689780;
        public static final int exception_on_play_mp3 = 2131689781;
        public static final int exit_login = 2131689783;
        public static final int expend = 2131689784;
        public static final int extract_video_duration_failed = 2131689785;
        public static final int fab_transformation_scrim_behavior = 2131689786;
        public static final int fab_transformation_sheet_behavior = 2131689787;
        public static final int feedback1 = 2131689789;
        public static final int feedback2 = 2131689790;
        public static final int feedback3 = 2131689791;
        public static final int female = 2131689792;
        public static final int fetch_audio_failed = 2131689793;
        public static final int file_cannot_be_empty = 2131689795;
        public static final int file_download_loading = 2131689796;
        public static final int file_not_exist = 2131689797;
        public static final int file_open_error = 2131689798;
        /**
         * The fmt_ fields do not form one run. fmt_confirm_selection is 2131689801, then
         * fmt_http_err_unknown jumps to 2131689805, and later gaps follow after 2131689810,
         * 2131689812 and 2131689816. Counting or indexing these fields by value instead of by name
         * would miss that spacing.
         */
        public static final int fmt_confirm_selection = 2131689801;
        public static final int fmt_http_err_unknown = 2131689805;
        public static final int fmt_image_count = 2131689806;
        public static final int fmt_live_class_over = 2131689807;
        public static final int fmt_live_class_ready = 2131689808;
        public static final int fmt_live_count_down = 2131689809;
        public static final int fmt_live_count_down_seconds = 2131689810;
        public static final int fmt_minites = 2131689812;
        public static final int fmt_playback_speed = 2131689816;
        public static final int fmt_select_photo_counter = 2131689818;
        public static final int fmt_task_failed = 2131689819;
        public static final int fmt_task_succeed = 2131689820;
        public static final int fmt_video_count = 2131689821;
        public static final int fmt_video_recording_duration = 2131689822;
        public static final int fold = 2131689824;
        public static final int forgot_pwd = 2131689826;
        /**
         * friday (2131689829) is not date_friday (2131689704). The undated weekday names are also
         * scattered by sort order: monday sits at 2131690002 and wednesday at 2131690354, far from
         * friday.
         */
        public static final int friday = 2131689829;
        public static final int gen_setting = 2131689832;
        public static final int gender = 2131689833;
        public static final int gender_change_dialog_title = 2131689834;
        public static final int gender_change_finish_notice = 2131689835;
        public static final int gender_change_notice = 2131689836;
        /**
         * The captcha-related fields are spread across the table because they sort by their first
         * word. get_captcha is 2131689837, captcha is 2131689610, hint_captcha is 2131689871 and
         * rest_captcha is 2131690137. None of these values can be derived from another.
         */
        public static final int get_captcha = 2131689837;
        public static final int get_code_again = 2131689838;
        public static final int get_sound = 2131689839;
        public static final int get_sound_disable = 2131689840;
        public static final int get_verification_code = 2131689841;
        public static final int give_up = 2131689842;
        public static final int go_install_str = 2131689844;
        public static final int got_it = 2131689845;
        public static final int goto_album = 2131689846;
        /**
         * The six had_ fields run from 2131689861 to 2131689866 without a gap, after 14 unused
         * values since goto_album at 2131689846.
         */
        public static final int had_cancel = 2131689861;
        public static final int had_comment = 2131689862;
        public static final int had_head = 2131689863;
        public static final int had_push = 2131689864;
        public static final int had_reply = 2131689865;
        public static final int had_timeout = 2131689866;
        public static final int hide_bottom_view_on_scroll_behavior = 2131689869;
        public static final int hint_captcha = 2131689871;
        public static final int hint_commit_old_pwd = 2131689873;
        public static final int hint_confirm_new_pwd = 2131689874;
        public static final int hint_confirm_pwd = 2131689875;
        public static final int hint_email = 2131689877;
        public static final int hint_mobile = 2131689882;
        public static final int hint_new_pwd = 2131689883;
        public static final int hint_new_version = 2131689884;
        /**
         * hint_nick (2131689885) and hint_nickname (2131689886) are adjacent but separate. So are
         * set_nick and set_nickname (2131690191 and 2131690192), while nick_name (2131690028) and
         * update_nick (2131690325) are further away. All are ints, so substituting one for another
         * compiles and yields a different number.
         */
        public static final int hint_nick = 2131689885;
        public static final int hint_nickname = 2131689886;
        public static final int hint_password = 2131689887;
        public static final int hint_password_2 = 2131689888;
        public static final int hint_phrase = 2131689889;
        public static final int hint_phrase_group_name = 2131689890;
        public static final int hint_qr_code = 2131689891;
        public static final int hint_reply = 2131689892;
        public static final int hint_reply_count = 2131689893;
        public static final int hint_sign = 2131689894;
        public static final int hint_star_name = 2131689895;
        public static final int hint_third_party_login = 2131689896;
        public static final int history_class = 2131689897;
        public static final int homework_detail = 2131689898;
        public static final int hour = 2131689899;
        public static final int html_hint_license = 2131689900;
        public static final int http_err_no_response = 2131689901;
        public static final int i_got_it = 2131689902;
        public static final int ignore = 2131689903;
        public static final int image_load_fail = 2131689908;
        public static final int image_too_large = 2131689909;
        public static final int img_convert_error = 2131689911;
        public static final int init_audio_recorder_failed = 2131689912;
        public static final int init_x5_core_ing = 2131689913;
        public static final int init_x5_core_timeout = 2131689914;
        public static final int input_pwd_or_check_code = 2131689915;
        public static final int install = 2131689916;
        public static final int join_class = 2131689921;
        public static final int license_and_privacy = 2131689925;
        public static final int link_to_app_settings = 2131689927;
        public static final int link_to_comment = 2131689928;
        public static final int link_to_net_settings = 2131689929;
        public static final int live_playback = 2131689930;
        public static final int live_playback_not_ready = 2131689931;
        /**
         * From link_to_app_settings (2131689927) down to loading (2131689968), 42 fields hold 42
         * consecutive values. This is the longest gapless run in the table, so any name inserted
         * in this part of the sort order has no free value between its neighbours.
         */
        public static final int liveui_agree = 2131689932;
        public static final int liveui_authorize_toast_hint = 2131689933;
        public static final int liveui_auto_change_line_hint = 2131689934;
        public static final int liveui_btn_send_message_edit_text_hint = 2131689935;
        public static final int liveui_cancel = 2131689936;
        public static final int liveui_class_ongoing_desc = 2131689937;
        public static final int liveui_class_ongoing_left_title = 2131689938;
        public static final int liveui_command_cancel = 2131689939;
        public static final int liveui_command_ok = 2131689940;
        public static final int liveui_disAgree = 2131689941;
        public static final int liveui_fc_cannotsend_empty_text = 2131689942;
        public static final int liveui_fc_continue_play_text = 2131689943;
        public static final int liveui_fc_course_prapare_text = 2131689944;
        public static final int liveui_fc_data_net_tip_text = 2131689945;
        public static final int liveui_fc_force_exit_text = 2131689946;
        public static final int liveui_fc_get_config_failed_text = 2131689947;
        public static final int liveui_fc_net_disconnect_hint_text = 2131689948;
        public static final int liveui_fc_net_reconnect_hint_text = 2131689949;
        public static final int liveui_fc_replay_address_error_text = 2131689950;
        public static final int liveui_fc_replay_authorize_is_time_out = 2131689951;
        public static final int liveui_fc_replay_error_happen_text = 2131689952;
        public static final int liveui_fc_replay_vedio_buffer_text = 2131689953;
        public static final int liveui_fc_stop_play_text = 2131689954;
        public static final int liveui_fc_sure_authorize_stream = 2131689955;
        public static final int liveui_fc_sure_to_leave_text = 2131689956;
        public static final int liveui_notice_text_null_hint = 2131689957;
        public static final int liveui_notice_text_title = 2131689958;
        public static final int liveui_online_num_text = 2131689959;
        public static final int liveui_rationale_camera_record_note = 2131689960;
        public static final int liveui_rationale_record_audio_camera = 2131689961;
        public static final int liveui_setting = 2131689962;
        public static final int liveui_teacher_share_screen = 2131689963;
        public static final int liveui_video_call_enable_pop_hint = 2131689964;
        public static final int liveui_video_call_started_toast = 2131689965;
        public static final int load_end = 2131689966;
        public static final int load_failed = 2131689967;
        public static final int loading = 2131689968;
        public static final int login = 2131689970;
        public static final int login_by_captcha = 2131689971;
        public static final int login_by_pwd = 2131689972;
        public static final int login_in_another_way = 2131689973;
        /**
         * male (2131689975) and man (2131689976) are separate constants, as are female
         * (2131689792) and women (2131690368). A pair that sits next to each other in the sort
         * order gets adjacent values, but that adjacency reflects only name order.
         */
        public static final int male = 2131689975;
        public static final int man = 2131689976;
        public static final int manage = 2131689977;
        public static final int manage_channel = 2131689978;
        public static final int manage_group = 2131689979;
        public static final int manage_phrase = 2131689980;
        public static final int mask_person = 2131689983;
        public static final int message_notice = 2131689991;
        public static final int minute = 2131689995;
        public static final int mobile = 2131689996;
        public static final int mobile_empty_error = 2131689997;
        public static final int mobile_not_valid = 2131689998;
        public static final int mobile_number = 2131689999;
        public static final int modified_pwd = 2131690000;
        public static final int monday = 2131690002;
        public static final int month = 2131690003;
        public static final int more_apps = 2131690004;
        public static final int msg_setting = 2131690012;
        public static final int msg_video_length_exceeds = 2131690013;
        public static final int mtrl_chip_close_icon_content_description = 2131690014;
        /**
         * The trailing 0 belongs to the name alone; the field's value, 2131690016, has no
         * arithmetic link to that digit.
         */
        public static final int music_volume_0 = 2131690016;
        public static final int my_live_class = 2131690017;
        public static final int my_qr_code = 2131690018;
        public static final int network_not_available = 2131690021;
        public static final int new_password_format_confirm = 2131690023;
        public static final int new_pwd = 2131690024;
        public static final int new_version_str = 2131690025;
        public static final int next_step = 2131690026;
        public static final int nick_name = 2131690028;
        public static final int nick_name_empty_error = 2131690029;
        public static final int nick_name_format_error = 2131690030;
        public static final int no_child_found = 2131690033;
        public static final int no_content = 2131690035;
        public static final int no_data = 2131690037;
        public static final int no_live_class = 2131690040;
        public static final int no_upload_tasks = 2131690046;
        public static final int no_version_updates = 2131690047;
        public static final int not_open_file = 2131690049;
        public static final int not_select_camera = 2131690050;
        public static final int not_setting = 2131690051;
        public static final int notice_desc = 2131690053;
        public static final int notice_show_detail = 2131690054;
        public static final int notification_disable = 2131690055;
        public static final int notification_disable_desc = 2131690056;
        public static final int notify_device_info = 2131690057;
        public static final int old_password_confirm_error = 2131690059;
        public static final int old_password_equals_new_password_error = 2131690060;
        public static final int old_pwd = 2131690061;
        public static final int only_wifi = 2131690062;
        public static final int open_notification = 2131690063;
        public static final int org_name = 2131690064;
        public static final int origin_photo = 2131690065;
        public static final int ota = 2131690066;
        public static final int other_ways = 2131690067;
        public static final int parents_reply = 2131690068;
        /**
         * The password_ fields and the path_password_ fields interleave with nothing else.
         * password_toggle_content_description ends at 2131690076 and path_password_eye begins at
         * 2131690077, because "pas" sorts before "pat". From org_name (2131690064) to
         * photo_grid_capture (2131690085), 22 fields take 22 consecutive values.
         */
        public static final int password = 2131690069;
        public static final int password_empty_error = 2131690070;
        public static final int password_format_confirm = 2131690071;
        public static final int password_format_error = 2131690072;
        public static final int password_rule = 2131690073;
        public static final int password_rule_error = 2131690074;
        public static final int password_shorter_error = 2131690075;
        public static final int password_toggle_content_description = 2131690076;
        public static final int path_password_eye = 2131690077;
        public static final int path_password_eye_mask_strike_through = 2131690078;
        public static final int path_password_eye_mask_visible = 2131690079;
        public static final int path_password_strike_through = 2131690080;
        public static final int pen_service_busy = 2131690081;
        public static final int person_info = 2131690082;
        public static final int person_setting = 2131690083;
        public static final int phone_number = 2131690084;
        public static final int photo_grid_capture = 2131690085;
        public static final int pick_image_limit = 2131690087;
        public static final int pick_image_video_error = 2131690088;
        public static final int pick_image_video_limit = 2131690089;
        public static final int pick_photo_failed = 2131690090;
        public static final int pick_student_to_join_live = 2131690091;
        public static final int placeholder_num_characters = 2131690092;
        public static final int plan_to_push_at_time = 2131690093;
        public static final int play_video_failed = 2131690094;
        public static final int private_setting = 2131690098;
        public static final int processing_medias = 2131690099;
        public static final int production_detail = 2131690100;
        /**
         * ptm_ names precede pwd_ names because t sorts before w. The two ptm_ fields hold
         * 2131690103 and 2131690104, and the pwd_ fields continue the same run up to 2131690110.
         */
        public static final int ptm_login_desc = 2131690103;
        public static final int ptm_welcome_login = 2131690104;
        public static final int pwd_bt_complete_setup = 2131690105;
        public static final int pwd_bt_reset_setup = 2131690106;
        public static final int pwd_tv_memo = 2131690107;
        public static final int pwd_tv_reset_pwd = 2131690108;
        public static final int pwd_tv_set_pwd = 2131690109;
        public static final int pwd_tv_skip = 2131690110;
        public static final int qr_code = 2131690111;
        public static final int quick_phrase = 2131690112;
        /**
         * re_capture sorts before read because the underscore comes before any lowercase letter.
         * Its value, 2131690116, is accordingly lower than read's 2131690118.
         */
        public static final int re_capture = 2131690116;
        public static final int read = 2131690118;
        public static final int read_or_write_not_available = 2131690119;
        public static final int recorder_not_available = 2131690121;
        public static final int register = 2131690122;
        public static final int register_set_avatar = 2131690123;
        public static final int reply = 2131690129;
        public static final int reply_info_empty = 2131690130;
        public static final int reset_avatar = 2131690132;
        public static final int reset_pwd = 2131690133;
        public static final int reset_pwd_ok = 2131690134;
        public static final int response_later = 2131690135;
        public static final int response_now = 2131690136;
        public static final int rest_captcha = 2131690137;
        public static final int rest_captcha_millis = 2131690138;
        public static final int retry = 2131690139;
        public static final int robot_pen_service = 2131690142;
        public static final int robot_pen_service_ready_content = 2131690143;
        public static final int robot_pen_service_started = 2131690144;
        /**
         * The save fields run 2131690146, 2131690147, 2131690148, then skip 2131690149 and
         * continue at 2131690150. Code that expects save_success to be save_failed plus one would
         * be off by one.
         */
        public static final int saturday = 2131690145;
        public static final int save = 2131690146;
        public static final int save_com = 2131690147;
        public static final int save_failed = 2131690148;
        public static final int save_success = 2131690150;
        public static final int save_to_album = 2131690151;
        public static final int save_to_album_failed = 2131690152;
        public static final int save_to_album_ok = 2131690153;
        public static final int save_to_local = 2131690154;
        public static final int scan = 2131690155;
        public static final int scan_failed = 2131690156;
        public static final int scan_qr_code_failed = 2131690158;
        public static final int search = 2131690160;
        public static final int search_menu_title = 2131690163;
        public static final int secret = 2131690166;
        public static final int select_date = 2131690169;
        public static final int select_production = 2131690171;
        public static final int select_time = 2131690172;
        public static final int select_work = 2131690173;
        public static final int send = 2131690175;
        public static final int send_captcha_often = 2131690176;
        public static final int send_to_friend = 2131690179;
        public static final int set_avatar = 2131690188;
        public static final int set_gender = 2131690189;
        public static final int set_mail = 2131690190;
        public static final int set_nick = 2131690191;
        public static final int set_nickname = 2131690192;
        public static final int set_pwd_ok = 2131690193;
        public static final int setting = 2131690194;
        public static final int share_app_name = 2131690206;
        public static final int sign = 2131690207;
        public static final int sign_empty_error = 2131690208;
        public static final int sign_short = 2131690209;
        public static final int somebody_study_advice = 2131690211;
        public static final int somebody_teacher_comment = 2131690212;
        public static final int someday = 2131690213;
        public static final int stage_target = 2131690215;
        public static final int star_channel = 2131690216;
        public static final int star_channel_title = 2131690217;
        public static final int start_work_time = 2131690218;
        public static final int state_sync = 2131690225;
        public static final int status_bar_notification_info_overflow = 2131690226;
        public static final int student = 2131690227;
        public static final int study_advice = 2131690229;
        public static final int study_archive = 2131690230;
        public static final int study_result = 2131690231;
        public static final int sunday = 2131690233;
        public static final int talk_later = 2131690244;
        public static final int task_upload_failed = 2131690245;
        public static final int telephone_mode = 2131690246;
        public static final int text = 2131690247;
        public static final int text_current_num = 2131690254;
        public static final int third_party_bind_mobile = 2131690258;
        public static final int third_party_bind_mobile_success = 2131690259;
        public static final int third_party_login_verify_mobile = 2131690260;
        public static final int thursday = 2131690263;
        public static final int tip_doodle = 2131690266;
        public static final int tip_no_net = 2131690270;
        public static final int tip_task_failed = 2131690272;
        public static final int tip_task_uploading = 2131690273;
        public static final int tip_tasks_cleared = 2131690274;
        public static final int title_file_length_exceeds = 2131690278;
        public static final int title_group_name = 2131690281;
        public static final int title_input_text = 2131690282;
        public static final int title_perfect_student_info = 2131690283;
        public static final int title_phrase = 2131690284;
        public static final int title_phrase_group = 2131690285;
        public static final int title_rename = 2131690287;
        public static final int title_star_group = 2131690290;
        public static final int title_star_name = 2131690291;
        public static final int title_study_advice = 2131690292;
        public static final int title_teacher_comment = 2131690293;
        public static final int title_view_mp3_file = 2131690294;
        public static final int to_settings = 2131690295;
        public static final int to_toggle = 2131690296;
        public static final int transcribe_failed = 2131690300;
        public static final int transcribe_ing = 2131690301;
        public static final int tuesday = 2131690305;
        public static final int tv_confirm = 2131690307;
        public static final int tv_skip = 2131690308;
        /**
         * This run mirrors the bind_alias run above suffix for suffix. Removing or inserting one
         * field in only one of the two runs would break the constant offset of 741 between
         * matching names.
         */
        public static final int unbind_alias = 2131690309;
        public static final int unbind_alias_error_alias_invalid = 2131690310;
        public static final int unbind_alias_error_cid_lost = 2131690311;
        public static final int unbind_alias_error_connect_lost = 2131690312;
        public static final int unbind_alias_error_frequency = 2131690313;
        public static final int unbind_alias_error_param_error = 2131690314;
        public static final int unbind_alias_error_request_filter = 2131690315;
        public static final int unbind_alias_error_sn_invalid = 2131690316;
        public static final int unbind_alias_success = 2131690317;
        public static final int unbind_alias_unknown_exception = 2131690318;
        public static final int unknown_live_type = 2131690319;
        public static final int update = 2131690324;
        public static final int update_nick = 2131690325;
        /**
         * The capital S in upload_Status_deleted places it before upload_status_failed, because
         * uppercase letters come before lowercase ones in character order. Its value, 2131690326,
         * is accordingly the lowest of the five upload status fields, which then run consecutively
         * to 2131690330.
         */
        public static final int upload_Status_deleted = 2131690326;
        public static final int upload_status_failed = 2131690327;
        public static final int upload_status_finished = 2131690328;
        public static final int upload_status_uploading = 2131690329;
        public static final int upload_status_waiting = 2131690330;
        public static final int upload_tasks = 2131690331;
        /**
         * Fields are reached only by their exact spelling, as with usb_permission_diny here,
         * class_canceld, fmt_minites and weixin_share_dailog_title. Any other spelling names no
         * field in this class and fails to compile.
         */
        public static final int usb_permission_diny = 2131690332;
        public static final int user_license = 2131690335;
        public static final int user_privacy = 2131690336;
        public static final int validate_password_error = 2131690339;
        public static final int video = 2131690340;
        public static final int video_duration_too_long = 2131690342;
        public static final int video_load_fail = 2131690343;
        public static final int video_not_of_mp4_format = 2131690344;
        public static final int video_too_large = 2131690345;
        public static final int view = 2131690346;
        public static final int wait_for_comment = 2131690351;
        public static final int wait_for_push = 2131690352;
        public static final int waiting = 2131690353;
        public static final int wednesday = 2131690354;
        /**
         * The weixin_ fields take four consecutive values, 2131690362 to 2131690365, after seven
         * unused values following wednesday at 2131690354.
         */
        public static final int weixin_not_installed = 2131690362;
        public static final int weixin_share_dailog_title = 2131690363;
        public static final int weixin_share_dialog_message = 2131690364;
        public static final int weixin_url_str = 2131690365;
        public static final int wifi_and_traffic = 2131690366;
        public static final int women = 2131690368;
        public static final int workbench = 2131690369;
        /**
         * year (2131690370) and yesterday (2131690371) close the table. The full span from
         * 2131689473 to 2131690371 covers 899 values, of which 574 are used and 325 are free. The
         * highest value leaves 2147483647 - 2131690371 = 15793276 of headroom below the int
         * maximum, so no literal here overflows.
         */
        public static final int year = 2131690370;
        public static final int yesterday = 2131690371;
    }

}
