/*
 * Maps each drawable resource name to an int id held in a static final field, so Android code can
 * pass a name such as R$drawable.mtz_close where a drawable resource id is expected instead of a
 * bare number. Most fields get their value from a literal in the declaration, and Java copies such
 * constants into each class that reads them. The remaining fields are declared without a value and
 * set once in the static initializer, so reading them goes through this class at run time and
 * first runs that initializer. Nothing changes a value afterwards, and the private constructor
 * leaves the class as a holder of static fields only.
 */
package com.renvozo.idcamera;

/**
 * Final, with only static fields and a private constructor, so the class can be neither subclassed
 * nor instantiated; every value is read through the class name.
 */
public final class R$drawable {
  /**
   * Values rise in step with the alphabetical order of the field names across the table, starting
   * here at 2131165190. For example, abc_text_cursor_material sorts before
   * abc_textfield_activated_mtrl_alpha because '_' sorts before 'f', and its value is lower. The
   * fields set in the static block fit the same order.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
  
  public static final int abc_action_bar_item_background_material = 2131165191;
  
  public static final int abc_btn_borderless_material = 2131165192;
  
  public static final int abc_btn_check_material = 2131165193;
  
  public static final int abc_btn_check_material_anim = 2131165194;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
  
  public static final int abc_btn_colored_material = 2131165197;
  
  public static final int abc_btn_default_mtrl_shape = 2131165198;
  
  public static final int abc_btn_radio_material = 2131165199;
  
  public static final int abc_btn_radio_material_anim = 2131165200;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
  
  public static final int abc_cab_background_internal_bg = 2131165205;
  
  public static final int abc_cab_background_top_material = 2131165206;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
  
  public static final int abc_control_background_material = 2131165208;
  
  public static final int abc_dialog_material_background = 2131165209;
  
  public static final int abc_edit_text_material = 2131165210;
  
  public static final int abc_ic_ab_back_material = 2131165211;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
  
  public static final int abc_ic_clear_material = 2131165213;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
  
  public static final int abc_ic_go_search_api_material = 2131165215;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
  
  public static final int abc_ic_menu_overflow_material = 2131165218;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
  
  public static final int abc_ic_search_api_material = 2131165222;
  
  public static final int abc_ic_voice_search_api_material = 2131165223;
  
  public static final int abc_item_background_holo_dark = 2131165224;
  
  public static final int abc_item_background_holo_light = 2131165225;
  
  public static final int abc_list_divider_material = 2131165226;
  
  public static final int abc_list_divider_mtrl_alpha = 2131165227;
  
  public static final int abc_list_focused_holo = 2131165228;
  
  public static final int abc_list_longpressed_holo = 2131165229;
  
  public static final int abc_list_pressed_holo_dark = 2131165230;
  
  public static final int abc_list_pressed_holo_light = 2131165231;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131165233;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131165234;
  
  public static final int abc_list_selector_disabled_holo_light = 2131165235;
  
  public static final int abc_list_selector_holo_dark = 2131165236;
  
  public static final int abc_list_selector_holo_light = 2131165237;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
  
  public static final int abc_popup_background_mtrl_mult = 2131165239;
  
  public static final int abc_ratingbar_indicator_material = 2131165240;
  
  public static final int abc_ratingbar_material = 2131165241;
  
  public static final int abc_ratingbar_small_material = 2131165242;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
  
  public static final int abc_seekbar_thumb_material = 2131165248;
  
  public static final int abc_seekbar_tick_mark_material = 2131165249;
  
  public static final int abc_seekbar_track_material = 2131165250;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131165251;
  
  public static final int abc_spinner_textfield_background_material = 2131165252;
  
  /**
   * Neighbouring names do not always hold neighbouring numbers.
   * abc_spinner_textfield_background_material is 2131165252 and this field is 2131165255, a step
   * of 3, so adding 1 to one id does not give the next field's id.
   */
  public static final int abc_switch_thumb_material = 2131165255;
  
  public static final int abc_switch_track_mtrl_alpha = 2131165256;
  
  public static final int abc_tab_indicator_material = 2131165257;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
  
  public static final int abc_text_cursor_material = 2131165259;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131165264;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
  
  public static final int abc_textfield_search_material = 2131165267;
  
  public static final int abc_vector_test = 2131165268;
  
  /**
   * The step from abc_vector_test at 2131165268 to this field at 2131165448 is 180. Code that
   * needs a drawable id should read the named field rather than work it out by offset from another
   * one.
   */
  public static final int avd_hide_password = 2131165448;
  
  public static final int avd_show_password = 2131165449;
  
  public static final int btn_checkbox_checked_mtrl = 2131165505;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165506;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131165507;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165508;
  
  public static final int btn_radio_off_mtrl = 2131165509;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165510;
  
  public static final int btn_radio_on_mtrl = 2131165511;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165512;
  
  /**
   * These fields keep the prefix-then-suffix naming of the earlier groups, and their values run
   * without a break from 2131165538 to 2131165556.
   */
  public static final int common_full_open_on_phone = 2131165538;
  
  public static final int common_google_signin_btn_icon_dark = 2131165539;
  
  public static final int common_google_signin_btn_icon_dark_focused = 2131165540;
  
  public static final int common_google_signin_btn_icon_dark_normal = 2131165541;
  
  public static final int common_google_signin_btn_icon_dark_normal_background = 2131165542;
  
  public static final int common_google_signin_btn_icon_disabled = 2131165543;
  
  public static final int common_google_signin_btn_icon_light = 2131165544;
  
  public static final int common_google_signin_btn_icon_light_focused = 2131165545;
  
  public static final int common_google_signin_btn_icon_light_normal = 2131165546;
  
  public static final int common_google_signin_btn_icon_light_normal_background = 2131165547;
  
  public static final int common_google_signin_btn_text_dark = 2131165548;
  
  public static final int common_google_signin_btn_text_dark_focused = 2131165549;
  
  public static final int common_google_signin_btn_text_dark_normal = 2131165550;
  
  public static final int common_google_signin_btn_text_dark_normal_background = 2131165551;
  
  public static final int common_google_signin_btn_text_disabled = 2131165552;
  
  public static final int common_google_signin_btn_text_light = 2131165553;
  
  public static final int common_google_signin_btn_text_light_focused = 2131165554;
  
  public static final int common_google_signin_btn_text_light_normal = 2131165555;
  
  public static final int common_google_signin_btn_text_light_normal_background = 2131165556;
  
  public static final int design_fab_background = 2131165557;
  
  public static final int design_ic_visibility = 2131165558;
  
  public static final int design_ic_visibility_off = 2131165559;
  
  public static final int design_password_eye = 2131165560;
  
  public static final int design_snackbar_background = 2131165561;
  
  /**
   * The dl_ group runs without a break from 2131165562 to 2131165570, in name order: alert,
   * btn_bg, notify, progress.
   */
  public static final int dl_alert_check_box = 2131165562;
  
  public static final int dl_btn_bg_alert_solid = 2131165563;
  
  public static final int dl_btn_bg_alert_stroke = 2131165564;
  
  public static final int dl_btn_bg_border = 2131165565;
  
  public static final int dl_btn_bg_solid = 2131165566;
  
  public static final int dl_notify_bg = 2131165567;
  
  public static final int dl_progress_active_gradient = 2131165568;
  
  public static final int dl_progress_normal_gradient = 2131165569;
  
  public static final int dl_progress_style = 2131165570;
  
  public static final int googleg_disabled_color_18 = 2131165571;
  
  public static final int googleg_standard_color_18 = 2131165572;
  
  public static final int ic_mtrl_chip_checked_black = 2131165624;
  
  public static final int ic_mtrl_chip_checked_circle = 2131165625;
  
  public static final int ic_mtrl_chip_close_circle = 2131165626;
  
  public static final int mtrl_tabs_default_indicator = 2131165706;
  
  /**
   * The mtz_ entries run without a break from 2131165837 for mtz_camera_baseline to 2131165890 for
   * mtz_tips. Some of them are blank finals that get their values in the static block.
   */
  public static final int mtz_camera_baseline = 2131165837;
  
  public static final int mtz_camera_cancel_selected = 2131165838;
  
  public static final int mtz_camera_cancel_unselected = 2131165839;
  
  public static final int mtz_camera_confirm_selected = 2131165840;
  
  public static final int mtz_camera_confirm_unselected = 2131165841;
  
  public static final int mtz_camera_guide = 2131165842;
  
  public static final int mtz_camera_marriage_baseline = 2131165843;
  
  public static final int mtz_camera_marriage_tips = 2131165844;
  
  public static final int mtz_camera_original_selected = 2131165845;
  
  public static final int mtz_camera_original_unselected = 2131165846;
  
  public static final int mtz_camera_shooting_guide = 2131165847;
  
  public static final int mtz_camera_switch_selected = 2131165848;
  
  public static final int mtz_camera_switch_unselected = 2131165849;
  
  public static final int mtz_camera_system_selected = 2131165850;
  
  public static final int mtz_camera_system_unselected = 2131165851;
  
  public static final int mtz_close = 2131165852;
  
  /**
   * Declared with no initializer. Java requires a blank static final to be assigned exactly once
   * before class initialization ends, and the static block does that. Because it is not a constant
   * expression, it cannot serve as a switch case label, and each read is a field access on this
   * class rather than a copied literal.
   */
  public static final int mtz_delay_time_close;
  
  public static final int mtz_delay_time_seven;
  
  public static final int mtz_delay_time_three;
  
  public static final int mtz_feature_button_bg = 2131165856;
  
  /**
   * The flash pair takes 2131165857 and 2131165858, right after mtz_feature_button_bg at
   * 2131165856, so the blank fields do not break the name order.
   */
  public static final int mtz_flash_off;
  
  public static final int mtz_flash_on;
  
  public static final int mtz_gallery_selected = 2131165859;
  
  public static final int mtz_gallery_unselected = 2131165860;
  
  public static final int mtz_icon_face_model_1 = 2131165861;
  
  public static final int mtz_icon_face_model_2 = 2131165862;
  
  public static final int mtz_icon_face_model_3 = 2131165863;
  
  public static final int mtz_icon_face_model_4 = 2131165864;
  
  public static final int mtz_selector_camera_cancel = 2131165865;
  
  public static final int mtz_selector_camera_confirm = 2131165866;
  
  /**
   * Its value of 2131165867 falls between mtz_selector_camera_confirm at 2131165866 and
   * mtz_selector_camera_switch at 2131165868. Likewise mtz_selector_camera_ultra at 2131165869
   * falls between camera_switch and mtz_selector_gallery at 2131165870.
   */
  public static final int mtz_selector_camera_native;
  
  public static final int mtz_selector_camera_switch = 2131165868;
  
  public static final int mtz_selector_camera_ultra;
  
  public static final int mtz_selector_gallery = 2131165870;
  
  public static final int mtz_shape_camera_delay = 2131165871;
  
  public static final int mtz_shape_camera_mode = 2131165872;
  
  public static final int mtz_shape_cc_white_16 = 2131165873;
  
  public static final int mtz_shape_white_10 = 2131165874;
  
  public static final int mtz_shape_white_16 = 2131165875;
  
  public static final int mtz_shape_white_8 = 2131165876;
  
  public static final int mtz_shape_white_dialog = 2131165877;
  
  public static final int mtz_tab_text_selector = 2131165878;
  
  /**
   * The three numbered tips take 2131165879 to 2131165881, between mtz_tab_text_selector at
   * 2131165878 and mtz_take_picture_tip at 2131165882.
   */
  public static final int mtz_take_marriage_picture_tips_1;
  
  public static final int mtz_take_marriage_picture_tips_2;
  
  public static final int mtz_take_marriage_picture_tips_3;
  
  public static final int mtz_take_picture_tip = 2131165882;
  
  /**
   * In this table, count n maps to 2131165882 + n. For example, count 1 is 2131165883, count 5 is
   * 2131165887 and count 7 is 2131165889. The result is the same whether the static block assigns
   * them in order or not.
   */
  public static final int mtz_time_count_1;
  
  public static final int mtz_time_count_2;
  
  public static final int mtz_time_count_3;
  
  public static final int mtz_time_count_4;
  
  public static final int mtz_time_count_5;
  
  public static final int mtz_time_count_6;
  
  public static final int mtz_time_count_7;
  
  /**
   * mtz_tips at 2131165890 directly follows mtz_time_count_7 at 2131165889, which closes the mtz_
   * run.
   */
  public static final int mtz_tips = 2131165890;
  
  /**
   * navigation_empty_icon at 2131165892 is one step past the gap after mtz_tips. From here the
   * notification_ fields continue without a break to notify_panel_notification_icon_bg at
   * 2131165904.
   */
  public static final int navigation_empty_icon = 2131165892;
  
  public static final int notification_action_background = 2131165893;
  
  public static final int notification_bg = 2131165894;
  
  public static final int notification_bg_low = 2131165895;
  
  public static final int notification_bg_low_normal = 2131165896;
  
  public static final int notification_bg_low_pressed = 2131165897;
  
  public static final int notification_bg_normal = 2131165898;
  
  public static final int notification_bg_normal_pressed = 2131165899;
  
  public static final int notification_icon_background = 2131165900;
  
  public static final int notification_template_icon_bg = 2131165901;
  
  public static final int notification_template_icon_low_bg = 2131165902;
  
  public static final int notification_tile_bg = 2131165903;
  
  public static final int notify_panel_notification_icon_bg = 2131165904;
  
  public static final int tooltip_frame_dark = 2131165922;
  
  public static final int tooltip_frame_light = 2131165923;
  
  /**
   * The web_ and webview_ fields run without a break from 2131165929 to 2131165941. The ids follow
   * name order even where the names are irregular, such as web_sys_download_prograss sorting
   * before web_view_.
   */
  public static final int web_sys_download_prograss = 2131165929;
  
  public static final int web_view_chooser_bg = 2131165930;
  
  public static final int web_view_chooser_cancel_bg = 2131165931;
  
  public static final int web_view_dialog_bg = 2131165932;
  
  public static final int web_view_dialog_cancel_bg = 2131165933;
  
  public static final int web_view_dialog_confirm_bg = 2131165934;
  
  public static final int web_view_go_to_setting_bg = 2131165935;
  
  public static final int web_view_loading_bg = 2131165936;
  
  public static final int web_view_toast_bg = 2131165937;
  
  public static final int web_view_toast_mutil_line_bg = 2131165938;
  
  public static final int web_webview_btn_close_tip_selector = 2131165939;
  
  public static final int web_webview_progress_style = 2131165940;
  
  public static final int webview_permission_tip_bg = 2131165941;
  
  static {
    // The assignments are not in declaration order; seven and three come before close, and count 3
    // before count 2. That is harmless because each statement stores one literal and reads no
    // other field. Reordering the lines changes nothing. Dropping a line is a compile error, since
    // every blank final must be definitely assigned, and so is assigning a field a second time.
    mtz_delay_time_seven = 2131165854;
    mtz_delay_time_three = 2131165855;
    mtz_selector_camera_native = 2131165867;
    mtz_selector_camera_ultra = 2131165869;
    mtz_flash_off = 2131165857;
    mtz_flash_on = 2131165858;
    // mtz_delay_time_close gets 2131165853, one above mtz_close at 2131165852, so the three delay
    // fields take 2131165853 to 2131165855 in name order: close, seven, three.
    mtz_delay_time_close = 2131165853;
    mtz_take_marriage_picture_tips_1 = 2131165879;
    mtz_take_marriage_picture_tips_2 = 2131165880;
    mtz_take_marriage_picture_tips_3 = 2131165881;
    // Each count value is assigned exactly once here, so the interleaved order still gives count n
    // the value 2131165882 + n.
    mtz_time_count_1 = 2131165883;
    mtz_time_count_3 = 2131165885;
    mtz_time_count_2 = 2131165884;
    mtz_time_count_5 = 2131165887;
    mtz_time_count_4 = 2131165886;
    mtz_time_count_7 = 2131165889;
    mtz_time_count_6 = 2131165888;
  }
  
  /**
   * Private and empty, so no other class can create an instance. All the data lives in the static
   * fields, which are ready once the static initializer above has run.
   */
  private R$drawable() {}
}
