/*
 * Holds int identifiers for color resources, one per name, listed in strictly ascending value with
 * no value repeated. Each is a static final int with a literal value, so it is a compile-time
 * constant that javac copies into every class that reads it. A changed value takes effect there
 * only after those classes are recompiled.
 */
package app.phrase;

public final class ColorResources {
    public static final int Black = 2131099651;
    public static final int Clear = 2131099653;
    /**
     * The seventeen ColorPicker constants take consecutive values from 2131099654 to 2131099670,
     * ending with the twelve palette entries, stroke and thumb.
     */
    public static final int ColorPicker_Gradient_End = 2131099654;
    public static final int ColorPicker_Gradient_Start = 2131099655;
    public static final int ColorPicker_Input_Backgdound = 2131099656;
    public static final int ColorPicker_Palett01 = 2131099657;
    public static final int ColorPicker_Palett02 = 2131099658;
    public static final int ColorPicker_Palett03 = 2131099659;
    public static final int ColorPicker_Palett04 = 2131099660;
    public static final int ColorPicker_Palett05 = 2131099661;
    public static final int ColorPicker_Palett06 = 2131099662;
    public static final int ColorPicker_Palett07 = 2131099663;
    public static final int ColorPicker_Palett08 = 2131099664;
    public static final int ColorPicker_Palett09 = 2131099665;
    public static final int ColorPicker_Palett10 = 2131099666;
    public static final int ColorPicker_Palett11 = 2131099667;
    public static final int ColorPicker_Palett12 = 2131099668;
    public static final int ColorPicker_Stroke = 2131099669;
    public static final int ColorPicker_Thumb_Color = 2131099670;
    public static final int DELETE = 2131099672;
    public static final int GreenA100 = 2131099675;
    public static final int GreenA200 = 2131099676;
    public static final int GreenA400 = 2131099677;
    public static final int GreenA700 = 2131099678;
    /**
     * Grey050 through Grey900 take ten consecutive values, 2131099679 to 2131099688.
     */
    public static final int Grey050 = 2131099679;
    public static final int Grey100 = 2131099680;
    public static final int Grey200 = 2131099681;
    public static final int Grey300 = 2131099682;
    public static final int Grey400 = 2131099683;
    public static final int Grey500 = 2131099684;
    public static final int Grey600 = 2131099685;
    public static final int Grey700 = 2131099686;
    public static final int Grey800 = 2131099687;
    public static final int Grey900 = 2131099688;
    /**
     * Teal050 through Teal900 run from 2131099690 to 2131099699, and the four TealA entries follow
     * directly, up to 2131099703.
     */
    public static final int Teal050 = 2131099690;
    public static final int Teal100 = 2131099691;
    public static final int Teal200 = 2131099692;
    public static final int Teal300 = 2131099693;
    public static final int Teal400 = 2131099694;
    public static final int Teal500 = 2131099695;
    public static final int Teal600 = 2131099696;
    public static final int Teal700 = 2131099697;
    public static final int Teal800 = 2131099698;
    public static final int Teal900 = 2131099699;
    public static final int TealA100 = 2131099700;
    public static final int TealA200 = 2131099701;
    public static final int TealA400 = 2131099702;
    public static final int TealA700 = 2131099703;
    public static final int White = 2131099707;
    public static final int abc_background_cache_hint_selector_material_dark = 2131099708;
    public static final int abc_background_cache_hint_selector_material_light = 2131099709;
    public static final int abc_btn_colored_borderless_text_material = 2131099710;
    public static final int abc_btn_colored_text_material = 2131099711;
    public static final int abc_color_highlight_material = 2131099712;
    public static final int abc_hint_foreground_material_dark = 2131099715;
    public static final int abc_hint_foreground_material_light = 2131099716;
    public static final int abc_primary_text_disable_only_material_dark = 2131099717;
    public static final int abc_primary_text_disable_only_material_light = 2131099718;
    public static final int abc_primary_text_material_dark = 2131099719;
    public static final int abc_primary_text_material_light = 2131099720;
    public static final int abc_search_url_text = 2131099721;
    public static final int abc_search_url_text_normal = 2131099722;
    public static final int abc_search_url_text_pressed = 2131099723;
    public static final int abc_search_url_text_selected = 2131099724;
    public static final int abc_secondary_text_material_dark = 2131099725;
    public static final int abc_secondary_text_material_light = 2131099726;
    public static final int abc_tint_btn_checkable = 2131099727;
    public static final int abc_tint_default = 2131099728;
    public static final int abc_tint_edittext = 2131099729;
    public static final int abc_tint_seek_thumb = 2131099730;
    public static final int abc_tint_spinner = 2131099731;
    public static final int abc_tint_switch_track = 2131099732;
    public static final int accent_material_dark = 2131099733;
    public static final int accent_material_light = 2131099734;
    public static final int background_floating_material_dark = 2131099737;
    public static final int background_floating_material_light = 2131099738;
    public static final int background_material_dark = 2131099739;
    public static final int background_material_light = 2131099740;
    public static final int bright_foreground_disabled_material_dark = 2131099741;
    public static final int bright_foreground_disabled_material_light = 2131099742;
    public static final int bright_foreground_inverse_material_dark = 2131099743;
    public static final int bright_foreground_inverse_material_light = 2131099744;
    public static final int bright_foreground_material_dark = 2131099745;
    public static final int bright_foreground_material_light = 2131099746;
    public static final int browser_actions_bg_grey = 2131099747;
    public static final int browser_actions_divider_color = 2131099748;
    public static final int browser_actions_text_color = 2131099749;
    public static final int browser_actions_title_color = 2131099750;
    public static final int button_material_dark = 2131099753;
    public static final int button_material_light = 2131099754;
    public static final int common_google_signin_btn_text_dark = 2131099762;
    public static final int common_google_signin_btn_text_dark_default = 2131099763;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099764;
    public static final int common_google_signin_btn_text_dark_focused = 2131099765;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099766;
    public static final int common_google_signin_btn_text_light = 2131099767;
    public static final int common_google_signin_btn_text_light_default = 2131099768;
    public static final int common_google_signin_btn_text_light_disabled = 2131099769;
    public static final int common_google_signin_btn_text_light_focused = 2131099770;
    public static final int common_google_signin_btn_text_light_pressed = 2131099771;
    public static final int common_google_signin_btn_tint = 2131099772;
    public static final int dim_foreground_disabled_material_dark = 2131099786;
    public static final int dim_foreground_disabled_material_light = 2131099787;
    public static final int dim_foreground_material_dark = 2131099788;
    public static final int dim_foreground_material_light = 2131099789;
    public static final int error_color_material_dark = 2131099791;
    public static final int error_color_material_light = 2131099792;
    public static final int foreground_material_dark = 2131099793;
    public static final int foreground_material_light = 2131099794;
    /**
     * The four gps constants are consecutive, 2131099795 to 2131099798.
     */
    public static final int gps_good_color = 2131099795;
    public static final int gps_good_color2 = 2131099796;
    public static final int gps_ok_color = 2131099797;
    public static final int gps_ok_color2 = 2131099798;
    public static final int highlighted_text_material_dark = 2131099799;
    public static final int highlighted_text_material_light = 2131099800;
    public static final int material_blue_grey_800 = 2131099801;
    public static final int material_blue_grey_900 = 2131099802;
    public static final int material_blue_grey_950 = 2131099803;
    public static final int material_deep_teal_200 = 2131099804;
    public static final int material_deep_teal_500 = 2131099805;
    public static final int material_grey_100 = 2131099806;
    public static final int material_grey_300 = 2131099807;
    public static final int material_grey_50 = 2131099808;
    public static final int material_grey_600 = 2131099809;
    public static final int material_grey_800 = 2131099810;
    public static final int material_grey_850 = 2131099811;
    public static final int material_grey_900 = 2131099812;
    public static final int notification_action_color_filter = 2131099839;
    public static final int notification_icon_bg_color = 2131099840;
    public static final int notification_material_background_media_default_color = 2131099841;
    public static final int preference_fallback_accent_color = 2131099842;
    public static final int primary_dark_material_dark = 2131099843;
    public static final int primary_dark_material_light = 2131099844;
    public static final int primary_material_dark = 2131099845;
    public static final int primary_material_light = 2131099846;
    public static final int primary_text_default_material_dark = 2131099847;
    public static final int primary_text_default_material_light = 2131099848;
    public static final int primary_text_disabled_material_dark = 2131099849;
    public static final int primary_text_disabled_material_light = 2131099850;
    public static final int ripple_material_dark = 2131099851;
    public static final int ripple_material_light = 2131099852;
    public static final int secondary_text_default_material_dark = 2131099853;
    public static final int secondary_text_default_material_light = 2131099854;
    public static final int secondary_text_disabled_material_dark = 2131099855;
    public static final int secondary_text_disabled_material_light = 2131099856;
    public static final int switch_thumb_disabled_material_dark = 2131099857;
    public static final int switch_thumb_disabled_material_light = 2131099858;
    public static final int switch_thumb_material_dark = 2131099859;
    public static final int switch_thumb_material_light = 2131099860;
    public static final int switch_thumb_normal_material_dark = 2131099861;
    public static final int switch_thumb_normal_material_light = 2131099862;
    public static final int tooltip_background_dark = 2131099863;
    public static final int tooltip_background_light = 2131099864;
    /**
     * The six version_dialog constants close the class with consecutive values, 2131099865 to
     * 2131099870.
     */
    public static final int version_dialog_btfont = 2131099865;
    public static final int version_dialog_button = 2131099866;
    public static final int version_dialog_font = 2131099867;
    public static final int version_dialog_gend = 2131099868;
    public static final int version_dialog_gstart = 2131099869;
    public static final int version_dialog_waku = 2131099870;
}
