/*
 * Holds named int ids for drawables as public static final fields that other code reads by name;
 * the class has no methods. Every value is a literal except background_namecard, which the static
 * block assigns. Values rise strictly in declaration order with gaps, so each is distinct but none
 * can be worked out from a neighbour.
 */
package com.ss.views;

/**
 * Fields given a literal are compile-time constants, so javac copies their values into the classes
 * that use them; a changed value here reaches a caller only once that caller is recompiled too.
 */
public final class DrawableIds {
    /**
     * Values in this run mostly climb by one per field but skip numbers: abc_btn_check_material is
     * 2131230730 and the next field is 2131230732, so adding 1 to one id does not give the next
     * name's id.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * Only the suffixes 00001 and 00012 are declared for this switch name, so code must name each
     * field directly rather than build names from a counter.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * The abc_ run ends here at 2131230812; agent_coulson follows at 2131230814, two higher rather
     * than one.
     */
    public static final int abc_vector_test = 2131230812;
    public static final int agent_coulson = 2131230814;
    public static final int avd_hide_password = 2131230821;
    public static final int avd_show_password = 2131230822;
    public static final int background_name_card_left_bottom = 2131230832;
    public static final int background_name_card_right_bottom = 2131230833;
    public static final int background_name_card_top = 2131230834;
    /**
     * Declared without a value, so it is a blank final the static block must assign exactly once;
     * it is therefore not a compile-time constant, is read at run time instead of being copied
     * into callers, and cannot serve as a switch case label.
     */
    public static final int background_namecard;
    /**
     * Its neighbours 2131230834 and 2131230836 bracket the 2131230835 given to background_namecard
     * below, so value order still follows declaration order.
     */
    public static final int background_namecard_top_layer = 2131230836;
    public static final int banner_unlock_widget = 2131230855;
    public static final int btn_base = 2131230903;
    /**
     * The common_google_signin_btn fields that follow run from 2131230938 to 2131230955 without a
     * gap, eighteen values, one per name.
     */
    public static final int common_full_open_on_phone = 2131230937;
    public static final int common_google_signin_btn_icon_dark = 2131230938;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230939;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230940;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230941;
    public static final int common_google_signin_btn_icon_disabled = 2131230942;
    public static final int common_google_signin_btn_icon_light = 2131230943;
    public static final int common_google_signin_btn_icon_light_focused = 2131230944;
    public static final int common_google_signin_btn_icon_light_normal = 2131230945;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230946;
    public static final int common_google_signin_btn_text_dark = 2131230947;
    public static final int common_google_signin_btn_text_dark_focused = 2131230948;
    public static final int common_google_signin_btn_text_dark_normal = 2131230949;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230950;
    public static final int common_google_signin_btn_text_disabled = 2131230951;
    public static final int common_google_signin_btn_text_light = 2131230952;
    public static final int common_google_signin_btn_text_light_focused = 2131230953;
    public static final int common_google_signin_btn_text_light_normal = 2131230954;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230955;
    /**
     * Only levels 1 and 3 are declared, at 2131230972 and 2131230974, so a level number cannot be
     * turned into an id by adding it to a base.
     */
    public static final int demo_config_level_1 = 2131230972;
    public static final int demo_config_level_3 = 2131230974;
    public static final int design_bottom_navigation_item_background = 2131230975;
    public static final int design_fab_background = 2131230976;
    public static final int design_ic_visibility = 2131230977;
    public static final int design_ic_visibility_off = 2131230978;
    public static final int design_password_eye = 2131230979;
    public static final int design_snackbar_background = 2131230980;
    public static final int googleg_disabled_color_18 = 2131231037;
    public static final int googleg_standard_color_18 = 2131231038;
    /**
     * ic2_twitter is 2131231053 and ic2_whatsapp is 2131231055, so the four ic2_ fields are not
     * consecutive either.
     */
    public static final int ic2_facebook = 2131231051;
    public static final int ic2_instagram = 2131231052;
    public static final int ic2_twitter = 2131231053;
    public static final int ic2_whatsapp = 2131231055;
    public static final int ic_mtrl_chip_checked_black = 2131231164;
    public static final int ic_mtrl_chip_checked_circle = 2131231165;
    public static final int ic_mtrl_chip_close_circle = 2131231166;
    public static final int ic_my_location = 2131231167;
    public static final int ic_pipe = 2131231202;
    public static final int ic_search = 2131231221;
    public static final int image_location_display_with_feed = 2131231265;
    public static final int map_radar = 2131231276;
    public static final int mtrl_tabs_default_indicator = 2131231288;
    public static final int name_card_bg_location_bottom = 2131231289;
    public static final int name_card_bg_location_top_left = 2131231290;
    public static final int name_card_bg_location_top_right = 2131231291;
    public static final int name_card_bg_location_top_right_layer = 2131231292;
    public static final int namecard_location = 2131231294;
    public static final int navigation_empty_icon = 2131231295;
    /**
     * The twelve notification fields from here run 2131231299 to 2131231310 in one unbroken
     * step-by-one sequence.
     */
    public static final int notification_action_background = 2131231299;
    public static final int notification_bg = 2131231300;
    public static final int notification_bg_low = 2131231301;
    public static final int notification_bg_low_normal = 2131231302;
    public static final int notification_bg_low_pressed = 2131231303;
    public static final int notification_bg_normal = 2131231304;
    public static final int notification_bg_normal_pressed = 2131231305;
    public static final int notification_icon_background = 2131231306;
    public static final int notification_template_icon_bg = 2131231307;
    public static final int notification_template_icon_low_bg = 2131231308;
    public static final int notification_tile_bg = 2131231309;
    public static final int notify_panel_notification_icon_bg = 2131231310;
    /**
     * The six share_ fields are consecutive, 2131231405 to 2131231410, with share_icon_more after
     * the five backgrounds.
     */
    public static final int share_bg_fb = 2131231405;
    public static final int share_bg_more = 2131231406;
    public static final int share_bg_twitter = 2131231407;
    public static final int share_bg_whatsapp = 2131231408;
    public static final int share_bg_white = 2131231409;
    public static final int share_icon_more = 2131231410;
    public static final int test_image_location = 2131231427;
    public static final int tooltip_frame_dark = 2131231440;
    public static final int tooltip_frame_light = 2131231441;
    /**
     * The two verification fields close the list with its highest values, 2131231442 and
     * 2131231443.
     */
    public static final int verification_edit_bg_focus = 2131231442;
    public static final int verification_edit_bg_normal = 2131231443;

    static {
        // Runs once when the class is initialised; other classes reading background_namecard
        // trigger this first and so see 2131230835. Without this assignment the blank final would
        // be left unassigned and the class would not compile.
        background_namecard = 2131230835;
    }
}
