package com.cyvonix.quickmoneyrecorder;

/**
 * Every field here is a compile-time constant, so other classes copy the number into their own
 * bytecode instead of reading it at run time. After any value changes, every class that uses it
 * must be recompiled, or it will keep the old number. Because they are constants, these fields can
 * also be used as switch case labels and annotation arguments.
 */
public final class R2 {
  /**
   * The values in this class form one unbroken run from 5921 to 5967, one per field, in field
   * order. Inserting a name in the middle shifts every later value up by one. For example, a new
   * entry placed before amountinput_numpad would move it from 5950 to 5951, which is the number
   * bt_select has in any class compiled earlier.
   */
  public static final class style {
    /**
     * This run does not overlap the string range of 3976 to 4371. A single switch can therefore
     * take cases from both classes without a duplicate-label error.
     */
    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon=5921;

    public static final int Widget_MaterialComponents_Button_TextButton=5922;

    public static final int Widget_MaterialComponents_Button_TextButton_Dialog=5923;

    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon=5924;

    public static final int Widget_MaterialComponents_Button_TextButton_Icon=5925;

    public static final int Widget_MaterialComponents_Button_UnelevatedButton=5926;

    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon=5927;

    public static final int Widget_MaterialComponents_CardView=5928;

    public static final int Widget_MaterialComponents_Chip_Action=5929;

    public static final int Widget_MaterialComponents_Chip_Choice=5930;

    public static final int Widget_MaterialComponents_Chip_Entry=5931;

    public static final int Widget_MaterialComponents_Chip_Filter=5932;

    public static final int Widget_MaterialComponents_ChipGroup=5933;

    public static final int Widget_MaterialComponents_FloatingActionButton=5934;

    public static final int Widget_MaterialComponents_NavigationView=5935;

    public static final int Widget_MaterialComponents_Snackbar=5936;

    public static final int Widget_MaterialComponents_Snackbar_FullWidth=5937;

    public static final int Widget_MaterialComponents_TabLayout=5938;

    public static final int Widget_MaterialComponents_TabLayout_Colored=5939;

    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox=5940;

    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense=5941;

    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox=5942;

    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense=5943;

    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox=5944;

    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense=5945;

    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox=5946;

    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense=5947;

    public static final int Widget_MaterialComponents_Toolbar=5948;

    public static final int Widget_Support_CoordinatorLayout=5949;

    /**
     * The order switches here from capitalised names to lowercase ones. Uppercase letters sort
     * before lowercase, so every Widget_ entry comes before amountinput_numpad even though "a"
     * precedes "W" alphabetically.
     */
    public static final int amountinput_numpad=5950;

    public static final int bt_select=5951;

    public static final int bt_un_select=5952;

    /**
     * These style entries share one numbering run with the app's own styles. A number alone does
     * not show which prefix it belongs to.
     */
    public static final int com_facebook_activity_theme=5953;

    public static final int com_facebook_auth_dialog=5954;

    public static final int com_facebook_auth_dialog_instructions_textview=5955;

    public static final int com_facebook_button=5956;

    public static final int com_facebook_button_like=5957;

    public static final int com_facebook_button_send=5958;

    public static final int com_facebook_button_share=5959;

    public static final int com_facebook_loginview_default_style=5960;

    public static final int largeMenuTextAppearance=5961;

    public static final int main_input_button=5962;

    public static final int quickinput_button=5963;

    public static final int quickinput_edittext=5964;

    public static final int quickinput_label=5965;

    public static final int quickinput_tablerow=5966;

    /**
     * This is the last style entry, at 5967. Appending after it takes 5968 and leaves every
     * earlier value as it is.
     */
    public static final int tooltip_bubble_text=5967;
  }

  /**
   * The values in this class run consecutively from 3976 to 4371 in field order. Adding or
   * removing a field renumbers everything after it, so the rule about recompiling callers applies
   * here too.
   */
  public static final class string {
    /**
     * The weekday names are in name order, not in week order, so arithmetic on them does not step
     * through the week. MON is 3977 and TUE is 3981, while MON + 1 gives 3978, which is SAT.
     * Mapping a day index to one of these needs an explicit table or switch.
     */
    public static final int FRI=3976;

    public static final int MON=3977;

    public static final int SAT=3978;

    public static final int SUN=3979;

    public static final int THU=3980;

    public static final int TUE=3981;

    public static final int WED=3982;

    /**
     * The lowercase names start here, right after the all-capital weekday names, for the same
     * uppercase-before-lowercase ordering as in style.
     */
    public static final int abc_action_bar_home_description=3983;

    public static final int abc_action_bar_up_description=3984;

    public static final int abc_action_menu_overflow_description=3985;

    public static final int abc_action_mode_done=3986;

    public static final int abc_activity_chooser_view_see_all=3987;

    public static final int abc_activitychooserview_choose_application=3988;

    public static final int abc_capital_off=3989;

    public static final int abc_capital_on=3990;

    public static final int abc_menu_alt_shortcut_label=3991;

    public static final int abc_menu_ctrl_shortcut_label=3992;

    public static final int abc_menu_delete_shortcut_label=3993;

    public static final int abc_menu_enter_shortcut_label=3994;

    public static final int abc_menu_function_shortcut_label=3995;

    public static final int abc_menu_meta_shortcut_label=3996;

    public static final int abc_menu_shift_shortcut_label=3997;

    public static final int abc_menu_space_shortcut_label=3998;

    public static final int abc_menu_sym_shortcut_label=3999;

    public static final int abc_prepend_shortcut_label=4000;

    public static final int abc_search_hint=4001;

    public static final int abc_searchview_description_clear=4002;

    public static final int abc_searchview_description_query=4003;

    public static final int abc_searchview_description_search=4004;

    public static final int abc_searchview_description_submit=4005;

    public static final int abc_searchview_description_voice=4006;

    public static final int abc_shareactionprovider_share_with=4007;

    public static final int abc_shareactionprovider_share_with_application=4008;

    public static final int abc_toolbar_collapse_description=4009;

    public static final int about_informayion=4010;

    public static final int about_title=4011;

    public static final int action_settings=4012;

    /**
     * Each field here is only an int handle. The text it names is not held in this class, so
     * reading the field never yields that text.
     */
    public static final int ad_generation_dialog_after_input=4013;

    public static final int ad_generation_home_id=4014;

    public static final int ad_generation_list_id=4015;

    public static final int add_new_category_budget=4016;

    public static final int add_photo=4017;

    public static final int add_photo_camera=4018;

    public static final int add_photo_gallery=4019;

    public static final int addlabel_label_message=4020;

    public static final int addlabel_label_suggest=4021;

    public static final int addlabel_label_title=4022;

    public static final int admob_unit_id_list=4023;

    public static final int admob_unit_id_top=4024;

    public static final int advisor_message_afternoon=4025;

    public static final int advisor_message_consecutive_input=4026;

    public static final int advisor_message_evening=4027;

    public static final int advisor_message_guide_1=4028;

    public static final int advisor_message_guide_2=4029;

    public static final int advisor_message_guide_3=4030;

    public static final int advisor_message_morning=4031;

    public static final int advisor_message_number_input_month=4032;

    public static final int advisor_message_random_1=4033;

    public static final int advisor_message_random_2=4034;

    public static final int advisor_message_random_3=4035;

    public static final int alert_enable_alarm_schedule_permission=4036;

    public static final int alert_error_10001_contact=4037;

    public static final int alert_error_10001_desciption=4038;

    public static final int alert_error_10001_title=4039;

    public static final int all_payment_en=4040;

    public static final int all_payment_ja=4041;

    public static final int all_payment_zh_simple=4042;

    public static final int all_payment_zh_traditional=4043;

    public static final int all_repeat_items=4044;

    public static final int allow=4045;

    public static final int amountinput_label_suggest=4046;

    public static final int amountinput_label_title=4047;

    public static final int and=4048;

    public static final int androidx_startup=4049;

    public static final int app_name=4050;

    public static final int app_versionname=4051;

    public static final int appbar_scrolling_view_behavior=4052;

    public static final int auto_backup_and_sync_data=4053;

    public static final int auto_backup_and_sync_data_description=4054;

    public static final int backup_to_email=4055;

    public static final int backup_to_google_drive=4056;

    public static final int balance_and_budget=4057;

    public static final int body_email=4058;

    public static final int body_email_csv=4059;

    public static final int body_email_excell=4060;

    public static final int bottom_sheet_behavior=4061;

    public static final int bt_date=4062;

    public static final int bt_delete=4063;

    public static final int bt_dropbox=4064;

    public static final int bt_evernote=4065;

    public static final int bt_local_storage=4066;

    public static final int bt_payment=4067;

    public static final int bt_restore=4068;

    public static final int bt_restore_lb=4069;

    public static final int bt_sdcard=4070;

    public static final int btn_accept=4071;

    public static final int btn_add=4072;

    public static final int btn_back_dialog_confirm_account=4073;

    public static final int btn_detail_on_sync=4074;

    public static final int btn_dialog_delete_repeat_all_record=4075;

    public static final int btn_dialog_delete_repeat_only_future=4076;

    public static final int btn_dialog_restore_data=4077;

    public static final int btn_dialog_restore_premium_membership=4078;

    public static final int btn_forgot_password=4079;

    public static final int btn_import_by_items=4080;

    public static final int btn_import_total_price=4081;

    public static final int btn_list=4082;

    public static final int btn_login_cloud=4083;

    public static final int btn_login_cloud_dialog=4084;

    public static final int btn_manager=4085;

    public static final int btn_message_receipt=4086;

    public static final int btn_see_detail_cloud=4087;

    public static final int btn_sign_up=4088;

    public static final int budget_category=4089;

    public static final int bulk_edit_confirm_message_delete_multi_item=4090;

    public static final int bulk_edit_delete_photo_confirm_message=4091;

    public static final int button_bar_chart=4092;

    public static final int button_day=4093;

    public static final int button_month=4094;

    /**
     * The trailing underscore is part of the field name. Any reference must spell it exactly as
     * written, because button_ok with no underscore is a different identifier and is not declared
     * here.
     */
    public static final int button_ok_=4095;

    public static final int button_pie_chart=4096;

    /**
     * The trailing underscore is part of the field name, as with button_ok_ above.
     */
    public static final int button_save_=4097;

    public static final int button_week=4098;

    public static final int button_year=4099;

    public static final int calculator_button_copy=4100;

    public static final int calculator_button_discount=4101;

    public static final int calculator_button_discount_percent=4102;

    public static final int calculator_button_tax_add=4103;

    public static final int calculator_button_tax_subtract=4104;

    public static final int calendar=4105;

    public static final int calendarinput_label_suggest=4106;

    public static final int calendarinput_label_title=4107;

    public static final int camera=4108;

    public static final int camera_error=4109;

    public static final int cancel_delete_photo=4110;

    public static final int cancel_notice_setting=4111;

    public static final int cancel_photo=4112;

    public static final int cancel_reset_game=4113;

    public static final int cancel_restore=4114;

    public static final int card_content_descriptor=4115;

    public static final int cate_budget=4116;

    public static final int category=4117;

    public static final int category_color_change=4118;

    public static final int categoryinput_expense_label_title=4119;

    public static final int categoryinput_income_label_title=4120;

    public static final int categoryinput_label_suggest=4121;

    public static final int categoryinput_label_title=4122;

    public static final int change_category=4123;

    public static final int change_datetime=4124;

    public static final int change_photo=4125;

    public static final int change_repeat_item=4126;

    public static final int change_repeat_item_message=4127;

    public static final int change_time=4128;

    public static final int channel_default=4129;

    public static final int channel_default_description=4130;

    public static final int channel_default_id=4131;

    public static final int character_counter_content_description=4132;

    public static final int character_counter_pattern=4133;

    public static final int choose_the_time_and_press_ok=4134;

    public static final int cloud_expired_dialog_contact=4135;

    public static final int cloud_expired_dialog_description=4136;

    public static final int cloud_expired_dialog_description2=4137;

    public static final int cloud_expired_dialog_join_sub=4138;

    public static final int cloud_expired_dialog_log_out=4139;

    public static final int cloud_expired_dialog_title=4140;

    public static final int cloud_sync_account_email=4141;

    public static final int code_10_input=4142;

    public static final int code_30_input=4143;

    public static final int com_crashlytics_android_build_id=4144;

    public static final int com_facebook_device_auth_instructions=4145;

    public static final int com_facebook_image_download_unknown_error=4146;

    public static final int com_facebook_internet_permission_error_message=4147;

    public static final int com_facebook_internet_permission_error_title=4148;

    public static final int com_facebook_like_button_liked=4149;

    public static final int com_facebook_like_button_not_liked=4150;

    public static final int com_facebook_loading=4151;

    public static final int com_facebook_loginview_cancel_action=4152;

    public static final int com_facebook_loginview_log_in_button=4153;

    public static final int com_facebook_loginview_log_in_button_continue=4154;

    public static final int com_facebook_loginview_log_in_button_long=4155;

    public static final int com_facebook_loginview_log_out_action=4156;

    public static final int com_facebook_loginview_log_out_button=4157;

    public static final int com_facebook_loginview_logged_in_as=4158;

    public static final int com_facebook_loginview_logged_in_using_facebook=4159;

    public static final int com_facebook_send_button_text=4160;

    public static final int com_facebook_share_button_text=4161;

    public static final int com_facebook_smart_device_instructions=4162;

    public static final int com_facebook_smart_device_instructions_or=4163;

    public static final int com_facebook_smart_login_confirmation_cancel=4164;

    public static final int com_facebook_smart_login_confirmation_continue_as=4165;

    public static final int com_facebook_smart_login_confirmation_title=4166;

    public static final int com_facebook_tooltip_default=4167;

    public static final int comment_home_screen_icon_setting=4168;

    public static final int common_google_play_services_enable_button=4169;

    public static final int common_google_play_services_enable_text=4170;

    public static final int common_google_play_services_enable_title=4171;

    public static final int common_google_play_services_install_button=4172;

    public static final int common_google_play_services_install_text=4173;

    public static final int common_google_play_services_install_title=4174;

    public static final int common_google_play_services_notification_channel_name=4175;

    public static final int common_google_play_services_notification_ticker=4176;

    public static final int common_google_play_services_unknown_issue=4177;

    public static final int common_google_play_services_unsupported_text=4178;

    public static final int common_google_play_services_update_button=4179;

    public static final int common_google_play_services_update_text=4180;

    public static final int common_google_play_services_update_title=4181;

    public static final int common_google_play_services_updating_text=4182;

    public static final int common_google_play_services_wear_update_text=4183;

    public static final int common_open_on_phone=4184;

    public static final int common_signin_button_text=4185;

    public static final int common_signin_button_text_long=4186;

    public static final int computer=4187;

    public static final int confirm_button_no=4188;

    public static final int confirm_button_yes=4189;

    public static final int confirm_buy_fail=4190;

    public static final int confirm_message=4191;

    public static final int confirm_reset_game=4192;

    public static final int confirm_title=4193;

    public static final int connect_err=4194;

    public static final int connect_msg=4195;

    public static final int content_cannot_restore=4196;

    public static final int content_email_forgot_passcode=4197;

    public static final int copy=4198;

    public static final int copy_the_code=4199;

    public static final int copy_toast_msg=4200;

    public static final int coupon_code_btn_send_code=4201;

    public static final int coupon_code_message=4202;

    public static final int coupon_code_message_blank=4203;

    public static final int coupon_code_message_invalid=4204;

    public static final int coupon_code_message_used=4205;

    public static final int coupon_code_number=4206;

    public static final int csv_data_empty=4207;

    public static final int customize=4208;

    public static final int daily_budget_notification_message=4209;

    public static final int daily_budget_notification_time_description=4210;

    public static final int daily_login_bonus_got_point=4211;

    public static final int daily_login_bonus_management_point_description=4212;

    public static final int daily_login_bonus_management_point_note=4213;

    public static final int data_backup=4214;

    public static final int data_backup_detail_description=4215;

    public static final int data_backup_dropbox_note_1=4216;

    public static final int data_backup_dropbox_note_2=4217;

    public static final int data_backup_dropbox_note_3=4218;

    public static final int data_backup_email_note_1=4219;

    public static final int data_backup_email_note_2=4220;

    public static final int data_backup_evernote_note_1=4221;

    public static final int data_backup_evernote_note_2=4222;

    public static final int data_backup_evernote_note_3=4223;

    public static final int data_backup_for_free_user=4224;

    public static final int data_backup_for_free_user_description=4225;

    public static final int data_backup_for_free_user_last_data_backup=4226;

    public static final int data_backup_for_free_user_note_1=4227;

    public static final int data_backup_for_free_user_note_2=4228;

    public static final int data_backup_google_drive_note_1=4229;

    public static final int data_backup_google_drive_note_2=4230;

    public static final int data_backup_google_drive_note_3=4231;

    public static final int data_backup_note=4232;

    public static final int date=4233;

    public static final int date_format=4234;

    public static final int datetime_format_setting_title=4235;

    public static final int datetimeinput_label_suggest=4236;

    public static final int datetimeinput_label_title=4237;

    public static final int day=4238;

    public static final int day_of_month_end=4239;

    public static final int day_of_month_end_message=4240;

    public static final int day_of_month_end_title=4241;

    public static final int day_of_the_month=4242;

    public static final int day_of_the_week=4243;

    public static final int default_web_client_id=4244;

    public static final int delete=4245;

    public static final int delete_advertisement=4246;

    public static final int delete_photo=4247;

    public static final int delete_photo_confirm=4248;

    public static final int delete_photo_request=4249;

    /**
     * The capital N makes this a separate identifier from a lowercase dialog_no. Java names are
     * case-sensitive, and only this spelling is declared.
     */
    public static final int dialog_No=4250;

    public static final int dialog_button_list=4251;

    public static final int dialog_button_memo=4252;

    public static final int dialog_change_graph_title=4253;

    public static final int dialog_check_notification_message=4254;

    public static final int dialog_check_notification_title=4255;

    public static final int dialog_expense_total=4256;

    public static final int dialog_message_data_backup_email_free=4257;

    public static final int dialog_message_data_backup_email_free_confirm=4258;

    public static final int dialog_message_limit_duration=4259;

    public static final int dialog_ok=4260;

    public static final int dialog_select_repeat_by=4261;

    public static final int dialog_select_type_repeat=4262;

    public static final int dialog_title_choose_day_of_month=4263;

    public static final int dialog_title_repeat_every=4264;

    public static final int dialog_title_repeat_on=4265;

    public static final int dialog_yes=4266;

    public static final int display_bonus_point_message_1=4267;

    public static final int display_bonus_point_message_2=4268;

    public static final int display_bonus_point_message_3=4269;

    public static final int display_bonus_point_title=4270;

    public static final int displayed_graph=4271;

    public static final int displayed_home=4272;

    public static final int displayed_list=4273;

    public static final int do_not_show_it=4274;

    public static final int dont_allow=4275;

    public static final int dropbox=4276;

    public static final int dropbox_over=4277;

    public static final int durationinput_label_suggest=4278;

    public static final int durationinput_label_title=4279;

    public static final int edit_cate_budget=4280;

    public static final int edit_label_name_tip=4281;

    public static final int edit_label_name_title=4282;

    public static final int edit_photo=4283;

    public static final int edit_total_budget=4284;

    public static final int editcategory_label_suggest=4285;

    public static final int editcategory_label_title=4286;

    public static final int editpayment_label_suggest=4287;

    public static final int editpayment_label_title=4288;

    public static final int editshopname_label_suggest=4289;

    public static final int editshopname_label_title=4290;

    public static final int email=4291;

    public static final int ends=4292;

    public static final int err_deliver_fail=4293;

    public static final int err_item_already_owned=4294;

    public static final int err_missing_payload=4295;

    public static final int err_verify_fail=4296;

    public static final int error_limited_income_category=4297;

    public static final int error_limited_label=4298;

    public static final int error_limited_payment_method=4299;

    public static final int error_limited_shop=4300;

    public static final int error_move_expense_to_income=4301;

    public static final int error_move_income_to_expense=4302;

    public static final int error_msg_gaid=4303;

    public static final int error_not_write_storage=4304;

    public static final int error_title_gaid=4305;

    public static final int evernote=4306;

    public static final int evernote_over=4307;

    public static final int every_monthly_on_day=4308;

    public static final int every_monthly_on_the=4309;

    public static final int every_week_on=4310;

    public static final int everyday=4311;

    public static final int evo_notif_content=4312;

    public static final int expand_button_title=4313;

    public static final int expense_dialog_after_input=4314;

    public static final int expense_list_order=4315;

    public static final int expense_total=4316;

    public static final int expense_total_orther=4317;

    public static final int expenselist_label_all=4318;

    public static final int expenselist_label_list_period=4319;

    public static final int expenselist_label_noresult=4320;

    public static final int expenselist_label_search=4321;

    public static final int expenselist_search_filter=4322;

    public static final int export_no_data=4323;

    public static final int export_report_button=4324;

    public static final int export_report_description=4325;

    public static final int export_report_pdf=4326;

    public static final int export_report_title=4327;

    public static final int fab_transformation_scrim_behavior=4328;

    public static final int fab_transformation_sheet_behavior=4329;

    /**
     * Like every entry here, this is an int handle and not the identifier or token text itself.
     * Changing that text does not change this number.
     */
    public static final int facebook_app_id=4330;

    public static final int facebook_app_warning_message=4331;

    public static final int facebook_app_warning_title=4332;

    /**
     * Like every entry here, this is an int handle and not the identifier or token text itself.
     */
    public static final int facebook_client_token=4333;

    public static final int fallback_menu_item_copy_link=4334;

    public static final int fallback_menu_item_open_in_browser=4335;

    public static final int fallback_menu_item_share_link=4336;

    public static final int faq_url=4337;

    public static final int fb_app_name=4338;

    public static final int feeback_splash=4339;

    public static final int feedback_android_version=4340;

    public static final int feedback_body=4341;

    public static final int feedback_create_email=4342;

    public static final int feedback_device_name=4343;

    public static final int feedback_error=4344;

    public static final int feedback_label_bottom=4345;

    public static final int feedback_label_senf=4346;

    public static final int feedback_label_top=4347;

    public static final int feedback_language_of_device=4348;

    public static final int feedback_note_1=4349;

    public static final int feedback_note_2=4350;

    public static final int feedback_note_3=4351;

    public static final int feedback_note_4=4352;

    public static final int feedback_quick_money_version=4353;

    public static final int feedback_sending=4354;

    public static final int feedback_subject=4355;

    public static final int feedback_title=4356;

    public static final int fingerprint_or_enter_passcode=4357;

    /**
     * This holds an int handle, not the address text it names.
     */
    public static final int firebase_database_url=4358;

    public static final int five_tabs_design=4359;

    public static final int five_tabs_design_description=4360;

    public static final int flurry_app_key=4361;

    public static final int forget_passcode=4362;

    public static final int gamepad=4363;

    public static final int gcm_defaultSenderId=4364;

    /**
     * This holds an int handle, not the key text it names. The number stays the same whatever text
     * the key holds.
     */
    public static final int google_api_key=4365;

    public static final int google_app_id=4366;

    public static final int google_crash_reporting_api_key=4367;

    public static final int google_drive_app_warning_message=4368;

    public static final int google_drive_app_warning_title=4369;

    public static final int google_storage_bucket=4370;

    /**
     * This is the last string entry, at 4371. A field appended after it takes 4372 without
     * shifting any earlier value, so appending is the only kind of change that leaves existing
     * numbers untouched.
     */
    public static final int graph_color=4371;
  }
}
