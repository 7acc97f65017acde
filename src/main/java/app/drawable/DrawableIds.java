/*
 * Holds named int identifiers for drawable resources as public static final fields, so other code
 * can refer to an image or shape by name instead of by its number. Nothing here computes anything
 * or changes state; the class only exposes values. All but two fields are constant variables with
 * literal initializers, while fastscroll_thumb_default and fastscroll_thumb_pressed are blank
 * finals filled by a static initializer, which changes how Java lets callers use them. Values rise
 * strictly in declaration order, so each is distinct, but the sequence skips numbers in several
 * places.
 */
package app.drawable;

/**
 * The class is final so it cannot be subclassed, and it holds no instance fields or methods, so
 * its values are read through the class name, as in DrawableIds.ic_file_save.
 */
public final class DrawableIds {

    /**
     * This is the smallest value in the class, 2131230727. A static final int with a literal
     * initializer like this one is a constant variable. Java fixes its value into each class that
     * uses it when that class is compiled, so a caller that is not recompiled after a number here
     * changes keeps the old value. Constant variables are also legal as switch case labels.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * Neighbouring ids are not always one apart. abc_btn_check_material is 2131230730 and this
     * field is 2131230732, a step of 2, so code must never derive one id from another by adding an
     * offset.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    /**
     * The same step of 2 appears again, from abc_btn_radio_material at 2131230736 to 2131230738
     * here.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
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
    public static final int abc_vector_test = 2131230812;
    /**
     * The values jump by 9, from abc_vector_test at 2131230812 to 2131230821. No field in this
     * class holds the numbers in between.
     */
    public static final int avd_hide_password = 2131230821;
    public static final int avd_show_password = 2131230822;
    /**
     * btn_base is 81 past avd_show_password, so the gaps vary widely and carry no meaning a caller
     * can rely on.
     */
    public static final int btn_base = 2131230903;
    public static final int design_bottom_navigation_item_background = 2131230975;
    public static final int design_fab_background = 2131230976;
    public static final int design_ic_visibility = 2131230977;
    public static final int design_ic_visibility_off = 2131230978;
    public static final int design_password_eye = 2131230979;
    public static final int design_snackbar_background = 2131230980;
    public static final int drawer_item_icon_selector = 2131230986;
    public static final int drawer_item_text_selector = 2131230987;
    /**
     * These two are blank finals, not constant variables, because they get their values only in
     * the static block below, when the class is initialized. As a result they cannot be used as
     * switch case labels or annotation element values. Callers read the value the block assigns at
     * run time instead of a copy fixed when the caller was compiled.
     */
    public static final int fastscroll_thumb_default;
    public static final int fastscroll_thumb_pressed;

    static {
        // Each blank final must be assigned exactly once in this block, and leaving out either
        // line or assigning one twice fails compilation. The values 2131230988 and 2131230989 keep
        // the ascending order, directly after drawer_item_text_selector at 2131230987.
        fastscroll_thumb_default = 2131230988;
        fastscroll_thumb_pressed = 2131230989;
    }

    /**
     * These fields follow the static block in the source, but as constant variables they are
     * initialized before any static initializer runs. Their values therefore do not depend on
     * where the block sits.
     */
    public static final int ic2_facebook = 2131231051;
    public static final int ic2_instagram = 2131231052;
    public static final int ic2_twitter = 2131231053;
    /**
     * ic2_whatsapp is 2131231055 after ic2_twitter at 2131231053, which skips one number.
     */
    public static final int ic2_whatsapp = 2131231055;
    /**
     * The ic_drawer_ group runs without gaps from 2131231107 to 2131231116, which is ten ids. That
     * run comes from these particular values and is not a rule the class enforces, so code should
     * still name each field rather than count from the first one.
     */
    public static final int ic_drawer_app_rate = 2131231107;
    public static final int ic_drawer_buy_ultimate = 2131231108;
    public static final int ic_drawer_insert_color = 2131231109;
    public static final int ic_drawer_read_only = 2131231110;
    public static final int ic_drawer_right = 2131231111;
    public static final int ic_drawer_settings = 2131231112;
    public static final int ic_drawer_syntax_highlight = 2131231113;
    public static final int ic_drawer_templates = 2131231114;
    public static final int ic_drawer_textures = 2131231115;
    public static final int ic_drawer_validator = 2131231116;
    /**
     * From here through ic_file_save the values run from 2131231119 to 2131231137 with no gap,
     * nineteen ids spread over the edit, file-explorer and file groups.
     */
    public static final int ic_edit_copy = 2131231119;
    public static final int ic_edit_cut = 2131231120;
    public static final int ic_edit_delete_line = 2131231121;
    public static final int ic_edit_duplicate_line = 2131231122;
    public static final int ic_edit_paste = 2131231123;
    public static final int ic_edit_redo = 2131231124;
    public static final int ic_edit_select_all = 2131231125;
    public static final int ic_edit_select_line = 2131231126;
    public static final int ic_edit_selection_line = 2131231127;
    public static final int ic_edit_undo = 2131231128;
    public static final int ic_fexplorer_document = 2131231129;
    public static final int ic_fexplorer_fab_document = 2131231130;
    public static final int ic_fexplorer_fab_folder = 2131231131;
    public static final int ic_fexplorer_folder = 2131231132;
    public static final int ic_file_close = 2131231133;
    public static final int ic_file_new = 2131231134;
    public static final int ic_file_open = 2131231135;
    public static final int ic_file_properties = 2131231136;
    public static final int ic_file_save = 2131231137;
    /**
     * ic_launcher_background jumps 14 past ic_file_save, from 2131231137 to 2131231151.
     */
    public static final int ic_launcher_background = 2131231151;
    public static final int ic_launcher_foreground = 2131231152;
    public static final int ic_menu_edit = 2131231158;
    public static final int ic_menu_file = 2131231159;
    public static final int ic_mtrl_chip_checked_black = 2131231164;
    public static final int ic_mtrl_chip_checked_circle = 2131231165;
    public static final int ic_mtrl_chip_close_circle = 2131231166;
    public static final int ic_notification_default = 2131231173;
    /**
     * ic_search_find jumps to 2131231222, which is 49 past ic_notification_default at 2131231173.
     */
    public static final int ic_search_find = 2131231222;
    public static final int ic_search_goto_line = 2131231223;
    public static final int ic_search_replace = 2131231224;
    public static final int ic_shortcut_file_explorer = 2131231229;
    public static final int ic_shortcut_settings = 2131231230;
    public static final int ic_tab_close = 2131231235;
    /**
     * The values grow sparse here: 2131231235, 2131231288 and 2131231295 are 53 and then 7 apart.
     */
    public static final int mtrl_tabs_default_indicator = 2131231288;
    public static final int navigation_empty_icon = 2131231295;
    /**
     * The notification drawables from here through notify_panel_notification_icon_bg are
     * contiguous, twelve ids from 2131231299 to 2131231310.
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
     * The share_ group forms another unbroken run, six ids from 2131231405 to 2131231410, after a
     * jump of 95 from the notification group.
     */
    public static final int share_bg_fb = 2131231405;
    public static final int share_bg_more = 2131231406;
    public static final int share_bg_twitter = 2131231407;
    public static final int share_bg_whatsapp = 2131231408;
    public static final int share_bg_white = 2131231409;
    public static final int share_icon_more = 2131231410;
    public static final int tooltip_frame_dark = 2131231440;
    /**
     * At 2131231441 this is the largest value in the class. It sits 16252206 below
     * Integer.MAX_VALUE (2147483647), so adding any int offset larger than that to it wraps around
     * to a negative number.
     */
    public static final int tooltip_frame_light = 2131231441;

}
