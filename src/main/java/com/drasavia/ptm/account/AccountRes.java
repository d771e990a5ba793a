/*
 * Maps the account screens' resources into nested holder classes grouped by resource type, so
 * callers write AccountRes.ViewIds.tv_login rather than the R field. Each field copies its R
 * field's int when its holder class is first initialized, so an id from here and the matching R
 * field compare equal. R has no import here, so it resolves to the R class of this package. The
 * holders share no state and need no call order. Renaming or deleting a resource breaks the build
 * at its line here, so that line must be updated along with the resource.
 */
package com.drasavia.ptm.account;

/**
 * The resource ids of the account screens under the names their callers use. Every field is the
 * generated R field of the same name.
 */
public final class AccountRes {

    /**
     * Private and empty so the outer class is never instantiated; only its static nested holders
     * are meant to be read.
     */
    private AccountRes() {
    }

    /**
     * Layouts.
     */
    public static final class LayoutIds {
        /**
         * Layout ids to hand to an inflater or setContentView. The right side of each must name an
         * existing layout resource exactly, while the left name is what callers compile against,
         * so the left name can change only if every caller is updated too.
         */
        public static final int dialog_no_net = R.layout.dialog_no_net;
        public static final int fragment_about_us = R.layout.fragment_about_us;
        public static final int fragment_advice_feedback = R.layout.fragment_advice_feedback;
        public static final int fragment_archive_teacher = R.layout.fragment_archive_teacher;
        public static final int fragment_avatar = R.layout.fragment_avatar;
        public static final int fragment_child_info = R.layout.fragment_child_info;
        public static final int fragment_input_captcha = R.layout.fragment_input_captcha;
        public static final int fragment_mobile_validate = R.layout.fragment_mobile_validate;
        public static final int fragment_nick = R.layout.fragment_nick;
        public static final int fragment_reset_pwd = R.layout.fragment_reset_pwd;
        /**
         * This entry and the next keep the frament_ spelling of their R fields. The right side
         * must stay identical to the resource name, and renaming the left side means updating
         * every caller that reads it.
         */
        public static final int frament_common_setting = R.layout.frament_common_setting;
        public static final int frament_message_setting = R.layout.frament_message_setting;
        public static final int gif_loading = R.layout.gif_loading;
        public static final int header_child_info = R.layout.header_child_info;
        /**
         * Also listed in the contacts holder, but that entry reads the contacts package's R while
         * this one reads this package's R, so the two constants come from different classes.
         */
        public static final int ios_like_switch = R.layout.ios_like_switch;
        public static final int item_app_info = R.layout.item_app_info;
        public static final int item_class_info = R.layout.item_class_info;
        public static final int item_split = R.layout.item_split;
        /**
         * login_fragment puts the fragment word last, unlike the fragment_ entries above; the
         * field keeps the resource's exact name, so a search for this layout must use this form.
         */
        public static final int login_fragment = R.layout.login_fragment;
    }

    /**
     * View ids.
     */
    public static final class ViewIds {
        /**
         * View ids declared by the account layouts, used to look views up after inflation. A
         * lookup with an id that the inflated layout does not declare yields no view, so an id
         * here only works with a layout that declares it.
         */
        public static final int edit_confirm_pwd = R.id.edit_confirm_pwd;
        public static final int edit_mobile = R.id.edit_mobile;
        public static final int edit_nick_name = R.id.edit_nick_name;
        public static final int edit_pwd = R.id.edit_pwd;
        public static final int img_eye = R.id.img_eye;
        public static final int img_eye_confirm = R.id.img_eye_confirm;
        public static final int img_qq = R.id.img_qq;
        public static final int img_wx = R.id.img_wx;
        public static final int item_auto_video = R.id.item_auto_video;
        public static final int item_clear_cache = R.id.item_clear_cache;
        public static final int item_message_notice = R.id.item_message_notice;
        public static final int item_notice_show_detail = R.id.item_notice_show_detail;
        public static final int item_telephone_mode = R.id.item_telephone_mode;
        public static final int item_voice_or_video_call = R.id.item_voice_or_video_call;
        public static final int iv_app_icon = R.id.iv_app_icon;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_loading = R.id.iv_loading;
        public static final int ll_avatar_parent = R.id.ll_avatar_parent;
        public static final int ll_craps = R.id.ll_craps;
        public static final int ll_pwd = R.id.ll_pwd;
        public static final int rl_about_us = R.id.rl_about_us;
        public static final int rl_address = R.id.rl_address;
        public static final int rl_avatar = R.id.rl_avatar;
        public static final int rl_birthday = R.id.rl_birthday;
        public static final int rl_exit = R.id.rl_exit;
        public static final int rl_feedback = R.id.rl_feedback;
        public static final int rl_gen_setting = R.id.rl_gen_setting;
        public static final int rl_gender = R.id.rl_gender;
        public static final int rl_msg_setting = R.id.rl_msg_setting;
        public static final int rl_nick_name = R.id.rl_nick_name;
        public static final int rl_person_info = R.id.rl_person_info;
        public static final int rl_upload_tasks = R.id.rl_upload_tasks;
        public static final int rv_app_list = R.id.rv_app_list;
        public static final int rv_class_list = R.id.rv_class_list;
        public static final int third_party_login = R.id.third_party_login;
        public static final int third_party_login_hint = R.id.third_party_login_hint;
        public static final int to_app_settings = R.id.to_app_settings;
        public static final int to_net_settings = R.id.to_net_settings;
        public static final int tv_action_description = R.id.tv_action_description;
        public static final int tv_address = R.id.tv_address;
        public static final int tv_app_desc_text = R.id.tv_app_desc_text;
        public static final int tv_app_name = R.id.tv_app_name;
        public static final int tv_app_version_code = R.id.tv_app_version_code;
        public static final int tv_archive = R.id.tv_archive;
        public static final int tv_birthday = R.id.tv_birthday;
        public static final int tv_class_name = R.id.tv_class_name;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_feedback = R.id.tv_feedback;
        public static final int tv_forget_pwd = R.id.tv_forget_pwd;
        public static final int tv_gender = R.id.tv_gender;
        public static final int tv_login = R.id.tv_login;
        public static final int tv_login_desc = R.id.tv_login_desc;
        public static final int tv_login_type = R.id.tv_login_type;
        public static final int tv_mobile = R.id.tv_mobile;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_next = R.id.tv_next;
        public static final int tv_nick_name = R.id.tv_nick_name;
        public static final int tv_notice_desc = R.id.tv_notice_desc;
        public static final int tv_org_name = R.id.tv_org_name;
        public static final int tv_password_rule = R.id.tv_password_rule;
        public static final int tv_police = R.id.tv_police;
        public static final int tv_send_check_code = R.id.tv_send_check_code;
        public static final int tv_set_desc = R.id.tv_set_desc;
        public static final int tv_set_pwd_title = R.id.tv_set_pwd_title;
        public static final int tv_student_name = R.id.tv_student_name;
        public static final int tv_work_time = R.id.tv_work_time;
        public static final int verify_code_view = R.id.verify_code_view;
    }

    /**
     * Strings.
     */
    public static final class StringIds {
        /**
         * String ids to resolve with getString or setText. affirm appears here and again in
         * AccountStringRes, and both read R.string.affirm, so either holder gives the same id.
         */
        public static final int affirm = R.string.affirm;
        public static final int app_version = R.string.app_version;
        public static final int application_name = R.string.application_name;
        public static final int avatar = R.string.avatar;
        public static final int child_info_is_modified = R.string.child_info_is_modified;
        public static final int child_info_title = R.string.child_info_title;
        public static final int done_space = R.string.done_space;
        public static final int feedback1 = R.string.feedback1;
        public static final int feedback2 = R.string.feedback2;
        public static final int feedback3 = R.string.feedback3;
        public static final int female = R.string.female;
        public static final int license_and_privacy = R.string.license_and_privacy;
        public static final int male = R.string.male;
        public static final int pick_photo_failed = R.string.pick_photo_failed;
        public static final int save_success = R.string.save_success;
        public static final int set_avatar = R.string.set_avatar;
        public static final int third_party_login_verify_mobile = R.string.third_party_login_verify_mobile;
        public static final int user_license = R.string.user_license;
        public static final int user_privacy = R.string.user_privacy;
    }

    /**
     * Strings of the login and settings screens.
     */
    public static final class AccountStringRes {
        /**
         * A second string holder beside StringIds. The two overlap only in affirm, so a caller
         * must read every other string from the holder that lists it, and a new string is
         * reachable only after it is added to one of the holders here.
         */
        public static final int about_us = R.string.about_us;
        public static final int advice_feedback = R.string.advice_feedback;
        /**
         * Same R field as StringIds.affirm. Removing either entry leaves the other working, and
         * both must go if the resource is deleted.
         */
        public static final int affirm = R.string.affirm;
        public static final int affirm_quit = R.string.affirm_quit;
        public static final int cancel = R.string.cancel;
        public static final int clear_cache = R.string.clear_cache;
        public static final int clear_cache_success = R.string.clear_cache_success;
        public static final int clear_loading = R.string.clear_loading;
        public static final int close = R.string.close;
        public static final int confirm = R.string.confirm;
        public static final int gen_setting = R.string.gen_setting;
        public static final int get_captcha = R.string.get_captcha;
        public static final int hint_captcha = R.string.hint_captcha;
        public static final int login = R.string.login;
        public static final int login_by_captcha = R.string.login_by_captcha;
        public static final int login_by_pwd = R.string.login_by_pwd;
        public static final int mobile_empty_error = R.string.mobile_empty_error;
        public static final int mobile_not_valid = R.string.mobile_not_valid;
        public static final int msg_setting = R.string.msg_setting;
        public static final int next_step = R.string.next_step;
        public static final int only_wifi = R.string.only_wifi;
        public static final int password_empty_error = R.string.password_empty_error;
        public static final int password_format_confirm = R.string.password_format_confirm;
        public static final int password_format_error = R.string.password_format_error;
        public static final int password_rule_error = R.string.password_rule_error;
        public static final int pwd_bt_complete_setup = R.string.pwd_bt_complete_setup;
        public static final int pwd_bt_reset_setup = R.string.pwd_bt_reset_setup;
        public static final int pwd_tv_reset_pwd = R.string.pwd_tv_reset_pwd;
        public static final int pwd_tv_set_pwd = R.string.pwd_tv_set_pwd;
        public static final int pwd_tv_skip = R.string.pwd_tv_skip;
        public static final int reset_pwd_ok = R.string.reset_pwd_ok;
        public static final int rest_captcha = R.string.rest_captcha;
        public static final int rest_captcha_millis = R.string.rest_captcha_millis;
        public static final int save = R.string.save;
        public static final int send_captcha_often = R.string.send_captcha_often;
        public static final int set_nick = R.string.set_nick;
        public static final int set_pwd_ok = R.string.set_pwd_ok;
        public static final int start_work_time = R.string.start_work_time;
        public static final int third_party_bind_mobile = R.string.third_party_bind_mobile;
        public static final int to_settings = R.string.to_settings;
        public static final int to_toggle = R.string.to_toggle;
        public static final int update_nick = R.string.update_nick;
        public static final int validate_password_error = R.string.validate_password_error;
        public static final int weixin_not_installed = R.string.weixin_not_installed;
        public static final int wifi_and_traffic = R.string.wifi_and_traffic;
    }

    /**
     * Drawables.
     */
    public static final class DrawableIds {
        /**
         * Drawable ids from R.drawable. icon_default_avatar here names a drawable resource, while
         * the contacts holder's icon_default_avatar reads R.mipmap, so the two refer to different
         * resources despite the shared name.
         */
        public static final int code_load = R.drawable.code_load;
        public static final int default_teacher_avatar = R.drawable.default_teacher_avatar;
        public static final int icon_default_avatar = R.drawable.icon_default_avatar;
        public static final int icon_pwd_hide = R.drawable.icon_pwd_hide;
        public static final int icon_pwd_show = R.drawable.icon_pwd_show;
        public static final int icon_teacher_default_avatar = R.drawable.icon_teacher_default_avatar;
    }

    /**
     * Colours.
     */
    public static final class ColorIds {
        /**
         * Colour resource ids, not colour values: resolve one with Resources.getColor or
         * ContextCompat.getColor before painting, since passing the id itself where a colour int
         * is expected draws an unrelated colour. color_FF6214 is also in the contacts holder, read
         * there from that package's R.
         */
        public static final int color_2463f3 = R.color.color_2463f3;
        public static final int color_BEBEBE = R.color.color_BEBEBE;
        public static final int color_FF6214 = R.color.color_FF6214;
        public static final int color_FFC0A0 = R.color.color_FFC0A0;
    }

    /**
     * Styles.
     */
    public static final class StyleIds {
        /**
         * Style ids, to be passed where a style or theme resource id is expected, such as a dialog
         * theme or a window animation style. Both names also appear in the contacts holder,
         * resolved there from its own R.
         */
        public static final int dialog = R.style.dialog;
        public static final int pop_dialog_anim = R.style.pop_dialog_anim;
    }

    /**
     * Dimensions.
     */
    public static final class DimenIds {
        /**
         * A dimension id, not a size: resolve it with Resources.getDimensionPixelSize to get whole
         * pixels for the current screen density before sizing a view.
         */
        public static final int normal_avatar_size = R.dimen.normal_avatar_size;
    }
}
