/*
 * Holds integer identifiers for drawables as named constants, so other code can refer to a
 * drawable by field name instead of by a literal number. The class has no behaviour and no state
 * beyond its static final int fields. Each field is initialised with a literal, which makes it a
 * compile-time constant: javac copies the value into any class that reads it. Callers therefore
 * only see a changed value after they are recompiled. The fields are ordered alphabetically by
 * name, and their values rise in that same order from the first field to the last.
 */
package com.renvozo.library.mtsub;

/**
 * The dollar sign is an ordinary identifier character here, so this top-level class has the binary
 * name R$drawable. A nested class named drawable inside a class R in the same package would get
 * that same name, so the two cannot both be compiled into this package. Callers read the fields
 * statically, as R$drawable.fieldName, because the class is final and cannot be instantiated.
 */
public final class R$drawable {
    /**
     * The abc_ entries form the first block. Here, as in the rest of the class, each value is
     * larger than the one before it, so no two fields share a value. For example,
     * abc_ab_share_pack_mtrl_alpha is 0x7f070006 and the next field,
     * abc_action_bar_item_background_material, is 0x7f070007.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    /**
     * The numeric suffixes are just part of the name. The _000 and _015 entries hold consecutive
     * values only because their names sort next to each other. Look each one up by its field
     * rather than by adding an offset to a neighbour's value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_voice_search_api_material = 0x7f070027;
    public static final int abc_item_background_holo_dark = 0x7f070028;
    public static final int abc_item_background_holo_light = 0x7f070029;
    public static final int abc_list_divider_material = 0x7f07002a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
    public static final int abc_list_focused_holo = 0x7f07002c;
    public static final int abc_list_longpressed_holo = 0x7f07002d;
    public static final int abc_list_pressed_holo_dark = 0x7f07002e;
    public static final int abc_list_pressed_holo_light = 0x7f07002f;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
    public static final int abc_list_selector_holo_dark = 0x7f070034;
    public static final int abc_list_selector_holo_light = 0x7f070035;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
    public static final int abc_popup_background_mtrl_mult = 0x7f070037;
    public static final int abc_ratingbar_indicator_material = 0x7f070038;
    public static final int abc_ratingbar_material = 0x7f070039;
    public static final int abc_ratingbar_small_material = 0x7f07003a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
    public static final int abc_seekbar_thumb_material = 0x7f070040;
    public static final int abc_seekbar_tick_mark_material = 0x7f070041;
    public static final int abc_seekbar_track_material = 0x7f070042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
    public static final int abc_spinner_textfield_background_material = 0x7f070044;
    public static final int abc_star_black_48dp = 0x7f070045;
    public static final int abc_star_half_black_48dp = 0x7f070046;
    public static final int abc_switch_thumb_material = 0x7f070047;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070048;
    public static final int abc_tab_indicator_material = 0x7f070049;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;
    public static final int abc_text_cursor_material = 0x7f07004b;
    public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;
    public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;
    public static final int abc_textfield_search_material = 0x7f070053;
    /**
     * Values are not contiguous. abc_vector_test is 0x7f070054, but the next field,
     * account_authenticator, is 0x7f070056. Code must not assume that every number between two
     * fields belongs to a field of this class.
     */
    public static final int abc_vector_test = 0x7f070054;
    /**
     * All account_ names come before all accountsdk_ names because the underscore (0x5F) sorts
     * before the letter s (0x73). The values follow that order: the account_ block ends at
     * 0x7f070076 and the accountsdk_ block starts at 0x7f070077.
     */
    public static final int account_authenticator = 0x7f070056;
    public static final int account_b2000000_32_bg = 0x7f070057;
    public static final int account_login_bg = 0x7f070060;
    public static final int account_logo = 0x7f070064;
    public static final int account_mt_icon = 0x7f070065;
    public static final int account_permission_tip_bg = 0x7f070066;
    public static final int account_question_mark_circle = 0x7f070067;
    public static final int account_sdk_ad_login_btn_bg = 0x7f070068;
    public static final int account_sdk_ad_login_screen_bg_1 = 0x7f070069;
    public static final int account_sdk_icons_community_text_down = 0x7f07006a;
    public static final int account_sdk_icons_community_text_up = 0x7f07006b;
    public static final int account_sdk_login_sceen_bg = 0x7f07006c;
    public static final int account_sdk_more_login_method_arrow = 0x7f07006d;
    public static final int account_sdk_more_login_method_bg = 0x7f07006e;
    public static final int account_sdk_no_email_verification_code_received = 0x7f07006f;
    public static final int account_sdk_no_mobile_phone_verification_code_received = 0x7f070070;
    public static final int account_sdk_recent_mask_bg = 0x7f070071;
    public static final int account_small_logo = 0x7f070072;
    public static final int account_third_party_bg = 0x7f070073;
    public static final int account_triangle_down = 0x7f070074;
    public static final int account_verify_code_item_bg = 0x7f070076;
    /**
     * The accountsdk_ block is the largest run of fields in the class, from 0x7f070077 up to
     * 0x7f070102. Names are kept exactly as spelled, since callers refer to them by identifier and
     * any rename would break those references at compile time.
     */
    public static final int accountsdk_3f66ff_20_bg = 0x7f070077;
    public static final int accountsdk_3f66ff_8_bg = 0x7f070078;
    public static final int accountsdk_ad_login_close_ic = 0x7f070079;
    public static final int accountsdk_back_white_normal = 0x7f07007b;
    public static final int accountsdk_back_white_press = 0x7f07007c;
    public static final int accountsdk_back_white_sel = 0x7f07007d;
    public static final int accountsdk_bg_last_login_arrow_tip = 0x7f07007e;
    public static final int accountsdk_bg_select_dialog = 0x7f07007f;
    public static final int accountsdk_btn_blue_selector = 0x7f070080;
    public static final int accountsdk_btn_white_selector = 0x7f070081;
    public static final int accountsdk_button_border_bg = 0x7f070082;
    public static final int accountsdk_button_solid_bg = 0x7f070083;
    public static final int accountsdk_camera_flash_ic_normal = 0x7f070084;
    public static final int accountsdk_camera_flash_ic_selected = 0x7f070085;
    public static final int accountsdk_camera_focus_bg = 0x7f070086;
    public static final int accountsdk_camera_take_normal = 0x7f070087;
    public static final int accountsdk_camera_take_press = 0x7f070088;
    public static final int accountsdk_camera_take_sel = 0x7f070089;
    public static final int accountsdk_camera_torch_btn_bg_sel = 0x7f07008a;
    public static final int accountsdk_card_back_ic = 0x7f07008b;
    public static final int accountsdk_card_face_ic = 0x7f07008c;
    public static final int accountsdk_close = 0x7f07008d;
    public static final int accountsdk_close_sel = 0x7f07008e;
    public static final int accountsdk_common_button_sel = 0x7f07008f;
    public static final int accountsdk_common_button_shape = 0x7f070090;
    public static final int accountsdk_common_button_stroke = 0x7f070091;
    public static final int accountsdk_common_dialog_bg = 0x7f070092;
    public static final int accountsdk_common_dialog_window_bg = 0x7f070093;
    /**
     * Between accountsdk_common_ripple_bound_sel at 0x7f070094 and accountsdk_cursor_color at
     * 0x7f070098 the values skip three numbers. Only the listed names have values defined in this
     * class.
     */
    public static final int accountsdk_common_ripple_bound_sel = 0x7f070094;
    public static final int accountsdk_cursor_color = 0x7f070098;
    public static final int accountsdk_cursor_drawable = 0x7f070099;
    public static final int accountsdk_default_head_ic = 0x7f07009a;
    public static final int accountsdk_dialog_bg = 0x7f07009b;
    public static final int accountsdk_dialog_bg_shape = 0x7f07009c;
    public static final int accountsdk_dialog_button_negative_sel = 0x7f07009d;
    public static final int accountsdk_dialog_button_negative_shape = 0x7f07009e;
    public static final int accountsdk_dialog_button_positive_sel = 0x7f07009f;
    public static final int accountsdk_dialog_button_positive_shape = 0x7f0700a0;
    public static final int accountsdk_dialog_close_ic = 0x7f0700a1;
    public static final int accountsdk_f7f7f8_20_bg = 0x7f0700a3;
    public static final int accountsdk_f7f7f8_8_bg = 0x7f0700a4;
    public static final int accountsdk_faq_list_divider = 0x7f0700a5;
    public static final int accountsdk_help_popwindow_bg = 0x7f0700a6;
    public static final int accountsdk_ic_ad_phone_edit = 0x7f0700a7;
    public static final int accountsdk_ic_btn_blue_normal = 0x7f0700a8;
    public static final int accountsdk_ic_btn_blue_press = 0x7f0700a9;
    public static final int accountsdk_ic_btn_white_normal = 0x7f0700aa;
    public static final int accountsdk_ic_btn_white_press = 0x7f0700ab;
    public static final int accountsdk_ic_left_cell_arrow = 0x7f0700ac;
    public static final int accountsdk_ic_phone_edit = 0x7f0700ad;
    public static final int accountsdk_ic_search_black = 0x7f0700ae;
    public static final int accountsdk_ic_search_clear = 0x7f0700af;
    public static final int accountsdk_icon_huawei = 0x7f0700b0;
    public static final int accountsdk_imgbtn_bottom = 0x7f0700b1;
    public static final int accountsdk_imgbtn_bottom_nomal = 0x7f0700b2;
    public static final int accountsdk_imgbtn_bottom_selected = 0x7f0700b3;
    public static final int accountsdk_imgbtn_selection_divider = 0x7f0700b4;
    public static final int accountsdk_imgbtn_top = 0x7f0700b5;
    public static final int accountsdk_imgbtn_top_nomal = 0x7f0700b6;
    public static final int accountsdk_imgbtn_top_selected = 0x7f0700b7;
    public static final int accountsdk_list_divider = 0x7f0700b8;
    public static final int accountsdk_list_item_bg = 0x7f0700b9;
    public static final int accountsdk_loading_anim = 0x7f0700ba;
    public static final int accountsdk_loading_ic = 0x7f0700bb;
    public static final int accountsdk_loading_shape = 0x7f0700bc;
    public static final int accountsdk_login_agree_rule_sel = 0x7f0700bd;
    public static final int accountsdk_login_apple_ic_small = 0x7f0700be;
    public static final int accountsdk_login_areacode_select = 0x7f0700bf;
    public static final int accountsdk_login_clear_ic = 0x7f0700c0;
    public static final int accountsdk_login_confirm_false = 0x7f0700c1;
    public static final int accountsdk_login_confirm_sel = 0x7f0700c2;
    public static final int accountsdk_login_confirm_true = 0x7f0700c3;
    public static final int accountsdk_login_email_ic = 0x7f0700c4;
    public static final int accountsdk_login_email_ic_black = 0x7f0700c5;
    public static final int accountsdk_login_facebook_ic = 0x7f0700c6;
    public static final int accountsdk_login_facebook_ic_black = 0x7f0700c7;
    public static final int accountsdk_login_facebook_shape = 0x7f0700c8;
    public static final int accountsdk_login_forget_password = 0x7f0700c9;
    public static final int accountsdk_login_google_ic = 0x7f0700ca;
    public static final int accountsdk_login_google_ic_black = 0x7f0700cb;
    public static final int accountsdk_login_google_shape = 0x7f0700cc;
    public static final int accountsdk_login_huawei_ic_black = 0x7f0700cd;
    public static final int accountsdk_login_loading_shape = 0x7f0700ce;
    public static final int accountsdk_login_logo = 0x7f0700cf;
    public static final int accountsdk_login_more_ic = 0x7f0700d2;
    public static final int accountsdk_login_more_ic_black = 0x7f0700d3;
    public static final int accountsdk_login_more_shape = 0x7f0700d4;
    /**
     * The hide, open and selector entries sit side by side, at 0x7f0700d5, 0x7f0700d6 and
     * 0x7f0700d7, because their names share a prefix. That ordering is the only link between the
     * three values.
     */
    public static final int accountsdk_login_password_hide = 0x7f0700d5;
    public static final int accountsdk_login_password_open = 0x7f0700d6;
    public static final int accountsdk_login_password_selector = 0x7f0700d7;
    public static final int accountsdk_login_phone_error = 0x7f0700d8;
    public static final int accountsdk_login_phone_ic = 0x7f0700d9;
    public static final int accountsdk_login_phone_ic_black = 0x7f0700da;
    public static final int accountsdk_login_phone_true = 0x7f0700db;
    public static final int accountsdk_login_qq_ic = 0x7f0700dc;
    public static final int accountsdk_login_qq_ic_black = 0x7f0700dd;
    public static final int accountsdk_login_qq_shape = 0x7f0700de;
    public static final int accountsdk_login_rule_agree_selected = 0x7f0700df;
    public static final int accountsdk_login_rule_agree_unselected = 0x7f0700e0;
    public static final int accountsdk_login_sina_ic = 0x7f0700e1;
    public static final int accountsdk_login_sina_ic_black = 0x7f0700e2;
    public static final int accountsdk_login_sms_ic = 0x7f0700e3;
    public static final int accountsdk_login_sms_ic_black = 0x7f0700e4;
    public static final int accountsdk_login_switch_ic = 0x7f0700e5;
    public static final int accountsdk_login_tip_bg_shape = 0x7f0700e6;
    public static final int accountsdk_login_wechat_ic = 0x7f0700e7;
    public static final int accountsdk_login_wechat_ic_black = 0x7f0700e8;
    public static final int accountsdk_login_wechat_shape = 0x7f0700e9;
    public static final int accountsdk_login_yy_live = 0x7f0700ea;
    public static final int accountsdk_login_yy_live_ic_black = 0x7f0700eb;
    public static final int accountsdk_md_back_ic_a = 0x7f0700ec;
    public static final int accountsdk_md_back_ic_b = 0x7f0700ed;
    public static final int accountsdk_mtrl_back_sel = 0x7f0700ee;
    public static final int accountsdk_operator_login_tips = 0x7f0700ef;
    public static final int accountsdk_query_bind_method = 0x7f0700f0;
    public static final int accountsdk_query_login_method = 0x7f0700f1;
    public static final int accountsdk_recent_item_bg = 0x7f0700f2;
    public static final int accountsdk_ripple_boundless_sel = 0x7f0700f3;
    public static final int accountsdk_ripple_transparent_boundless_sel = 0x7f0700f4;
    public static final int accountsdk_select_dialog_bottom_sel = 0x7f0700f5;
    public static final int accountsdk_shape_rect_bg_white_radius_8 = 0x7f0700f6;
    /**
     * Within a block the step between neighbours varies. accountsdk_shape_rect_bg_white_radius_8
     * is 0x7f0700f6 and accountsdk_stroke_white_40_bg is 0x7f0700f9, a step of three. This is
     * another reason ids are treated as whole values and never as offsets.
     */
    public static final int accountsdk_stroke_white_40_bg = 0x7f0700f9;
    public static final int accountsdk_upgrade_data_dialog_bg = 0x7f0700fc;
    public static final int accountsdk_upgrade_data_dialog_text_shape = 0x7f0700fd;
    public static final int accountsdk_upgrade_data_gender_m = 0x7f0700fe;
    public static final int accountsdk_upgrade_data_gender_w = 0x7f0700ff;
    public static final int accountsdk_verify_border = 0x7f070100;
    public static final int accountsdk_webview_progress_style = 0x7f070101;
    public static final int accountsdk_white_12_bg = 0x7f070102;
    /**
     * Values jump here from 0x7f070102 to 0x7f070141. This is the largest step so far, and the
     * btn_ block continues in strict ascending order from that point.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f070141;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070142;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070143;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070144;
    public static final int btn_radio_off_mtrl = 0x7f070145;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070146;
    public static final int btn_radio_on_mtrl = 0x7f070147;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070148;
    /**
     * Every field is a constant variable, so a switch statement can use any of these fields as
     * case labels. A switch that mixes several of them compiles because no two values are equal.
     */
    public static final int ic_account_email_white = 0x7f070187;
    public static final int ic_account_facebook_white = 0x7f070188;
    public static final int ic_account_google_white = 0x7f070189;
    public static final int ic_account_huawei_white = 0x7f07018a;
    public static final int ic_account_phone_white = 0x7f07018b;
    public static final int ic_account_qq_white = 0x7f07018c;
    public static final int ic_account_sms_white = 0x7f07018f;
    public static final int ic_account_wechat_white = 0x7f070190;
    public static final int ic_account_weibo_white = 0x7f070191;
    public static final int ic_arrow_right_24 = 0x7f070196;
    /**
     * icon_account_add_white sorts after all the ic_ names because "ic_" is a prefix-sharing
     * string whose fourth character, an underscore, comes before the letter o. Its value,
     * 0x7f0701d4, is therefore above ic_arrow_right_24 at 0x7f070196.
     */
    public static final int icon_account_add_white = 0x7f0701d4;
    /**
     * In the notification block, notify_panel_notification_icon_bg comes after every notification_
     * name. In "notify" the letter y follows "notif", and y sorts above the i in "notification",
     * which puts its value 0x7f0702d0 at the end of the block.
     */
    public static final int notification_action_background = 0x7f0702c5;
    public static final int notification_bg = 0x7f0702c6;
    public static final int notification_bg_low = 0x7f0702c7;
    public static final int notification_bg_low_normal = 0x7f0702c8;
    public static final int notification_bg_low_pressed = 0x7f0702c9;
    public static final int notification_bg_normal = 0x7f0702ca;
    public static final int notification_bg_normal_pressed = 0x7f0702cb;
    public static final int notification_icon_background = 0x7f0702cc;
    public static final int notification_template_icon_bg = 0x7f0702cd;
    public static final int notification_template_icon_low_bg = 0x7f0702ce;
    public static final int notification_tile_bg = 0x7f0702cf;
    public static final int notify_panel_notification_icon_bg = 0x7f0702d0;
    /**
     * The dark and light tooltip entries hold consecutive values, 0x7f0702e2 and 0x7f0702e3. Code
     * that picks between them must still name each field, since the class defines no rule that
     * maps one to the other.
     */
    public static final int tooltip_frame_dark = 0x7f0702e2;
    public static final int tooltip_frame_light = 0x7f0702e3;
    /**
     * All web_view_ names come before webview_permission_tip_bg because the underscore sorts
     * before the letter v. That is why 0x7f0702f5 is the last and highest value in the class,
     * above web_view_toast_mutil_line_bg at 0x7f0702f2.
     */
    public static final int web_view_chooser_bg = 0x7f0702ea;
    public static final int web_view_chooser_cancel_bg = 0x7f0702eb;
    public static final int web_view_dialog_bg = 0x7f0702ec;
    public static final int web_view_dialog_cancel_bg = 0x7f0702ed;
    public static final int web_view_dialog_confirm_bg = 0x7f0702ee;
    public static final int web_view_go_to_setting_bg = 0x7f0702ef;
    public static final int web_view_loading_bg = 0x7f0702f0;
    public static final int web_view_toast_bg = 0x7f0702f1;
    public static final int web_view_toast_mutil_line_bg = 0x7f0702f2;
    /**
     * The values run from 0x7f070006 to 0x7f0702f5. That range spans 0x2ef + 1 = 752 numbers, but
     * only 272 fields are declared. Neither the field count nor a field's position can be worked
     * out from its value.
     */
    public static final int webview_permission_tip_bg = 0x7f0702f5;

    /**
     * Declaring this private constructor removes the implicit public one, so code outside the
     * class cannot create an instance. Together with the final modifier, this leaves the class
     * usable only as a holder of its static fields.
     */
    private R$drawable() {
    }
}
