/*
 * Holds compile-time int constants used as Android string resource ids, grouped in the nested
 * Strings class; callers pass them to getString, as showProgress does with loading to get its
 * default message. Because they are static final int literals, javac copies each value into the
 * calling class, so a changed value only takes effect once the callers are recompiled.
 */
package com.drasavia.components;

public final class AppResources {

    /**
     * 常用字符串
     */
    public static final class Strings{
        /**
         * A value that names no string in the app's resources makes getString throw
         * Resources.NotFoundException, and one that names a different string returns that text
         * instead.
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
        public static final int abc_search_hint = 2131689503;
        public static final int abc_searchview_description_clear = 2131689504;
        public static final int abc_searchview_description_query = 2131689505;
        public static final int abc_searchview_description_search = 2131689506;
        public static final int abc_searchview_description_submit = 2131689507;
        public static final int abc_searchview_description_voice = 2131689508;
        public static final int abc_shareactionprovider_share_with = 2131689509;
        public static final int abc_shareactionprovider_share_with_application = 2131689510;
        public static final int abc_toolbar_collapse_description = 2131689511;

        public static final int app_name = 2131689546;

        /**
         * Read by showProgress() in AbsBaseActivity, ActivityDelegate and BaseFragment for the
         * default progress message.
         */
        public static final int loading = 2131689968;

        public static final int search_menu_title = 2131690163;
        public static final int status_bar_notification_info_overflow = 2131690226;
    }
}
