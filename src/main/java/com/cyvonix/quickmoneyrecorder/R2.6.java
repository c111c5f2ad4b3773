package com.cyvonix.quickmoneyrecorder;

/**
 * Every member is a static final int initialised with a literal, so each is a compile-time
 * constant. Its value is copied into every class that uses it when that class is compiled, and it
 * can serve as a switch case label or an annotation argument. Changing a value here has no effect
 * on callers that are already compiled until they are rebuilt. Values are distinct across the
 * file: 2294 to 2763 plus 2932 for id, and 3575 to 3597 for integer. A duplicate would break any
 * switch that lists both constants, since Java rejects repeated case labels.
 */
public final class R2 {

	/**
	 * Entries are ordered by name in character-code order, capitals first, so ALT through SYM come
	 * before about_row1. Each entry is one more than the one before it: ALT is 2294,
	 * ButtonBackSpace is 2295, and the last entry, container, is 2763.
	 */
	public static final class id {

		/**
		 * This field is 2932, outside the 2294 to 2763 run that every other entry in this class
		 * occupies, and it sits ahead of ALT. A test of the form 2294 ≤ v ≤ 2763 does not cover
		 * it. From outside it is written R2.id.id.
		 */
		public static final int id = 2932;

		/**
		 * ALT is apart from CTRL, FUNCTION, META, SHIFT and SYM (2315 to 2319) because the Button
		 * names sort between A and C. A range check over 2315 to 2319 misses ALT.
		 */
		public static final int ALT = 2294;

		public static final int ButtonBackSpace = 2295;

		public static final int ButtonCopy = 2296;

		public static final int ButtonDot = 2297;

		/**
		 * ButtonNumber00 to ButtonNumber09 form an unbroken run from 2298 to 2307, so offsets work
		 * here: ButtonNumber00 + 7 is 2305, which is ButtonNumber07.
		 */
		public static final int ButtonNumber00 = 2298;

		public static final int ButtonNumber01 = 2299;

		public static final int ButtonNumber02 = 2300;

		public static final int ButtonNumber03 = 2301;

		public static final int ButtonNumber04 = 2302;

		public static final int ButtonNumber05 = 2303;

		public static final int ButtonNumber06 = 2304;

		public static final int ButtonNumber07 = 2305;

		public static final int ButtonNumber08 = 2306;

		public static final int ButtonNumber09 = 2307;

		public static final int ButtonNumberC = 2308;

		public static final int ButtonNumberDiv = 2309;

		public static final int ButtonNumberEqual = 2310;

		public static final int ButtonNumberMul = 2311;

		public static final int ButtonNumberSign = 2312;

		public static final int ButtonNumberSub = 2313;

		public static final int ButtonNumberSum = 2314;

		public static final int CTRL = 2315;

		public static final int FUNCTION = 2316;

		public static final int META = 2317;

		public static final int SHIFT = 2318;

		public static final int SYM = 2319;

		public static final int about_row1 = 2320;

		public static final int about_row2 = 2321;

		public static final int about_row3 = 2322;

		public static final int about_row4 = 2323;

		public static final int about_row5 = 2324;

		public static final int about_switchWrapper = 2325;

		public static final int accessibility_action_clickable_span = 2326;

		/**
		 * The accessibility_custom_action_ values follow text order, not numeric order: _0 is
		 * 2327, _1 is 2328, _10 is 2329 and _2 is 2339. Adding n to accessibility_custom_action_0
		 * does not give action n; 2327 + 2 lands on _10. Refer to each one by its name rather than
		 * by an offset.
		 */
		public static final int accessibility_custom_action_0 = 2327;

		public static final int accessibility_custom_action_1 = 2328;

		public static final int accessibility_custom_action_10 = 2329;

		public static final int accessibility_custom_action_11 = 2330;

		public static final int accessibility_custom_action_12 = 2331;

		public static final int accessibility_custom_action_13 = 2332;

		public static final int accessibility_custom_action_14 = 2333;

		public static final int accessibility_custom_action_15 = 2334;

		public static final int accessibility_custom_action_16 = 2335;

		public static final int accessibility_custom_action_17 = 2336;

		public static final int accessibility_custom_action_18 = 2337;

		public static final int accessibility_custom_action_19 = 2338;

		/**
		 * accessibility_custom_action_2 comes after _19, at 2339, which is eleven above _1,
		 * because "10" through "19" sort before "2". In the same way _3 follows _29 at 2350, and
		 * _4 follows _31 at 2353.
		 */
		public static final int accessibility_custom_action_2 = 2339;

		public static final int accessibility_custom_action_20 = 2340;

		public static final int accessibility_custom_action_21 = 2341;

		public static final int accessibility_custom_action_22 = 2342;

		public static final int accessibility_custom_action_23 = 2343;

		public static final int accessibility_custom_action_24 = 2344;

		public static final int accessibility_custom_action_25 = 2345;

		public static final int accessibility_custom_action_26 = 2346;

		public static final int accessibility_custom_action_27 = 2347;

		public static final int accessibility_custom_action_28 = 2348;

		public static final int accessibility_custom_action_29 = 2349;

		public static final int accessibility_custom_action_3 = 2350;

		public static final int accessibility_custom_action_30 = 2351;

		public static final int accessibility_custom_action_31 = 2352;

		public static final int accessibility_custom_action_4 = 2353;

		public static final int accessibility_custom_action_5 = 2354;

		public static final int accessibility_custom_action_6 = 2355;

		public static final int accessibility_custom_action_7 = 2356;

		public static final int accessibility_custom_action_8 = 2357;

		public static final int accessibility_custom_action_9 = 2358;

		public static final int action0 = 2359;

		public static final int action_bar = 2360;

		public static final int action_bar_activity_content = 2361;

		public static final int action_bar_container = 2362;

		public static final int action_bar_root = 2363;

		public static final int action_bar_spinner = 2364;

		public static final int action_bar_subtitle = 2365;

		public static final int action_bar_title = 2366;

		public static final int action_bulk_edit = 2367;

		public static final int action_bulk_edit_done = 2368;

		public static final int action_change_graph = 2369;

		public static final int action_container = 2370;

		public static final int action_context_bar = 2371;

		public static final int action_divider = 2372;

		public static final int action_image = 2373;

		public static final int action_keyword_search = 2374;

		public static final int action_menu_divider = 2375;

		public static final int action_menu_presenter = 2376;

		public static final int action_mode_bar = 2377;

		public static final int action_mode_bar_stub = 2378;

		public static final int action_mode_close_button = 2379;

		public static final int action_settings = 2380;

		public static final int action_text = 2381;

		public static final int actionbar_title = 2382;

		public static final int actions = 2383;

		public static final int activity_chooser_view_content = 2384;

		public static final int adContainer = 2385;

		public static final int adGenerationView = 2386;

		public static final int adGeneration_error = 2387;

		public static final int adGeneration_text_error = 2388;

		public static final int add = 2389;

		public static final int add_button = 2390;

		public static final int addlabel_label_message = 2391;

		public static final int addlabel_label_suggest = 2392;

		public static final int addlabel_label_title = 2393;

		public static final int adg_native_ad_template_banner_view = 2394;

		public static final int adg_native_ad_template_banner_view_cta_text = 2395;

		public static final int adg_native_ad_template_banner_view_media_container = 2396;

		public static final int adg_native_ad_template_banner_view_sponsored = 2397;

		public static final int adg_native_ad_template_banner_view_title = 2398;

		public static final int adg_native_ad_template_rect_view = 2399;

		public static final int adg_native_ad_template_rect_view_cta_text = 2400;

		public static final int adg_native_ad_template_rect_view_media_container = 2401;

		public static final int adg_native_ad_template_rect_view_sponsored = 2402;

		public static final int adg_native_ad_template_rect_view_title = 2403;

		public static final int adjust_height = 2404;

		public static final int adjust_width = 2405;

		public static final int adsId = 2406;

		public static final int ads_bottom_description = 2407;

		public static final int ads_bottom_icon = 2408;

		public static final int ads_bottom_title = 2409;

		public static final int ads_category = 2410;

		public static final int alertTitle = 2411;

		public static final int all = 2412;

		public static final int always = 2413;

		public static final int am_pm_marker = 2414;

		public static final int androidx_window_activity_scope = 2415;

		public static final int arrow = 2416;

		public static final int arrow_down = 2417;

		public static final int arrow_up = 2418;

		public static final int async = 2419;

		public static final int auto = 2420;

		public static final int automatic = 2421;

		public static final int bCancelNarrowDown = 2422;

		public static final int bConfirmNarrowDown = 2423;

		public static final int background_pocket = 2424;

		public static final int banner_body = 2425;

		public static final int banner_content_root = 2426;

		public static final int banner_image = 2427;

		public static final int banner_root = 2428;

		public static final int banner_title = 2429;

		public static final int barrier = 2430;

		public static final int beginning = 2431;

		public static final int blocking = 2432;

		public static final int body_scroll = 2433;

		public static final int bottom = 2434;

		public static final int bottom_ads = 2435;

		public static final int bottom_ads_image = 2436;

		public static final int bottom_ads_text = 2437;

		public static final int bottom_layout = 2438;

		public static final int box_character = 2439;

		public static final int box_chat = 2440;

		public static final int box_count = 2441;

		public static final int box_debug = 2442;

		public static final int box_game = 2443;

		public static final int box_game_character = 2444;

		public static final int box_logo = 2445;

		public static final int browser_actions_header_text = 2446;

		public static final int browser_actions_menu_item_icon = 2447;

		public static final int browser_actions_menu_item_text = 2448;

		public static final int browser_actions_menu_items = 2449;

		public static final int browser_actions_menu_view = 2450;

		public static final int bt1 = 2451;

		public static final int bt2 = 2452;

		public static final int bt3 = 2453;

		public static final int bt_cancel = 2454;

		public static final int bt_cancel_account = 2455;

		public static final int bt_cancel_id = 2456;

		public static final int bt_cancel_purchaseID = 2457;

		public static final int bt_delete_id = 2458;

		public static final int bt_expensivelist_search = 2459;

		public static final int bt_expport_cancel_id = 2460;

		public static final int bt_expport_csv_id = 2461;

		public static final int bt_expport_excel_id = 2462;

		public static final int bt_expport_monthly_budget = 2463;

		public static final int bt_expport_photo_cancel_id = 2464;

		public static final int bt_expport_transaction_history = 2465;

		public static final int bt_expport_type_cancel_id = 2466;

		public static final int bt_expport_with_photo_id = 2467;

		public static final int bt_expport_without_photo_id = 2468;

		public static final int bt_extend_account = 2469;

		public static final int bt_next_month_day = 2470;

		public static final int bt_ok = 2471;

		public static final int bt_ok_id = 2472;

		public static final int bt_ok_purchaseID = 2473;

		public static final int bt_pre_month_day = 2474;

		public static final int bt_rateApp_feedback_id = 2475;

		public static final int bt_rateApp_id = 2476;

		public static final int bt_rateApp_nothanks_id = 2477;

		public static final int bt_rateApp_remind_id = 2478;

		public static final int bt_registry_member = 2479;

		public static final int bt_restore_id = 2480;

		public static final int bt_show_overlay = 2481;

		public static final int bt_toggle = 2482;

		public static final int bt_yes_purchaseID = 2483;

		public static final int btn1 = 2484;

		public static final int btn2 = 2485;

		public static final int btnAddCalendar = 2486;

		public static final int btnAddPicture = 2487;

		public static final int btnAddlabel = 2488;

		public static final int btnAdvisor = 2489;

		public static final int btnBack = 2490;

		public static final int btnBeta = 2491;

		public static final int btnCalendar = 2492;

		public static final int btnCamera = 2493;

		public static final int btnCancel = 2494;

		public static final int btnCategory = 2495;

		public static final int btnChangeGraphIncome = 2496;

		public static final int btnChangeGraphLabel = 2497;

		public static final int btnChangeGraphPayment = 2498;

		public static final int btnChangeGraphShop = 2499;

		public static final int btnConvert = 2500;

		public static final int btnCopyCode10 = 2501;

		public static final int btnCopyCode30 = 2502;

		public static final int btnDelete = 2503;

		public static final int btnDeleteAd = 2504;

		public static final int btnDeleteDeviceName = 2505;

		public static final int btnDeleteEmail = 2506;

		public static final int btnDeletePass = 2507;

		public static final int btnDeletePhoto = 2508;

		public static final int btnEasyGuide = 2509;

		public static final int btnEditPicture = 2510;

		public static final int btnEditPicture2 = 2511;

		public static final int btnEditPicture3 = 2512;

		public static final int btnForgotPasscode = 2513;

		public static final int btnForgotPassword = 2514;

		public static final int btnGallery = 2515;

		public static final int btnGuideStartApp = 2516;

		public static final int btnImportByItems = 2517;

		public static final int btnImportTotalPrice = 2518;

		public static final int btnLabel = 2519;

		public static final int btnList = 2520;

		public static final int btnListCalendar = 2521;

		public static final int btnLogin = 2522;

		public static final int btnMagazines = 2523;

		public static final int btnMemo = 2524;

		public static final int btnNarrowDownByCategory = 2525;

		public static final int btnNarrowDownByLabel = 2526;

		public static final int btnNarrowDownByPayment = 2527;

		public static final int btnNarrowDownByShop = 2528;

		public static final int btnNextScreen = 2529;

		/**
		 * btnOK (2530) and btnOk (2531) differ only in letter case. They are separate constants
		 * with separate values. Likewise bt_ok (2471), bt_ok_id (2472), btn_ok (2570) and btnOk
		 * are all distinct, and code that compares against one does not match the others.
		 */
		public static final int btnOK = 2530;

		public static final int btnOk = 2531;

		public static final int btnPayment = 2532;

		public static final int btnPickerPaymentCancel = 2533;

		public static final int btnPickerPaymentOK = 2534;

		public static final int btnProduct1 = 2535;

		public static final int btnRegister = 2536;

		public static final int btnRemoveItem = 2537;

		public static final int btnSeeDetail = 2538;

		public static final int btnSendCode = 2539;

		public static final int btnShop = 2540;

		public static final int btnStampCalendar = 2541;

		public static final int btnSync = 2542;

		public static final int btnSyncData = 2543;

		public static final int btnTax = 2544;

		public static final int btnTime = 2545;

		public static final int btn_advisor_tap = 2546;

		public static final int btn_amount_delete = 2547;

		public static final int btn_amount_ok = 2548;

		public static final int btn_back_text = 2549;

		public static final int btn_backup = 2550;

		public static final int btn_backup_email_free = 2551;

		public static final int btn_backup_email_with_photos = 2552;

		public static final int btn_backup_email_without_photos = 2553;

		public static final int btn_backup_to_dropbox = 2554;

		public static final int btn_backup_to_evernote = 2555;

		public static final int btn_backup_to_google_drive = 2556;

		public static final int btn_blog = 2557;

		public static final int btn_camera = 2558;

		public static final int btn_camera_mode = 2559;

		public static final int btn_choose = 2560;

		public static final int btn_clear = 2561;

		public static final int btn_close = 2562;

		public static final int btn_confirm = 2563;

		public static final int btn_customize = 2564;

		public static final int btn_delete = 2565;

		public static final int btn_edit_photo = 2566;

		public static final int btn_help = 2567;

		public static final int btn_instagram = 2568;

		public static final int btn_notification = 2569;

		public static final int btn_ok = 2570;

		public static final int btn_recopass_close = 2571;

		public static final int btn_returnmain = 2572;

		public static final int btn_switch = 2573;

		public static final int btn_sync_data_auto_backup = 2574;

		public static final int btn_test_data = 2575;

		public static final int btn_twitter = 2576;

		public static final int bulkeditCategory = 2577;

		public static final int bulkeditDate = 2578;

		public static final int bulkeditDelete = 2579;

		public static final int bulkeditDeletePhoto = 2580;

		public static final int bulkeditLabel = 2581;

		public static final int bulkeditPayment = 2582;

		public static final int bulkeditShop = 2583;

		public static final int bulkeditTax = 2584;

		public static final int button = 2585;

		/**
		 * The same text ordering applies here: button0 is 2586, button00 is 2587 and button1 is
		 * 2588. So button0 + 1 yields button00, not button1, and button0 + 9 yields button8
		 * (2595).
		 */
		public static final int button0 = 2586;

		public static final int button00 = 2587;

		public static final int button1 = 2588;

		public static final int button2 = 2589;

		public static final int button3 = 2590;

		public static final int button4 = 2591;

		public static final int button5 = 2592;

		public static final int button6 = 2593;

		public static final int button7 = 2594;

		public static final int button8 = 2595;

		public static final int button9 = 2596;

		public static final int buttonAdd = 2597;

		public static final int buttonBackspace = 2598;

		public static final int buttonC = 2599;

		public static final int buttonCancelSetting = 2600;

		public static final int buttonConfirmSetting = 2601;

		public static final int buttonCopy = 2602;

		public static final int buttonDiscount = 2603;

		public static final int buttonDiscountPercent = 2604;

		public static final int buttonDivide = 2605;

		public static final int buttonDot = 2606;

		public static final int buttonEqual = 2607;

		public static final int buttonModeChart = 2608;

		public static final int buttonMultiply = 2609;

		/**
		 * buttonNumber0 to buttonNumber9 run unbroken from 2610 to 2619, so buttonNumber0 + 5 is
		 * 2615, which is buttonNumber5.
		 */
		public static final int buttonNumber0 = 2610;

		public static final int buttonNumber1 = 2611;

		public static final int buttonNumber2 = 2612;

		public static final int buttonNumber3 = 2613;

		public static final int buttonNumber4 = 2614;

		public static final int buttonNumber5 = 2615;

		public static final int buttonNumber6 = 2616;

		public static final int buttonNumber7 = 2617;

		public static final int buttonNumber8 = 2618;

		public static final int buttonNumber9 = 2619;

		public static final int buttonPanel = 2620;

		public static final int buttonSign = 2621;

		public static final int buttonSubtract = 2622;

		public static final int buttonTaxAdd = 2623;

		public static final int buttonTaxSubtract = 2624;

		/**
		 * button_0 to button_9 run unbroken from 2625 to 2634, so button_0 + 5 is 2630, which is
		 * button_5. This run and buttonNumber0 to buttonNumber9 do not overlap, so a value from
		 * one never matches a name from the other.
		 */
		public static final int button_0 = 2625;

		public static final int button_1 = 2626;

		public static final int button_2 = 2627;

		public static final int button_3 = 2628;

		public static final int button_4 = 2629;

		public static final int button_5 = 2630;

		public static final int button_6 = 2631;

		public static final int button_7 = 2632;

		public static final int button_8 = 2633;

		public static final int button_9 = 2634;

		public static final int button_accept = 2635;

		public static final int button_all = 2636;

		public static final int button_calendar = 2637;

		public static final int button_calendar_icon = 2638;

		public static final int button_calendar_textview = 2639;

		public static final int button_camera = 2640;

		public static final int button_cancel = 2641;

		public static final int button_capture = 2642;

		public static final int button_customize = 2643;

		public static final int button_day = 2644;

		public static final int button_day_chart = 2645;

		public static final int button_delete = 2646;

		public static final int button_dot = 2647;

		public static final int button_future = 2648;

		public static final int button_graph = 2649;

		public static final int button_graph_icon = 2650;

		public static final int button_graph_output = 2651;

		public static final int button_graph_output_cancel = 2652;

		public static final int button_graph_output_email_cancel = 2653;

		public static final int button_graph_output_email_each_item = 2654;

		public static final int button_graph_output_email_total_item = 2655;

		public static final int button_graph_output_export_email = 2656;

		public static final int button_graph_output_export_pdf = 2657;

		public static final int button_graph_output_share = 2658;

		public static final int button_graph_output_share_cancel = 2659;

		public static final int button_graph_output_share_facebook = 2660;

		public static final int button_graph_output_share_twitter = 2661;

		public static final int button_graph_tab = 2662;

		public static final int button_graph_textview = 2663;

		public static final int button_guide_url = 2664;

		public static final int button_income = 2665;

		public static final int button_input = 2666;

		public static final int button_list = 2667;

		public static final int button_list_icon = 2668;

		public static final int button_list_tab = 2669;

		public static final int button_list_textview = 2670;

		public static final int button_logo = 2671;

		public static final int button_logo_icon = 2672;

		public static final int button_month = 2673;

		public static final int button_month_chart = 2674;

		public static final int button_next_month_day = 2675;

		public static final int button_output_xsl_csv = 2676;

		public static final int button_pre_month_day = 2677;

		public static final int button_quick_detail_id = 2678;

		public static final int button_recopass = 2679;

		public static final int button_recopass_icon = 2680;

		public static final int button_recopass_icon_new = 2681;

		public static final int button_recopass_textview = 2682;

		public static final int button_send_email = 2683;

		public static final int button_setting_textview = 2684;

		public static final int button_settings = 2685;

		public static final int button_settings_icon = 2686;

		public static final int button_trash = 2687;

		public static final int button_week = 2688;

		public static final int button_week_chart = 2689;

		public static final int button_year = 2690;

		public static final int button_year_chart = 2691;

		public static final int calculatorCloseButton = 2692;

		public static final int calculator_wrapper = 2693;

		public static final int calendar_stamp = 2694;

		public static final int calendar_stamp_button_ok = 2695;

		public static final int calendar_stamp_list_pager = 2696;

		public static final int calendar_view = 2697;

		public static final int calendarinput_btn_ok = 2698;

		public static final int camera2_view = 2699;

		public static final int camera_layout = 2700;

		public static final int camera_overlay = 2701;

		public static final int camera_preview = 2702;

		public static final int camera_view = 2703;

		public static final int cancel = 2704;

		public static final int cancel_action = 2705;

		public static final int cancel_button = 2706;

		public static final int card_content_root = 2707;

		public static final int card_root = 2708;

		public static final int categories_title = 2709;

		public static final int categoryList = 2710;

		public static final int categoryinput_wheelview = 2711;

		public static final int cbCheckEdit = 2712;

		public static final int cb_next_weekday = 2713;

		public static final int cb_not_change = 2714;

		public static final int cb_pay_day = 2715;

		public static final int cb_previous_weekday = 2716;

		public static final int center = 2717;

		public static final int center_horizontal = 2718;

		public static final int center_vertical = 2719;

		public static final int chains = 2720;

		public static final int chartDescription = 2721;

		public static final int chartWrapper = 2722;

		public static final int chart_id = 2723;

		public static final int chart_wrapper = 2724;

		public static final int checkAllAtBottom = 2725;

		public static final int checkAllAtTop = 2726;

		public static final int check_subscription = 2727;

		public static final int checkbox = 2728;

		public static final int checkbox_keyword_search_label = 2729;

		public static final int checkbox_keyword_search_memo = 2730;

		public static final int checked = 2731;

		public static final int chronometer = 2732;

		/**
		 * ckb_bit_1 to ckb_bit_4 are 2733 to 2736. The values are not powers of two and do not
		 * encode the bit number. Subtract ckb_bit_1 and add 1 to get k; for example, 2735 gives 3.
		 */
		public static final int ckb_bit_1 = 2733;

		public static final int ckb_bit_2 = 2734;

		public static final int ckb_bit_3 = 2735;

		public static final int ckb_bit_4 = 2736;

		public static final int clarity_fragment_tag = 2737;

		public static final int clarity_tag = 2738;

		/**
		 * clickRemove (2739) and click_remove (2740) are also distinct constants, so a comparison
		 * must use the one that is meant.
		 */
		public static final int clickRemove = 2739;

		public static final int click_remove = 2740;

		public static final int clip_horizontal = 2741;

		public static final int clip_vertical = 2742;

		public static final int cloud_sync_account = 2743;

		public static final int cloud_sync_account_container = 2744;

		public static final int cloud_sync_account_login = 2745;

		public static final int cloud_sync_account_logout = 2746;

		public static final int cloud_sync_account_period = 2747;

		public static final int cloud_sync_account_setting = 2748;

		public static final int cloud_sync_account_status = 2749;

		public static final int collapseActionView = 2750;

		public static final int collapse_button = 2751;

		public static final int com_facebook_body_frame = 2752;

		public static final int com_facebook_button_xout = 2753;

		public static final int com_facebook_device_auth_instructions = 2754;

		public static final int com_facebook_fragment_container = 2755;

		public static final int com_facebook_login_fragment_progress_bar = 2756;

		public static final int com_facebook_smart_instructions_0 = 2757;

		public static final int com_facebook_smart_instructions_or = 2758;

		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2759;

		public static final int com_facebook_tooltip_bubble_view_text_body = 2760;

		public static final int com_facebook_tooltip_bubble_view_top_pointer = 2761;

		public static final int confirmation_code = 2762;

		public static final int container = 2763;

	}

	/**
	 * The same rules apply as in id: entries are in name order, each one higher than the last,
	 * from 3575 to 3597. The values number the entries; they are not the durations, counts or
	 * weights the names mention. abc_config_activityShortDur is 3576 only because it follows
	 * abc_config_activityDefaultDur at 3575.
	 */
	public static final class integer {

		public static final int abc_config_activityDefaultDur = 3575;

		public static final int abc_config_activityShortDur = 3576;

		public static final int app_bar_elevation_anim_duration = 3577;

		public static final int bar_chart_max_item = 3578;

		public static final int bottom_sheet_slide_duration = 3579;

		public static final int calendar_day_list_weight = 3580;

		public static final int calendar_stamps_per_page = 3581;

		public static final int cancel_button_image_alpha = 3582;

		public static final int config_tooltipAnimTime = 3583;

		public static final int design_snackbar_text_max_lines = 3584;

		public static final int design_tab_indicator_anim_duration_ms = 3585;

		/**
		 * The value 3586 comes from this entry's place in the name order and is not a version
		 * number. It sits between design_tab_indicator_anim_duration_ms (3585) and
		 * hide_password_duration (3587).
		 */
		public static final int google_play_services_version = 3586;

		public static final int hide_password_duration = 3587;

		public static final int max_item_list_category_in_main = 3588;

		public static final int mtrl_btn_anim_delay_ms = 3589;

		public static final int mtrl_btn_anim_duration_ms = 3590;

		public static final int mtrl_chip_anim_duration = 3591;

		public static final int mtrl_tab_indicator_anim_duration_ms = 3592;

		public static final int preferences_detail_pane_weight = 3593;

		public static final int preferences_header_pane_weight = 3594;

		public static final int show_password_duration = 3595;

		public static final int status_bar_notification_info_maxnum = 3596;

		public static final int wheel_item_text_size = 3597;

	}

}
