package com.cyvonix.quickmoneyrecorder;

/**
 * Holds integer constants grouped by resource kind into the nested classes attr, bool and color.
 * Each field is a static final int set from a literal, so it is a compile-time constant. That lets
 * it appear in switch case labels and as an annotation element. It also means every class that
 * reads a field gets the number copied in when it is compiled. After any renumbering here, those
 * classes must be recompiled too, or they keep using the old numbers.
 */
public final class R2 {
    /**
     * The values run 96 to 299, which is 299 - 96 + 1 = 204 fields, rising by exactly one per
     * field with no gaps. They follow the ASCII order of the field names, so inserting a name
     * mid-list moves every later field up by one, and that shift carries on into every later
     * block.
     */
    public static final class attr {
        /**
         * The SlidingDrawer_ fields come first because uppercase letters sort before lowercase in
         * ASCII. For example, 'S' is 0x53 and 'a' is 0x61.
         */
        public static final int SlidingDrawer_allowSingleTap = 96;
        public static final int SlidingDrawer_animateOnClick = 97;
        public static final int SlidingDrawer_bottomOffset = 98;
        public static final int SlidingDrawer_content = 99;
        public static final int SlidingDrawer_handle = 100;
        public static final int SlidingDrawer_maxHeight = 101;
        public static final int SlidingDrawer_orientation = 102;
        public static final int SlidingDrawer_topOffset = 103;
        public static final int actionBarDivider = 104;
        public static final int actionBarItemBackground = 105;
        public static final int actionBarPopupTheme = 106;
        public static final int actionBarSize = 107;
        public static final int actionBarSplitStyle = 108;
        public static final int actionBarStyle = 109;
        public static final int actionBarTabBarStyle = 110;
        public static final int actionBarTabStyle = 111;
        public static final int actionBarTabTextStyle = 112;
        public static final int actionBarTheme = 113;
        public static final int actionBarWidgetTheme = 114;
        public static final int actionButtonStyle = 115;
        public static final int actionDropDownStyle = 116;
        public static final int actionLayout = 117;
        public static final int actionMenuTextAppearance = 118;
        public static final int actionMenuTextColor = 119;
        public static final int actionModeBackground = 120;
        public static final int actionModeCloseButtonStyle = 121;
        public static final int actionModeCloseDrawable = 122;
        public static final int actionModeCopyDrawable = 123;
        public static final int actionModeCutDrawable = 124;
        public static final int actionModeFindDrawable = 125;
        public static final int actionModePasteDrawable = 126;
        public static final int actionModePopupWindowStyle = 127;
        public static final int actionModeSelectAllDrawable = 128;
        public static final int actionModeShareDrawable = 129;
        public static final int actionModeSplitBackground = 130;
        public static final int actionModeStyle = 131;
        public static final int actionModeWebSearchDrawable = 132;
        public static final int actionOverflowButtonStyle = 133;
        public static final int actionOverflowMenuStyle = 134;
        public static final int actionProviderClass = 135;
        public static final int actionViewClass = 136;
        public static final int activityAction = 137;
        public static final int activityChooserViewStyle = 138;
        public static final int activityName = 139;
        public static final int adSize = 140;
        public static final int adSizes = 141;
        public static final int adUnitId = 142;
        public static final int adjustable = 143;
        public static final int alertDialogButtonGroupStyle = 144;
        public static final int alertDialogCenterButtons = 145;
        public static final int alertDialogStyle = 146;
        public static final int alertDialogTheme = 147;
        public static final int allowDividerAbove = 148;
        public static final int allowDividerAfterLastItem = 149;
        public static final int allowDividerBelow = 150;
        public static final int allowStacking = 151;
        public static final int alpha = 152;
        public static final int alphabeticModifiers = 153;
        public static final int alwaysExpand = 154;
        public static final int anchor = 155;
        public static final int arrowHeadLength = 156;
        public static final int arrowShaftLength = 157;
        /**
         * This comes after arrowShaftLength because '_' (0x5F) sorts after 'S' (0x53), while
         * lowercase letters (0x61 and up) sort after '_'. The same rule puts collapsed_height
         * (257) after collapsedTitleTextAppearance (256), and constraint_referenced_ids (287)
         * after constraintSet (286).
         */
        public static final int arrow_view = 158;
        public static final int autoCompleteTextViewStyle = 159;
        public static final int autoDisableClickable = 160;
        public static final int autoSizeMaxTextSize = 161;
        public static final int autoSizeMinTextSize = 162;
        public static final int autoSizePresetSizes = 163;
        public static final int autoSizeStepGranularity = 164;
        public static final int autoSizeTextType = 165;
        public static final int background = 166;
        public static final int backgroundSplit = 167;
        public static final int backgroundStacked = 168;
        public static final int backgroundTint = 169;
        public static final int backgroundTintMode = 170;
        public static final int barLength = 171;
        public static final int barrierAllowsGoneWidgets = 172;
        public static final int barrierDirection = 173;
        public static final int behavior_autoHide = 174;
        public static final int behavior_fitToContents = 175;
        public static final int behavior_hideable = 176;
        public static final int behavior_overlapTop = 177;
        public static final int behavior_peekHeight = 178;
        public static final int behavior_skipCollapsed = 179;
        public static final int borderWidth = 180;
        public static final int borderlessButtonStyle = 181;
        public static final int bottomAppBarStyle = 182;
        public static final int bottomNavigationStyle = 183;
        public static final int bottomSheetDialogTheme = 184;
        public static final int bottomSheetStyle = 185;
        public static final int boxBackgroundColor = 186;
        public static final int boxBackgroundMode = 187;
        public static final int boxCollapsedPaddingTop = 188;
        public static final int boxCornerRadiusBottomEnd = 189;
        public static final int boxCornerRadiusBottomStart = 190;
        public static final int boxCornerRadiusTopEnd = 191;
        public static final int boxCornerRadiusTopStart = 192;
        public static final int boxStrokeColor = 193;
        public static final int boxStrokeWidth = 194;
        public static final int buttonBarButtonStyle = 195;
        public static final int buttonBarNegativeButtonStyle = 196;
        public static final int buttonBarNeutralButtonStyle = 197;
        public static final int buttonBarPositiveButtonStyle = 198;
        public static final int buttonBarStyle = 199;
        public static final int buttonCompat = 200;
        public static final int buttonGravity = 201;
        public static final int buttonIconDimen = 202;
        public static final int buttonPanelSideLayout = 203;
        public static final int buttonSize = 204;
        public static final int buttonStyle = 205;
        public static final int buttonStyleSmall = 206;
        public static final int buttonTint = 207;
        public static final int buttonTintMode = 208;
        public static final int cardBackgroundColor = 209;
        public static final int cardCornerRadius = 210;
        public static final int cardElevation = 211;
        public static final int cardMaxElevation = 212;
        public static final int cardPreventCornerOverlap = 213;
        public static final int cardUseCompatPadding = 214;
        public static final int cardViewStyle = 215;
        public static final int chainUseRtl = 216;
        public static final int checkBoxPreferenceStyle = 217;
        public static final int checkboxStyle = 218;
        public static final int checkedChip = 219;
        public static final int checkedIcon = 220;
        public static final int checkedIconEnabled = 221;
        public static final int checkedIconVisible = 222;
        public static final int checkedTextViewStyle = 223;
        public static final int chipBackgroundColor = 224;
        public static final int chipCornerRadius = 225;
        public static final int chipEndPadding = 226;
        public static final int chipGroupStyle = 227;
        public static final int chipIcon = 228;
        public static final int chipIconEnabled = 229;
        public static final int chipIconSize = 230;
        public static final int chipIconTint = 231;
        public static final int chipIconVisible = 232;
        public static final int chipMinHeight = 233;
        public static final int chipSpacing = 234;
        public static final int chipSpacingHorizontal = 235;
        public static final int chipSpacingVertical = 236;
        public static final int chipStandaloneStyle = 237;
        public static final int chipStartPadding = 238;
        public static final int chipStrokeColor = 239;
        public static final int chipStrokeWidth = 240;
        public static final int chipStyle = 241;
        public static final int circleCrop = 242;
        public static final int clearTop = 243;
        public static final int click_remove_id = 244;
        public static final int closeIcon = 245;
        public static final int closeIconEnabled = 246;
        public static final int closeIconEndPadding = 247;
        public static final int closeIconSize = 248;
        public static final int closeIconStartPadding = 249;
        public static final int closeIconTint = 250;
        public static final int closeIconVisible = 251;
        public static final int closeItemLayout = 252;
        public static final int collapseContentDescription = 253;
        public static final int collapseIcon = 254;
        public static final int collapsedTitleGravity = 255;
        public static final int collapsedTitleTextAppearance = 256;
        public static final int collapsed_height = 257;
        /**
         * This field shares its simple name with the nested class color. Inside attr, a bare
         * `color` used as an expression means this int, because a variable obscures a type of the
         * same name. So `color.white` written in here would not compile; `R2.color.white` reaches
         * the other class.
         */
        public static final int color = 258;
        public static final int colorAccent = 259;
        public static final int colorBackgroundFloating = 260;
        public static final int colorButtonNormal = 261;
        public static final int colorControlActivated = 262;
        public static final int colorControlHighlight = 263;
        public static final int colorControlNormal = 264;
        public static final int colorError = 265;
        public static final int colorPrimary = 266;
        public static final int colorPrimaryDark = 267;
        public static final int colorScheme = 268;
        public static final int colorSecondary = 269;
        public static final int colorSwitchThumbNormal = 270;
        /**
         * The com_facebook_ fields fall between colorSwitchThumbNormal and commitIcon. After "co",
         * 'l' sorts before 'm', and then '_' (0x5F) sorts before 'm' (0x6D).
         */
        public static final int com_facebook_auxiliary_view_position = 271;
        public static final int com_facebook_confirm_logout = 272;
        public static final int com_facebook_foreground_color = 273;
        public static final int com_facebook_horizontal_alignment = 274;
        public static final int com_facebook_is_cropped = 275;
        public static final int com_facebook_login_button_radius = 276;
        public static final int com_facebook_login_button_transparency = 277;
        public static final int com_facebook_login_text = 278;
        public static final int com_facebook_logout_text = 279;
        public static final int com_facebook_object_id = 280;
        public static final int com_facebook_object_type = 281;
        public static final int com_facebook_preset_size = 282;
        public static final int com_facebook_style = 283;
        public static final int com_facebook_tooltip_mode = 284;
        public static final int commitIcon = 285;
        public static final int constraintSet = 286;
        public static final int constraint_referenced_ids = 287;
        public static final int content = 288;
        public static final int contentDescription = 289;
        public static final int contentInsetEnd = 290;
        public static final int contentInsetEndWithActions = 291;
        public static final int contentInsetLeft = 292;
        public static final int contentInsetRight = 293;
        public static final int contentInsetStart = 294;
        public static final int contentInsetStartWithNavigation = 295;
        public static final int contentPadding = 296;
        public static final int contentPaddingBottom = 297;
        public static final int contentPaddingLeft = 298;
        /**
         * This is the last attr value. The next shown value is 786 in bool, so the attr range
         * cannot meet the other two blocks unless it grows past 786.
         */
        public static final int contentPaddingRight = 299;
    }

    /**
     * The values run 786 to 795, which is 10 fields in ASCII order of name. The top of this range
     * touches the bottom of color with no spare number between them.
     */
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 786;
        public static final int abc_allow_stacked_button_bar = 787;
        public static final int abc_config_actionMenuItemAllCaps = 788;
        public static final int config_materialPreferenceIconSpaceReserved = 789;
        public static final int enable_system_alarm_service_default = 790;
        public static final int enable_system_foreground_service_default = 791;
        public static final int enable_system_job_service_default = 792;
        public static final int large_heap = 793;
        public static final int mtrl_btn_textappearance_all_caps = 794;
        /**
         * This is the last bool value, and color starts at 796. Adding a bool field would repeat
         * 796 unless every color value also moves up by one. A repeated value compiles without
         * error, but it breaks any switch that uses both fields as case labels, since duplicate
         * case labels do not compile.
         */
        public static final int workmanager_test_configuration = 795;
    }

    /**
     * The values run 796 to 1047, which is 1047 - 796 + 1 = 252 fields, one apart, in ASCII order
     * of name. None of the shown ranges (96–299, 786–795, 796–1047) overlap, so each number names
     * exactly one field across all three classes.
     */
    public static final class color {
        /**
         * The first color value is the last bool value plus one (795 + 1 = 796).
         */
        public static final int abc_background_cache_hint_selector_material_dark = 796;
        public static final int abc_background_cache_hint_selector_material_light = 797;
        public static final int abc_btn_colored_borderless_text_material = 798;
        public static final int abc_btn_colored_text_material = 799;
        public static final int abc_color_highlight_material = 800;
        public static final int abc_hint_foreground_material_dark = 801;
        public static final int abc_hint_foreground_material_light = 802;
        public static final int abc_input_method_navigation_guard = 803;
        public static final int abc_primary_text_disable_only_material_dark = 804;
        public static final int abc_primary_text_disable_only_material_light = 805;
        public static final int abc_primary_text_material_dark = 806;
        public static final int abc_primary_text_material_light = 807;
        public static final int abc_search_url_text = 808;
        public static final int abc_search_url_text_normal = 809;
        public static final int abc_search_url_text_pressed = 810;
        public static final int abc_search_url_text_selected = 811;
        public static final int abc_secondary_text_material_dark = 812;
        public static final int abc_secondary_text_material_light = 813;
        public static final int abc_tint_btn_checkable = 814;
        public static final int abc_tint_default = 815;
        public static final int abc_tint_edittext = 816;
        public static final int abc_tint_seek_thumb = 817;
        public static final int abc_tint_spinner = 818;
        public static final int abc_tint_switch_track = 819;
        public static final int accent_material_dark = 820;
        public static final int accent_material_light = 821;
        public static final int ad_not_response_background = 822;
        public static final int ad_not_response_color = 823;
        public static final int alpha_86 = 824;
        public static final int alphablack = 825;
        public static final int androidx_core_ripple_material_light = 826;
        public static final int androidx_core_secondary_text_default_material_light = 827;
        public static final int background_floating_material_dark = 828;
        public static final int background_floating_material_light = 829;
        public static final int background_material_dark = 830;
        public static final int background_material_light = 831;
        public static final int background_switch_list_view = 832;
        public static final int bg_button_passcode_normal = 833;
        public static final int bg_list_expense_other = 834;
        public static final int bg_lock = 835;
        public static final int bg_simple_setting = 836;
        public static final int bg_simple_setting_item = 837;
        public static final int bg_simple_setting_item_hover = 838;
        public static final int black = 839;
        public static final int blue = 840;
        public static final int bright_foreground_disabled_material_dark = 841;
        public static final int bright_foreground_disabled_material_light = 842;
        public static final int bright_foreground_inverse_material_dark = 843;
        public static final int bright_foreground_inverse_material_light = 844;
        public static final int bright_foreground_material_dark = 845;
        public static final int bright_foreground_material_light = 846;
        public static final int browser_actions_bg_grey = 847;
        public static final int browser_actions_divider_color = 848;
        public static final int browser_actions_text_color = 849;
        public static final int browser_actions_title_color = 850;
        public static final int button_fix_border_color = 851;
        public static final int button_fix_border_color_pink = 852;
        public static final int button_fix_text = 853;
        public static final int button_fix_text_pink = 854;
        public static final int button_material_dark = 855;
        public static final int button_material_light = 856;
        public static final int button_tab_text = 857;
        public static final int button_text_color_state_list_flat_green = 858;
        public static final int button_top_actionbar_color = 859;
        public static final int calendar_selected_day_bg = 860;
        public static final int calendar_today_bg = 861;
        public static final int cardview_dark_background = 862;
        public static final int cardview_light_background = 863;
        public static final int cardview_shadow_end_color = 864;
        public static final int cardview_shadow_start_color = 865;
        public static final int color_action_bar_bg = 866;
        public static final int color_add_new_category = 867;
        public static final int color_background_choose_list_view = 868;
        public static final int color_background_list = 869;
        /**
         * color_black sorts after color_background_list because 'l' comes after 'a' at the seventh
         * character. All the color_ names sit after cardview_ names and before com_facebook_
         * names, by the same character-by-character rule.
         */
        public static final int color_black = 870;
        public static final int color_blue = 871;
        public static final int color_category = 872;
        public static final int color_date_time = 873;
        public static final int color_date_time_pink = 874;
        public static final int color_flat_green = 875;
        public static final int color_gray_line = 876;
        public static final int color_income_background = 877;
        public static final int color_income_price = 878;
        public static final int color_income_text = 879;
        public static final int color_line = 880;
        public static final int color_list_view_category_green = 881;
        public static final int color_list_view_category_pink = 882;
        public static final int color_list_view_category_with_day_green = 883;
        public static final int color_list_view_category_with_day_pink = 884;
        public static final int color_receipt_item_text = 885;
        public static final int color_set_text = 886;
        public static final int color_title_background = 887;
        public static final int color_title_text = 888;
        public static final int com_facebook_blue = 889;
        public static final int com_facebook_button_background_color = 890;
        public static final int com_facebook_button_background_color_disabled = 891;
        public static final int com_facebook_button_background_color_pressed = 892;
        public static final int com_facebook_button_send_background_color = 893;
        public static final int com_facebook_button_send_background_color_pressed = 894;
        public static final int com_facebook_button_text_color = 895;
        public static final int com_facebook_device_auth_text = 896;
        public static final int com_facebook_likeboxcountview_border_color = 897;
        public static final int com_facebook_likeboxcountview_text_color = 898;
        public static final int com_facebook_likeview_text_color = 899;
        public static final int com_facebook_messenger_blue = 900;
        public static final int com_facebook_primary_button_disabled_text_color = 901;
        public static final int com_facebook_primary_button_pressed_text_color = 902;
        public static final int com_facebook_primary_button_text_color = 903;
        public static final int com_facebook_send_button_text_color = 904;
        /**
         * This sorts after every com_facebook_ field because 's' follows 'f'. It comes before
         * common_google_signin_btn_text_dark because '_' (0x5F) sorts before 'm' (0x6D).
         */
        public static final int com_smart_login_code = 905;
        public static final int common_google_signin_btn_text_dark = 906;
        public static final int common_google_signin_btn_text_dark_default = 907;
        public static final int common_google_signin_btn_text_dark_disabled = 908;
        public static final int common_google_signin_btn_text_dark_focused = 909;
        public static final int common_google_signin_btn_text_dark_pressed = 910;
        public static final int common_google_signin_btn_text_light = 911;
        public static final int common_google_signin_btn_text_light_default = 912;
        public static final int common_google_signin_btn_text_light_disabled = 913;
        public static final int common_google_signin_btn_text_light_focused = 914;
        public static final int common_google_signin_btn_text_light_pressed = 915;
        public static final int common_google_signin_btn_tint = 916;
        public static final int darkblue = 917;
        public static final int darkgray = 918;
        public static final int deepskyblue = 919;
        public static final int design_bottom_navigation_shadow_color = 920;
        public static final int design_default_color_primary = 921;
        public static final int design_default_color_primary_dark = 922;
        public static final int design_error = 923;
        public static final int design_fab_shadow_end_color = 924;
        public static final int design_fab_shadow_mid_color = 925;
        public static final int design_fab_shadow_start_color = 926;
        public static final int design_fab_stroke_end_inner_color = 927;
        public static final int design_fab_stroke_end_outer_color = 928;
        public static final int design_fab_stroke_top_inner_color = 929;
        public static final int design_fab_stroke_top_outer_color = 930;
        public static final int design_snackbar_background_color = 931;
        public static final int design_tint_password_toggle = 932;
        public static final int dialogButtonText = 933;
        public static final int dim_foreground_disabled_material_dark = 934;
        public static final int dim_foreground_disabled_material_light = 935;
        public static final int dim_foreground_material_dark = 936;
        public static final int dim_foreground_material_light = 937;
        public static final int dray_black = 938;
        public static final int error_color_material_dark = 939;
        public static final int error_color_material_light = 940;
        public static final int foreground_material_dark = 941;
        public static final int foreground_material_light = 942;
        public static final int gray = 943;
        public static final int green = 944;
        public static final int highlighted_text_material_dark = 945;
        public static final int highlighted_text_material_light = 946;
        public static final int hotpink = 947;
        public static final int invalid_lightgray = 948;
        public static final int lightgray = 949;
        public static final int lightslategray = 950;
        public static final int list_bottom_tool_bar_bg = 951;
        public static final int list_item = 952;
        public static final int list_item_select = 953;
        public static final int main_button_category_text_color = 954;
        public static final int material_blue_grey_800 = 955;
        public static final int material_blue_grey_900 = 956;
        public static final int material_blue_grey_950 = 957;
        public static final int material_deep_teal_200 = 958;
        public static final int material_deep_teal_500 = 959;
        public static final int material_dialog_background = 960;
        public static final int material_dialog_theme_green = 961;
        public static final int material_dialog_theme_pink = 962;
        public static final int material_grey_100 = 963;
        public static final int material_grey_300 = 964;
        public static final int material_grey_50 = 965;
        public static final int material_grey_600 = 966;
        public static final int material_grey_800 = 967;
        public static final int material_grey_850 = 968;
        public static final int material_grey_900 = 969;
        public static final int messagebar_back_color = 970;
        public static final int mtrl_bottom_nav_colored_item_tint = 971;
        public static final int mtrl_bottom_nav_item_tint = 972;
        public static final int mtrl_btn_bg_color_disabled = 973;
        public static final int mtrl_btn_bg_color_selector = 974;
        public static final int mtrl_btn_ripple_color = 975;
        public static final int mtrl_btn_stroke_color_selector = 976;
        public static final int mtrl_btn_text_btn_ripple_color = 977;
        public static final int mtrl_btn_text_color_disabled = 978;
        public static final int mtrl_btn_text_color_selector = 979;
        public static final int mtrl_btn_transparent_bg_color = 980;
        public static final int mtrl_chip_background_color = 981;
        public static final int mtrl_chip_close_icon_tint = 982;
        public static final int mtrl_chip_ripple_color = 983;
        public static final int mtrl_chip_text_color = 984;
        public static final int mtrl_fab_ripple_color = 985;
        public static final int mtrl_scrim_color = 986;
        public static final int mtrl_tabs_colored_ripple_color = 987;
        public static final int mtrl_tabs_icon_color_selector = 988;
        public static final int mtrl_tabs_icon_color_selector_colored = 989;
        public static final int mtrl_tabs_legacy_text_color_selector = 990;
        public static final int mtrl_tabs_ripple_color = 991;
        public static final int mtrl_text_btn_text_color_selector = 992;
        public static final int mtrl_textinput_default_box_stroke_color = 993;
        public static final int mtrl_textinput_disabled_color = 994;
        public static final int mtrl_textinput_filled_box_default_background_color = 995;
        public static final int mtrl_textinput_hovered_box_stroke_color = 996;
        public static final int navigationbar_back_color = 997;
        public static final int nocolor = 998;
        public static final int notification_action_color_filter = 999;
        public static final int notification_icon_bg_color = 1000;
        public static final int notification_material_background_media_default_color = 1001;
        public static final int orange = 1002;
        public static final int preference_fallback_accent_color = 1003;
        public static final int primary_dark_material_dark = 1004;
        public static final int primary_dark_material_light = 1005;
        public static final int primary_material_dark = 1006;
        public static final int primary_material_light = 1007;
        public static final int primary_text_default_material_dark = 1008;
        public static final int primary_text_default_material_light = 1009;
        public static final int primary_text_disabled_material_dark = 1010;
        public static final int primary_text_disabled_material_light = 1011;
        public static final int quickinput_bg = 1012;
        public static final int quickinput_bg_btn_cancel = 1013;
        public static final int quickinput_bg_btn_cancel_pressed = 1014;
        public static final int quickinput_bg_btn_enter_green_normal = 1015;
        public static final int quickinput_bg_btn_enter_green_pressed = 1016;
        public static final int quickinput_bg_btn_enter_pink_normal = 1017;
        public static final int quickinput_bg_btn_enter_pink_pressed = 1018;
        public static final int quickinput_bg_picture = 1019;
        public static final int quickinput_bg_title = 1020;
        public static final int quickinput_blue = 1021;
        public static final int quickinput_label = 1022;
        public static final int quickinput_label_pink = 1023;
        public static final int quickinput_text_suggest = 1024;
        public static final int red = 1025;
        public static final int ripple_material_dark = 1026;
        public static final int ripple_material_light = 1027;
        public static final int secondary_text_default_material_dark = 1028;
        public static final int secondary_text_default_material_light = 1029;
        public static final int secondary_text_disabled_material_dark = 1030;
        public static final int secondary_text_disabled_material_light = 1031;
        public static final int switch_thumb_disabled_material_dark = 1032;
        public static final int switch_thumb_disabled_material_light = 1033;
        public static final int switch_thumb_material_dark = 1034;
        public static final int switch_thumb_material_light = 1035;
        public static final int switch_thumb_normal_material_dark = 1036;
        public static final int switch_thumb_normal_material_light = 1037;
        public static final int theme_green_color = 1038;
        public static final int theme_pink_color = 1039;
        public static final int thumbColor = 1040;
        public static final int tooltip_background = 1041;
        public static final int tooltip_background_dark = 1042;
        public static final int tooltip_background_light = 1043;
        /**
         * A name that is a prefix of another sorts first, so transparent (1044) comes before
         * transparent75 (1045), and white (1046) comes before white50 (1047).
         */
        public static final int transparent = 1044;
        public static final int transparent75 = 1045;
        public static final int white = 1046;
        /**
         * This is the highest value in the class. A field placed after it in name order takes
         * 1048, and nothing earlier has to move.
         */
        public static final int white50 = 1047;
    }
}
