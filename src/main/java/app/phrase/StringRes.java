/*
 * Holds integer ids of string resources, one public static final int per name, for code that
 * passes them to Android calls such as setTitle, setText or getText. Most fields carry an
 * initializer and so are compile-time constants, whose numbers are copied into each class that
 * reads them when that class is compiled. Twelve fields are blank finals given their values in the
 * static block at the end, so readers fetch them at runtime and first access initializes this
 * class. Across all fields the values rise strictly in the order they are declared, so no two
 * names share an id.
 */
package app.phrase;

/**
 * String resource ids.
 */
public final class StringRes {
	/**
	 * With an initializer this is a compile-time constant: a class reading it stores the number
	 * itself, so a changed value reaches that class only when it is recompiled.
	 */
	public static final int AMPM										= 2131623936;
	public static final int Acknowledgements							= 2131623938;
	public static final int Add											= 2131623941;
	public static final int BIU											= 2131623954;
	/**
	 * BIU, Bold, Italic and Underline are separate constants with separate ids.
	 */
	public static final int Bold										= 2131623956;
	public static final int Bookmark									= 2131623957;
	/**
	 * No initializer, so this is a blank final filled in the static block; DialogHelper reads it
	 * through context.getText for the cancel button label.
	 */
	public static final int CANCEL;
	public static final int CalNextWeek									= 2131623965;
	public static final int Close										= 2131623978;
	public static final int Complete									= 2131623979;
	/**
	 * Copy and the lowercase copy further down are different fields with different ids, since Java
	 * names are case sensitive.
	 */
	public static final int Copy										= 2131623980;
	public static final int CopyTo										= 2131623981;
	public static final int CopyToClipErrLargeOfDataMessage				= 2131623982;
	public static final int CopyToClipMessage							= 2131623983;
	public static final int Cut											= 2131623985;
	/**
	 * Passed to setText for the toolbar title in SelectDateTimeActivity; being a blank final, it
	 * cannot be used as a case label in a switch.
	 */
	public static final int DateTimeFormat;
	public static final int Day0										= 2131623988;
	public static final int Day2										= 2131623989;
	/**
	 * Blank final: the static block must assign it exactly once, or the class does not compile.
	 */
	public static final int DelePhrase_message;
	public static final int DelePhrase_title;
	public static final int Delete;
	/**
	 * Duplicate and WFButton_Duplicate are different fields with different ids.
	 */
	public static final int Duplicate									= 2131624008;
	public static final int EXIT										= 2131624010;
	public static final int Edit										= 2131624011;
	/**
	 * Label of the positive button DialogHelper adds only when its second listener is non-null;
	 * read at runtime because it is a blank final.
	 */
	public static final int EditPhrases;
	public static final int ExtensionYMD								= 2131624016;
	public static final int GPSImage									= 2131624022;
	public static final int GPSStatusTitle								= 2131624023;
	public static final int GPS_Status_Wait								= 2131624024;
	public static final int Help										= 2131624025;
	/**
	 * The eight Hour names differ only in letter case (H, K, h, k) and suffix 0 or 2, so a
	 * reference must match the case exactly.
	 */
	public static final int HourH0										= 2131624027;
	public static final int HourH2										= 2131624028;
	public static final int HourK0										= 2131624029;
	public static final int HourK2										= 2131624030;
	public static final int Hourh0										= 2131624031;
	public static final int Hourh2										= 2131624032;
	public static final int Hourk0										= 2131624033;
	public static final int Hourk2										= 2131624034;
	public static final int IgetaAt										= 2131624036;
	/**
	 * Blank final like CANCEL; its value appears only in the static block.
	 */
	public static final int ImportSuccessMessage;
	public static final int InsTextDelete								= 2131624043;
	public static final int InsTextTouroku								= 2131624044;
	public static final int InsText_FromPhrase							= 2131624045;
	public static final int InsText_FromSearchPhrase					= 2131624046;
	public static final int InsText_Input								= 2131624047;
	public static final int InsText_Touroku_Message						= 2131624048;
	public static final int InsText_Touroku_Title						= 2131624049;
	public static final int InsertCharacters							= 2131624050;
	public static final int Italic										= 2131624051;
	public static final int LANG										= 2131624052;
	public static final int Latitude									= 2131624054;
	public static final int Locale										= 2131624061;
	public static final int Longitude									= 2131624067;
	public static final int Menu										= 2131624071;
	/**
	 * Minute0 and Minute2 follow the same 0 and 2 suffix pattern as the Day, Month, Year and Hour
	 * groups.
	 */
	public static final int Minute0										= 2131624073;
	public static final int Minute2										= 2131624074;
	public static final int Month0										= 2131624076;
	public static final int Month2										= 2131624077;
	/**
	 * MonthL and MonthS form a pair, as WeekDayL and WeekDayS do further down.
	 */
	public static final int MonthL										= 2131624078;
	public static final int MonthS										= 2131624079;
	public static final int Move										= 2131624080;
	public static final int MoveBottom									= 2131624081;
	public static final int MoveTo										= 2131624082;
	public static final int MoveTop										= 2131624083;
	/**
	 * NO is a blank final while YES below is a constant, so a switch on these ids could use YES as
	 * a case label but not NO.
	 */
	public static final int NO;
	public static final int NextMonth									= 2131624088;
	public static final int NextWeek									= 2131624089;
	public static final int NextYear									= 2131624090;
	/**
	 * OK is a compile-time constant, unlike CANCEL, so the two are read in different ways by code
	 * that uses them.
	 */
	public static final int OK											= 2131624099;
	public static final int Other										= 2131624100;
	public static final int RUN											= 2131624113;
	public static final int RateDialog_Later							= 2131624114;
	public static final int RateDialog_Message							= 2131624115;
	public static final int RateDialog_No								= 2131624116;
	public static final int RateDialog_Title							= 2131624117;
	public static final int RateDialog_Yes								= 2131624118;
	public static final int Save										= 2131624139;
	public static final int Search										= 2131624141;
	public static final int SearchAtHome								= 2131624142;
	public static final int SelectCalendar								= 2131624146;
	public static final int Share										= 2131624161;
	/**
	 * Blank final, read at runtime like the other eleven assigned in the static block.
	 */
	public static final int Time;
	public static final int TitleBar_LongTap_TopicOnly					= 2131624173;
	public static final int TitleBar_LongTap_TopicUrl					= 2131624174;
	public static final int TitleBar_LongTap_UrlOnly					= 2131624175;
	public static final int TitleBar_LongTap_UrlTopic					= 2131624176;
	public static final int Title_PhraseList							= 2131624183;
	public static final int Title_SearchPhraseList						= 2131624185;
	public static final int Title_SearchSWordHistory					= 2131624186;
	public static final int TodayCalendar								= 2131624187;
	public static final int Tomorrow									= 2131624188;
	public static final int Underline									= 2131624217;
	/**
	 * Holds a string id only; any view with a similar name is a separate id in another class.
	 */
	public static final int ValueNow									= 2131624222;
	public static final int VerUpDialog_Later							= 2131624223;
	public static final int VerUpDialog_Message							= 2131624224;
	public static final int VerUpDialog_Title							= 2131624225;
	public static final int VerUpDialog_Yes								= 2131624226;
	public static final int WFButton_AppendBlankTopic					= 2131624227;
	public static final int WFButton_AppendChildTopic					= 2131624228;
	public static final int WFButton_Complete							= 2131624229;
	public static final int WFButton_CursorMoveLeft						= 2131624230;
	public static final int WFButton_CursorMoveRight					= 2131624231;
	public static final int WFButton_CursorMoveTopicHead				= 2131624232;
	public static final int WFButton_CursorMoveTopicTail				= 2131624233;
	public static final int WFButton_CursorMoveUnderTopic				= 2131624234;
	public static final int WFButton_CursorMoveUpperTopic				= 2131624235;
	public static final int WFButton_Delete								= 2131624236;
	public static final int WFButton_Duplicate							= 2131624237;
	public static final int WFButton_ExportTEXT							= 2131624238;
	public static final int WFButton_ExtensionScript					= 2131624239;
	public static final int WFButton_GetTitleURL						= 2131624240;
	public static final int WFButton_HideKeyboard						= 2131624241;
	public static final int WFButton_History							= 2131624242;
	public static final int WFButton_Indent								= 2131624243;
	/**
	 * The WFButton group runs through consecutive values, one per name, from
	 * WFButton_AppendBlankTopic to WFButton_ZoomPreviousTopic.
	 */
	public static final int WFButton_InsMoji1							= 2131624244;
	public static final int WFButton_InsMoji2							= 2131624245;
	public static final int WFButton_InsMojiDelete						= 2131624246;
	public static final int WFButton_InsMojiMessage						= 2131624247;
	public static final int WFButton_InsMojiSelectFromGoku				= 2131624248;
	public static final int WFButton_InsMojiSelectFromSearchGoku		= 2131624249;
	public static final int WFButton_InsMojiTitol						= 2131624250;
	public static final int WFButton_InsMojiTouroku						= 2131624251;
	public static final int WFButton_Note								= 2131624252;
	public static final int WFButton_Outdent							= 2131624253;
	public static final int WFButton_Paste								= 2131624254;
	public static final int WFButton_Paste1Line							= 2131624255;
	public static final int WFButton_Phrase								= 2131624256;
	public static final int WFButton_Redo								= 2131624257;
	public static final int WFButton_SearchBoxFocus						= 2131624258;
	public static final int WFButton_SearchClear						= 2131624259;
	public static final int WFButton_SearchCompleted					= 2131624260;
	public static final int WFButton_SearchHASNOTE						= 2131624261;
	public static final int WFButton_SearchIS							= 2131624262;
	public static final int WFButton_SearchInsMoji						= 2131624263;
	public static final int WFButton_SearchLastChanged					= 2131624264;
	public static final int WFButton_SearchLastChangedBy				= 2131624265;
	public static final int WFButton_SearchLastChangedCal				= 2131624266;
	public static final int WFButton_SearchNOT							= 2131624267;
	public static final int WFButton_SearchOR							= 2131624268;
	public static final int WFButton_SearchPaste						= 2131624269;
	public static final int WFButton_SearchSHTBPhrase					= 2131624270;
	public static final int WFButton_SearchSWordHistory					= 2131624271;
	public static final int WFButton_SearchSearchPhrase					= 2131624272;
	public static final int WFButton_SelectMode							= 2131624273;
	public static final int WFButton_Setting							= 2131624274;
	public static final int WFButton_TopicCollapse						= 2131624275;
	public static final int WFButton_TopicDown							= 2131624276;
	public static final int WFButton_TopicExpand						= 2131624277;
	public static final int WFButton_TopicExpandOrCollapseAllToggle		= 2131624278;
	public static final int WFButton_TopicInfo							= 2131624279;
	public static final int WFButton_TopicUp							= 2131624280;
	public static final int WFButton_Undo								= 2131624281;
	public static final int WFButton_ZoomIn								= 2131624282;
	public static final int WFButton_ZoomNextTopic						= 2131624283;
	public static final int WFButton_ZoomOut							= 2131624284;
	public static final int WFButton_ZoomPreviousTopic					= 2131624285;
	public static final int WeekDayL									= 2131624288;
	public static final int WeekDayS									= 2131624289;
	public static final int YES											= 2131624290;
	/**
	 * Blank final, assigned in the static block between the values of YES and Year0.
	 */
	public static final int YMD;
	public static final int Year0										= 2131624292;
	public static final int Year2										= 2131624293;
	public static final int Yesterday									= 2131624294;
	/**
	 * Lowercase names sort after every uppercase name here, and their values continue the same
	 * rising run.
	 */
	public static final int abc_action_bar_home_description				= 2131624297;
	public static final int abc_action_bar_up_description				= 2131624298;
	public static final int abc_action_menu_overflow_description		= 2131624299;
	public static final int abc_action_mode_done						= 2131624300;
	public static final int abc_activity_chooser_view_see_all			= 2131624301;
	public static final int abc_activitychooserview_choose_application	= 2131624302;
	public static final int abc_capital_off								= 2131624303;
	public static final int abc_capital_on								= 2131624304;
	public static final int abc_menu_alt_shortcut_label					= 2131624305;
	public static final int abc_menu_ctrl_shortcut_label				= 2131624306;
	public static final int abc_menu_delete_shortcut_label				= 2131624307;
	public static final int abc_menu_enter_shortcut_label				= 2131624308;
	public static final int abc_menu_function_shortcut_label			= 2131624309;
	public static final int abc_menu_meta_shortcut_label				= 2131624310;
	public static final int abc_menu_shift_shortcut_label				= 2131624311;
	public static final int abc_menu_space_shortcut_label				= 2131624312;
	public static final int abc_menu_sym_shortcut_label					= 2131624313;
	public static final int abc_prepend_shortcut_label					= 2131624314;
	public static final int abc_search_hint								= 2131624315;
	public static final int abc_searchview_description_clear			= 2131624316;
	public static final int abc_searchview_description_query			= 2131624317;
	public static final int abc_searchview_description_search			= 2131624318;
	public static final int abc_searchview_description_submit			= 2131624319;
	public static final int abc_searchview_description_voice			= 2131624320;
	public static final int abc_shareactionprovider_share_with			= 2131624321;
	public static final int abc_shareactionprovider_share_with_application = 2131624322;
	public static final int abc_toolbar_collapse_description			= 2131624323;
	public static final int app_copyR									= 2131624324;
	/**
	 * Blank final; app_copyR and app_web around it are ordinary constants.
	 */
	public static final int app_name;
	public static final int app_web										= 2131624327;
	/**
	 * Constants like the rest; nothing in this class ties them to any other code.
	 */
	public static final int common_google_play_services_enable_button	= 2131624354;
	public static final int common_google_play_services_enable_text		= 2131624355;
	public static final int common_google_play_services_enable_title	= 2131624356;
	public static final int common_google_play_services_install_button	= 2131624357;
	public static final int common_google_play_services_install_text	= 2131624358;
	public static final int common_google_play_services_install_title	= 2131624359;
	public static final int common_google_play_services_notification_channel_name = 2131624360;
	public static final int common_google_play_services_notification_ticker = 2131624361;
	public static final int common_google_play_services_unknown_issue	= 2131624362;
	public static final int common_google_play_services_unsupported_text = 2131624363;
	public static final int common_google_play_services_update_button	= 2131624364;
	public static final int common_google_play_services_update_text		= 2131624365;
	public static final int common_google_play_services_update_title	= 2131624366;
	public static final int common_google_play_services_updating_text	= 2131624367;
	public static final int common_google_play_services_wear_update_text = 2131624368;
	public static final int common_open_on_phone						= 2131624369;
	public static final int common_signin_button_text					= 2131624370;
	public static final int common_signin_button_text_long				= 2131624371;
	public static final int copy										= 2131624372;
	public static final int desc_Developed								= 2131624375;
	public static final int desc_HorizonBar								= 2131624376;
	public static final int expand_button_title							= 2131624380;
	/**
	 * Label of the neutral button DialogHelper adds only when its third listener is non-null;
	 * assigned in the static block.
	 */
	public static final int insertNoteMark;
	public static final int no_name										= 2131624402;
	public static final int not_set										= 2131624403;
	public static final int offline_notification_text					= 2131624404;
	public static final int offline_notification_title					= 2131624405;
	public static final int offline_opt_in_confirm						= 2131624406;
	public static final int offline_opt_in_confirmation					= 2131624407;
	public static final int offline_opt_in_decline						= 2131624408;
	public static final int offline_opt_in_message						= 2131624409;
	public static final int offline_opt_in_title						= 2131624410;
	public static final int preference_copied							= 2131624492;
	/**
	 * s1 to s7 take seven consecutive values.
	 */
	public static final int s1											= 2131624496;
	public static final int s2											= 2131624497;
	public static final int s3											= 2131624498;
	public static final int s4											= 2131624499;
	public static final int s5											= 2131624500;
	public static final int s6											= 2131624501;
	public static final int s7											= 2131624502;
	public static final int search_menu_title							= 2131624503;
	public static final int status_bar_notification_info_overflow		= 2131624504;
	public static final int summary_collapsed_preference_list			= 2131624505;
	public static final int v7_preference_off							= 2131624507;
	/**
	 * Last field and largest value in the class.
	 */
	public static final int v7_preference_on							= 2131624508;

	static {
		// Runs once, when StringRes is first initialized and before another class can read these
		// fields; it assigns each of the twelve blank finals exactly once, with values rising in
		// the same order as the fields are declared.
		CANCEL					= 2131623964;
		DateTimeFormat			= 2131623987;
		DelePhrase_message		= 2131623997;
		DelePhrase_title		= 2131623998;
		Delete					= 2131623999;
		EditPhrases				= 2131624012;
		ImportSuccessMessage	= 2131624037;
		NO						= 2131624084;
		Time					= 2131624172;
		YMD						= 2131624291;
		app_name				= 2131624326;
		insertNoteMark			= 2131624392;
	}
}
