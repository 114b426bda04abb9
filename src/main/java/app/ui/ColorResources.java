/*
 * Holds named int constants for the colours used across the UI. These are: white, black and clear;
 * the Material green, grey and teal shades; the colour picker dialog's input, stroke, gradient and
 * palette colours; the GPS good and OK colours; a long run of abc_, material_, notification and
 * widget colours; and the version dialog's colours. The class is final and has only static final
 * fields, so it is not subclassed and needs no instance. Each field is a constant int with a
 * literal initializer, so the Java compiler copies its value into every class that reads it. A
 * changed value therefore only reaches callers after they are recompiled.
 */
package app.ui;

/**
 * Color定義
 */

public final class ColorResources {
    
    
    // 白・黒
    public final static int White = 2131099707;
    /**
     * Every value here is below Integer.MAX_VALUE (2147483647), so each literal compiles as a
     * plain int without a suffix.
     */
    public final static int Black = 2131099651;
    
    // マテリアルデザイン：詳細設定
    public final static int GreenA400 = 2131099677;
    /**
     * The accent shades ascend in name order: A100 is 2131099675, A200 is 2131099676, A400 is
     * 2131099677 and A700 is 2131099678, even though they are declared in a different order.
     */
    public final static int GreenA200 = 2131099676;
    public final static int GreenA100 = 2131099675;
    public final static int GreenA700 = 2131099678;
    
    /**
     * Grey050 through Grey900 take ten consecutive values, 2131099679 to 2131099688, in shade
     * order. For example, Grey050 + 5 equals Grey600.
     */
    public final static int Grey050   = 2131099679;
    public final static int Grey100   = 2131099680;
    public final static int Grey200   = 2131099681;
    public final static int Grey300   = 2131099682;
    public final static int Grey400   = 2131099683;
    public final static int Grey500   = 2131099684;
    public final static int Grey600 = 2131099685;
    public final static int Grey700 = 2131099686;
    public final static int Grey800 = 2131099687;
    public final static int Grey900 = 2131099688;
    
    /**
     * Teal050 through Teal900 take ten consecutive values, 2131099690 to 2131099699. The accent
     * entries below continue the run at 2131099700 to 2131099703.
     */
    public final static int Teal050   = 2131099690;
    public final static int Teal100   = 2131099691;
    public final static int Teal200   = 2131099692;
    public final static int Teal300   = 2131099693;
    public final static int Teal400   = 2131099694;
    public final static int Teal500   = 2131099695;
    public final static int Teal600   = 2131099696;
    public final static int Teal700   = 2131099697;
    public final static int Teal800   = 2131099698;
    public final static int Teal900   = 2131099699;

    public final static int TealA100  = 2131099700;
    public final static int TealA200  = 2131099701;
    public final static int TealA400  = 2131099702;
    public final static int TealA700  = 2131099703;
    
    public final static int Clear = 2131099653;
    
    // カラーピッカーダイアログ 詳細設定関係

    public final static int ColorPicker_Input_Backgdound = 2131099656;
    /**
     * The gradient end value, 2131099654, is one below the start value, 2131099655. Code must pick
     * these fields by name, not by assuming that start sorts first.
     */
    public final static int ColorPicker_Stroke           = 2131099669;
    public final static int ColorPicker_Gradient_Start   = 2131099655;
    public final static int ColorPicker_Gradient_End     = 2131099654;
    /**
     * Palett01 to Palett12 are twelve consecutive values, 2131099657 to 2131099668. So Palett01 +
     * (n - 1) equals the field for palette n when n runs from 1 to 12. For example, n = 5 gives
     * 2131099661, which is Palett05.
     */
    public final static int ColorPicker_Palett01            = 2131099657;
    public final static int ColorPicker_Palett02            = 2131099658;
    public final static int ColorPicker_Palett03            = 2131099659;
    public final static int ColorPicker_Palett04            = 2131099660;
    public final static int ColorPicker_Palett05            = 2131099661;
    public final static int ColorPicker_Palett06            = 2131099662;
    public final static int ColorPicker_Palett07            = 2131099663;
    public final static int ColorPicker_Palett08            = 2131099664;
    public final static int ColorPicker_Palett09            = 2131099665;
    public final static int ColorPicker_Palett10            = 2131099666;
    public final static int ColorPicker_Palett11            = 2131099667;
    public final static int ColorPicker_Palett12            = 2131099668;

    //GPSのGood/OKの色
    public final static int gps_good_color             = 2131099795;
    /**
     * By value, the order is good 2131099795, good2 2131099796, ok 2131099797 and ok2 2131099798.
     * The declaration order here differs from the value order.
     */
    public final static int gps_ok_color              = 2131099797;
    public final static int gps_good_color2           = 2131099796;
    public final static int gps_ok_color2             = 2131099798;


    /**
     * From here through tooltip_background_light, the values rise strictly from 2131099708 to
     * 2131099864. There are gaps where no field is declared, such as 2131099713 and 2131099714
     * between abc_color_highlight_material and abc_hint_foreground_material_dark.
     */
    public final static int abc_background_cache_hint_selector_material_dark             = 2131099708;
    public final static int abc_background_cache_hint_selector_material_light            = 2131099709;
    public final static int abc_btn_colored_borderless_text_material           = 2131099710;
    public final static int abc_btn_colored_text_material                      = 2131099711;
    public final static int abc_color_highlight_material                       = 2131099712;
    public final static int abc_hint_foreground_material_dark                      = 2131099715;

    public final static int abc_hint_foreground_material_light                     = 2131099716;
    public final static int abc_primary_text_disable_only_material_dark            = 2131099717;
    public final static int abc_primary_text_disable_only_material_light           = 2131099718;
    public final static int abc_primary_text_material_dark                         = 2131099719;
    public final static int abc_primary_text_material_light                        = 2131099720;
    public final static int abc_search_url_text                                    = 2131099721;
    public final static int abc_search_url_text_normal                             = 2131099722;
    public final static int abc_search_url_text_pressed                            = 2131099723;
    public final static int abc_search_url_text_selected                           = 2131099724;
    public final static int abc_secondary_text_material_dark                       = 2131099725;
    public final static int abc_secondary_text_material_light                      = 2131099726;
    public final static int abc_tint_btn_checkable                             = 2131099727;
    public final static int abc_tint_default                                  = 2131099728;
    public final static int abc_tint_edittext                                  = 2131099729;
    public final static int abc_tint_seek_thumb                                = 2131099730;
    public final static int abc_tint_spinner                                   = 2131099731;
    public final static int abc_tint_switch_track                              = 2131099732;
    public final static int accent_material_dark                               = 2131099733;
    public final static int accent_material_light                              = 2131099734;
    public final static int background_floating_material_dark                  = 2131099737;
    public final static int background_floating_material_light                 = 2131099738;
    public final static int background_material_dark                           = 2131099739;
    public final static int background_material_light                          = 2131099740;
    public final static int bright_foreground_disabled_material_dark           = 2131099741;
    public final static int bright_foreground_disabled_material_light          = 2131099742;
    public final static int bright_foreground_inverse_material_dark            = 2131099743;
    public final static int bright_foreground_inverse_material_light           = 2131099744;
    public final static int bright_foreground_material_dark                    = 2131099745;
    public final static int bright_foreground_material_light                   = 2131099746;
    public final static int browser_actions_bg_grey                            = 2131099747;
    public final static int browser_actions_divider_color                      = 2131099748;
    public final static int browser_actions_text_color                         = 2131099749;
    public final static int browser_actions_title_color                        = 2131099750;
    public final static int button_material_dark                               = 2131099753;
    public final static int button_material_light                              = 2131099754;
    /**
     * The eleven common_google_signin_btn fields are consecutive, 2131099762 to 2131099772.
     */
    public final static int common_google_signin_btn_text_dark                 = 2131099762;
    public final static int common_google_signin_btn_text_dark_default         = 2131099763;
    public final static int common_google_signin_btn_text_dark_disabled        = 2131099764;
    public final static int common_google_signin_btn_text_dark_focused         = 2131099765;
    public final static int common_google_signin_btn_text_dark_pressed         = 2131099766;
    public final static int common_google_signin_btn_text_light                = 2131099767;
    public final static int common_google_signin_btn_text_light_default        = 2131099768;
    public final static int common_google_signin_btn_text_light_disabled       = 2131099769;
    public final static int common_google_signin_btn_text_light_focused        = 2131099770;
    public final static int common_google_signin_btn_text_light_pressed        = 2131099771;
    public final static int common_google_signin_btn_tint                      = 2131099772;
    public final static int dim_foreground_disabled_material_dark              = 2131099786;
    public final static int dim_foreground_disabled_material_light             = 2131099787;
    public final static int dim_foreground_material_dark                       = 2131099788;
    public final static int dim_foreground_material_light                      = 2131099789;
    public final static int error_color_material_dark                          = 2131099791;
    public final static int error_color_material_light                         = 2131099792;
    public final static int foreground_material_dark                           = 2131099793;
    public final static int foreground_material_light                          = 2131099794;
    public final static int highlighted_text_material_dark                     = 2131099799;
    public final static int highlighted_text_material_light                    = 2131099800;
    public final static int material_blue_grey_800                             = 2131099801;
    public final static int material_blue_grey_900                             = 2131099802;
    public final static int material_blue_grey_950                             = 2131099803;
    public final static int material_deep_teal_200                             = 2131099804;
    public final static int material_deep_teal_500                             = 2131099805;
    public final static int material_grey_100                                  = 2131099806;
    public final static int material_grey_300                                  = 2131099807;
    /**
     * The name suffix does not follow the value order here: material_grey_50 is 2131099808, which
     * sits between material_grey_300 (2131099807) and material_grey_600 (2131099809).
     */
    public final static int material_grey_50                                   = 2131099808;
    public final static int material_grey_600                                  = 2131099809;
    public final static int material_grey_800                                  = 2131099810;
    public final static int material_grey_850                                  = 2131099811;
    public final static int material_grey_900                                  = 2131099812;


    public final static int notification_action_color_filter                      = 2131099839;
    public final static int notification_icon_bg_color                      = 2131099840;
    public final static int notification_material_background_media_default_color     = 2131099841;
    public final static int primary_dark_material_dark                         = 2131099843;
    public final static int primary_dark_material_light                        = 2131099844;
    public final static int primary_material_dark                              = 2131099845;
    public final static int primary_material_light                             = 2131099846;
    public final static int primary_text_default_material_dark                 = 2131099847;
    public final static int primary_text_default_material_light                = 2131099848;
    public final static int primary_text_disabled_material_dark                = 2131099849;
    public final static int primary_text_disabled_material_light               = 2131099850;
    public final static int ripple_material_dark                               = 2131099851;
    public final static int ripple_material_light                              = 2131099852;
    public final static int secondary_text_default_material_dark               = 2131099853;
    public final static int secondary_text_default_material_light              = 2131099854;
    public final static int secondary_text_disabled_material_dark              = 2131099855;
    public final static int secondary_text_disabled_material_light             = 2131099856;
    public final static int switch_thumb_disabled_material_dark                = 2131099857;
    public final static int switch_thumb_disabled_material_light               = 2131099858;
    public final static int switch_thumb_material_dark                         = 2131099859;
    public final static int switch_thumb_material_light                        = 2131099860;
    public final static int switch_thumb_normal_material_dark                  = 2131099861;
    public final static int switch_thumb_normal_material_light                 = 2131099862;
    public final static int tooltip_background_dark                            = 2131099863;


    public final static int tooltip_background_light                           = 2131099864;
    /**
     * Its value, 2131099842, falls inside the ascending run above, between
     * notification_material_background_media_default_color (2131099841) and
     * primary_dark_material_dark (2131099843), though it is declared after the run.
     */
    public static final int preference_fallback_accent_color = 2131099842;
    public static final int DELETE = 2131099672;
    /**
     * The six version dialog values are consecutive and run downward in declaration order, from
     * 2131099870 for version_dialog_waku to 2131099865 for version_dialog_btfont.
     */
    public static final int version_dialog_waku = 2131099870;
    public static final int version_dialog_gstart = 2131099869;
    public static final int version_dialog_gend = 2131099868;
    public static final int version_dialog_font = 2131099867;
    public static final int version_dialog_button = 2131099866;
    public static final int version_dialog_btfont = 2131099865;
}
