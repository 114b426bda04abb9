/*
 * Holds a flat set of integer id constants, one per named view or view-related item, with no
 * methods and no state beyond these values. The values rise strictly in the order the names sort
 * by character code, with uppercase before lowercase and digits compared as text, so no two
 * constants share a value. Gaps between neighbours are common, so adjacent names do not imply
 * adjacent numbers. Each field is a static final int set from a literal, so Java copies its value
 * into any class that reads it, and a changed value reaches those callers only after they are
 * recompiled.
 */
package app.phrase;

/** Generated view resource ids. */
public final class ViewIds {
    /**
     * The lowest value in the set. The next step, to BmCell_Bookmark at 2131296261, already skips
     * three numbers, so no constant can be found by adding a count to this one.
     */
    public static final int AdMob = 2131296257;
    public static final int BmCell_Bookmark = 2131296261;
    /**
     * Cell_MenuListView sorts ahead of the Cell_WFButton names because 'M' precedes 'W'. The four
     * Cell_WFButton names then run from 2131296271 to 2131296274 without a gap because they sort
     * next to each other.
     */
    public static final int Cell_MenuListView = 2131296270;
    public static final int Cell_WFButton = 2131296271;
    public static final int Cell_WFButton_Image = 2131296272;
    public static final int Cell_WFButton_Name = 2131296273;
    public static final int Cell_WFButton_SW = 2131296274;
    /**
     * The twelve Palett constants hold consecutive values, 2131296276 for 01 up to 2131296287 for
     * 12. The two-digit zero-padded suffix makes text order match numeric order, so Palett01 plus
     * 11 equals Palett12 here, which does not hold for the unpadded accessibility_custom_action
     * series below.
     */
    public static final int ColorPicker_Palett01 = 2131296276;
    public static final int ColorPicker_Palett02 = 2131296277;
    public static final int ColorPicker_Palett03 = 2131296278;
    public static final int ColorPicker_Palett04 = 2131296279;
    public static final int ColorPicker_Palett05 = 2131296280;
    public static final int ColorPicker_Palett06 = 2131296281;
    public static final int ColorPicker_Palett07 = 2131296282;
    public static final int ColorPicker_Palett08 = 2131296283;
    public static final int ColorPicker_Palett09 = 2131296284;
    public static final int ColorPicker_Palett10 = 2131296285;
    public static final int ColorPicker_Palett11 = 2131296286;
    public static final int ColorPicker_Palett12 = 2131296287;
    /**
     * SelectedColorView sorts after every Palett name since 'S' follows 'P', so it takes
     * 2131296288, the value right after Palett12.
     */
    public static final int ColorPicker_SelectedColorView = 2131296288;
    /**
     * DELETE (2131296289) comes before Default_Color (2131296291) because uppercase 'E' sorts
     * before lowercase 'e', so all-capital names are not grouped apart from mixed-case ones.
     */
    public static final int DELETE = 2131296289;
    public static final int Default_Color = 2131296291;
    public static final int FromPhrase = 2131296303;
    public static final int FromSearchPhrase = 2131296304;
    /**
     * Icon (2131296309) and icon (2131296564) differ only in letter case yet are separate fields
     * with separate values. Mistyping the case still compiles and silently refers to a different
     * id; Text and text behave the same way.
     */
    public static final int Icon = 2131296309;
    /**
     * Input_Color (2131296317) sits between Input_B and Input_G because 'C' sorts between them.
     * The six single-letter Input ids B, G, H, R, S, V are therefore not one contiguous run, and
     * code that walks them must name each field.
     */
    public static final int Input_B = 2131296316;
    public static final int Input_Color = 2131296317;
    public static final int Input_G = 2131296318;
    public static final int Input_H = 2131296319;
    public static final int Input_R = 2131296320;
    public static final int Input_S = 2131296321;
    public static final int Input_V = 2131296322;
    public static final int InsText_EditText = 2131296323;
    public static final int InsertCharacters = 2131296324;
    public static final int InsertText = 2131296325;
    public static final int MOVE = 2131296329;
    public static final int NowValue = 2131296333;
    public static final int Now_Color = 2131296334;
    public static final int Save = 2131296355;
    public static final int SelectDateTimeMainLayout = 2131296356;
    /**
     * SliderBar_ names sort before Slider_ names because 'B' (code 66) comes before '_' (code 95).
     * SliderBar_B to SliderBar_V take 2131296357 to 2131296362, then Slider_B to Slider_V take
     * 2131296363 to 2131296368, so each Slider_ value equals its SliderBar_ partner plus six.
     */
    public static final int SliderBar_B = 2131296357;
    public static final int SliderBar_G = 2131296358;
    public static final int SliderBar_H = 2131296359;
    public static final int SliderBar_R = 2131296360;
    public static final int SliderBar_S = 2131296361;
    public static final int SliderBar_V = 2131296362;
    public static final int Slider_B = 2131296363;
    public static final int Slider_G = 2131296364;
    public static final int Slider_H = 2131296365;
    public static final int Slider_R = 2131296366;
    public static final int Slider_S = 2131296367;
    public static final int Slider_V = 2131296368;
    /**
     * The jump from Text (2131296370) to ValueNow (2131296375) is another case where neighbours in
     * the list are not neighbours in value.
     */
    public static final int Text = 2131296370;
    public static final int ValueNow = 2131296375;
    /**
     * This name sorts before the custom_action series because 'a' in action precedes 'c' in
     * custom.
     */
    public static final int accessibility_action_clickable_span = 2131296385;
    /**
     * The custom action suffixes are compared as text, so the run goes 0, 1, 10 to 19, 2, 20 to
     * 29, 3, 30, 31, then 4 to 9, while the values climb by one from 2131296386. The id for action
     * n is therefore not 2131296386 plus n: action 2 is 2131296398, and 2131296388 belongs to
     * action 10.
     */
    public static final int accessibility_custom_action_0 = 2131296386;
    public static final int accessibility_custom_action_1 = 2131296387;
    public static final int accessibility_custom_action_10 = 2131296388;
    public static final int accessibility_custom_action_11 = 2131296389;
    public static final int accessibility_custom_action_12 = 2131296390;
    public static final int accessibility_custom_action_13 = 2131296391;
    public static final int accessibility_custom_action_14 = 2131296392;
    public static final int accessibility_custom_action_15 = 2131296393;
    public static final int accessibility_custom_action_16 = 2131296394;
    public static final int accessibility_custom_action_17 = 2131296395;
    public static final int accessibility_custom_action_18 = 2131296396;
    public static final int accessibility_custom_action_19 = 2131296397;
    public static final int accessibility_custom_action_2 = 2131296398;
    public static final int accessibility_custom_action_20 = 2131296399;
    public static final int accessibility_custom_action_21 = 2131296400;
    public static final int accessibility_custom_action_22 = 2131296401;
    public static final int accessibility_custom_action_23 = 2131296402;
    public static final int accessibility_custom_action_24 = 2131296403;
    public static final int accessibility_custom_action_25 = 2131296404;
    public static final int accessibility_custom_action_26 = 2131296405;
    public static final int accessibility_custom_action_27 = 2131296406;
    public static final int accessibility_custom_action_28 = 2131296407;
    public static final int accessibility_custom_action_29 = 2131296408;
    public static final int accessibility_custom_action_3 = 2131296409;
    public static final int accessibility_custom_action_30 = 2131296410;
    public static final int accessibility_custom_action_31 = 2131296411;
    /**
     * Action 4 resumes at 2131296412 only after 30 and 31. The 32 actions, suffixes 0 to 31, fill
     * exactly the 32 values from 2131296386 to 2131296417.
     */
    public static final int accessibility_custom_action_4 = 2131296412;
    public static final int accessibility_custom_action_5 = 2131296413;
    public static final int accessibility_custom_action_6 = 2131296414;
    public static final int accessibility_custom_action_7 = 2131296415;
    public static final int accessibility_custom_action_8 = 2131296416;
    public static final int accessibility_custom_action_9 = 2131296417;
    /**
     * action0 (2131296418) follows the accessibility block because the third letter 't' sorts
     * after 'c'. It comes before action_bar because '0' (code 48) sorts before '_' (code 95).
     */
    public static final int action0 = 2131296418;
    public static final int action_bar = 2131296419;
    public static final int action_bar_activity_content = 2131296420;
    public static final int action_bar_container = 2131296421;
    public static final int action_bar_root = 2131296422;
    public static final int action_bar_spinner = 2131296423;
    public static final int action_bar_subtitle = 2131296424;
    public static final int action_bar_title = 2131296425;
    public static final int action_container = 2131296426;
    public static final int action_context_bar = 2131296427;
    public static final int action_divider = 2131296428;
    public static final int action_image = 2131296429;
    public static final int action_menu_divider = 2131296430;
    public static final int action_menu_presenter = 2131296431;
    public static final int action_mode_bar = 2131296432;
    public static final int action_mode_bar_stub = 2131296433;
    public static final int action_mode_close_button = 2131296434;
    public static final int action_text = 2131296435;
    public static final int actions = 2131296436;
    public static final int activity_chooser_view_content = 2131296437;
    public static final int add = 2131296438;
    public static final int adjust_height = 2131296439;
    public static final int adjust_width = 2131296440;
    public static final int alertTitle = 2131296441;
    public static final int async = 2131296444;
    public static final int auto = 2131296445;
    public static final int blocking = 2131296448;
    public static final int bottom = 2131296449;
    public static final int browser_actions_header_text = 2131296451;
    public static final int browser_actions_menu_item_icon = 2131296452;
    public static final int browser_actions_menu_item_text = 2131296453;
    public static final int browser_actions_menu_items = 2131296454;
    public static final int browser_actions_menu_view = 2131296455;
    /**
     * btnCancel, btnOK and the btn_ names are separate spellings spread over a wide span. btnOK
     * (2131296465) and btn_Date (2131296477) are twelve apart, so button ids do not form a block
     * that can be stepped through.
     */
    public static final int btnCancel = 2131296460;
    public static final int btnOK = 2131296465;
    public static final int btn_Date = 2131296477;
    public static final int btn_ExtensionYMD = 2131296484;
    public static final int btn_Time = 2131296504;
    public static final int buttonPanel = 2131296509;
    public static final int cancel_action = 2131296510;
    public static final int checkbox = 2131296515;
    public static final int checked = 2131296516;
    public static final int chronometer = 2131296517;
    public static final int content = 2131296522;
    public static final int contentPanel = 2131296523;
    public static final int custom = 2131296525;
    public static final int customPanel = 2131296526;
    public static final int dark = 2131296527;
    public static final int decor_content_parent = 2131296528;
    public static final int default_activity_button = 2131296529;
    public static final int dialog_button = 2131296535;
    public static final int edit_query = 2131296542;
    public static final int end = 2131296543;
    public static final int end_padder = 2131296544;
    public static final int expand_activities_button = 2131296548;
    public static final int expanded_menu = 2131296549;
    public static final int forever = 2131296556;
    public static final int fragment_container_view_tag = 2131296557;
    public static final int group_divider = 2131296560;
    public static final int home = 2131296562;
    /**
     * icon through icon_only occupy 2131296564 to 2131296567 in a row. icon comes first because a
     * name that is a prefix of another sorts ahead of its longer forms.
     */
    public static final int icon = 2131296564;
    public static final int icon_frame = 2131296565;
    public static final int icon_group = 2131296566;
    public static final int icon_only = 2131296567;
    public static final int image = 2131296569;
    public static final int info = 2131296572;
    public static final int italic = 2131296574;
    public static final int item_touch_helper_previous_elevation = 2131296575;
    public static final int kugiri = 2131296576;
    public static final int left = 2131296579;
    public static final int light = 2131296580;
    /**
     * line1 and line3 have consecutive values, 2131296581 and 2131296582, so a gap in a numeric
     * suffix does not produce a gap in value.
     */
    public static final int line1 = 2131296581;
    public static final int line3 = 2131296582;
    public static final int listMode = 2131296584;
    public static final int listView2 = 2131296586;
    public static final int list_item = 2131296587;
    public static final int media_actions = 2131296591;
    public static final int message = 2131296592;
    public static final int multiply = 2131296597;
    public static final int none = 2131296602;
    public static final int normal = 2131296603;
    public static final int notification_background = 2131296604;
    public static final int notification_main_column = 2131296605;
    public static final int notification_main_column_container = 2131296606;
    public static final int off = 2131296607;
    public static final int on = 2131296608;
    public static final int parentPanel = 2131296614;
    public static final int progress_circular = 2131296620;
    public static final int progress_horizontal = 2131296621;
    public static final int radio = 2131296622;
    public static final int recycler_view = 2131296623;
    public static final int right = 2131296624;
    public static final int right_icon = 2131296625;
    public static final int right_side = 2131296626;
    public static final int screen = 2131296630;
    public static final int scrollIndicatorDown = 2131296632;
    public static final int scrollIndicatorUp = 2131296633;
    public static final int scrollView = 2131296634;
    public static final int search_badge = 2131296636;
    public static final int search_bar = 2131296637;
    public static final int search_button = 2131296638;
    public static final int search_close_btn = 2131296639;
    public static final int search_edit_frame = 2131296640;
    public static final int search_go_btn = 2131296641;
    public static final int search_mag_icon = 2131296642;
    public static final int search_plate = 2131296643;
    public static final int search_src_text = 2131296644;
    public static final int search_voice_btn = 2131296645;
    public static final int seekbar = 2131296646;
    public static final int seekbar_value = 2131296647;
    public static final int select_dialog_listview = 2131296648;
    public static final int shortcut = 2131296651;
    public static final int spacer = 2131296660;
    public static final int spinner = 2131296662;
    public static final int split_action_bar = 2131296663;
    /**
     * The three src_ names run 2131296666 to 2131296668 in alphabetical order of their endings:
     * atop, in, over.
     */
    public static final int src_atop = 2131296666;
    public static final int src_in = 2131296667;
    public static final int src_over = 2131296668;
    public static final int standard = 2131296669;
    public static final int start = 2131296670;
    public static final int status_bar_latest_event_content = 2131296672;
    public static final int submenuarrow = 2131296674;
    public static final int submit_area = 2131296675;
    public static final int switchWidget = 2131296677;
    public static final int tabMode = 2131296678;
    /**
     * The tag_ names are not contiguous. Values 2131296683 to 2131296685 and 2131296687 fall
     * between them and belong to no field here.
     */
    public static final int tag_accessibility_actions = 2131296679;
    public static final int tag_accessibility_clickable_spans = 2131296680;
    public static final int tag_accessibility_heading = 2131296681;
    public static final int tag_accessibility_pane_title = 2131296682;
    public static final int tag_screen_reader_focusable = 2131296686;
    public static final int tag_transition_group = 2131296688;
    public static final int tag_unhandled_key_event_manager = 2131296689;
    public static final int tag_unhandled_key_listeners = 2131296690;
    public static final int text = 2131296692;
    public static final int text2 = 2131296693;
    public static final int textSpacerNoButtons = 2131296694;
    public static final int textSpacerNoTitle = 2131296695;
    /**
     * textView3 (2131296698) precedes textview (2131296704) because 'V' sorts before 'v'. The two
     * differ only by the case of one letter, so either spelling compiles and yields a different
     * id.
     */
    public static final int textView3 = 2131296698;
    public static final int textview = 2131296704;
    public static final int time = 2131296705;
    public static final int title = 2131296706;
    public static final int titleDividerNoCustom = 2131296707;
    public static final int title_template = 2131296708;
    public static final int toolbar = 2131296709;
    public static final int toolbar_title = 2131296712;
    public static final int top = 2131296713;
    public static final int topPanel = 2131296714;
    public static final int topbar = 2131296716;
    public static final int unchecked = 2131296723;
    public static final int uniform = 2131296724;
    public static final int up = 2131296726;
    /**
     * The six vd_ names run without a gap from 2131296728 to 2131296733, in the character order of
     * what follows the prefix.
     */
    public static final int vd_imageMarumi = 2131296728;
    public static final int vd_positive_button = 2131296729;
    public static final int vd_textAppName = 2131296730;
    public static final int vd_textCopyR = 2131296731;
    public static final int vd_textViersion = 2131296732;
    public static final int vd_textWeb = 2131296733;
    public static final int visible_removing_fragment_view_tag = 2131296740;
    public static final int webview = 2131296741;
    public static final int wide = 2131296742;
    /**
     * The highest value, 2131296745. With AdMob at 2131296257 it bounds every constant in the
     * class: 248 fields spread over a span of 489 numbers, so roughly half the numbers in the
     * range match no field here.
     */
    public static final int wrap_content = 2131296745;
}
