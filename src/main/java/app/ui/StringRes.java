/*
 * Holds int constants in the same form as the IdRes, DimenRes and ColorResources ids that
 * ColorPickerDialog hands to Android resource lookups, each named after a string. The class is
 * final and has only public static final fields, so there is nothing to call; code reads the
 * values directly.
 */
package app.ui;

public final class StringRes
{


	/**
	 * As compile-time constants these values are copied into every class that reads them, so a
	 * changed value reaches a user only when that user is recompiled. Names run in plain
	 * character-code order, uppercase before lowercase, and the values rise strictly with them, so
	 * no two entries share a value.
	 */
	public static final int	Add							= 2131623941;
	public static final int	CANCEL							= 2131623964;
	public static final int	Close							= 2131623978;
	public static final int	Complete							= 2131623979;
	public static final int	Delete							= 2131623999;
	public static final int	EXIT							= 2131624010;
	public static final int	Edit							= 2131624011;
	public static final int	GPSImage							= 2131624022;
	public static final int	GPSStatusTitle							= 2131624023;
	public static final int	GPS_Status_Wait							= 2131624024;
	public static final int	Help							= 2131624025;
	public static final int	LANG							= 2131624052;
	public static final int	Latitude							= 2131624054;
	public static final int	Locale							= 2131624061;
	public static final int	Longitude							= 2131624067;
	public static final int	Menu							= 2131624071;
	public static final int	Move							= 2131624080;
	public static final int	NO							= 2131624084;
	public static final int	OK							= 2131624099;
	public static final int	Other							= 2131624100;
	public static final int	RUN							= 2131624113;
	/**
	 * The RateDialog_ entries, like the VerUpDialog_ ones further down, form a run of consecutive
	 * values, one per title, message and button label named.
	 */
	public static final int	RateDialog_Later							= 2131624114;
	public static final int	RateDialog_Message							= 2131624115;
	public static final int	RateDialog_No							= 2131624116;
	public static final int	RateDialog_Title							= 2131624117;
	public static final int	RateDialog_Yes							= 2131624118;
	public static final int	Save							= 2131624139;
	public static final int	VerUpDialog_Later							= 2131624223;
	public static final int	VerUpDialog_Message							= 2131624224;
	public static final int	VerUpDialog_Title							= 2131624225;
	public static final int	VerUpDialog_Yes							= 2131624226;
	public static final int	YES							= 2131624290;
	/**
	 * The abc_ group matches string names of the AndroidX AppCompat library, giving this code int
	 * names for those library strings.
	 */
	public static final int	abc_action_bar_home_description							= 2131624297;
	public static final int	abc_action_bar_up_description							= 2131624298;
	public static final int	abc_action_menu_overflow_description							= 2131624299;
	public static final int	abc_action_mode_done							= 2131624300;
	public static final int	abc_activity_chooser_view_see_all							= 2131624301;
	public static final int	abc_activitychooserview_choose_application							= 2131624302;
	public static final int	abc_capital_off							= 2131624303;
	public static final int	abc_capital_on							= 2131624304;
	public static final int	abc_menu_alt_shortcut_label							= 2131624305;
	public static final int	abc_menu_ctrl_shortcut_label							= 2131624306;
	public static final int	abc_menu_delete_shortcut_label							= 2131624307;
	public static final int	abc_menu_enter_shortcut_label							= 2131624308;
	public static final int	abc_menu_function_shortcut_label							= 2131624309;
	public static final int	abc_menu_meta_shortcut_label							= 2131624310;
	public static final int	abc_menu_shift_shortcut_label							= 2131624311;
	public static final int	abc_menu_space_shortcut_label							= 2131624312;
	public static final int	abc_menu_sym_shortcut_label							= 2131624313;
	public static final int	abc_prepend_shortcut_label							= 2131624314;
	public static final int	abc_search_hint							= 2131624315;
	public static final int	abc_searchview_description_clear							= 2131624316;
	public static final int	abc_searchview_description_query							= 2131624317;
	public static final int	abc_searchview_description_search							= 2131624318;
	public static final int	abc_searchview_description_submit							= 2131624319;
	public static final int	abc_searchview_description_voice							= 2131624320;
	public static final int	abc_shareactionprovider_share_with							= 2131624321;
	public static final int	abc_shareactionprovider_share_with_application							= 2131624322;
	public static final int	abc_toolbar_collapse_description							= 2131624323;
	public static final int	app_copyR							= 2131624324;
	public static final int	app_name							= 2131624326;
	public static final int	app_web							= 2131624327;
	/**
	 * The common_google_play_services_ and common_signin_ entries match string names from the
	 * Google Play services base library.
	 */
	public static final int	common_google_play_services_enable_button							= 2131624354;
	public static final int	common_google_play_services_enable_text							= 2131624355;
	public static final int	common_google_play_services_enable_title							= 2131624356;
	public static final int	common_google_play_services_install_button							= 2131624357;
	public static final int	common_google_play_services_install_text							= 2131624358;
	public static final int	common_google_play_services_install_title							= 2131624359;
	public static final int	common_google_play_services_notification_channel_name							= 2131624360;
	public static final int	common_google_play_services_notification_ticker							= 2131624361;
	public static final int	common_google_play_services_unknown_issue							= 2131624362;
	public static final int	common_google_play_services_unsupported_text							= 2131624363;
	public static final int	common_google_play_services_update_button							= 2131624364;
	public static final int	common_google_play_services_update_text							= 2131624365;
	public static final int	common_google_play_services_update_title							= 2131624366;
	public static final int	common_google_play_services_updating_text							= 2131624367;
	public static final int	common_google_play_services_wear_update_text							= 2131624368;
	public static final int	common_open_on_phone							= 2131624369;
	public static final int	common_signin_button_text							= 2131624370;
	public static final int	common_signin_button_text_long							= 2131624371;
	public static final int	copy							= 2131624372;
	public static final int	desc_Developed							= 2131624375;
	public static final int	desc_HorizonBar							= 2131624376;
	public static final int	expand_button_title							= 2131624380;
	public static final int	not_set							= 2131624403;
	public static final int	offline_notification_text							= 2131624404;
	public static final int	offline_notification_title							= 2131624405;
	public static final int	offline_opt_in_confirm							= 2131624406;
	public static final int	offline_opt_in_confirmation							= 2131624407;
	public static final int	offline_opt_in_decline							= 2131624408;
	public static final int	offline_opt_in_message							= 2131624409;
	public static final int	offline_opt_in_title							= 2131624410;
	public static final int	preference_copied							= 2131624492;
	public static final int	s1							= 2131624496;
	public static final int	s2							= 2131624497;
	public static final int	s3							= 2131624498;
	public static final int	s4							= 2131624499;
	public static final int	s5							= 2131624500;
	public static final int	s6							= 2131624501;
	public static final int	s7							= 2131624502;
	public static final int	search_menu_title							= 2131624503;
	public static final int	status_bar_notification_info_overflow							= 2131624504;
	public static final int	summary_collapsed_preference_list							= 2131624505;
	/**
	 * v7_preference_on and v7_preference_off, with expand_button_title,
	 * summary_collapsed_preference_list and preference_copied, match string names of the AndroidX
	 * Preference library, the library CmAdHelper uses through
	 * androidx.preference.PreferenceManager.
	 */
	public static final int	v7_preference_off							= 2131624507;
	public static final int	v7_preference_on							= 2131624508;
	
}
