package com.cyvonix.quickmoneyrecorder;

/**
 * Nested resource constant classes, declaring resource id values and
 * drawable values.
 */
public final class R2 {
  /**
   * Every field here is a static final int with a literal initializer, so it is a compile-time
   * constant. That lets it serve as an annotation element value or a switch case label. It also
   * means the number is copied into each class that uses it when that class is compiled, so
   * changing a value here leaves the old number in any caller that is not recompiled.
   */
  public static final class drawable {
      /**
       * This is the first value of the run. The next name gets 1431, the one after gets 1432, and
       * so on, so a name's position in the list fixes its number: abc_btn_check_material is the
       * fourth name and gets 1430 + 3 = 1433.
       */
      public static final int abc_ab_share_pack_mtrl_alpha=1430;
      public static final int abc_action_bar_item_background_material=1431;
      public static final int abc_btn_borderless_material=1432;
      public static final int abc_btn_check_material=1433;
      public static final int abc_btn_check_material_anim=1434;
      /**
       * Here the trailing digits are part of the name and sort as text, so _000 (1435) comes
       * before _015 (1436).
       */
      public static final int abc_btn_check_to_on_mtrl_000=1435;
      public static final int abc_btn_check_to_on_mtrl_015=1436;
      public static final int abc_btn_colored_material=1437;
      public static final int abc_btn_default_mtrl_shape=1438;
      public static final int abc_btn_radio_material=1439;
      public static final int abc_btn_radio_material_anim=1440;
      public static final int abc_btn_radio_to_on_mtrl_000=1441;
      public static final int abc_btn_radio_to_on_mtrl_015=1442;
      public static final int abc_btn_switch_to_on_mtrl_00001=1443;
      public static final int abc_btn_switch_to_on_mtrl_00012=1444;
      public static final int abc_cab_background_internal_bg=1445;
      public static final int abc_cab_background_top_material=1446;
      public static final int abc_cab_background_top_mtrl_alpha=1447;
      public static final int abc_control_background_material=1448;
      public static final int abc_dialog_material_background=1449;
      public static final int abc_edit_text_material=1450;
      public static final int abc_ic_ab_back_material=1451;
      public static final int abc_ic_arrow_drop_right_black_24dp=1452;
      public static final int abc_ic_clear_material=1453;
      public static final int abc_ic_commit_search_api_mtrl_alpha=1454;
      public static final int abc_ic_go_search_api_material=1455;
      public static final int abc_ic_menu_copy_mtrl_am_alpha=1456;
      public static final int abc_ic_menu_cut_mtrl_alpha=1457;
      public static final int abc_ic_menu_overflow_material=1458;
      public static final int abc_ic_menu_paste_mtrl_am_alpha=1459;
      public static final int abc_ic_menu_selectall_mtrl_alpha=1460;
      public static final int abc_ic_menu_share_mtrl_alpha=1461;
      public static final int abc_ic_search_api_material=1462;
      public static final int abc_ic_star_black_16dp=1463;
      public static final int abc_ic_star_black_36dp=1464;
      public static final int abc_ic_star_black_48dp=1465;
      public static final int abc_ic_star_half_black_16dp=1466;
      public static final int abc_ic_star_half_black_36dp=1467;
      public static final int abc_ic_star_half_black_48dp=1468;
      public static final int abc_ic_voice_search_api_material=1469;
      public static final int abc_item_background_holo_dark=1470;
      public static final int abc_item_background_holo_light=1471;
      public static final int abc_list_divider_material=1472;
      public static final int abc_list_divider_mtrl_alpha=1473;
      public static final int abc_list_focused_holo=1474;
      public static final int abc_list_longpressed_holo=1475;
      public static final int abc_list_pressed_holo_dark=1476;
      public static final int abc_list_pressed_holo_light=1477;
      public static final int abc_list_selector_background_transition_holo_dark=1478;
      public static final int abc_list_selector_background_transition_holo_light=1479;
      public static final int abc_list_selector_disabled_holo_dark=1480;
      public static final int abc_list_selector_disabled_holo_light=1481;
      public static final int abc_list_selector_holo_dark=1482;
      public static final int abc_list_selector_holo_light=1483;
      public static final int abc_menu_hardkey_panel_mtrl_mult=1484;
      public static final int abc_popup_background_mtrl_mult=1485;
      public static final int abc_ratingbar_indicator_material=1486;
      public static final int abc_ratingbar_material=1487;
      public static final int abc_ratingbar_small_material=1488;
      public static final int abc_scrubber_control_off_mtrl_alpha=1489;
      public static final int abc_scrubber_control_to_pressed_mtrl_000=1490;
      public static final int abc_scrubber_control_to_pressed_mtrl_005=1491;
      public static final int abc_scrubber_primary_mtrl_alpha=1492;
      public static final int abc_scrubber_track_mtrl_alpha=1493;
      public static final int abc_seekbar_thumb_material=1494;
      public static final int abc_seekbar_tick_mark_material=1495;
      public static final int abc_seekbar_track_material=1496;
      public static final int abc_spinner_mtrl_am_alpha=1497;
      public static final int abc_spinner_textfield_background_material=1498;
      public static final int abc_switch_thumb_material=1499;
      public static final int abc_switch_track_mtrl_alpha=1500;
      public static final int abc_tab_indicator_material=1501;
      public static final int abc_tab_indicator_mtrl_alpha=1502;
      public static final int abc_text_cursor_material=1503;
      public static final int abc_text_select_handle_left_mtrl_dark=1504;
      public static final int abc_text_select_handle_left_mtrl_light=1505;
      public static final int abc_text_select_handle_middle_mtrl_dark=1506;
      public static final int abc_text_select_handle_middle_mtrl_light=1507;
      public static final int abc_text_select_handle_right_mtrl_dark=1508;
      public static final int abc_text_select_handle_right_mtrl_light=1509;
      public static final int abc_textfield_activated_mtrl_alpha=1510;
      public static final int abc_textfield_default_mtrl_alpha=1511;
      public static final int abc_textfield_search_activated_mtrl_alpha=1512;
      public static final int abc_textfield_search_default_mtrl_alpha=1513;
      public static final int abc_textfield_search_material=1514;
      public static final int abc_vector_test=1515;
      /**
       * The name abc_vector_test (1515) comes before about_app_logo (1516) because "abc_" and
       * "abo" first differ at 'c' versus 'o'. The prefix "ab" alone does not group them.
       */
      public static final int about_app_logo=1516;
      public static final int about_app_logo_background=1517;
      public static final int action_bar_bg=1518;
      public static final int action_bar_bg_flat_green=1519;
      public static final int action_bar_bg_pink=1520;
      public static final int action_item_btn=1521;
      public static final int action_item_selected=1522;
      public static final int ad_not_response=1523;
      public static final int adg_native_ad_template_banner_cta=1524;
      public static final int adg_native_ad_template_rect_cta=1525;
      public static final int admob_close_button_black_circle_white_cross=1526;
      public static final int admob_close_button_white_circle_black_cross=1527;
      public static final int after_input_list=1528;
      public static final int after_input_memo=1529;
      public static final int arrow1=1530;
      public static final int arrow1_pink=1531;
      public static final int arrow2=1532;
      public static final int arrow2_pink=1533;
      public static final int arrow_down=1534;
      public static final int arrow_right=1535;
      public static final int arrow_right_pink=1536;
      public static final int arrow_setting=1537;
      public static final int arrow_up=1538;
      public static final int avd_hide_password=1539;
      public static final int avd_show_password=1540;
      public static final int back=1541;
      public static final int back_passcode=1542;
      public static final int background=1543;
      public static final int background_amountinput_edittext_green=1544;
      public static final int background_amountinput_edittext_pink=1545;
      public static final int background_edittext=1546;
      public static final int background_expand=1547;
      public static final int background_listview=1548;
      public static final int background_picker=1549;
      public static final int background_quickinput_edittext=1550;
      public static final int background_splash=1551;
      /**
       * The names backspace_cal (1552) and backspace_cal_ (1553) differ only by a trailing
       * underscore, yet they are separate constants with separate values. The shorter name sorts
       * first because it is a prefix of the longer one.
       */
      public static final int backspace_cal=1552;
      public static final int backspace_cal_=1553;
      /**
       * The same rule pairs backspace_cal_hover (1554) with backspace_cal_hover_ (1555), and then
       * backspace_cal_hover_pink (1556). The '_' after "hover" sorts before any letter, so both
       * underscore forms come ahead of backspace_cal_pink (1557).
       */
      public static final int backspace_cal_hover=1554;
      public static final int backspace_cal_hover_=1555;
      public static final int backspace_cal_hover_pink=1556;
      public static final int backspace_cal_pink=1557;
      public static final int bg_button_border_black=1558;
      public static final int bg_button_border_white=1559;
      public static final int bg_button_confirm_term_permission=1560;
      public static final int bg_button_confirm_term_permission_pink=1561;
      public static final int bg_button_fix=1562;
      public static final int bg_button_fix_center=1563;
      public static final int bg_button_fix_center_pink=1564;
      public static final int bg_button_fix_left=1565;
      public static final int bg_button_fix_left_pink=1566;
      public static final int bg_button_fix_pink=1567;
      public static final int bg_button_fix_rcenter=1568;
      public static final int bg_button_fix_rcenter_pink=1569;
      public static final int bg_button_fix_right=1570;
      public static final int bg_button_fix_right_pink=1571;
      public static final int bg_button_ok_after_input_green=1572;
      public static final int bg_button_ok_after_input_pink=1573;
      public static final int bg_button_passcode=1574;
      public static final int bg_character_message=1575;
      public static final int bg_custom_wheelist_center=1576;
      public static final int bg_custom_wheellist=1577;
      public static final int bg_dialog_term_permission=1578;
      public static final int bg_game_banner_border=1579;
      public static final int bg_guide_fingerprint=1580;
      public static final int bg_guide_text=1581;
      public static final int bg_layout_white_round=1582;
      public static final int bg_passcode=1583;
      public static final int bg_quickinput_btn_edit_green=1584;
      public static final int bg_quickinput_btn_edit_pink=1585;
      public static final int bg_quickinput_btn_edit_white=1586;
      public static final int bg_quickinput_btn_white=1587;
      public static final int bg_quickinput_btn_white_round=1588;
      public static final int bg_quickinput_btn_white_roundbottom=1589;
      public static final int bg_quickinput_btn_white_roundtop=1590;
      public static final int bg_quickinput_btncancel=1591;
      public static final int bg_quickinput_btnenter_green=1592;
      public static final int bg_quickinput_btnenter_pink=1593;
      public static final int bg_quickinput_customize_green=1594;
      public static final int bg_quickinput_customize_pink=1595;
      public static final int bg_quickinput_picture=1596;
      public static final int bg_quickinput_picture_add=1597;
      public static final int bg_simple_setting_items=1598;
      public static final int bg_tooltip_game=1599;
      public static final int bg_trigger_game_text=1600;
      public static final int bg_tutorial_board=1601;
      public static final int bgcontent=1602;
      public static final int black_cursor=1603;
      public static final int blue=1604;
      public static final int boder_dialog_purchase=1605;
      public static final int boder_export_file=1606;
      public static final int boder_menu=1607;
      public static final int boder_text_guide=1608;
      public static final int boder_top=1609;
      public static final int bold_checkbox_selector=1610;
      public static final int border_bg=1611;
      public static final int border_dialog_after_input=1612;
      public static final int border_first_time_setting_left=1613;
      public static final int border_first_time_setting_right=1614;
      public static final int border_green=1615;
      public static final int border_text_language=1616;
      public static final int bt_backspace_cal=1617;
      public static final int bt_backspace_cal_pink=1618;
      public static final int bt_delete_zip=1619;
      public static final int bt_out_put=1620;
      public static final int btn_arrow_grey=1621;
      public static final int btn_cancel=1622;
      public static final int btn_checkbox_checked_mtrl=1623;
  }
  /**
   * The field named id shares its name with this nested class. Java allows that, so it is
   * referenced as R2.id.id. Apart from that one field, the values run consecutively from 3303
   * through 3574, which is 272 constants. With id included the class holds 273.
   */
  public static final class id {
    /**
     * The value 2932 sits outside the consecutive run that starts at 3303. The name still sorts
     * first by ASCII ('i' < 's'), so name order and value order agree across the whole class even
     * though this number is not adjacent to the next one.
     */
    public static final int id=2932;
    /**
     * This is the start of the consecutive run. Each later name is one higher, so
     * subscription_period, the fifty-third name after this one, is 3303 + 52 = 3355.
     */
    public static final int secondary_button=3303;
    public static final int seekbar=3304;
    public static final int seekbar_value=3305;
    public static final int select_dialog_listview=3306;
    public static final int selected=3307;
    public static final int sendMail=3308;
    public static final int seperate=3309;
    public static final int seperateDevice=3310;
    public static final int seperateEmail=3311;
    public static final int seperatePass=3312;
    public static final int settingPanel=3313;
    public static final int shortcut=3314;
    public static final int showCustom=3315;
    public static final int showHome=3316;
    public static final int showTitle=3317;
    public static final int show_narrow_down=3318;
    public static final int slideLeft=3319;
    public static final int slideRight=3320;
    public static final int slidingDrawer1=3321;
    public static final int small=3322;
    public static final int smallLabel=3323;
    public static final int snackbar_action=3324;
    public static final int snackbar_text=3325;
    public static final int snap=3326;
    public static final int snapMargins=3327;
    public static final int sns_view=3328;
    public static final int spacer=3329;
    public static final int special_effects_controller_view_tag=3330;
    public static final int speech_ballon=3331;
    public static final int spinner=3332;
    public static final int split_action_bar=3333;
    public static final int spread=3334;
    public static final int spread_inside=3335;
    public static final int src_atop=3336;
    public static final int src_in=3337;
    public static final int src_over=3338;
    public static final int stamp_page_indicators=3339;
    public static final int stamp_selection_container=3340;
    public static final int standard=3341;
    public static final int start=3342;
    public static final int status_bar_latest_event_content=3343;
    public static final int stretch=3344;
    public static final int submenu_camera_brightness_1=3345;
    public static final int submenu_camera_brightness_2=3346;
    public static final int submenu_camera_brightness_3=3347;
    public static final int submenu_camera_brightness_4=3348;
    public static final int submenu_camera_brightness_5=3349;
    public static final int submenu_camera_light_off=3350;
    public static final int submenu_camera_light_on=3351;
    public static final int submenuarrow=3352;
    public static final int submit_area=3353;
    public static final int subscription_member_status=3354;
    public static final int subscription_period=3355;
    public static final int subscription_period_container=3356;
    public static final int suggest_memo=3357;
    public static final int suggestword_item_line=3358;
    public static final int switch1=3359;
    public static final int switchWidget=3360;
    public static final int switchWrapper=3361;
    public static final int syncDataIconProgressBar=3362;
    public static final int syncDataProgressBar=3363;
    /**
     * The name tabMode (3364) comes before tableRow1 (3365) because at the fourth character 'M'
     * (77) sorts before 'l' (108).
     */
    public static final int tabMode=3364;
    public static final int tableRow1=3365;
    public static final int tag_accessibility_actions=3366;
    public static final int tag_accessibility_clickable_spans=3367;
    public static final int tag_accessibility_heading=3368;
    public static final int tag_accessibility_pane_title=3369;
    public static final int tag_on_apply_window_listener=3370;
    public static final int tag_on_receive_content_listener=3371;
    public static final int tag_on_receive_content_mime_types=3372;
    public static final int tag_screen_reader_focusable=3373;
    public static final int tag_state_description=3374;
    public static final int tag_transition_group=3375;
    public static final int tag_unhandled_key_event_manager=3376;
    public static final int tag_unhandled_key_listeners=3377;
    public static final int tag_window_insets_animation_callback=3378;
    public static final int taxAdd=3379;
    public static final int taxCancel=3380;
    public static final int taxConfirmDialog=3381;
    public static final int taxPicker=3382;
    public static final int taxRateText=3383;
    public static final int taxRoundingText=3384;
    public static final int text=3385;
    public static final int text1=3386;
    public static final int text2=3387;
    /**
     * The names textCategory (3388) and textcategory (3421) differ only in letter case. Java names
     * are case-sensitive, so both exist with unrelated values. The lowercase form lands 33 places
     * later, after the names that start with "text_" and "textView", because 'C' (67) < 'V' (86) <
     * '_' (95) < 'c' (99).
     */
    public static final int textCategory=3388;
    public static final int textDate=3389;
    public static final int textMemo=3390;
    public static final int textPrice=3391;
    public static final int textSpacerNoButtons=3392;
    public static final int textSpacerNoTitle=3393;
    public static final int textStart=3394;
    public static final int textTime=3395;
    public static final int textView=3396;
    public static final int textView1=3397;
    public static final int textView2=3398;
    public static final int text_ad_error=3399;
    public static final int text_cate_type=3400;
    public static final int text_category_name=3401;
    public static final int text_category_name_edit=3402;
    public static final int text_checked_category=3403;
    public static final int text_content_tab=3404;
    public static final int text_delete=3405;
    public static final int text_expense_name=3406;
    public static final int text_input_password_toggle=3407;
    public static final int text_mode=3408;
    public static final int text_point=3409;
    public static final int text_view=3410;
    public static final int text_view_camera_description=3411;
    public static final int text_view_category_name=3412;
    public static final int text_view_date=3413;
    public static final int text_view_memo=3414;
    public static final int text_view_month_day=3415;
    public static final int text_view_name=3416;
    public static final int text_view_no_expense=3417;
    public static final int text_view_price=3418;
    public static final int text_view_tme=3419;
    public static final int text_view_unit_name=3420;
    /**
     * This lowercase name follows text_view_unit_name (3420) because '_' (95) sorts before 'c'
     * (99). Its value is not next to textCategory's 3388.
     */
    public static final int textcategory=3421;
    public static final int textinput_counter=3422;
    public static final int textinput_error=3423;
    public static final int textinput_helper_text=3424;
    public static final int time=3425;
    public static final int timeValue=3426;
    public static final int time_picker_id=3427;
    public static final int title=3428;
    public static final int titleDividerNoCustom=3429;
    public static final int title_popup=3430;
    public static final int title_template=3431;
    public static final int toolbar_bottom_messageview=3432;
    public static final int tooltip=3433;
    public static final int top=3434;
    public static final int topPanel=3435;
    public static final int top_actionbar=3436;
    public static final int top_toolbar_container=3437;
    public static final int top_toolbar_overlay=3438;
    public static final int topppppp=3439;
    public static final int totalExpense=3440;
    public static final int totalIncome=3441;
    /**
     * The names totalPrice (3442) and totalprice (3444) are distinct constants that differ only in
     * case. The name total_budget_wrapper (3443) falls between them because 'P' (80) < '_' (95) <
     * 'p' (112).
     */
    public static final int totalPrice=3442;
    public static final int total_budget_wrapper=3443;
    public static final int totalprice=3444;
    public static final int touch_outside=3445;
    public static final int tracks=3446;
    public static final int transition_current_scene=3447;
    public static final int transition_layout_save=3448;
    public static final int transition_position=3449;
    public static final int transition_scene_layoutid_cache=3450;
    public static final int transition_transform=3451;
    public static final int tutorial_view=3452;
    public static final int tvBudget=3453;
    public static final int tvBudgetValue=3454;
    public static final int tvCalendar=3455;
    public static final int tvCateName=3456;
    public static final int tvCategoryGroupTitle=3457;
    public static final int tvCategory_name=3458;
    /**
     * Here tvCode10 (3459) and tvCode30 (3460) sort by their digit characters, so a name such as
     * tvCode20 would sort between them.
     */
    public static final int tvCode10=3459;
    public static final int tvCode30=3460;
    public static final int tvDescription=3461;
    public static final int tvExpense=3462;
    public static final int tvIncome=3463;
    public static final int tvMonth=3464;
    public static final int tvMore=3465;
    public static final int tvTitle=3466;
    public static final int tvTotal=3467;
    public static final int tvTotalReceipt=3468;
    public static final int tvValue=3469;
    /**
     * The names that begin with "tv_" come after every "tv" name continued by an uppercase letter,
     * because '_' (95) follows 'A' through 'Z'. That is why tv_add_category (3470) directly
     * follows tvValue (3469).
     */
    public static final int tv_add_category=3470;
    public static final int tv_coupon_code=3471;
    public static final int tv_grid_title=3472;
    public static final int tv_guide=3473;
    public static final int tv_quickinput_amount=3474;
    public static final int tv_quickinput_category=3475;
    public static final int tv_quickinput_date=3476;
    public static final int tv_quickinput_date_from=3477;
    public static final int tv_quickinput_date_to=3478;
    public static final int tv_quickinput_duration=3479;
    public static final int tv_quickinput_label=3480;
    public static final int tv_quickinput_memo=3481;
    public static final int tv_quickinput_paymenttype=3482;
    public static final int tv_quickinput_picture=3483;
    public static final int tv_quickinput_shopname=3484;
    public static final int tv_quickinput_time=3485;
    public static final int tv_test_message=3486;
    public static final int tv_title=3487;
    public static final int tv_unit=3488;
    public static final int two_tabs_design=3489;
    /**
     * The bare name txt (3490) comes before txtCategory (3491) because a name that is a prefix of
     * another sorts first.
     */
    public static final int txt=3490;
    public static final int txtCategory=3491;
    public static final int txtCurrency=3492;
    public static final int txtDescription=3493;
    public static final int txtDeviceName=3494;
    public static final int txtDuration=3495;
    public static final int txtEmail=3496;
    public static final int txtEmailCloud=3497;
    public static final int txtInput=3498;
    public static final int txtLanguage=3499;
    public static final int txtMonthlyTotalExpense=3500;
    public static final int txtPassword=3501;
    public static final int txtPaymentMethodWheel=3502;
    public static final int txtPrice=3503;
    public static final int txtResult=3504;
    public static final int txtStack=3505;
    public static final int txtTitle=3506;
    public static final int txtTodayTotalExpense=3507;
    /**
     * The names that begin with "txt_" follow all "txt" names continued by an uppercase letter,
     * for the same '_' ordering rule, so txt_aboutapp_id (3508) directly follows
     * txtTodayTotalExpense (3507).
     */
    public static final int txt_aboutapp_id=3508;
    public static final int txt_advisor=3509;
    public static final int txt_create=3510;
    public static final int txt_cutomize_id=3511;
    public static final int txt_data_id=3512;
    public static final int txt_expensivelist_noresult=3513;
    public static final int txt_expensivelist_searchkey=3514;
    public static final int txt_generate_id=3515;
    public static final int txt_id_purchase=3516;
    public static final int txt_id_purchase_membership=3517;
    public static final int txt_id_purchase_sync_data_subscription=3518;
    public static final int txt_id_registry_member=3519;
    public static final int txt_membership_id=3520;
    public static final int txt_msg=3521;
    public static final int txt_msg_extend=3522;
    public static final int txt_msg_id=3523;
    public static final int txt_msg_id_purchase=3524;
    public static final int txt_msg_id_purchase_membership=3525;
    public static final int txt_msg_id_purchase_sync_data_subscription=3526;
    public static final int txt_msg_rateApp=3527;
    public static final int txt_msg_registry_member=3528;
    public static final int txt_name_file_restore_id=3529;
    public static final int txt_support_id=3530;
    public static final int txt_title=3531;
    public static final int txt_title_extend=3532;
    public static final int unchecked=3533;
    public static final int uniform=3534;
    public static final int unknown=3535;
    public static final int unlabeled=3536;
    public static final int up=3537;
    public static final int useLogo=3538;
    public static final int value=3539;
    public static final int version=3540;
    public static final int view_flipper=3541;
    public static final int view_flipper_category=3542;
    public static final int view_flipper_export=3543;
    public static final int view_flipper_graph_output=3544;
    public static final int view_id=3545;
    public static final int view_no_graph=3546;
    public static final int view_offset_helper=3547;
    public static final int view_tree_lifecycle_owner=3548;
    public static final int view_tree_saved_state_registry_owner=3549;
    public static final int view_tree_view_model_store_owner=3550;
    public static final int viewtitle=3551;
    public static final int visible=3552;
    public static final int visible_removing_fragment_view_tag=3553;
    public static final int webView=3554;
    public static final int webViewTermUpgrade=3555;
    public static final int wheelCurrency=3556;
    public static final int wheelDuration=3557;
    public static final int wheelLanguage=3558;
    public static final int wheelRoundingMode=3559;
    public static final int wheelTaxFractional=3560;
    public static final int wheelTaxInteger=3561;
    public static final int wheelTaxRounding=3562;
    public static final int wheel_payment=3563;
    public static final int wheel_tax_rounded=3564;
    /**
     * The names wheel_view (3565) and wheelview (3566) are separate constants, and wheel_view
     * sorts first because '_' (95) precedes 'v' (118).
     */
    public static final int wheel_view=3565;
    public static final int wheelview=3566;
    public static final int wide=3567;
    public static final int withText=3568;
    public static final int wrap=3569;
    public static final int wrap_content=3570;
    /**
     * This name and the two after it close the run at 3574: year is 3571, yearWheel is 3572, and
     * the yearly_ names take 3573 and 3574. The uppercase 'W' sorts before 'l', so yearWheel
     * precedes the yearly_ names.
     */
    public static final int year=3571;
    public static final int yearWheel=3572;
    public static final int yearly_subscription_period=3573;
    public static final int yearly_subscription_period_container=3574;
  }
}
