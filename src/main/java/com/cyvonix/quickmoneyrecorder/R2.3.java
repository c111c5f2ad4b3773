package com.cyvonix.quickmoneyrecorder;

/**
 * Holds resource numbers as int constants, grouped by kind in nested classes. Each field is static
 * final with a literal value, so the Java compiler copies the number into every class that reads
 * it, including switch labels and annotation arguments. A changed value here reaches those classes
 * only after they are recompiled.
 */
public final class R2 {
    /**
     * Indices for styled attributes, each named as group, underscore, attribute. The shown values
     * run without a break from 6984 to 7027, 44 entries in all, and none repeats. They are plain
     * ints, so the compiler accepts a styleable number where a style number is expected. The two
     * ranges do not overlap, since styles lie between 5346 and 5636, so a mixed-up value is still
     * a different number at run time.
     */
    public static final class styleable {
        /**
         * The Toolbar entries take 6984 to 7002, 19 numbers, in the same order as their names.
         */
        public static final int Toolbar_logo = 6984;
        public static final int Toolbar_logoDescription = 6985;
        public static final int Toolbar_maxButtonHeight = 6986;
        public static final int Toolbar_menu = 6987;
        public static final int Toolbar_navigationContentDescription = 6988;
        public static final int Toolbar_navigationIcon = 6989;
        public static final int Toolbar_popupTheme = 6990;
        public static final int Toolbar_subtitle = 6991;
        public static final int Toolbar_subtitleTextAppearance = 6992;
        public static final int Toolbar_subtitleTextColor = 6993;
        public static final int Toolbar_title = 6994;
        public static final int Toolbar_titleMargin = 6995;
        public static final int Toolbar_titleMarginBottom = 6996;
        public static final int Toolbar_titleMarginEnd = 6997;
        public static final int Toolbar_titleMarginStart = 6998;
        public static final int Toolbar_titleMarginTop = 6999;
        /**
         * Toolbar_titleMargins is 7000, while Toolbar_titleMargin is 6995. The names differ by one
         * letter, so pick the field by its exact name.
         */
        public static final int Toolbar_titleMargins = 7000;
        public static final int Toolbar_titleTextAppearance = 7001;
        public static final int Toolbar_titleTextColor = 7002;

        /**
         * View_android_focusable is 7004, but View_android_theme, listed after it, is 7003.
         * Entries are sorted by name, not by value, so read each number from its own field and
         * never infer it from a neighbour's position.
         */
        public static final int View_android_focusable = 7004;
        public static final int View_android_theme = 7003;
        /**
         * paddingEnd (7005) comes before paddingStart (7006) because the names sort that way; the
         * two are not paired by value.
         */
        public static final int View_paddingEnd = 7005;
        public static final int View_paddingStart = 7006;
        public static final int View_theme = 7007;

        public static final int ViewBackgroundHelper_android_background = 7008;
        public static final int ViewBackgroundHelper_backgroundTint = 7009;
        public static final int ViewBackgroundHelper_backgroundTintMode = 7010;

        /**
         * In value the order is id 7011, layout 7012, inflatedId 7013, which is not the order
         * listed here.
         */
        public static final int ViewStubCompat_android_id = 7011;
        public static final int ViewStubCompat_android_inflatedId = 7013;
        public static final int ViewStubCompat_android_layout = 7012;

        /**
         * This group and the two after it share one run from 7014 to 7027, with six, six and two
         * entries. Within each group the numbers are consecutive.
         */
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 7014;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 7015;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 7016;
        public static final int com_facebook_like_view_com_facebook_object_id = 7017;
        public static final int com_facebook_like_view_com_facebook_object_type = 7018;
        public static final int com_facebook_like_view_com_facebook_style = 7019;

        public static final int com_facebook_login_view_com_facebook_confirm_logout = 7020;
        public static final int com_facebook_login_view_com_facebook_login_button_radius = 7021;
        public static final int com_facebook_login_view_com_facebook_login_button_transparency = 7022;
        public static final int com_facebook_login_view_com_facebook_login_text = 7023;
        public static final int com_facebook_login_view_com_facebook_logout_text = 7024;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 7025;

        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 7026;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 7027;
    }

    /**
     * Style numbers range from 5346 to 5636. Unlike the styleable numbers, this run has breaks, so
     * code must never reach one style by adding an offset to another.
     */
    public static final class style {
        /**
         * AlertDialogTheme is listed first but is 5348. AlertDialog_AppCompat (5346) and its Light
         * variant (5347), listed after it, come before it in value.
         */
        public static final int AlertDialogTheme = 5348;
        public static final int AlertDialog_AppCompat = 5346;
        public static final int AlertDialog_AppCompat_Light = 5347;
        public static final int Animation_AppCompat_Dialog = 5349;
        public static final int Animation_AppCompat_DropDownUp = 5350;
        public static final int Animation_AppCompat_Tooltip = 5351;
        public static final int Animation_Design_BottomSheetDialog = 5352;
        public static final int Animations = 5353;
        public static final int Animations_PopDownMenu = 5354;
        public static final int Animations_PopDownMenu_Center = 5355;
        public static final int Animations_PopDownMenu_Left = 5356;
        public static final int Animations_PopDownMenu_Reflect = 5357;
        public static final int Animations_PopDownMenu_Right = 5358;
        public static final int Animations_PopUpMenu = 5359;
        public static final int Animations_PopUpMenu_Center = 5360;
        public static final int Animations_PopUpMenu_Left = 5361;
        public static final int Animations_PopUpMenu_Reflect = 5362;
        public static final int Animations_PopUpMenu_Right = 5363;
        public static final int AppBaseTheme = 5364;
        public static final int AppTheme = 5365;
        public static final int AudioFileInfoOverlayText = 5366;

        public static final int Base_AlertDialog_AppCompat = 5367;
        public static final int Base_AlertDialog_AppCompat_Light = 5368;
        public static final int Base_Animation_AppCompat_Dialog = 5369;
        public static final int Base_Animation_AppCompat_DropDownUp = 5370;
        public static final int Base_Animation_AppCompat_Tooltip = 5371;
        public static final int Base_CardView = 5372;
        /**
         * Base_DialogWindowTitleBackground_AppCompat is 5374, one above
         * Base_DialogWindowTitle_AppCompat at 5373 on the next line. The listing order and the
         * value order are reversed here.
         */
        public static final int Base_DialogWindowTitleBackground_AppCompat = 5374;
        public static final int Base_DialogWindowTitle_AppCompat = 5373;
        public static final int Base_TextAppearance_AppCompat = 5375;
        public static final int Base_TextAppearance_AppCompat_Body1 = 5376;
        public static final int Base_TextAppearance_AppCompat_Body2 = 5377;
        public static final int Base_TextAppearance_AppCompat_Button = 5378;
        public static final int Base_TextAppearance_AppCompat_Caption = 5379;
        public static final int Base_TextAppearance_AppCompat_Display1 = 5380;
        public static final int Base_TextAppearance_AppCompat_Display2 = 5381;
        public static final int Base_TextAppearance_AppCompat_Display3 = 5382;
        public static final int Base_TextAppearance_AppCompat_Display4 = 5383;
        public static final int Base_TextAppearance_AppCompat_Headline = 5384;
        public static final int Base_TextAppearance_AppCompat_Inverse = 5385;
        public static final int Base_TextAppearance_AppCompat_Large = 5386;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 5387;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 5388;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 5389;
        public static final int Base_TextAppearance_AppCompat_Medium = 5390;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 5391;
        public static final int Base_TextAppearance_AppCompat_Menu = 5392;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 5393;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 5394;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 5395;
        public static final int Base_TextAppearance_AppCompat_Small = 5396;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 5397;
        public static final int Base_TextAppearance_AppCompat_Subhead = 5398;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 5399;
        public static final int Base_TextAppearance_AppCompat_Title = 5400;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 5401;
        public static final int Base_TextAppearance_AppCompat_Tooltip = 5402;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 5403;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 5404;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 5405;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 5406;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 5407;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 5408;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 5409;
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 5410;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 5411;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 5412;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 5413;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 5414;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 5415;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 5416;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 5417;
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 5418;
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 5419;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 5420;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 5421;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 5422;
        /**
         * The Base_ThemeOverlay entries (5454 to 5462) are listed before the Base_Theme entries
         * (5423 to 5453) but numbered after them. The V14, V21 and V7 overlay entries follow the
         * same pattern at 5470 to 5471, 5476 and 5490.
         */
        public static final int Base_ThemeOverlay_AppCompat = 5454;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 5455;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 5456;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 5457;
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 5458;
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 5459;
        public static final int Base_ThemeOverlay_AppCompat_Light = 5460;
        public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 5461;
        public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 5462;
        public static final int Base_Theme_AppCompat = 5423;
        public static final int Base_Theme_AppCompat_CompactMenu = 5424;
        public static final int Base_Theme_AppCompat_Dialog = 5425;
        /**
         * DialogWhenLarge is 5429, after Dialog_Alert, Dialog_FixedSize and Dialog_MinWidth (5426
         * to 5428), even though it is listed before them. The Light and MaterialComponents
         * families repeat this at 5436, 5444 and 5453.
         */
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 5429;
        public static final int Base_Theme_AppCompat_Dialog_Alert = 5426;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 5427;
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 5428;
        public static final int Base_Theme_AppCompat_Light = 5430;
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 5431;
        public static final int Base_Theme_AppCompat_Light_Dialog = 5432;
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 5436;
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 5433;
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 5434;
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 5435;
        public static final int Base_Theme_MaterialComponents = 5437;
        public static final int Base_Theme_MaterialComponents_Bridge = 5438;
        public static final int Base_Theme_MaterialComponents_CompactMenu = 5439;
        public static final int Base_Theme_MaterialComponents_Dialog = 5440;
        public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 5444;
        public static final int Base_Theme_MaterialComponents_Dialog_Alert = 5441;
        public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 5442;
        public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 5443;
        public static final int Base_Theme_MaterialComponents_Light = 5445;
        public static final int Base_Theme_MaterialComponents_Light_Bridge = 5446;
        public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 5447;
        public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 5448;
        public static final int Base_Theme_MaterialComponents_Light_Dialog = 5449;
        public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 5453;
        public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 5450;
        public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 5451;
        public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 5452;
        /**
         * These V14 overlay numbers (5470, 5471) come after the V14 theme numbers (5463 to 5469)
         * listed below them.
         */
        public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 5470;
        public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 5471;
        public static final int Base_V14_Theme_MaterialComponents = 5463;
        public static final int Base_V14_Theme_MaterialComponents_Bridge = 5464;
        public static final int Base_V14_Theme_MaterialComponents_Dialog = 5465;
        public static final int Base_V14_Theme_MaterialComponents_Light = 5466;
        public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 5467;
        public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 5468;
        public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 5469;
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 5476;
        public static final int Base_V21_Theme_AppCompat = 5472;
        public static final int Base_V21_Theme_AppCompat_Dialog = 5473;
        public static final int Base_V21_Theme_AppCompat_Light = 5474;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 5475;

        /**
         * From here through the V28 entries the values rise by one per line, 5477 to 5485. The V7
         * block after it breaks that order again with its overlay at 5490.
         */
        public static final int Base_V22_Theme_AppCompat = 5477;
        public static final int Base_V22_Theme_AppCompat_Light = 5478;
        public static final int Base_V23_Theme_AppCompat = 5479;
        public static final int Base_V23_Theme_AppCompat_Light = 5480;
        public static final int Base_V26_Theme_AppCompat = 5481;
        public static final int Base_V26_Theme_AppCompat_Light = 5482;
        public static final int Base_V26_Widget_AppCompat_Toolbar = 5483;
        public static final int Base_V28_Theme_AppCompat = 5484;
        public static final int Base_V28_Theme_AppCompat_Light = 5485;
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 5490;
        public static final int Base_V7_Theme_AppCompat = 5486;
        public static final int Base_V7_Theme_AppCompat_Dialog = 5487;
        public static final int Base_V7_Theme_AppCompat_Light = 5488;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 5489;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 5491;
        public static final int Base_V7_Widget_AppCompat_EditText = 5492;
        public static final int Base_V7_Widget_AppCompat_Toolbar = 5493;
        public static final int Base_Widget_AppCompat_ActionBar = 5494;
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 5495;
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 5496;
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 5497;
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 5498;
        public static final int Base_Widget_AppCompat_ActionButton = 5499;
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 5500;
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 5501;
        public static final int Base_Widget_AppCompat_ActionMode = 5502;

        public static final int Base_Widget_AppCompat_ActivityChooserView = 5503;
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 5504;
        public static final int Base_Widget_AppCompat_Button = 5505;
        /**
         * Base_Widget_AppCompat_ButtonBar is 5511 and its AlertDialog variant is 5512. Both come
         * after every Button_ entry (5505 to 5510), though they are listed among them.
         */
        public static final int Base_Widget_AppCompat_ButtonBar = 5511;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 5512;
        public static final int Base_Widget_AppCompat_Button_Borderless = 5506;
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 5507;
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 5508;
        public static final int Base_Widget_AppCompat_Button_Colored = 5509;
        public static final int Base_Widget_AppCompat_Button_Small = 5510;
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 5513;
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 5514;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 5515;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 5516;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 5517;
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 5518;
        public static final int Base_Widget_AppCompat_EditText = 5519;
        public static final int Base_Widget_AppCompat_ImageButton = 5520;
        public static final int Base_Widget_AppCompat_Light_ActionBar = 5521;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 5522;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 5523;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 5524;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 5525;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 5526;
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 5527;
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 5528;

        public static final int Base_Widget_AppCompat_ListMenuView = 5529;
        public static final int Base_Widget_AppCompat_ListPopupWindow = 5530;
        public static final int Base_Widget_AppCompat_ListView = 5531;
        public static final int Base_Widget_AppCompat_ListView_DropDown = 5532;
        public static final int Base_Widget_AppCompat_ListView_Menu = 5533;
        public static final int Base_Widget_AppCompat_PopupMenu = 5534;
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 5535;

        public static final int Base_Widget_AppCompat_PopupWindow = 5536;
        public static final int Base_Widget_AppCompat_ProgressBar = 5537;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 5538;
        public static final int Base_Widget_AppCompat_RatingBar = 5539;
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 5540;
        public static final int Base_Widget_AppCompat_RatingBar_Small = 5541;
        public static final int Base_Widget_AppCompat_SearchView = 5542;
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 5543;
        public static final int Base_Widget_AppCompat_SeekBar = 5544;
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = 5545;
        public static final int Base_Widget_AppCompat_Spinner = 5546;
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 5547;
        public static final int Base_Widget_AppCompat_TextView = 5548;
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 5549;

        public static final int Base_Widget_AppCompat_Toolbar = 5550;
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 5551;
        public static final int Base_Widget_Design_TabLayout = 5552;
        /**
         * The Chip, TextInputEditText and TextInputLayout entries (5553 to 5555) continue the
         * Base_Widget run without a gap. BasePreferenceThemeOverlay picks up at 5556.
         */
        public static final int Base_Widget_MaterialComponents_Chip = 5553;
        public static final int Base_Widget_MaterialComponents_TextInputEditText = 5554;
        public static final int Base_Widget_MaterialComponents_TextInputLayout = 5555;
        public static final int BasePreferenceThemeOverlay = 5556;
        public static final int ButtonPasscode = 5557;
        public static final int CardView = 5558;
        public static final int CardView_Dark = 5559;
        public static final int CardView_Light = 5560;
        public static final int CustomDialog = 5561;
        public static final int DailyBonusNotificationDialogAnimation = 5562;
        /**
         * DialogAfterInput_Window (5563) comes one before DialogAfterInputTheme (5564). In both
         * listing and value, the underscore form comes first here, unlike the AlertDialog pair
         * above.
         */
        public static final int DialogAfterInput_Window = 5563;
        public static final int DialogAfterInputTheme = 5564;
        public static final int DialogText = 5565;
        public static final int DialogText_Title = 5566;
        public static final int FiamUI = 5567;
        public static final int FiamUI_Banner = 5568;
        public static final int FiamUI_Card = 5569;
        public static final int FiamUI_Card_ActionBar = 5570;
        public static final int FiamUI_Card_ActionBar_Button = 5571;
        public static final int FiamUI_Card_ImageView = 5572;
        public static final int FiamUI_Card_Scroll = 5573;
        public static final int FiamUI_CollapseButton = 5574;
        public static final int FiamUI_CollapseButtonBase = 5575;
        public static final int FiamUI_Modal = 5576;
        public static final int FiamUI_ModalBody = 5577;
        public static final int FiamUI_ModalImageView = 5578;
        public static final int FiamUI_ResizableImageView = 5579;
        public static final int FiamUI_Text_BannerTitle = 5580;

        /**
         * FiamUI_Text_Title is 5581, right after FiamUI_Text_BannerTitle at 5580, and the
         * MessengerButton entries continue from 5582.
         */
        public static final int FiamUI_Text_Title = 5581;
        public static final int MessengerButton = 5582;
        public static final int MessengerButton_Blue = 5583;
        public static final int MessengerButton_Blue_Large = 5584;
        public static final int MessengerButton_Blue_Small = 5585;
        public static final int MessengerButton_White = 5586;
        public static final int MessengerButton_White_Large = 5587;
        public static final int MessengerButton_White_Small = 5588;
        public static final int MessengerButtonText = 5589;
        public static final int MessengerButtonText_Blue = 5590;
        public static final int MessengerButtonText_Blue_Large = 5591;
        public static final int MessengerButtonText_Blue_Small = 5592;
        public static final int MessengerButtonText_White = 5593;
        public static final int MessengerButtonText_White_Large = 5594;
        public static final int MessengerButtonText_White_Small = 5595;

        /**
         * The Platform entries run from 5596 to 5609 in listed order, directly after the last
         * MessengerButtonText number, 5595.
         */
        public static final int Platform_AppCompat = 5596;
        public static final int Platform_AppCompat_Light = 5597;
        public static final int Platform_MaterialComponents = 5598;
        public static final int Platform_MaterialComponents_Dialog = 5599;
        public static final int Platform_MaterialComponents_Light = 5600;
        public static final int Platform_MaterialComponents_Light_Dialog = 5601;
        public static final int Platform_ThemeOverlay_AppCompat = 5602;
        public static final int Platform_ThemeOverlay_AppCompat_Dark = 5603;
        public static final int Platform_ThemeOverlay_AppCompat_Light = 5604;
        public static final int Platform_V21_AppCompat = 5605;
        public static final int Platform_V21_AppCompat_Light = 5606;
        public static final int Platform_V25_AppCompat = 5607;
        public static final int Platform_V25_AppCompat_Light = 5608;
        public static final int Platform_Widget_AppCompat_Spinner = 5609;
        /**
         * Preference is 5610, but the next listed entry, PreferenceCategoryTitleTextStyle, is
         * 5632. Then PreferenceFragment is 5633 and PreferenceFragmentList is 5635. Treat each
         * number as standalone: neither its neighbours nor a count of entries gives it.
         */
        public static final int Preference = 5610;
        public static final int PreferenceCategoryTitleTextStyle = 5632;
        public static final int PreferenceFragment = 5633;
        public static final int PreferenceFragmentList = 5635;
        /**
         * PreferenceFragmentList_Material is 5636, the highest style number shown. Any check that
         * a value is a style from this class would have to accept the range 5346 to 5636 and still
         * allow for the unused numbers inside it.
         */
        public static final int PreferenceFragmentList_Material = 5636;

    }

}
