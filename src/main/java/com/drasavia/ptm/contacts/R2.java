/*
 * Maps the contacts screens' resources into nested holders grouped by resource type, so callers
 * write R2.ContactsIdR.tv_name rather than the R field. Each field copies the int of the R field
 * of the same name when its holder is first initialized. R has no import here, so it resolves to
 * the R class of this contacts package, not the account one. The holders share no state and need
 * no call order. Renaming or deleting a resource breaks compilation at its line here.
 */
package com.drasavia.ptm.contacts;

/**
 * The resource ids of the contacts screens under the names their callers use. Every field is the
 * generated R field of the same name.
 */
public final class R2 {

    /**
     * Private and empty so R2 is never instantiated; it only groups the static nested holders.
     */
    private R2() {
    }

    /**
     * Window animation styles.
     */
    public static final class ContactsAnimR {
        /**
         * Same R.style field as ContactsStyleR.pop_dialog_anim below, so both give one id. It is
         * the style to pass where a window animation style is expected.
         */
        public static final int pop_dialog_anim = R.style.pop_dialog_anim;
    }

    /**
     * Colours.
     */
    public static final class ContactsColorR {
        /**
         * Colour resource ids, not colour values: resolve one with Resources.getColor or
         * ContextCompat.getColor before painting, since using the id itself as a colour int draws
         * an unrelated colour.
         */
        public static final int color_333333 = R.color.color_333333;
        public static final int color_999999 = R.color.color_999999;
        /**
         * Also listed in the account holder's ColorIds, but read here from the contacts package's
         * R.
         */
        public static final int color_FF6214 = R.color.color_FF6214;
    }

    /**
     * Drawables.
     */
    public static final class ContactsDrawableR {
        /**
         * Drawable ids from R.drawable, kept apart from the mipmap holder below. A name found in
         * one of the two holders is not reachable through the other.
         */
        public static final int icon_add_member = R.drawable.icon_add_member;
        public static final int tree_icon_collapse = R.drawable.tree_icon_collapse;
        public static final int tree_icon_expand = R.drawable.tree_icon_expand;
    }

    /**
     * View ids.
     */
    public static final class ContactsIdR {
        /**
         * View ids declared by the contacts layouts. A lookup with an id that the inflated layout
         * does not declare yields no view, so an id is only useful with a layout that contains it.
         */
        public static final int app_bar = R.id.app_bar;
        public static final int applier_avatar = R.id.applier_avatar;
        public static final int applier_info_array = R.id.applier_info_array;
        public static final int applier_nick_name = R.id.applier_nick_name;
        public static final int applier_remark = R.id.applier_remark;
        public static final int apply_info = R.id.apply_info;
        public static final int btn_accept_apply = R.id.btn_accept_apply;
        public static final int btn_agree = R.id.btn_agree;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_delete = R.id.btn_delete;
        public static final int btn_join_chat_group = R.id.btn_join_chat_group;
        public static final int btn_send_message = R.id.btn_send_message;
        public static final int chat_group_avatar = R.id.chat_group_avatar;
        public static final int chat_group_members_count = R.id.chat_group_members_count;
        public static final int chat_group_name = R.id.chat_group_name;
        public static final int contacts_search_bar = R.id.contacts_search_bar;
        public static final int edit_search = R.id.edit_search;
        /**
         * edit_search, edit_text and edt_search are three distinct ids with similar names. A
         * lookup must use the exact one its layout declares, or it finds no view.
         */
        public static final int edit_text = R.id.edit_text;
        public static final int edt_search = R.id.edt_search;
        public static final int fl_container = R.id.fl_container;
        public static final int item_isolation = R.id.item_isolation;
        public static final int item_no_speak = R.id.item_no_speak;
        public static final int item_student_name = R.id.item_student_name;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_group_avatar = R.id.iv_group_avatar;
        public static final int iv_member_avatar = R.id.iv_member_avatar;
        public static final int iv_node_img = R.id.iv_node_img;
        public static final int iv_qr_code = R.id.iv_qr_code;
        public static final int iv_reload = R.id.iv_reload;
        public static final int iv_right = R.id.iv_right;
        public static final int ll_app = R.id.ll_app;
        public static final int ll_new_friend = R.id.ll_new_friend;
        public static final int ll_searchBar = R.id.ll_searchBar;
        public static final int ll_tab_layout = R.id.ll_tab_layout;
        public static final int rb_check_state = R.id.rb_check_state;
        /**
         * recycler_view and the three recycler_view_ entries are separate ids, and each list view
         * is found only by its own one.
         */
        public static final int recycler_view = R.id.recycler_view;
        public static final int recycler_view_contact = R.id.recycler_view_contact;
        public static final int recycler_view_members = R.id.recycler_view_members;
        public static final int recycler_view_search = R.id.recycler_view_search;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int rv_mask_person_list = R.id.rv_mask_person_list;
        public static final int session_stranger_target = R.id.session_stranger_target;
        public static final int setting_org = R.id.setting_org;
        public static final int setting_remark = R.id.setting_remark;
        public static final int tablayout = R.id.tablayout;
        public static final int tv_appearance = R.id.tv_appearance;
        public static final int tv_apply_status = R.id.tv_apply_status;
        public static final int tv_board_desc = R.id.tv_board_desc;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_group_name = R.id.tv_group_name;
        public static final int tv_group_nick_name = R.id.tv_group_nick_name;
        public static final int tv_highlight = R.id.tv_highlight;
        public static final int tv_home_work = R.id.tv_home_work;
        public static final int tv_member_name = R.id.tv_member_name;
        public static final int tv_my_nick_name = R.id.tv_my_nick_name;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_new_friend = R.id.tv_new_friend;
        public static final int tv_nick_name = R.id.tv_nick_name;
        public static final int tv_opus = R.id.tv_opus;
        public static final int tv_relieve = R.id.tv_relieve;
        public static final int tv_save_photo = R.id.tv_save_photo;
        public static final int tv_search = R.id.tv_search;
        public static final int tv_sign = R.id.tv_sign;
        public static final int user_stranger_target = R.id.user_stranger_target;
        public static final int v_stranger_target = R.id.v_stranger_target;
        public static final int view_empty = R.id.view_empty;
        public static final int viewpager = R.id.viewpager;
    }

    /**
     * Layouts.
     */
    public static final class ContactsLayoutR {
        /**
         * Layout ids to inflate. Each right side must name an existing layout resource exactly, so
         * entries such as layout_group_owen_dialog keep the resource's own spelling.
         */
        public static final int fragment_add_friend_search = R.layout.fragment_add_friend_search;
        public static final int fragment_apply_detail = R.layout.fragment_apply_detail;
        public static final int fragment_chat_group_entrance = R.layout.fragment_chat_group_entrance;
        public static final int fragment_field_editor = R.layout.fragment_field_editor;
        public static final int fragment_forbidden_members = R.layout.fragment_forbidden_members;
        public static final int fragment_friend_apply_list = R.layout.fragment_friend_apply_list;
        public static final int fragment_group_board = R.layout.fragment_group_board;
        public static final int fragment_group_chat_select_friend = R.layout.fragment_group_chat_select_friend;
        public static final int fragment_group_member_select = R.layout.fragment_group_member_select;
        public static final int fragment_group_qr_code = R.layout.fragment_group_qr_code;
        public static final int fragment_mask_person_list = R.layout.fragment_mask_person_list;
        public static final int fragment_single_contact_pick = R.layout.fragment_single_contact_pick;
        public static final int fragment_subscriber_numbers = R.layout.fragment_subscriber_numbers;
        /**
         * Also listed in the account holder's layouts, but that entry reads the account package's
         * R, while this one comes from this package's R.
         */
        public static final int ios_like_switch = R.layout.ios_like_switch;
        public static final int item_forbidden_members = R.layout.item_forbidden_members;
        public static final int item_friend = R.layout.item_friend;
        public static final int item_friend_apply = R.layout.item_friend_apply;
        public static final int item_mask_user_info = R.layout.item_mask_user_info;
        public static final int item_node = R.layout.item_node;
        public static final int item_search = R.layout.item_search;
        public static final int item_subscriber_number = R.layout.item_subscriber_number;
        public static final int item_tab_group = R.layout.item_tab_group;
        public static final int item_user_search_result = R.layout.item_user_search_result;
        public static final int layout_avatar_search = R.layout.layout_avatar_search;
        public static final int layout_dialog_qr_code = R.layout.layout_dialog_qr_code;
        public static final int layout_group_owen_dialog = R.layout.layout_group_owen_dialog;
        public static final int layout_isolation_dialog = R.layout.layout_isolation_dialog;
        public static final int layout_user_search_empty = R.layout.layout_user_search_empty;
        public static final int main_contact_fragment = R.layout.main_contact_fragment;
        public static final int tab_contact_fragment = R.layout.tab_contact_fragment;
        public static final int tab_group_list_fragment = R.layout.tab_group_list_fragment;
    }

    /**
     * Mipmaps.
     */
    public static final class ContactsMipmapR {
        /**
         * Mipmap ids read from R.mipmap. icon_default_avatar here is a mipmap, unlike the account
         * holder's drawable of the same name, so the two name different resources. Load them like
         * drawables, through getDrawable or setImageResource.
         */
        public static final int icon_close = R.mipmap.icon_close;
        public static final int icon_default_avatar = R.mipmap.icon_default_avatar;
        public static final int icon_default_group_avatar = R.mipmap.icon_default_group_avatar;
        public static final int icon_empty_error = R.mipmap.icon_empty_error;
        public static final int icon_refresh = R.mipmap.icon_refresh;
        public static final int round_fill_ff6214 = R.mipmap.round_fill_ff6214;
        public static final int textview_right_title = R.mipmap.textview_right_title;
    }

    /**
     * Strings.
     */
    public static final class ContactsStringIds {
        /**
         * String ids to resolve with getString or setText. cancel, confirm, save and save_success
         * share names with account strings but come from this package's R.
         */
        public static final int add = R.string.add;
        public static final int all_members = R.string.all_members;
        public static final int apply_status_expired = R.string.apply_status_expired;
        public static final int apply_status_verified = R.string.apply_status_verified;
        public static final int appoint_master_to_desc = R.string.appoint_master_to_desc;
        public static final int cancel = R.string.cancel;
        public static final int confirm = R.string.confirm;
        public static final int contact_clear_title = R.string.contact_clear_title;
        public static final int contact_delete = R.string.contact_delete;
        public static final int delete_group_desc = R.string.delete_group_desc;
        public static final int delete_success_str = R.string.delete_success_str;
        public static final int done = R.string.done;
        public static final int empty_friend_applies = R.string.empty_friend_applies;
        public static final int error_select_number_top_limit = R.string.error_select_number_top_limit;
        public static final int fmt_chat_group_members_count = R.string.fmt_chat_group_members_count;
        public static final int fmt_nick = R.string.fmt_nick;
        public static final int function_not_supported = R.string.function_not_supported;
        public static final int group_name = R.string.group_name;
        public static final int group_owner_no_checked = R.string.group_owner_no_checked;
        public static final int hint_edit_group_announcement = R.string.hint_edit_group_announcement;
        public static final int hint_group_name = R.string.hint_group_name;
        public static final int hint_group_owner_no_checked = R.string.hint_group_owner_no_checked;
        public static final int loading = R.string.loading;
        public static final int member_total = R.string.member_total;
        public static final int modify_group_name = R.string.modify_group_name;
        public static final int name_card = R.string.name_card;
        public static final int new_friends = R.string.new_friends;
        public static final int nick_in_group = R.string.nick_in_group;
        public static final int no_class_chat = R.string.no_class_chat;
        public static final int no_forbidden_members = R.string.no_forbidden_members;
        public static final int no_group_chat = R.string.no_group_chat;
        public static final int no_mask_person = R.string.no_mask_person;
        public static final int no_subscriber_numbers = R.string.no_subscriber_numbers;
        public static final int not_setup = R.string.not_setup;
        public static final int prefix_name = R.string.prefix_name;
        public static final int prefix_name_in_group = R.string.prefix_name_in_group;
        public static final int relieve_forbidden_desc = R.string.relieve_forbidden_desc;
        public static final int relieve_forbidden_members = R.string.relieve_forbidden_members;
        public static final int rename = R.string.rename;
        public static final int save = R.string.save;
        public static final int save_success = R.string.save_success;
        public static final int search_null = R.string.search_null;
        public static final int send = R.string.send;
        public static final int send_to = R.string.send_to;
        public static final int setting_remark = R.string.setting_remark;
        public static final int tab_class_room = R.string.tab_class_room;
        public static final int tab_group = R.string.tab_group;
        public static final int tab_subscribe = R.string.tab_subscribe;
        public static final int text_nick_name = R.string.text_nick_name;
        public static final int title_add_new_friend = R.string.title_add_new_friend;
        public static final int title_appoint_master = R.string.title_appoint_master;
        public static final int title_create_group = R.string.title_create_group;
        public static final int title_select_silence_members = R.string.title_select_silence_members;
        public static final int tv_complete_and_num = R.string.tv_complete_and_num;
        /**
         * tv_confirm here is a string id, while the account holder's tv_confirm is a view id, so
         * the shared name does not make them interchangeable.
         */
        public static final int tv_confirm = R.string.tv_confirm;
    }

    /**
     * Styles.
     */
    public static final class ContactsStyleR {
        /**
         * Style ids. pop_dialog_anim repeats ContactsAnimR.pop_dialog_anim with the same R field,
         * so either holder may be read.
         */
        public static final int dialog = R.style.dialog;
        public static final int pop_dialog_anim = R.style.pop_dialog_anim;
    }

    /**
     * Dimensions.
     */
    public static final class dimen {
        /**
         * Dimension ids, not sizes: resolve one with Resources.getDimensionPixelSize before sizing
         * a view. The holder keeps the lowercase name dimen, so callers write R2.dimen.dim_12.
         */
        public static final int dim_12 = R.dimen.dim_12;
        public static final int dim_40 = R.dimen.dim_40;
    }
}
