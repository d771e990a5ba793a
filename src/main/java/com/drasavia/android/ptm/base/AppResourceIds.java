/*
 * Re-exports resource ids of the base module's generated R class as static fields, grouped in
 * nested classes by resource type, so callers write AppResourceIds.Id.tv_title and the like. Each
 * field takes its value from the R field of the same name, so no number is written here, and a
 * resource renamed or removed in R makes this file fail to compile. Some resource types are split
 * over more than one group: view ids over Id and id, layouts over Layout2 and layout, strings over
 * ResString, Strings and string, and drawables over Drawable and IconResources.
 */
package com.drasavia.android.ptm.base;

/**
 * The resource ids of the base module under the names its callers use. Every field is the
 * generated R field of the same name.
 */
public final class AppResourceIds {

    /**
     * Private so that the holder itself is never instantiated; only its static fields are meant to
     * be read.
     */
    private AppResourceIds() {
    }

    /**
     * Colours.
     */
    public static final class Color2 {
        /**
         * These are colour resource ids, not colour values; an int read here must still go through
         * the resources, for example Resources.getColor or ContextCompat.getColor, to become a
         * colour.
         */
        public static final int color_333333 = com.drasavia.android.ptm.base.R.color.color_333333;
        public static final int color_7F7F7F = com.drasavia.android.ptm.base.R.color.color_7F7F7F;
        /**
         * Editing the colour in the resource XML leaves this id unchanged; renaming the resource
         * changes the R field, and this line must then follow.
         */
        public static final int color_f0f0f0 = com.drasavia.android.ptm.base.R.color.color_f0f0f0;
    }

    /**
     * Drawables.
     */
    public static final class Drawable {
        /**
         * Drawable and IconResources both read R.drawable, so moving a field from one group to the
         * other keeps its value and changes only the qualified name callers use.
         */
        public static final int ic_launcher = com.drasavia.android.ptm.base.R.drawable.ic_launcher;
    }

    /**
     * Icon drawables.
     */
    public static final class IconResources {
        /**
         * Like every field in this file, the value is whatever R assigns at build time, so it
         * should not be stored or compared across builds, because resource ids can shift when
         * resources are added or removed.
         */
        public static final int icon_activity_indicator_big = com.drasavia.android.ptm.base.R.drawable.icon_activity_indicator_big;
        public static final int icon_back = com.drasavia.android.ptm.base.R.drawable.icon_back;
        public static final int icon_camera_control = com.drasavia.android.ptm.base.R.drawable.icon_camera_control;
        public static final int icon_camera_control_big = com.drasavia.android.ptm.base.R.drawable.icon_camera_control_big;
        public static final int icon_delete_archive = com.drasavia.android.ptm.base.R.drawable.icon_delete_archive;
        public static final int icon_transcriber_failed = com.drasavia.android.ptm.base.R.drawable.icon_transcriber_failed;
    }

    /**
     * View ids.
     */
    public static final class Id {
        /**
         * Ids of views inside layouts; findViewById with one of these returns null when the
         * inflated layout contains no view with that id.
         */
        public static final int activity_indicator = com.drasavia.android.ptm.base.R.id.activity_indicator;
        public static final int arrow = com.drasavia.android.ptm.base.R.id.arrow;
        public static final int btn_back = com.drasavia.android.ptm.base.R.id.btn_back;
        public static final int btn_flash = com.drasavia.android.ptm.base.R.id.btn_flash;
        public static final int btn_gallery = com.drasavia.android.ptm.base.R.id.btn_gallery;
        public static final int container = com.drasavia.android.ptm.base.R.id.container;
        public static final int content_container = com.drasavia.android.ptm.base.R.id.content_container;
        public static final int exo_video_player = com.drasavia.android.ptm.base.R.id.exo_video_player;
        public static final int fragment_shell = com.drasavia.android.ptm.base.R.id.fragment_shell;
        public static final int image_view = com.drasavia.android.ptm.base.R.id.image_view;
        public static final int iv_badge = com.drasavia.android.ptm.base.R.id.iv_badge;
        public static final int iv_close = com.drasavia.android.ptm.base.R.id.iv_close;
        public static final int iv_left = com.drasavia.android.ptm.base.R.id.iv_left;
        public static final int iv_right = com.drasavia.android.ptm.base.R.id.iv_right;
        public static final int iv_video_cover = com.drasavia.android.ptm.base.R.id.iv_video_cover;
        public static final int iv_video_play = com.drasavia.android.ptm.base.R.id.iv_video_play;
        public static final int iv_video_toggle = com.drasavia.android.ptm.base.R.id.iv_video_toggle;
        public static final int layout_playback_control = com.drasavia.android.ptm.base.R.id.layout_playback_control;
        public static final int line = com.drasavia.android.ptm.base.R.id.line;
        public static final int playback_speed_chooser = com.drasavia.android.ptm.base.R.id.playback_speed_chooser;
        public static final int playback_speed_toggle = com.drasavia.android.ptm.base.R.id.playback_speed_toggle;
        public static final int sb_duration = com.drasavia.android.ptm.base.R.id.sb_duration;
        public static final int seek_bar_video_playing = com.drasavia.android.ptm.base.R.id.seek_bar_video_playing;
        public static final int setting_item_title = com.drasavia.android.ptm.base.R.id.setting_item_title;
        public static final int tag_speed_value = com.drasavia.android.ptm.base.R.id.tag_speed_value;
        public static final int text_title = com.drasavia.android.ptm.base.R.id.text_title;
        public static final int text_view = com.drasavia.android.ptm.base.R.id.text_view;
        public static final int title_container = com.drasavia.android.ptm.base.R.id.title_container;
        public static final int tv_cancel = com.drasavia.android.ptm.base.R.id.tv_cancel;
        public static final int tv_confirm = com.drasavia.android.ptm.base.R.id.tv_confirm;
        public static final int tv_content = com.drasavia.android.ptm.base.R.id.tv_content;
        public static final int tv_left = com.drasavia.android.ptm.base.R.id.tv_left;
        public static final int tv_message = com.drasavia.android.ptm.base.R.id.tv_message;
        public static final int tv_new_flag = com.drasavia.android.ptm.base.R.id.tv_new_flag;
        public static final int tv_reload = com.drasavia.android.ptm.base.R.id.tv_reload;
        public static final int tv_right = com.drasavia.android.ptm.base.R.id.tv_right;
        public static final int tv_title = com.drasavia.android.ptm.base.R.id.tv_title;
        public static final int tv_video_duration = com.drasavia.android.ptm.base.R.id.tv_video_duration;
        public static final int tv_video_load_fail = com.drasavia.android.ptm.base.R.id.tv_video_load_fail;
        public static final int tv_video_playing_progress = com.drasavia.android.ptm.base.R.id.tv_video_playing_progress;
        public static final int vertical_split = com.drasavia.android.ptm.base.R.id.vertical_split;
        public static final int video_view = com.drasavia.android.ptm.base.R.id.video_view;
        /**
         * The six ids in the lower-case id class further down are not repeated in Id, so callers
         * must reach them through that class.
         */
        public static final int zxingview = com.drasavia.android.ptm.base.R.id.zxingview;
    }

    /**
     * Layouts.
     */
    public static final class Layout2 {
        /**
         * Layout ids for inflation. fragment_video_preview and fragment_video_preview_v2 are two
         * distinct layouts with distinct ids, so one cannot be passed where the other's views are
         * expected.
         */
        public static final int activity_qr_scanner = com.drasavia.android.ptm.base.R.layout.activity_qr_scanner;
        public static final int activity_shell = com.drasavia.android.ptm.base.R.layout.activity_shell;
        public static final int fragment_video_preview = com.drasavia.android.ptm.base.R.layout.fragment_video_preview;
        public static final int fragment_video_preview_v2 = com.drasavia.android.ptm.base.R.layout.fragment_video_preview_v2;
        public static final int item_album_bucket = com.drasavia.android.ptm.base.R.layout.item_album_bucket;
        public static final int jlb_empty_view = com.drasavia.android.ptm.base.R.layout.jlb_empty_view;
        public static final int jlb_setting_item_text_view = com.drasavia.android.ptm.base.R.layout.jlb_setting_item_text_view;
        public static final int jlb_setting_item_widget = com.drasavia.android.ptm.base.R.layout.jlb_setting_item_widget;
        public static final int layout_exo_video_player = com.drasavia.android.ptm.base.R.layout.layout_exo_video_player;
        public static final int photo_video_fragment_v2 = com.drasavia.android.ptm.base.R.layout.photo_video_fragment_v2;
        public static final int ptm_progress_dialog = com.drasavia.android.ptm.base.R.layout.ptm_progress_dialog;
        public static final int ptm_setting_item_view = com.drasavia.android.ptm.base.R.layout.ptm_setting_item_view;
        public static final int setting_item_view = com.drasavia.android.ptm.base.R.layout.setting_item_view;
        public static final int view_base_dialog = com.drasavia.android.ptm.base.R.layout.view_base_dialog;
        public static final int view_common_dialog = com.drasavia.android.ptm.base.R.layout.view_common_dialog;
        /**
         * fragment_file_display is held only by the lower-case layout class and is not repeated
         * here.
         */
        public static final int view_common_one_button_dialog = com.drasavia.android.ptm.base.R.layout.view_common_one_button_dialog;
    }

    /**
     * Raw sounds.
     */
    public static final class Raw {
        /**
         * Raw resource ids; the sound behind one is read through the resources, for example with
         * openRawResource, not from a file path.
         */
        public static final int newhomeworkringtone2 = com.drasavia.android.ptm.base.R.raw.newhomeworkringtone2;
        public static final int newhomeworkringtone3 = com.drasavia.android.ptm.base.R.raw.newhomeworkringtone3;
        public static final int newhomeworkringtone4 = com.drasavia.android.ptm.base.R.raw.newhomeworkringtone4;
        public static final int newhomeworkringtone5 = com.drasavia.android.ptm.base.R.raw.newhomeworkringtone5;
    }

    /**
     * Strings.
     */
    public static final class ResString {
        /**
         * ResString, Strings and the lower-case string class all read R.string, so an id has the
         * same value whichever group it is reached through; each name appears in only one of the
         * three groups.
         */
        public static final int app_name = com.drasavia.android.ptm.base.R.string.app_name;
        public static final int camera_not_available = com.drasavia.android.ptm.base.R.string.camera_not_available;
        public static final int close = com.drasavia.android.ptm.base.R.string.close;
        public static final int extract_video_duration_failed = com.drasavia.android.ptm.base.R.string.extract_video_duration_failed;
        public static final int fetch_audio_failed = com.drasavia.android.ptm.base.R.string.fetch_audio_failed;
        public static final int file_cannot_be_empty = com.drasavia.android.ptm.base.R.string.file_cannot_be_empty;
        public static final int file_not_exist = com.drasavia.android.ptm.base.R.string.file_not_exist;
        /**
         * Fields here are in alphabetical order, not weekday order, so nothing in this class maps
         * a day number to one of the weekday strings.
         */
        public static final int friday = com.drasavia.android.ptm.base.R.string.friday;
        public static final int i_got_it = com.drasavia.android.ptm.base.R.string.i_got_it;
        public static final int image_too_large = com.drasavia.android.ptm.base.R.string.image_too_large;
        public static final int monday = com.drasavia.android.ptm.base.R.string.monday;
        public static final int msg_video_length_exceeds = com.drasavia.android.ptm.base.R.string.msg_video_length_exceeds;
        public static final int network_not_available = com.drasavia.android.ptm.base.R.string.network_not_available;
        public static final int notification_disable = com.drasavia.android.ptm.base.R.string.notification_disable;
        public static final int notification_disable_desc = com.drasavia.android.ptm.base.R.string.notification_disable_desc;
        public static final int open_notification = com.drasavia.android.ptm.base.R.string.open_notification;
        public static final int processing_medias = com.drasavia.android.ptm.base.R.string.processing_medias;
        public static final int read_or_write_not_available = com.drasavia.android.ptm.base.R.string.read_or_write_not_available;
        public static final int saturday = com.drasavia.android.ptm.base.R.string.saturday;
        public static final int scan_qr_code_failed = com.drasavia.android.ptm.base.R.string.scan_qr_code_failed;
        public static final int sunday = com.drasavia.android.ptm.base.R.string.sunday;
        public static final int talk_later = com.drasavia.android.ptm.base.R.string.talk_later;
        public static final int thursday = com.drasavia.android.ptm.base.R.string.thursday;
        public static final int title_file_length_exceeds = com.drasavia.android.ptm.base.R.string.title_file_length_exceeds;
        public static final int transcribe_failed = com.drasavia.android.ptm.base.R.string.transcribe_failed;
        public static final int transcribe_ing = com.drasavia.android.ptm.base.R.string.transcribe_ing;
        public static final int tuesday = com.drasavia.android.ptm.base.R.string.tuesday;
        public static final int video_duration_too_long = com.drasavia.android.ptm.base.R.string.video_duration_too_long;
        public static final int video_not_of_mp4_format = com.drasavia.android.ptm.base.R.string.video_not_of_mp4_format;
        public static final int view = com.drasavia.android.ptm.base.R.string.view;
        public static final int wednesday = com.drasavia.android.ptm.base.R.string.wednesday;
        public static final int yesterday = com.drasavia.android.ptm.base.R.string.yesterday;
    }

    /**
     * Format strings.
     */
    public static final class Strings {
        /**
         * The only field of this group; the text it names is a format string, so it is read with a
         * getString overload that supplies the format arguments.
         */
        public static final int fmt_playback_speed = com.drasavia.android.ptm.base.R.string.fmt_playback_speed;
    }

    /**
     * Styles and window animations.
     */
    public static final class Style {
        /**
         * pop_dialog_anim and scale_in_anim are R.style entries as well, which is the kind of id
         * that window animation setters such as Window.setWindowAnimations take.
         */
        public static final int CommonDialog = com.drasavia.android.ptm.base.R.style.CommonDialog;
        public static final int JLB_Progress = com.drasavia.android.ptm.base.R.style.JLB_Progress;
        public static final int pop_dialog_anim = com.drasavia.android.ptm.base.R.style.pop_dialog_anim;
        public static final int scale_in_anim = com.drasavia.android.ptm.base.R.style.scale_in_anim;
    }

    /**
     * Attribute sets of the custom views, and the index of each attribute.
     */
    public static final class Styleable {
        /**
         * Each int[] holds the attribute ids passed to obtainStyledAttributes. The field refers to
         * the same array object as R, so writing into it would change R's array for every caller.
         */
        public static final int[] ClearEditText = com.drasavia.android.ptm.base.R.styleable.ClearEditText;
        /**
         * An index into the ClearEditText array, and so into the TypedArray it yields, not an
         * attribute id; it goes to TypedArray getters such as getDrawable.
         */
        public static final int ClearEditText_clearDrawable = com.drasavia.android.ptm.base.R.styleable.ClearEditText_clearDrawable;
        public static final int[] PTMRadioButton = com.drasavia.android.ptm.base.R.styleable.PTMRadioButton;
        public static final int PTMRadioButton_drawableTop = com.drasavia.android.ptm.base.R.styleable.PTMRadioButton_drawableTop;
        /**
         * The three PTMRadioButton_ indexes are valid only with the PTMRadioButton array; used
         * with another styleable's TypedArray, they select an unrelated attribute.
         */
        public static final int PTMRadioButton_drawableTopHeight = com.drasavia.android.ptm.base.R.styleable.PTMRadioButton_drawableTopHeight;
        public static final int PTMRadioButton_drawableTopWidth = com.drasavia.android.ptm.base.R.styleable.PTMRadioButton_drawableTopWidth;
        public static final int[] PTMSettingItemView = com.drasavia.android.ptm.base.R.styleable.PTMSettingItemView;
        public static final int PTMSettingItemView_rightVisibility = com.drasavia.android.ptm.base.R.styleable.PTMSettingItemView_rightVisibility;
        public static final int PTMSettingItemView_textLeft = com.drasavia.android.ptm.base.R.styleable.PTMSettingItemView_textLeft;
        public static final int[] RoundImageView = com.drasavia.android.ptm.base.R.styleable.RoundImageView;
        /**
         * The styleable is RoundImageView and the attribute is itself named
         * RoundImageView_borderColor, which gives the doubled prefix; borderRadius and hoverColor
         * carry no such prefix.
         */
        public static final int RoundImageView_RoundImageView_borderColor = com.drasavia.android.ptm.base.R.styleable.RoundImageView_RoundImageView_borderColor;
        public static final int RoundImageView_RoundImageView_borderWidth = com.drasavia.android.ptm.base.R.styleable.RoundImageView_RoundImageView_borderWidth;
        public static final int RoundImageView_borderRadius = com.drasavia.android.ptm.base.R.styleable.RoundImageView_borderRadius;
        public static final int RoundImageView_hoverColor = com.drasavia.android.ptm.base.R.styleable.RoundImageView_hoverColor;
        public static final int[] SettingItemWidget = com.drasavia.android.ptm.base.R.styleable.SettingItemWidget;
        public static final int SettingItemWidget_rightArrow = com.drasavia.android.ptm.base.R.styleable.SettingItemWidget_rightArrow;
        public static final int SettingItemWidget_textTitleColor = com.drasavia.android.ptm.base.R.styleable.SettingItemWidget_textTitleColor;
        public static final int SettingItemWidget_text_ems = com.drasavia.android.ptm.base.R.styleable.SettingItemWidget_text_ems;
        public static final int SettingItemWidget_text_textSize = com.drasavia.android.ptm.base.R.styleable.SettingItemWidget_text_textSize;
        public static final int SettingItemWidget_title = com.drasavia.android.ptm.base.R.styleable.SettingItemWidget_title;
        public static final int SettingItemWidget_titleView = com.drasavia.android.ptm.base.R.styleable.SettingItemWidget_titleView;
        public static final int SettingItemWidget_title_textSize = com.drasavia.android.ptm.base.R.styleable.SettingItemWidget_title_textSize;
        /**
         * combinationView keeps the lower-case name it has in R.styleable, and its four index
         * fields follow the same styleable_attribute naming pattern.
         */
        public static final int[] combinationView = com.drasavia.android.ptm.base.R.styleable.combinationView;
        public static final int combinationView_image = com.drasavia.android.ptm.base.R.styleable.combinationView_image;
        public static final int combinationView_left = com.drasavia.android.ptm.base.R.styleable.combinationView_left;
        public static final int combinationView_right = com.drasavia.android.ptm.base.R.styleable.combinationView_right;
        public static final int combinationView_rightImage = com.drasavia.android.ptm.base.R.styleable.combinationView_rightImage;
    }

    /**
     * View ids, under the lower-case name some callers use.
     */
    public static final class id {
        /**
         * Read from R.id exactly as the Id fields are; none of these six ids also appears in Id.
         */
        public static final int mSuperFileView = com.drasavia.android.ptm.base.R.id.mSuperFileView;
        public static final int rl_open_other_file = com.drasavia.android.ptm.base.R.id.rl_open_other_file;
        public static final int rl_pro = com.drasavia.android.ptm.base.R.id.rl_pro;
        public static final int tv_choose_other = com.drasavia.android.ptm.base.R.id.tv_choose_other;
        public static final int tv_file_name = com.drasavia.android.ptm.base.R.id.tv_file_name;
        public static final int tv_load_pro = com.drasavia.android.ptm.base.R.id.tv_load_pro;
    }

    /**
     * Layouts, under the lower-case name some callers use.
     */
    public static final class layout {
        public static final int fragment_file_display = com.drasavia.android.ptm.base.R.layout.fragment_file_display;
    }

    /**
     * Strings, under the lower-case name some callers use.
     */
    public static final class string {
        /**
         * cancel here and close in ResString are separate string resources with separate ids.
         */
        public static final int cancel = com.drasavia.android.ptm.base.R.string.cancel;
        public static final int choose_other_apps = com.drasavia.android.ptm.base.R.string.choose_other_apps;
        public static final int file_open_error = com.drasavia.android.ptm.base.R.string.file_open_error;
        public static final int init_x5_core_timeout = com.drasavia.android.ptm.base.R.string.init_x5_core_timeout;
        public static final int install = com.drasavia.android.ptm.base.R.string.install;
        public static final int not_open_file = com.drasavia.android.ptm.base.R.string.not_open_file;
        public static final int retry = com.drasavia.android.ptm.base.R.string.retry;
        public static final int save_failed = com.drasavia.android.ptm.base.R.string.save_failed;
        public static final int title_view_mp3_file = com.drasavia.android.ptm.base.R.string.title_view_mp3_file;
    }
}
