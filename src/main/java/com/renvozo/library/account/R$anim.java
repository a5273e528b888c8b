/*
 * Holds integer identifiers for animation resources as compile-time constants, one per named
 * animation, so other code can refer to each resource by name. The class has no state or
 * behaviour: every field is static and final, and the private constructor blocks instances.
 * Because the fields are primitive constants, Java copies their values into any class that reads
 * them, so changing a value here does not reach callers until they are recompiled.
 */
package com.renvozo.library.account;

public final class R$anim {
    /**
     * From this value the identifiers rise by one per field up to 2130771999; for example,
     * abc_fade_out is 2130771968 plus one. Callers should still use the names rather than this
     * arithmetic.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int accountsdk_activity_slide_top = 2130771980;
    public static final int accountsdk_dialog_activity_enter = 2130771981;
    public static final int accountsdk_dialog_activity_exit = 2130771982;
    public static final int accountsdk_focus_inner_gone = 2130771983;
    public static final int accountsdk_focus_inner_visible = 2130771984;
    public static final int accountsdk_focus_outer_gone = 2130771985;
    public static final int accountsdk_focus_outer_visible = 2130771986;
    public static final int accountsdk_slide_in_bottom = 2130771987;
    public static final int accountsdk_slide_in_left = 2130771988;
    public static final int accountsdk_slide_in_right = 2130771989;
    public static final int accountsdk_slide_no_anim = 2130771990;
    public static final int accountsdk_slide_out_bottom = 2130771991;
    public static final int accountsdk_slide_out_left = 2130771992;
    public static final int accountsdk_slide_out_right = 2130771993;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771994;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771995;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771996;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771997;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771998;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771999;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772000;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772001;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772002;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772003;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772004;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772005;
    /**
     * The sequence jumps here from 2130772005 to 2130772010, so the values are not contiguous and
     * must not be walked as a numeric range.
     */
    public static final int design_bottom_sheet_slide_in = 2130772010;
    public static final int design_bottom_sheet_slide_out = 2130772011;
    public static final int design_snackbar_in = 2130772012;
    public static final int design_snackbar_out = 2130772013;
    /**
     * A second jump, from 2130772013 to 2130772019, occurs here.
     */
    public static final int mtrl_bottom_sheet_slide_in = 2130772019;
    public static final int mtrl_bottom_sheet_slide_out = 2130772020;
    public static final int mtrl_card_lowers_interpolator = 2130772021;

    /**
     * Private so that the class serves only as a namespace for its constants.
     */
    private R$anim() {
    }
}
