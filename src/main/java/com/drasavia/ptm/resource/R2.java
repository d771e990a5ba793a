/*
 * Holds a fixed table of named int values under the nested class id, so other code can refer to a
 * number by a name instead of writing the raw literal. There is no logic here except the static
 * block at the end, which assigns the last two fields when id is first initialized. Every field
 * declared with a literal is a constant variable. javac copies its number into each class that
 * reads it, so reading one of these fields does not cause id to be initialized. Names that differ
 * only in letter case or underscores are separate fields with separate values.
 */
package com.drasavia.ptm.resource;

/**
 * R2 is final, so no subclass can extend it. It declares no fields of its own; callers reach each
 * value as R2.id followed by the field name. Java supplies a public no-argument constructor
 * because none is declared, but an instance would carry no state, since every field in the listing
 * is static and belongs to id.
 */
public final class R2 {

    /**
     * id is a static nested class, so reading R2.id.name never needs an R2 or id instance. Because
     * it is final, no subclass can hide its fields. Its name is lowercase as written, and callers
     * must spell it exactly that way. Class initialization of id does real work only in the static
     * block at the bottom. The fields with literal initializers get their values from the class
     * file's constant data, not from code that runs.
     */
    public static final class id {
        /**
         * Each field from here down to the blank finals at the end is a constant variable: it is
         * static, final and initialized with an int literal. javac therefore writes the number,
         * 2131230721 here, directly into every class that reads this field. Changing a value in
         * this listing reaches a caller only when that caller is recompiled too. A caller compiled
         * earlier keeps the number it copied at the time.
         */
        public static final int BaseQuickAdapter_databinding_support = 2131230721;
        /**
         * This field and the two below hold consecutive values, from 2131230722 to 2131230724.
         * CENTER then follows at 2131230725, but Full jumps to 2131230728. The values are
         * therefore not a dense run, and nothing here makes one identifier equal another plus a
         * fixed offset. A caller that needs a specific value must read it by name.
         */
        public static final int BaseQuickAdapter_dragging_support = 2131230722;
        public static final int BaseQuickAdapter_swiping_support = 2131230723;
        public static final int BaseQuickAdapter_viewholder_support = 2131230724;
        /**
         * Java names are case-sensitive, so CENTER here and center further down are two separate
         * fields. CENTER is 2131230725 and center is 2131230878. Using one in place of the other
         * still compiles but yields a different number, 153 apart, so a caller must match the
         * exact case of the name it means.
         */
        public static final int CENTER = 2131230725;
        public static final int Full = 2131230728;
        public static final int Half = 2131230729;
        /**
         * LEFT is 2131230730, while the lowercase left lower in the listing is 2131231399. They
         * are distinct fields whose values differ by 669. Nothing in the compiler links the two,
         * so picking the wrong case silently produces a different number.
         */
        public static final int LEFT = 2131230730;
        /**
         * RIGHT is 2131230733 and the lowercase right is 2131231574, a gap of 841. The
         * uppercase-initial names sit first in the listing: the BaseQuick group, then CENTER,
         * Full, Half, LEFT and RIGHT. Their values are also the lowest, which matches ASCII order,
         * where every capital letter sorts before every lowercase letter.
         */
        public static final int RIGHT = 2131230733;
        /**
         * action0 starts the lowercase run at 2131230775, which is 42 above RIGHT's 2131230733.
         * The numbers skipped in that gap are not assigned to any field in this listing. The
         * sorted pattern continues below: names and values rise together, so a name's position in
         * the listing tracks its value.
         */
        public static final int action0 = 2131230775;
        /**
         * Because these fields are constant variables, a caller may use them as case labels in a
         * switch on an int, such as case R2.id.action_bar, or as int element values in an
         * annotation. The two fields assigned in the static block at the end cannot appear in
         * either place. Their values are not known at compile time, so javac rejects them there.
         */
        public static final int action_bar = 2131230776;
        public static final int action_bar_activity_content = 2131230777;
        public static final int action_bar_container = 2131230778;
        public static final int action_bar_root = 2131230779;
        public static final int action_bar_spinner = 2131230780;
        public static final int action_bar_subtitle = 2131230781;
        public static final int action_bar_title = 2131230782;
        public static final int action_container = 2131230783;
        public static final int action_context_bar = 2131230784;
        public static final int action_divider = 2131230785;
        public static final int action_image = 2131230786;
        public static final int action_menu_divider = 2131230787;
        public static final int action_menu_presenter = 2131230788;
        public static final int action_mode_bar = 2131230789;
        public static final int action_mode_bar_stub = 2131230790;
        public static final int action_mode_close_button = 2131230791;
        public static final int action_text = 2131230792;
        public static final int actions = 2131230793;
        public static final int activity_chooser_view_content = 2131230794;
        public static final int activity_file_display = 2131230795;
        public static final int activity_indicator = 2131230796;
        /**
         * add, all and always are ordinary identifiers, not Java keywords, so they compile as
         * field names. A caller that uses a static import of R2.id.* brings short names such as
         * add, content and text into scope. In that case, a local variable or field with the same
         * name in the caller shadows the imported one without any compiler warning.
         */
        public static final int add = 2131230797;
        public static final int advice_content = 2131230798;
        public static final int album_cover = 2131230799;
        public static final int album_footer = 2131230800;
        public static final int album_header = 2131230801;
        public static final int album_media_count = 2131230802;
        public static final int album_name = 2131230803;
        public static final int alertTitle = 2131230804;
        public static final int all = 2131230805;
        public static final int always = 2131230806;
        /**
         * animation_background is 2131230807, while group_class_animation_background is
         * 2131231100. A name with a group_class_ prefix is a separate field from its unprefixed
         * counterpart, with its own number. In this pair the two differ by 293, so code that
         * handles both forms must read each name on its own.
         */
        public static final int animation_background = 2131230807;
        public static final int announcement_close_btn = 2131230808;
        public static final int announcement_content = 2131230809;
        public static final int announcement_icon = 2131230810;
        public static final int announcement_title = 2131230811;
        public static final int app_bar = 2131230812;
        public static final int arrow = 2131230819;
        public static final int async = 2131230820;
        public static final int audio_cover = 2131230822;
        public static final int audios = 2131230823;
        public static final int auto = 2131230824;
        public static final int avatar = 2131230825;
        /**
         * award_animation is 2131230826 and group_class_award_animation is 2131231101. The similar
         * names group_student_award_1_animation (2131231146) and student_award_1_animation
         * (2131231719) are two further, separate values, so four distinct numbers share the award
         * and animation wording.
         */
        public static final int award_animation = 2131230826;
        public static final int back_out = 2131230827;
        public static final int banner = 2131230828;
        public static final int beginning = 2131230831;
        public static final int bg_sr_banner = 2131230833;
        public static final int bgaqrcode_camera_preview = 2131230834;
        public static final int blocking = 2131230835;
        /**
         * bottom is 2131230836, while top is 2131231828. Each number is placed by where its name
         * falls alphabetically, not by its meaning, so a pair of names with opposite meanings can
         * be far apart in value. Here the gap is 992.
         */
        public static final int bottom = 2131230836;
        public static final int bottom_divider = 2131230837;
        public static final int bottom_toolbar = 2131230838;
        public static final int btn_back = 2131230847;
        public static final int btn_cancel = 2131230848;
        public static final int btn_close = 2131230849;
        public static final int btn_confirm = 2131230850;
        public static final int btn_flash = 2131230853;
        public static final int btn_gallery = 2131230854;
        public static final int btn_ignore = 2131230855;
        public static final int btn_retry = 2131230859;
        public static final int btn_send = 2131230860;
        public static final int btn_toggle_player = 2131230863;
        public static final int btn_update_now = 2131230864;
        public static final int bucket_cover = 2131230865;
        public static final int bucket_name = 2131230866;
        public static final int buttonPanel = 2131230867;
        public static final int button_apply = 2131230868;
        public static final int button_back = 2131230869;
        public static final int button_preview = 2131230870;
        public static final int camera_bg = 2131230872;
        public static final int cancel_action = 2131230874;
        public static final int cancel_search = 2131230875;
        public static final int card_view = 2131230876;
        public static final int center = 2131230878;
        public static final int cfl_fragment = 2131230883;
        /**
         * change_stream_service is 2131230885, and its group_class_ counterpart is 2131231102. The
         * difference of 217 comes only from where each name falls alphabetically. No rule in this
         * listing derives the prefixed value from the unprefixed one.
         */
        public static final int change_stream_service = 2131230885;
        public static final int chat_input_layout = 2131230890;
        public static final int chat_iv = 2131230891;
        public static final int chat_message_count_tv = 2131230892;
        public static final int chat_view_container = 2131230893;
        public static final int chat_webview = 2131230894;
        public static final int check_view = 2131230896;
        public static final int checkbox = 2131230897;
        public static final int child_bottom_line = 2131230898;
        public static final int chronometer = 2131230900;
        public static final int cl_root = 2131230901;
        public static final int class_content = 2131230902;
        public static final int collapseActionView = 2131230905;
        public static final int color_black = 2131230906;
        public static final int color_blue = 2131230907;
        public static final int color_green = 2131230908;
        public static final int color_layout = 2131230909;
        public static final int color_orange_dark = 2131230910;
        public static final int color_orange_light = 2131230911;
        public static final int color_pink = 2131230912;
        public static final int color_purple = 2131230913;
        public static final int color_red = 2131230914;
        public static final int colors_btn = 2131230915;
        public static final int comment_back_btn = 2131230916;
        public static final int comment_content = 2131230917;
        public static final int comment_detail = 2131230918;
        public static final int comment_medias = 2131230919;
        /**
         * container is 2131230922, and container_in is the next value, 2131230923. "container" is
         * a prefix of "container_in", so it sorts just before it. The group_class_ pair repeats
         * the same one-step pattern at 2131231104 and 2131231105, so the adjacency holds within
         * each pair but not across the two pairs.
         */
        public static final int container = 2131230922;
        public static final int container_in = 2131230923;
        public static final int content = 2131230924;
        public static final int contentPanel = 2131230925;
        public static final int content_container = 2131230926;
        public static final int content_root = 2131230927;
        public static final int control = 2131230928;
        public static final int coordinator = 2131230929;
        public static final int count = 2131230930;
        public static final int course_name = 2131230931;
        public static final int course_target_descrption = 2131230932;
        public static final int course_teacher = 2131230933;
        public static final int course_time = 2131230934;
        public static final int cover_view = 2131230935;
        public static final int custom = 2131230937;
        public static final int customPanel = 2131230938;
        public static final int data_render = 2131230939;
        public static final int decor_content_parent = 2131230940;
        public static final int default_activity_button = 2131230941;
        public static final int design_bottom_sheet = 2131230942;
        public static final int design_menu_item_action_area = 2131230943;
        public static final int design_menu_item_action_area_stub = 2131230944;
        public static final int design_menu_item_text = 2131230945;
        public static final int design_navigation_view = 2131230946;
        public static final int dialog_bg = 2131230947;
        public static final int dialog_enter_btn_01 = 2131230949;
        public static final int dialog_enter_btn_02 = 2131230950;
        public static final int dialog_enter_msg = 2131230951;
        public static final int dialog_list_title_divider = 2131230952;
        public static final int dialog_title = 2131230953;
        public static final int dice_view = 2131230954;
        public static final int dice_webview = 2131230955;
        public static final int disableHome = 2131230958;
        public static final int doodle_container = 2131230959;
        public static final int doodle_control_bar = 2131230960;
        public static final int doodle_view = 2131230961;
        public static final int downloading_indicator = 2131230962;
        /**
         * The dpv_ fields are numbered in alphabetical order of their suffixes: day 2131230963,
         * hour 2131230964, minute 2131230965, month 2131230966, year 2131230967. As a result,
         * month is one above minute and not next to day or year. Walking these fields by adding 1
         * follows spelling, not any calendar order.
         */
        public static final int dpv_day = 2131230963;
        public static final int dpv_hour = 2131230964;
        public static final int dpv_minute = 2131230965;
        public static final int dpv_month = 2131230966;
        public static final int dpv_year = 2131230967;
        public static final int drawer_layout = 2131230968;
        public static final int ed_reply_content = 2131230969;
        public static final int edit_check_code = 2131230970;
        public static final int edit_confirm_pwd = 2131230971;
        public static final int edit_content = 2131230972;
        public static final int edit_count_down = 2131230973;
        public static final int edit_mobile = 2131230974;
        public static final int edit_nick_name = 2131230975;
        public static final int edit_phrase = 2131230976;
        public static final int edit_pwd = 2131230977;
        public static final int edit_query = 2131230978;
        public static final int edit_text_chat = 2131230981;
        public static final int edit_text_view = 2131230982;
        public static final int empty_view = 2131230985;
        public static final int empty_view_content = 2131230986;
        public static final int empty_view_id = 2131230987;
        /**
         * end is 2131230988 and start is 2131231704. beginning is a third, separate field at
         * 2131230831. Three names with related wording hold three unrelated numbers, so each use
         * must name the exact field it means.
         */
        public static final int end = 2131230988;
        public static final int end_padder = 2131230989;
        public static final int et_confirm_pwd = 2131230992;
        public static final int et_message = 2131230993;
        public static final int et_old_pwd = 2131230994;
        public static final int et_pwd_new_pwd = 2131230995;
        public static final int exo_video_player = 2131230997;
        public static final int expand_activities_button = 2131230998;
        public static final int expanded_menu = 2131230999;
        public static final int fake_status_bar_id = 2131231000;
        public static final int fc_course_prapare_layout = 2131231002;
        public static final int fc_replay_hint_tv = 2131231003;
        public static final int fc_replay_start_iv_new = 2131231004;
        public static final int fc_replay_time_tv_new = 2131231005;
        public static final int fc_replay_timetotal_tv_new = 2131231006;
        public static final int fill = 2131231007;
        public static final int filled = 2131231010;
        public static final int fit = 2131231011;
        public static final int fixed = 2131231017;
        public static final int fixed_height = 2131231018;
        public static final int fixed_width = 2131231019;
        public static final int fl_chat_container = 2131231020;
        public static final int fl_content = 2131231022;
        public static final int fl_doc_doodle_container = 2131231023;
        public static final int fl_hand_up_parent_layout = 2131231024;
        public static final int fl_on_platform_video = 2131231025;
        public static final int fl_screen_video = 2131231026;
        public static final int fl_stage = 2131231027;
        public static final int fl_student_container = 2131231028;
        public static final int fl_student_video = 2131231029;
        public static final int fl_teacher_container = 2131231030;
        public static final int fl_teacher_video = 2131231031;
        public static final int fl_thumbnail_selection_flag = 2131231032;
        public static final int font_size_layout = 2131231034;
        public static final int forever = 2131231036;
        public static final int fragment_shell = 2131231039;
        public static final int function_title = 2131231040;
        public static final int getui_big_bigtext_defaultView = 2131231041;
        public static final int getui_big_bigview_defaultView = 2131231042;
        public static final int getui_big_defaultView = 2131231043;
        public static final int getui_big_default_Content = 2131231044;
        public static final int getui_big_imageView_headsup = 2131231045;
        public static final int getui_big_imageView_headsup2 = 2131231046;
        public static final int getui_big_notification = 2131231047;
        public static final int getui_big_notification_content = 2131231048;
        public static final int getui_big_notification_date = 2131231049;
        public static final int getui_big_notification_icon = 2131231050;
        public static final int getui_big_notification_icon2 = 2131231051;
        public static final int getui_big_notification_title = 2131231052;
        public static final int getui_big_notification_title_center = 2131231053;
        public static final int getui_big_text_headsup = 2131231054;
        public static final int getui_bigview_banner = 2131231055;
        public static final int getui_bigview_expanded = 2131231056;
        public static final int getui_headsup_banner = 2131231057;
        public static final int getui_icon_headsup = 2131231058;
        public static final int getui_message_headsup = 2131231059;
        public static final int getui_notification_L = 2131231060;
        public static final int getui_notification_L_context = 2131231061;
        public static final int getui_notification_L_icon = 2131231062;
        public static final int getui_notification_L_line1 = 2131231063;
        public static final int getui_notification_L_line2 = 2131231064;
        public static final int getui_notification_L_line3 = 2131231065;
        public static final int getui_notification_L_right_icon = 2131231066;
        public static final int getui_notification_L_time = 2131231067;
        public static final int getui_notification__style2_title = 2131231068;
        public static final int getui_notification_bg = 2131231069;
        public static final int getui_notification_date = 2131231070;
        public static final int getui_notification_download_L = 2131231071;
        public static final int getui_notification_download_content = 2131231072;
        public static final int getui_notification_download_content_L = 2131231073;
        public static final int getui_notification_download_info_L = 2131231074;
        public static final int getui_notification_download_progressBar_L = 2131231075;
        public static final int getui_notification_download_progressbar = 2131231076;
        public static final int getui_notification_download_title_L = 2131231077;
        public static final int getui_notification_headsup = 2131231078;
        public static final int getui_notification_icon = 2131231079;
        public static final int getui_notification_icon2 = 2131231080;
        public static final int getui_notification_l_layout = 2131231081;
        public static final int getui_notification_style1 = 2131231082;
        public static final int getui_notification_style1_content = 2131231083;
        public static final int getui_notification_style1_title = 2131231084;
        public static final int getui_notification_style2 = 2131231085;
        public static final int getui_notification_style3 = 2131231086;
        public static final int getui_notification_style3_content = 2131231087;
        public static final int getui_notification_style4 = 2131231088;
        public static final int getui_notification_title_L = 2131231089;
        public static final int getui_root_view = 2131231090;
        public static final int getui_time_headsup = 2131231091;
        public static final int getui_title_headsup = 2131231092;
        public static final int ghost_view = 2131231093;
        public static final int gif = 2131231094;
        public static final int glide_custom_view_target_tag = 2131231095;
        public static final int go_platform_full_screen_fl = 2131231096;
        public static final int go_platform_person_container_ll = 2131231097;
        public static final int go_platform_stream_container = 2131231098;
        /**
         * gone is 2131231099, invisible is 2131231211 and visible is 2131232116. They are plain
         * ints in this table, not the values of any platform visibility flag, so passing one where
         * such a flag is expected would compile. The number passed would be one of these
         * identifiers, not a flag.
         */
        public static final int gone = 2131231099;
        public static final int group_class_animation_background = 2131231100;
        public static final int group_class_award_animation = 2131231101;
        public static final int group_class_change_stream_service = 2131231102;
        public static final int group_class_chat_view_container = 2131231103;
        public static final int group_class_container = 2131231104;
        public static final int group_class_container_in = 2131231105;
        public static final int group_class_full_screen_rtmp_iv = 2131231106;
        public static final int group_class_full_screen_rtmp_view = 2131231107;
        public static final int group_class_go_platform_full_screen_fl = 2131231108;
        public static final int group_class_go_platform_stream_container = 2131231109;
        public static final int group_class_hand_up_container_ll = 2131231110;
        public static final int group_class_item_dice = 2131231111;
        public static final int group_class_item_timer = 2131231112;
        public static final int group_class_iv_full_screen_switch = 2131231113;
        public static final int group_class_iv_ranking = 2131231114;
        public static final int group_class_iv_teacher_video_show = 2131231115;
        public static final int group_class_layout_help = 2131231116;
        public static final int group_class_layout_title = 2131231117;
        public static final int group_class_online_test_view = 2131231118;
        public static final int group_class_ppt_fragment_container = 2131231119;
        public static final int group_class_responder_tv = 2131231120;
        public static final int group_class_teacher_fl_moveview_teacher = 2131231121;
        public static final int group_class_teacher_fl_teacher_local_video_area = 2131231122;
        public static final int group_class_teacher_fl_teacher_video = 2131231123;
        public static final int group_class_teacher_img_user_offline = 2131231124;
        public static final int group_class_teacher_iv_bg = 2131231125;
        public static final int group_class_teacher_iv_gone = 2131231126;
        public static final int group_class_teacher_moveview_teacher_local_video_area = 2131231127;
        public static final int group_class_teacher_tv_bg = 2131231128;
        public static final int group_class_teacher_tv_name = 2131231129;
        public static final int group_class_top_window_layout = 2131231130;
        public static final int group_class_tv_chat_message_count = 2131231131;
        public static final int group_class_tv_tip = 2131231132;
        /**
         * group_class_view_interaction_layout_all is 2131231133. The next field,
         * group_classt_iv_chat, is 2131231134. Both share the prefix group_class, but the
         * character after it decides their order: underscore (0x5F) sorts before the letter t
         * (0x74), so every group_class_ name comes before group_classt. group_divider then follows
         * at 2131231135.
         */
        public static final int group_class_view_interaction_layout_all = 2131231133;
        public static final int group_classt_iv_chat = 2131231134;
        public static final int group_divider = 2131231135;
        public static final int group_fl_student_myself = 2131231136;
        public static final int group_handup_mask_ll = 2131231137;
        public static final int group_image_video_call_student_hang_up = 2131231138;
        public static final int group_ll_information = 2131231139;
        public static final int group_ll_information_name = 2131231140;
        public static final int group_ll_information_reward_count = 2131231141;
        public static final int group_rank_iv = 2131231142;
        public static final int group_rank_page = 2131231143;
        public static final int group_rank_webview = 2131231144;
        /**
         * group_student_audio_img is 2131231145, while student_audio_img is 2131231718, 573
         * higher. The group_student_ fields and the student_ fields form two parallel runs. Each
         * member of one run has a separate value from its counterpart in the other.
         */
        public static final int group_student_audio_img = 2131231145;
        public static final int group_student_award_1_animation = 2131231146;
        public static final int group_student_bg_tv_name = 2131231147;
        public static final int group_student_dianzan_layout = 2131231148;
        public static final int group_student_dianzan_num_tv = 2131231149;
        public static final int group_student_forbid_video_img = 2131231150;
        public static final int group_student_go_platform_tv = 2131231151;
        public static final int group_student_leave_room_img = 2131231152;
        public static final int group_student_name_tv = 2131231153;
        public static final int group_student_name_tv_center = 2131231154;
        public static final int group_student_scribble_authorize_img = 2131231155;
        public static final int group_student_video = 2131231156;
        public static final int group_student_video_container = 2131231157;
        public static final int group_student_video_scroll_view = 2131231158;
        public static final int group_student_video_window = 2131231159;
        public static final int group_student_video_window_view = 2131231160;
        public static final int hand = 2131231162;
        /**
         * hand_up_container_ll is 2131231163, and group_class_hand_up_container_ll is 2131231110.
         * Just below, handup_mask_ll at 2131231164 and group_handup_mask_ll at 2131231137 drop the
         * underscore inside handup. Those two are spelled differently from the first pair and hold
         * different numbers again.
         */
        public static final int hand_up_container_ll = 2131231163;
        public static final int handup_mask_ll = 2131231164;
        public static final int hint = 2131231167;
        public static final int hit_text = 2131231168;
        public static final int home = 2131231169;
        public static final int homeAsUp = 2131231170;
        public static final int ib_eye_confirm = 2131231171;
        public static final int ib_eye_new_pwd = 2131231172;
        public static final int ib_eye_old_pwd = 2131231173;
        public static final int icon = 2131231174;
        public static final int icon_group = 2131231175;
        public static final int ifRoom = 2131231176;
        /**
         * image is 2131231177, imageView is 2131231178 and image_view is 2131231187. The order is
         * image, then imageView, then image_orientation and the other image_ names: a shorter
         * prefix sorts first, and capital V (0x56) sorts before underscore (0x5F). The two
         * spellings of image view therefore differ by 9.
         */
        public static final int image = 2131231177;
        public static final int imageView = 2131231178;
        public static final int image_orientation = 2131231180;
        public static final int image_ppt_bg_watermark = 2131231181;
        public static final int image_teacher_pull_stream_device_status = 2131231183;
        public static final int image_teacher_sound_level = 2131231184;
        public static final int image_video_call_student_hang_up = 2131231185;
        public static final int image_video_call_student_sound_level = 2131231186;
        public static final int image_view = 2131231187;
        public static final int image_view_chat_hook = 2131231188;
        public static final int images = 2131231189;
        public static final int img_chat_input_tag = 2131231190;
        public static final int img_eye = 2131231191;
        public static final int img_eye_confirm = 2131231192;
        public static final int img_hand_up = 2131231193;
        public static final int img_no_teacher_tag_prepare = 2131231194;
        public static final int img_qq = 2131231195;
        public static final int img_teacher_offline = 2131231196;
        public static final int img_user_offline = 2131231197;
        public static final int img_video_mask = 2131231198;
        public static final int img_wx = 2131231199;
        public static final int indicator = 2131231200;
        public static final int info = 2131231201;
        public static final int input_dialog_take_photo_bt = 2131231204;
        public static final int intercept_touch_layout = 2131231210;
        public static final int invisible = 2131231211;
        public static final int italic = 2131231212;
        public static final int item_auto_video = 2131231214;
        public static final int item_clear_cache = 2131231217;
        public static final int item_click_support = 2131231219;
        public static final int item_dice = 2131231220;
        public static final int item_divide_line = 2131231222;
        public static final int item_message_notice = 2131231233;
        public static final int item_notice_show_detail = 2131231236;
        public static final int item_telephone_mode = 2131231243;
        public static final int item_timer = 2131231244;
        public static final int item_touch_helper_previous_elevation = 2131231246;
        public static final int item_view = 2131231247;
        public static final int item_voice_or_video_call = 2131231248;
        public static final int iv_about_us = 2131231249;
        public static final int iv_about_us_enter = 2131231250;
        public static final int iv_account_safe = 2131231251;
        public static final int iv_account_safe_enter = 2131231252;
        public static final int iv_app_appearance = 2131231253;
        public static final int iv_app_homework = 2131231254;
        public static final int iv_app_icon = 2131231255;
        public static final int iv_app_live = 2131231256;
        public static final int iv_app_opus = 2131231257;
        public static final int iv_app_sign = 2131231258;
        public static final int iv_audio_switch_btn = 2131231260;
        public static final int iv_authorize = 2131231261;
        public static final int iv_avatar = 2131231262;
        public static final int iv_avatar_enter = 2131231263;
        public static final int iv_award = 2131231264;
        public static final int iv_award_star = 2131231265;
        public static final int iv_back = 2131231266;
        public static final int iv_back_arrow = 2131231267;
        public static final int iv_badge = 2131231268;
        public static final int iv_birthday_enter = 2131231269;
        public static final int iv_bitmap = 2131231270;
        public static final int iv_camera = 2131231271;
        public static final int iv_camera_control = 2131231272;
        public static final int iv_camera_switch = 2131231273;
        public static final int iv_camera_switch_btn = 2131231274;
        public static final int iv_child_avatar = 2131231276;
        public static final int iv_clear = 2131231277;
        public static final int iv_click = 2131231278;
        public static final int iv_close = 2131231279;
        public static final int iv_cover_home_work = 2131231281;
        public static final int iv_exit = 2131231283;
        public static final int iv_exit_enter = 2131231284;
        public static final int iv_extra = 2131231285;
        public static final int iv_extra_child = 2131231286;
        public static final int iv_feedback = 2131231287;
        public static final int iv_feedback_enter = 2131231288;
        public static final int iv_focus = 2131231291;
        public static final int iv_gen_setting = 2131231293;
        public static final int iv_gen_setting_enter = 2131231294;
        public static final int iv_gender_enter = 2131231295;
        public static final int iv_gender_selected = 2131231296;
        public static final int iv_helpview = 2131231298;
        public static final int iv_icon = 2131231299;
        public static final int iv_left = 2131231301;
        public static final int iv_loading = 2131231302;
        public static final int iv_logo_one = 2131231303;
        public static final int iv_msg_setting = 2131231309;
        public static final int iv_msg_setting_enter = 2131231310;
        public static final int iv_nick_name_enter = 2131231311;
        public static final int iv_origin_flag = 2131231313;
        public static final int iv_other = 2131231314;
        public static final int iv_password_enter = 2131231315;
        public static final int iv_phrase_del = 2131231317;
        public static final int iv_phrase_move = 2131231318;
        public static final int iv_private_setting = 2131231320;
        public static final int iv_private_setting_enter = 2131231321;
        public static final int iv_qr_code = 2131231322;
        public static final int iv_qr_code_enter = 2131231323;
        public static final int iv_redo = 2131231328;
        public static final int iv_retry = 2131231331;
        public static final int iv_right = 2131231332;
        public static final int iv_search = 2131231334;
        public static final int iv_selection_flag = 2131231335;
        public static final int iv_stage_banner = 2131231338;
        public static final int iv_stage_status = 2131231339;
        public static final int iv_student_audio = 2131231340;
        public static final int iv_student_avatar = 2131231341;
        public static final int iv_student_camera = 2131231342;
        public static final int iv_student_video_placeholder = 2131231343;
        public static final int iv_switch_btn = 2131231344;
        public static final int iv_teacher_audio = 2131231345;
        public static final int iv_teacher_camera = 2131231346;
        public static final int iv_teacher_place_holder = 2131231347;
        public static final int iv_thumbnail = 2131231348;
        public static final int iv_thumbnail_selection_flag = 2131231349;
        public static final int iv_title_avatar = 2131231350;
        public static final int iv_title_icon = 2131231351;
        public static final int iv_toggle = 2131231352;
        public static final int iv_undo = 2131231353;
        public static final int iv_upload_tasks = 2131231354;
        public static final int iv_upload_tasks_enter = 2131231355;
        public static final int iv_video_chat_switch_btn = 2131231357;
        public static final int iv_video_cover = 2131231358;
        public static final int iv_video_play = 2131231359;
        public static final int iv_video_toggle = 2131231360;
        public static final int iv_water_mark = 2131231361;
        public static final int iv_watermark_wait_icon = 2131231362;
        public static final int labeled = 2131231364;
        /**
         * labeled (2131231364) comes before largeLabel (2131231365) because b sorts before r.
         * largeLabel in turn comes before large_class_full_screen_bg_iv_icon (2131231366) because
         * capital L (0x4C) sorts before underscore (0x5F). Names that mix case with underscores
         * follow this byte order, not a case-insensitive one.
         */
        public static final int largeLabel = 2131231365;
        public static final int large_class_full_screen_bg_iv_icon = 2131231366;
        public static final int large_class_full_screen_bg_tv_title = 2131231367;
        public static final int large_class_layout_full_screen_bg = 2131231368;
        public static final int large_class_room_drawerlayout_full_screen = 2131231369;
        public static final int large_class_room_fl_chat_area = 2131231370;
        public static final int large_class_room_fl_full_screen = 2131231371;
        public static final int large_class_room_fl_full_screen_bg_left = 2131231372;
        public static final int large_class_room_fl_full_screen_bg_right = 2131231373;
        public static final int large_class_room_fl_full_screen_loading = 2131231374;
        public static final int large_class_room_fl_local_video_area = 2131231375;
        public static final int large_class_room_fl_moveview = 2131231376;
        public static final int large_class_room_fl_remote_teacher_video_area = 2131231377;
        public static final int large_class_room_fl_video_play_loading = 2131231378;
        public static final int large_class_room_layout_full_screen = 2131231379;
        public static final int large_class_room_moveview_local_video_area = 2131231380;
        public static final int large_class_room_surface_view_ppt_area = 2131231381;
        public static final int large_class_room_surface_view_ppt_area_zego = 2131231382;
        public static final int large_class_room_surface_view_student_video_call = 2131231383;
        public static final int large_class_room_teacher_surface_view = 2131231384;
        /**
         * largeclass_full_screen_switch_iv is 2131231385, one above
         * large_class_room_teacher_surface_view at 2131231384. Every large_class_ name sorts
         * before largeclass because underscore (0x5F) is lower than the letter c (0x63). The whole
         * large_class_ block therefore sits between largeLabel and this field.
         */
        public static final int largeclass_full_screen_switch_iv = 2131231385;
        public static final int lay_down = 2131231390;
        public static final int layout_help = 2131231391;
        public static final int layout_help_fl = 2131231392;
        public static final int layout_playback_control = 2131231393;
        public static final int layout_player = 2131231394;
        public static final int layout_study_advices = 2131231395;
        public static final int layout_teacher_comment = 2131231396;
        public static final int layout_timer = 2131231397;
        public static final int layout_title = 2131231398;
        public static final int left = 2131231399;
        public static final int line = 2131231400;
        /**
         * line1 is 2131231401 and line3 is 2131231402. No line2 is declared, so the suffix digits
         * do not equal offsets from line (2131231400). line + 3 gives 2131231403, which is
         * listMode, not line3.
         */
        public static final int line1 = 2131231401;
        public static final int line3 = 2131231402;
        public static final int listMode = 2131231403;
        public static final int list_item = 2131231404;
        public static final int live_qualitity = 2131231405;
        public static final int liveui_group_class_setting_iv_help = 2131231406;
        public static final int liveui_group_class_setting_iv_my_audio = 2131231407;
        public static final int liveui_group_class_setting_iv_my_video = 2131231408;
        public static final int liveui_group_class_setting_iv_other_audio = 2131231409;
        public static final int liveui_group_class_setting_ll_right = 2131231410;
        public static final int liveui_group_class_setting_rl_whole = 2131231411;
        public static final int liveui_video_call_enable_pop_tv = 2131231412;
        public static final int liveui_view_layout_question = 2131231413;
        public static final int liveui_view_layout_question_other = 2131231414;
        public static final int ll_audio_switch = 2131231418;
        public static final int ll_avatar_parent = 2131231419;
        public static final int ll_bg = 2131231420;
        public static final int ll_camera_switch = 2131231421;
        public static final int ll_close = 2131231423;
        public static final int ll_control = 2131231425;
        public static final int ll_craps = 2131231426;
        public static final int ll_dialog_share = 2131231427;
        public static final int ll_error_page = 2131231428;
        public static final int ll_freshen = 2131231429;
        public static final int ll_header = 2131231430;
        public static final int ll_header_view = 2131231431;
        public static final int ll_pwd = 2131231434;
        public static final int ll_reply_header = 2131231436;
        public static final int ll_switch = 2131231439;
        public static final int ll_teacher_advice = 2131231441;
        public static final int ll_teacher_and_chat = 2131231442;
        public static final int ll_video_chat_switch = 2131231444;
        public static final int load_more_load_end_view = 2131231446;
        public static final int load_more_load_fail_view = 2131231447;
        public static final int load_more_loading_view = 2131231448;
        public static final int loading_progress = 2131231449;
        public static final int loading_text = 2131231450;
        public static final int lv_album_list = 2131231454;
        public static final int mSuperFileView = 2131231455;
        public static final int masked = 2131231456;
        public static final int media_actions = 2131231458;
        public static final int media_thumbnail = 2131231459;
        public static final int mediacontroller_progress = 2131231460;
        public static final int message = 2131231461;
        public static final int middle = 2131231462;
        public static final int middle_color = 2131231463;
        public static final int middle_layout = 2131231464;
        public static final int mini = 2131231465;
        public static final int mtrl_child_content_container = 2131231469;
        public static final int mtrl_internal_children_alpha_tag = 2131231470;
        public static final int multiply = 2131231471;
        public static final int name = 2131231472;
        public static final int navigation_header_container = 2131231474;
        public static final int never = 2131231475;
        public static final int none = 2131231477;
        public static final int normal = 2131231478;
        public static final int notification_background = 2131231479;
        public static final int notification_main_column = 2131231480;
        public static final int notification_main_column_container = 2131231481;
        public static final int one2one_full_screen_switch_iv = 2131231482;
        public static final int online_test_view = 2131231483;
        public static final int original = 2131231495;
        public static final int originalLayout = 2131231496;
        public static final int outline = 2131231497;
        public static final int packed = 2131231498;
        public static final int pager = 2131231499;
        public static final int parallax = 2131231500;
        public static final int parent = 2131231501;
        public static final int parentPanel = 2131231502;
        public static final int parent_matrix = 2131231503;
        public static final int pb_load = 2131231504;
        /**
         * pen_large_size, pen_middle_size and pen_small_size take 2131231505, 2131231506 and
         * 2131231507. They follow alphabetical order (large, middle, small), which here happens to
         * match descending size. The listing holds nothing that keeps that match if names are
         * added.
         */
        public static final int pen_large_size = 2131231505;
        public static final int pen_middle_size = 2131231506;
        public static final int pen_small_size = 2131231507;
        public static final int percent = 2131231508;
        public static final int photo_album_cover = 2131231509;
        public static final int photo_album_dis_name = 2131231510;
        public static final int photo_album_element_count = 2131231511;
        public static final int pin = 2131231516;
        public static final int play = 2131231517;
        public static final int play_back_layout_play_seed = 2131231518;
        public static final int play_back_line_new = 2131231519;
        public static final int play_back_play_seed = 2131231520;
        public static final int playback_speed_chooser = 2131231521;
        public static final int playback_speed_toggle = 2131231522;
        public static final int playback_title = 2131231523;
        public static final int player_audio = 2131231524;
        public static final int player_playback = 2131231525;
        public static final int player_video = 2131231526;
        public static final int player_video_ai = 2131231527;
        public static final int ppt_fragment_container = 2131231528;
        public static final int prapare_replay_icon_iv = 2131231529;
        public static final int prepare_hint_tv = 2131231530;
        public static final int preview_view = 2131231531;
        public static final int progress_bar = 2131231532;
        public static final int progress_circular = 2131231533;
        public static final int progress_horizontal = 2131231534;
        public static final int pull_out = 2131231538;
        public static final int radio = 2131231539;
        public static final int rank_container = 2131231540;
        public static final int rb_female = 2131231542;
        public static final int rb_male = 2131231543;
        public static final int rb_star = 2131231544;
        /**
         * recycler_view is 2131231546 and recyclerview is 2131231556, ten apart. The two differ
         * only by an underscore. Every recycler_ name sorts before recyclerview because underscore
         * (0x5F) is lower than v (0x76). The fields in between, such as recycler_view_tab, fill
         * the gap.
         */
        public static final int recycler_view = 2131231546;
        public static final int recycler_view_lines = 2131231549;
        public static final int recycler_view_list = 2131231550;
        public static final int recycler_view_tab = 2131231554;
        public static final int recyclerview = 2131231556;
        public static final int replay_controlbar_layout_new = 2131231559;
        public static final int replay_helpview = 2131231560;
        public static final int replay_process_seekbar_new = 2131231562;
        /**
         * replay_vedio_view_new is 2131231565 and replay_vedio_view_old is 2131231566. They are
         * numbered by spelling, so new sits below old only because n sorts before o. Both names
         * are used exactly as written here, and a caller must spell them the same way.
         */
        public static final int replay_vedio_view_new = 2131231565;
        public static final int replay_vedio_view_old = 2131231566;
        public static final int replay_video_drawerLayout = 2131231567;
        public static final int replier_name = 2131231568;
        public static final int reply_content = 2131231569;
        public static final int reply_timestamp = 2131231570;
        public static final int responder_tv = 2131231572;
        public static final int rg_gender = 2131231573;
        public static final int right = 2131231574;
        public static final int right_color = 2131231575;
        public static final int right_icon = 2131231576;
        public static final int right_side = 2131231577;
        public static final int rl_about_us = 2131231578;
        public static final int rl_account_safe = 2131231579;
        public static final int rl_address = 2131231580;
        public static final int rl_app_info = 2131231581;
        public static final int rl_avatar = 2131231582;
        public static final int rl_bg = 2131231583;
        public static final int rl_birthday = 2131231584;
        public static final int rl_child_info = 2131231586;
        public static final int rl_class_info = 2131231587;
        public static final int rl_exit = 2131231590;
        public static final int rl_feedback = 2131231591;
        public static final int rl_gen_setting = 2131231592;
        public static final int rl_gender = 2131231593;
        public static final int rl_msg_setting = 2131231598;
        public static final int rl_nick_name = 2131231599;
        public static final int rl_no_network = 2131231600;
        public static final int rl_open_other_file = 2131231601;
        public static final int rl_password = 2131231602;
        public static final int rl_person_info = 2131231603;
        public static final int rl_phone_number = 2131231604;
        public static final int rl_private_setting = 2131231605;
        public static final int rl_pro = 2131231606;
        public static final int rl_qr_code = 2131231607;
        public static final int rl_right = 2131231608;
        public static final int rl_tab_list = 2131231610;
        public static final int rl_title = 2131231611;
        public static final int rl_watermark = 2131231614;
        public static final int rl_watermark_full = 2131231615;
        public static final int rl_watermark_wait = 2131231616;
        public static final int rl_whole = 2131231617;
        public static final int root = 2131231627;
        public static final int rv_app_list = 2131231629;
        public static final int rv_child_info = 2131231630;
        public static final int rv_class_list = 2131231631;
        public static final int rv_list = 2131231632;
        public static final int save_image_matrix = 2131231635;
        public static final int save_non_transition_alpha = 2131231636;
        public static final int save_scale_type = 2131231637;
        public static final int sb_duration = 2131231638;
        public static final int screen = 2131231639;
        public static final int scribble_color_bar = 2131231640;
        public static final int scribble_laser_pen = 2131231641;
        public static final int scribble_tool_bar = 2131231642;
        /**
         * The scroll fields show the byte order in full. scrollIndicatorDown is 2131231644,
         * scrollIndicatorUp 2131231645, scrollView 2131231646, scroll_view 2131231647, scrollable
         * 2131231648 and scrollerLayout 2131231649. The character after "scroll" runs I (0x49), V
         * (0x56), underscore (0x5F), a (0x61), e (0x65), so the two view spellings are adjacent
         * but distinct.
         */
        public static final int scrollIndicatorDown = 2131231644;
        public static final int scrollIndicatorUp = 2131231645;
        public static final int scrollView = 2131231646;
        public static final int scroll_view = 2131231647;
        public static final int scrollable = 2131231648;
        public static final int scrollerLayout = 2131231649;
        public static final int search_badge = 2131231650;
        public static final int search_bar = 2131231651;
        public static final int search_button = 2131231652;
        public static final int search_close_btn = 2131231653;
        public static final int search_edit_frame = 2131231655;
        public static final int search_go_btn = 2131231656;
        public static final int search_mag_icon = 2131231657;
        public static final int search_plate = 2131231658;
        public static final int search_src_text = 2131231659;
        public static final int search_voice_btn = 2131231660;
        public static final int seek_bar_video_playing = 2131231662;
        public static final int seek_play_bar = 2131231663;
        public static final int select_dialog_listview = 2131231664;
        public static final int selected = 2131231665;
        public static final int selected_album = 2131231666;
        public static final int setting_item_title = 2131231674;
        public static final int shortcut = 2131231677;
        public static final int showCustom = 2131231678;
        public static final int showHome = 2131231679;
        public static final int showTitle = 2131231680;
        public static final int size = 2131231681;
        public static final int slide_left_iv = 2131231682;
        public static final int slide_right_iv = 2131231683;
        public static final int sliding_tab_layout = 2131231684;
        public static final int smallLabel = 2131231685;
        public static final int smallclass_full_screen_switch_iv = 2131231686;
        public static final int snackbar_action = 2131231687;
        public static final int snackbar_text = 2131231688;
        public static final int source = 2131231692;
        public static final int spacer = 2131231693;
        public static final int spherical_view = 2131231694;
        public static final int split_action_bar = 2131231695;
        public static final int spread = 2131231696;
        public static final int spread_inside = 2131231697;
        public static final int src_atop = 2131231698;
        public static final int src_in = 2131231699;
        public static final int src_over = 2131231700;
        public static final int stage_target_descrption = 2131231701;
        public static final int stage_target_line = 2131231702;
        public static final int start = 2131231704;
        public static final int state_current = 2131231705;
        public static final int state_default = 2131231706;
        public static final int state_origin = 2131231707;
        public static final int state_temp = 2131231708;
        public static final int state_thumb = 2131231709;
        public static final int state_touch_down = 2131231710;
        public static final int state_touch_drag = 2131231711;
        public static final int state_touch_scale_rotate = 2131231712;
        public static final int status_bar_holder = 2131231713;
        public static final int status_bar_latest_event_content = 2131231714;
        public static final int status_button = 2131231715;
        public static final int status_label = 2131231716;
        public static final int stretch = 2131231717;
        /**
         * student_audio_img is 2131231718, and its group_student_ counterpart is 2131231145. The
         * same split holds for student_name_tv (2131231726) against group_student_name_tv
         * (2131231153). Each prefixed field is its own value, 573 apart in both of these pairs.
         */
        public static final int student_audio_img = 2131231718;
        public static final int student_award_1_animation = 2131231719;
        public static final int student_container_rl = 2131231720;
        public static final int student_dianzan_layout = 2131231721;
        public static final int student_dianzan_num_tv = 2131231722;
        public static final int student_forbid_video_img = 2131231723;
        public static final int student_group_iv = 2131231724;
        public static final int student_leave_room_img = 2131231725;
        public static final int student_name_tv = 2131231726;
        public static final int student_scribble_authorize_img = 2131231727;
        public static final int student_video = 2131231728;
        public static final int student_video_container = 2131231729;
        public static final int student_video_scroll_view = 2131231730;
        public static final int student_video_window = 2131231731;
        public static final int study_advice_audios = 2131231732;
        public static final int study_advices_medias = 2131231733;
        public static final int study_result_data_renderer = 2131231734;
        public static final int submenuarrow = 2131231735;
        public static final int submit_area = 2131231736;
        public static final int submit_comment = 2131231737;
        public static final int surface_view = 2131231739;
        public static final int sv_surface = 2131231740;
        public static final int swipe_delete = 2131231741;
        public static final int swipe_layout_manager = 2131231742;
        public static final int swipe_refresh_layout = 2131231743;
        public static final int swipe_to_display = 2131231744;
        public static final int tabMode = 2131231745;
        public static final int tablayout = 2131231747;
        public static final int tag_speed_value = 2131231754;
        public static final int tag_transition_group = 2131231756;
        public static final int tag_unhandled_key_event_manager = 2131231757;
        public static final int tag_unhandled_key_listeners = 2131231758;
        public static final int tag_video_file_path = 2131231759;
        public static final int teacher_ability = 2131231760;
        public static final int teacher_advice_audios = 2131231761;
        public static final int teacher_advice_medias = 2131231762;
        public static final int teacher_audio_img = 2131231763;
        public static final int teacher_comment_audios = 2131231764;
        public static final int teacher_comment_medias = 2131231765;
        public static final int teacher_container_rl = 2131231766;
        public static final int teacher_forbid_video_img = 2131231767;
        public static final int teacher_leave_room_img = 2131231768;
        public static final int teacher_name_tv = 2131231769;
        public static final int teacher_sharing_screen_tv = 2131231770;
        public static final int teacher_video = 2131231771;
        public static final int teacher_video_window = 2131231772;
        /**
         * text is 2131231773 and text2 is 2131231774. There is no text1, so the digit in text2 is
         * part of the name, not an index. text + 2 gives 2131231775, which is textSpacerNoButtons.
         */
        public static final int text = 2131231773;
        public static final int text2 = 2131231774;
        public static final int textSpacerNoButtons = 2131231775;
        public static final int textSpacerNoTitle = 2131231776;
        public static final int text_btn_send = 2131231778;
        public static final int text_input_password_toggle = 2131231780;
        public static final int text_title = 2131231781;
        public static final int text_view = 2131231782;
        public static final int text_view_lines_item = 2131231783;
        public static final int text_view_notice_bar = 2131231784;
        public static final int text_view_notice_red = 2131231785;
        public static final int text_view_online_num = 2131231786;
        public static final int text_view_pop_notice_toast = 2131231787;
        public static final int text_view_prepare_hint_tv = 2131231788;
        public static final int text_view_teacher_name = 2131231789;
        public static final int textinput_counter = 2131231790;
        public static final int textinput_error = 2131231791;
        public static final int textinput_helper_text = 2131231792;
        public static final int texture_view = 2131231793;
        public static final int thickness_layout = 2131231794;
        public static final int third_party_login = 2131231795;
        public static final int third_party_login_hint = 2131231796;
        public static final int time = 2131231797;
        public static final int time_current = 2131231798;
        public static final int time_total = 2131231799;
        public static final int timer_iv_close = 2131231800;
        /**
         * The four timer_time_tv_ fields are numbered in alphabetical order of their words: four
         * is 2131231801, one 2131231802, three 2131231803 and two 2131231804. Their values do not
         * follow counting order. Stepping by 1 from timer_time_tv_one reaches timer_time_tv_three,
         * not timer_time_tv_two, so each must be read by name.
         */
        public static final int timer_time_tv_four = 2131231801;
        public static final int timer_time_tv_one = 2131231802;
        public static final int timer_time_tv_three = 2131231803;
        public static final int timer_time_tv_two = 2131231804;
        public static final int timer_view = 2131231805;
        public static final int title = 2131231806;
        public static final int titleDividerNoCustom = 2131231807;
        public static final int title_center_view = 2131231808;
        public static final int title_container = 2131231809;
        public static final int title_iv_back = 2131231810;
        public static final int title_iv_network = 2131231811;
        public static final int title_iv_refresh = 2131231812;
        public static final int title_iv_setting = 2131231813;
        public static final int title_layout = 2131231814;
        public static final int title_layout_timer = 2131231815;
        public static final int title_left_view = 2131231816;
        public static final int title_right_view = 2131231817;
        public static final int title_template = 2131231818;
        public static final int title_text_view = 2131231819;
        public static final int title_tv_class_title_name = 2131231820;
        public static final int title_tv_timer = 2131231821;
        public static final int to_app_settings = 2131231822;
        public static final int to_net_settings = 2131231823;
        public static final int to_sign_in_tv_ok = 2131231824;
        public static final int to_sign_in_tv_time = 2131231825;
        public static final int toolbar = 2131231826;
        public static final int toolbar_layout = 2131231827;
        public static final int top = 2131231828;
        public static final int topPanel = 2131231829;
        public static final int top_toolbar = 2131231830;
        public static final int top_window_layout = 2131231831;
        public static final int touch_outside = 2131231832;
        public static final int transition_current_scene = 2131231834;
        public static final int transition_layout_save = 2131231835;
        public static final int transition_position = 2131231836;
        public static final int transition_scene_layoutid_cache = 2131231837;
        public static final int transition_transform = 2131231838;
        /**
         * tv_0 through tv_5 hold 2131231840 through 2131231845. Here, single-digit suffixes in
         * sorted order happen to give values where tv_0 + n equals tv_n for n from 0 to 5. That
         * match comes from these six names alone, not from anything that would still hold after
         * another tv_ name is added.
         */
        public static final int tv_0 = 2131231840;
        public static final int tv_1 = 2131231841;
        public static final int tv_2 = 2131231842;
        public static final int tv_3 = 2131231843;
        public static final int tv_4 = 2131231844;
        public static final int tv_5 = 2131231845;
        public static final int tv_action_description = 2131231846;
        public static final int tv_add_group = 2131231847;
        public static final int tv_add_quick_phrase = 2131231849;
        public static final int tv_add_reply = 2131231850;
        public static final int tv_address = 2131231852;
        public static final int tv_advice_content = 2131231853;
        public static final int tv_advice_status = 2131231854;
        public static final int tv_age_and_school = 2131231855;
        public static final int tv_app_company = 2131231856;
        public static final int tv_app_desc_text = 2131231857;
        public static final int tv_app_english_desc = 2131231858;
        public static final int tv_app_name = 2131231859;
        public static final int tv_app_version_code = 2131231860;
        public static final int tv_archive = 2131231864;
        public static final int tv_audio_count = 2131231865;
        public static final int tv_birthday = 2131231866;
        public static final int tv_bitmap = 2131231867;
        public static final int tv_brush = 2131231869;
        public static final int tv_btn_freshen = 2131231870;
        public static final int tv_btn_help = 2131231871;
        public static final int tv_btn_switch = 2131231872;
        public static final int tv_camera_control_hint = 2131231873;
        public static final int tv_cancel = 2131231874;
        public static final int tv_choose_other = 2131231876;
        public static final int tv_class_name = 2131231878;
        public static final int tv_class_time = 2131231879;
        public static final int tv_class_title = 2131231880;
        public static final int tv_comment_count = 2131231883;
        public static final int tv_comment_status = 2131231884;
        public static final int tv_confirm = 2131231885;
        public static final int tv_content = 2131231886;
        public static final int tv_count = 2131231887;
        public static final int tv_count_down = 2131231888;
        public static final int tv_count_down_time = 2131231889;
        public static final int tv_current_num = 2131231891;
        public static final int tv_curriculum_name = 2131231892;
        public static final int tv_desc = 2131231895;
        public static final int tv_detail = 2131231896;
        public static final int tv_dialog_title = 2131231897;
        public static final int tv_downloading = 2131231898;
        public static final int tv_duration = 2131231899;
        public static final int tv_duration_max = 2131231902;
        public static final int tv_duration_now = 2131231903;
        public static final int tv_empty_view = 2131231904;
        public static final int tv_expend = 2131231906;
        public static final int tv_feedback = 2131231907;
        public static final int tv_file_name = 2131231909;
        public static final int tv_finish_capture = 2131231912;
        /**
         * tv_font12, tv_font16, tv_font24 and tv_font30 are 2131231913, 2131231914, 2131231915 and
         * 2131231916. Comparing the names as text gives the same order as comparing the numbers
         * 12, 16, 24 and 30 here, because each suffix has two digits. A one-digit suffix would
         * break that, as view_4 and view_12 show near the end of the listing.
         */
        public static final int tv_font12 = 2131231913;
        public static final int tv_font16 = 2131231914;
        public static final int tv_font24 = 2131231915;
        public static final int tv_font30 = 2131231916;
        public static final int tv_forget_pwd = 2131231917;
        public static final int tv_gender = 2131231918;
        public static final int tv_group_name = 2131231921;
        public static final int tv_hint_title = 2131231925;
        public static final int tv_hour_unit = 2131231927;
        public static final int tv_image_count = 2131231928;
        public static final int tv_left = 2131231931;
        public static final int tv_load_dialog = 2131231932;
        public static final int tv_load_pro = 2131231934;
        public static final int tv_login = 2131231935;
        public static final int tv_login_desc = 2131231936;
        public static final int tv_login_type = 2131231937;
        public static final int tv_lost_connection = 2131231938;
        public static final int tv_manage_group = 2131231939;
        public static final int tv_manage_phrase = 2131231940;
        public static final int tv_manage_star_tag = 2131231941;
        public static final int tv_marked_word = 2131231942;
        public static final int tv_message = 2131231945;
        public static final int tv_minute_unit = 2131231946;
        public static final int tv_mobile = 2131231947;
        public static final int tv_mp3_file_name = 2131231949;
        public static final int tv_my_nick_name = 2131231954;
        public static final int tv_name = 2131231955;
        public static final int tv_name_gender = 2131231956;
        public static final int tv_name_home_work = 2131231957;
        public static final int tv_new_flag = 2131231958;
        public static final int tv_next = 2131231960;
        public static final int tv_nick_name = 2131231961;
        public static final int tv_notice_desc = 2131231965;
        public static final int tv_num = 2131231966;
        public static final int tv_org_name = 2131231969;
        public static final int tv_origin_flag = 2131231972;
        public static final int tv_other_ways = 2131231973;
        public static final int tv_parent_name = 2131231974;
        public static final int tv_password = 2131231975;
        public static final int tv_password_rule = 2131231976;
        public static final int tv_phone_number = 2131231978;
        public static final int tv_police = 2131231979;
        public static final int tv_prompt = 2131231980;
        public static final int tv_push_time = 2131231981;
        public static final int tv_question_btn = 2131231982;
        public static final int tv_re_capture = 2131231983;
        public static final int tv_read_count = 2131231984;
        public static final int tv_reload = 2131231987;
        public static final int tv_reply_content = 2131231988;
        public static final int tv_reply_count = 2131231989;
        public static final int tv_reply_title = 2131231990;
        public static final int tv_right = 2131231991;
        public static final int tv_select_count = 2131231995;
        public static final int tv_send_check_code = 2131231997;
        public static final int tv_set_desc = 2131232000;
        public static final int tv_set_pwd_title = 2131232001;
        public static final int tv_setting_color = 2131232002;
        public static final int tv_setting_font_size = 2131232003;
        public static final int tv_setting_thickness = 2131232004;
        public static final int tv_share_label = 2131232005;
        public static final int tv_speed = 2131232008;
        public static final int tv_stage_name = 2131232009;
        public static final int tv_stage_status = 2131232010;
        public static final int tv_stage_target_content = 2131232011;
        public static final int tv_stage_target_title = 2131232012;
        public static final int tv_start_time_and_duration = 2131232013;
        public static final int tv_student_count = 2131232014;
        public static final int tv_student_join_timestamp = 2131232015;
        public static final int tv_student_name = 2131232016;
        public static final int tv_student_video_center_tip = 2131232017;
        public static final int tv_subtitle = 2131232018;
        public static final int tv_switch = 2131232019;
        public static final int tv_switch_line = 2131232020;
        public static final int tv_tab_title = 2131232021;
        public static final int tv_target_title = 2131232022;
        public static final int tv_teacher = 2131232023;
        public static final int tv_teacher_comment = 2131232024;
        public static final int tv_teacher_name = 2131232025;
        public static final int tv_teacher_small_name = 2131232026;
        public static final int tv_teacher_video_center_tip = 2131232027;
        public static final int tv_text = 2131232028;
        public static final int tv_thumbnail_select_flag = 2131232029;
        public static final int tv_time = 2131232030;
        public static final int tv_timeline = 2131232031;
        public static final int tv_tip_error = 2131232033;
        public static final int tv_title = 2131232034;
        public static final int tv_title_home_work = 2131232036;
        public static final int tv_title_stu_name = 2131232037;
        public static final int tv_to_comment = 2131232038;
        public static final int tv_total_file_length = 2131232039;
        public static final int tv_upvote = 2131232041;
        public static final int tv_version_hint = 2131232043;
        public static final int tv_version_title = 2131232044;
        public static final int tv_video_call_student_name = 2131232045;
        public static final int tv_video_count = 2131232046;
        public static final int tv_video_duration = 2131232047;
        public static final int tv_video_load_fail = 2131232048;
        public static final int tv_video_playing_progress = 2131232049;
        public static final int tv_voice_check_code = 2131232050;
        public static final int tv_voice_duration = 2131232051;
        public static final int tv_water_text = 2131232054;
        public static final int tv_water_wait_text = 2131232055;
        public static final int tv_water_wait_title = 2131232056;
        public static final int tv_window_name = 2131232057;
        public static final int tv_work_time = 2131232058;
        public static final int txt_hint_form = 2131232059;
        public static final int uniform = 2131232060;
        public static final int unlabeled = 2131232061;
        public static final int unrevoke = 2131232062;
        public static final int unspeak_input_layout = 2131232063;
        public static final int up = 2131232064;
        public static final int useLogo = 2131232066;
        public static final int v_album = 2131232068;
        public static final int v_capture = 2131232069;
        /**
         * v_color_black is 2131232070, while color_black is 2131230906. The v_color_ and color_
         * runs hold separate values. v_color_brown (2131232072) has no color_brown counterpart
         * among the color_ fields, and color_orange_dark and color_pink have no v_color_
         * counterpart, so the two runs do not pair one to one.
         */
        public static final int v_color_black = 2131232070;
        public static final int v_color_blue = 2131232071;
        public static final int v_color_brown = 2131232072;
        public static final int v_color_green = 2131232073;
        public static final int v_color_purple = 2131232074;
        public static final int v_color_red = 2131232075;
        public static final int v_surface_parent = 2131232080;
        public static final int v_video = 2131232082;
        public static final int verify_code_view = 2131232084;
        public static final int vertical_split = 2131232085;
        public static final int video_duration = 2131232088;
        public static final int video_frame = 2131232089;
        public static final int video_info_container = 2131232090;
        public static final int video_play_button = 2131232091;
        public static final int video_view = 2131232093;
        /**
         * view_12 is 2131232094, view_4 is 2131232095 and view_8 is 2131232096. Text comparison
         * puts "12" before "4" because the character 1 sorts before 4. Ordering these fields by
         * value therefore gives 12, 4, 8, not numeric order.
         */
        public static final int view_12 = 2131232094;
        public static final int view_4 = 2131232095;
        public static final int view_8 = 2131232096;
        public static final int view_empty = 2131232097;
        public static final int view_image_watcher = 2131232100;
        /**
         * view_interaction_layout_all is 2131232101, while group_class_view_interaction_layout_all
         * is 2131231133, 968 lower. Like the other group_class_ pairs, the two names map to
         * unrelated numbers set only by their sorted position.
         */
        public static final int view_interaction_layout_all = 2131232101;
        public static final int view_line = 2131232102;
        public static final int view_notice_btn = 2131232104;
        public static final int view_offset_helper = 2131232105;
        public static final int view_online_num_btn = 2131232106;
        public static final int view_pager = 2131232108;
        public static final int view_question_layout_all = 2131232109;
        public static final int view_setting = 2131232110;
        public static final int view_split = 2131232111;
        public static final int view_white_board = 2131232114;
        public static final int visible = 2131232116;
        public static final int voice_seek_bar = 2131232118;
        public static final int voice_seek_bar_parent = 2131232119;
        public static final int web_view_chat = 2131232122;
        public static final int web_view_container = 2131232123;
        public static final int web_view_fragment_container = 2131232124;
        public static final int web_view_help = 2131232125;
        public static final int web_view_interaction = 2131232126;
        public static final int web_view_question = 2131232127;
        public static final int web_view_rank = 2131232128;
        /**
         * webview is 2131232129. The web_view_ fields run from web_view_chat at 2131232122 to
         * web_view_rank at 2131232128 just above it, because underscore sorts before v.
         * webview_large_class_room_chat follows at 2131232130, since webview is a prefix of it.
         */
        public static final int webview = 2131232129;
        public static final int webview_large_class_room_chat = 2131232130;
        public static final int webview_large_class_room_chat_ly = 2131232131;
        public static final int withText = 2131232132;
        public static final int wrap = 2131232133;
        public static final int wrap_content = 2131232134;
        public static final int zoom = 2131232135;
        /**
         * This is the last field with a literal, at 2131232136. The literal values run from
         * 2131230721 on the first field up to this one. a - b between any two of them therefore
         * lies within plus or minus 1415, so a comparison by subtraction stays inside int. Adding
         * two of them does not: even 2131230721 twice is 4262461442, beyond Integer.MAX_VALUE of
         * 2147483647, and wraps negative.
         */
        public static final int zxingview = 2131232136;
        /**
         * Declared without an initializer, rl_upload_tasks is a blank final. The compiler requires
         * the static block below to assign it exactly once and rejects the class if that
         * assignment is removed or repeated. It is not a constant variable, so a caller's read is
         * a run-time field load that first makes the JVM initialize id. No copied number is baked
         * into the caller.
         */
        public static final int rl_upload_tasks;
        /**
         * upload_status_indicator_container is also a blank final set only in the static block. A
         * change to its value takes effect for existing callers without recompiling them, unlike
         * the literal fields above. In exchange, it cannot serve as a case label or as an
         * annotation element value, because javac does not know its value at compile time.
         */
        public static final int upload_status_indicator_container;

        static {
            // 2131231612 falls between rl_title (2131231611) and rl_watermark (2131231614), the
            // neighbours rl_upload_tasks would have in sorted order, since t sorts before u and u
            // before w. The value assigned at run time thus keeps the same ascending pattern as
            // the literal fields. These two stores run once, in textual order, during
            // initialization of id.
            rl_upload_tasks = 2131231612;
            // 2131232065 falls between up (2131232064) and useLogo (2131232066). "up" is a prefix
            // of "upload_status_indicator_container", and p sorts before s in useLogo. The value
            // fits the sorted pattern and stays within the range of 2131230721 to 2131232136 that
            // the literal fields cover.
            upload_status_indicator_container = 2131232065;
        }
    }
}
