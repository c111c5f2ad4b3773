package com.cyvonix.quickmoneyrecorder;

/**
 * Every field below is a static final int with a literal value, which makes it a compile-time
 * constant. javac copies the literal into each class that reads it, so a changed number only
 * reaches a caller once that caller is recompiled too. The same property lets these names serve as
 * switch case labels and annotation values.
 */
public final class R2 {
    /**
     * Entries are sorted by name in plain character order, not by value. Upper-case letters sort
     * before the underscore, so PreferenceFragment_Material (5634) comes before
     * Preference_Category (5611), and numbers jump back in several places. Each value is written
     * out explicitly, so moving a line changes nothing. Renumbering to match the listing would
     * change what every caller compiles against.
     */
    public static final class style {
        /**
         * 5634 sits alone. 5632, 5633, 5635 and 5636 are not used anywhere in this class. Every
         * number from 5637 to 5920 appears exactly once, and 5611 to 5631 form a separate run. A
         * new entry must take a number not already used here. Two names sharing a value could not
         * be told apart, and both used as case labels in one switch is a compile error.
         */
        public static final int PreferenceFragment_Material=5634;
        public static final int PreferenceSummaryTextStyle=5637;
        public static final int PreferenceThemeOverlay=5638;
        public static final int PreferenceThemeOverlay_v14=5639;
        public static final int PreferenceThemeOverlay_v14_Material=5640;
        /**
         * This run of Preference_ entries, 5611 to 5631, is listed after the
         * PreferenceThemeOverlay entries (5637 to 5640) only because '_' sorts after every
         * upper-case letter.
         */
        public static final int Preference_Category=5611;
        public static final int Preference_Category_Material=5612;
        public static final int Preference_CheckBoxPreference=5613;
        public static final int Preference_CheckBoxPreference_Material=5614;
        public static final int Preference_DialogPreference=5615;
        public static final int Preference_DialogPreference_EditTextPreference=5616;
        public static final int Preference_DialogPreference_EditTextPreference_Material=5617;
        public static final int Preference_DialogPreference_Material=5618;
        public static final int Preference_DropDown=5619;
        public static final int Preference_DropDown_Material=5620;
        public static final int Preference_Information=5621;
        public static final int Preference_Information_Material=5622;
        public static final int Preference_Material=5623;
        public static final int Preference_PreferenceScreen=5624;
        public static final int Preference_PreferenceScreen_Material=5625;
        public static final int Preference_SeekBarPreference=5626;
        public static final int Preference_SeekBarPreference_Material=5627;
        /**
         * SwitchPreference (5628) and SwitchPreference_Material (5629) are split by the
         * SwitchPreferenceCompat pair (5630, 5631), because 'C' sorts before '_'. Within each name
         * the values still rise by one.
         */
        public static final int Preference_SwitchPreference=5628;
        public static final int Preference_SwitchPreferenceCompat=5630;
        public static final int Preference_SwitchPreferenceCompat_Material=5631;
        public static final int Preference_SwitchPreference_Material=5629;
        public static final int QMATheme=5641;
        public static final int QMATheme_Button=5642;
        public static final int QMATheme_NoActionBar=5643;
        public static final int QuickInputDialog=5644;
        public static final int RPActionBarStyle=5645;
        public static final int RecoPassTheme=5646;
        public static final int RtlOverlay_DialogWindowTitle_AppCompat=5647;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem=5648;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon=5649;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem=5650;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup=5651;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut=5652;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow=5653;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text=5654;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title=5655;
        /**
         * SearchView_MagIcon holds 5661 but is listed before the Search_DropDown entries (5656 to
         * 5660), because 'V' sorts before '_'. The listing goes 5655, 5661, 5656…5660, 5662, with
         * no gap or repeat.
         */
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon=5661;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown=5656;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1=5657;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2=5658;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query=5659;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text=5660;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton=5662;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow=5663;
        /**
         * From here to Theme_AppCompat_DayNight_Dialog, each line's value is one more than the
         * line above.
         */
        public static final int ShadowTextOnButtonCategory=5664;
        public static final int ShadowViewDay=5665;
        public static final int Spinner=5666;
        public static final int SplashTheme=5667;
        public static final int TextAppearance_AppCompat=5668;
        public static final int TextAppearance_AppCompat_Body1=5669;
        public static final int TextAppearance_AppCompat_Body2=5670;
        public static final int TextAppearance_AppCompat_Button=5671;
        public static final int TextAppearance_AppCompat_Caption=5672;
        public static final int TextAppearance_AppCompat_Display1=5673;
        public static final int TextAppearance_AppCompat_Display2=5674;
        public static final int TextAppearance_AppCompat_Display3=5675;
        public static final int TextAppearance_AppCompat_Display4=5676;
        public static final int TextAppearance_AppCompat_Headline=5677;
        public static final int TextAppearance_AppCompat_Inverse=5678;
        public static final int TextAppearance_AppCompat_Large=5679;
        public static final int TextAppearance_AppCompat_Large_Inverse=5680;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle=5681;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title=5682;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large=5683;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small=5684;
        public static final int TextAppearance_AppCompat_Medium=5685;
        public static final int TextAppearance_AppCompat_Medium_Inverse=5686;
        public static final int TextAppearance_AppCompat_Menu=5687;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle=5688;
        public static final int TextAppearance_AppCompat_SearchResult_Title=5689;
        public static final int TextAppearance_AppCompat_Small=5690;
        public static final int TextAppearance_AppCompat_Small_Inverse=5691;
        public static final int TextAppearance_AppCompat_SmartIdeal_Widget_ActionBar_Title=5692;
        public static final int TextAppearance_AppCompat_Subhead=5693;
        public static final int TextAppearance_AppCompat_Subhead_Inverse=5694;
        public static final int TextAppearance_AppCompat_Title=5695;
        public static final int TextAppearance_AppCompat_Title_Inverse=5696;
        public static final int TextAppearance_AppCompat_Tooltip=5697;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu=5698;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle=5699;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse=5700;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title=5701;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse=5702;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle=5703;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse=5704;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title=5705;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse=5706;
        public static final int TextAppearance_AppCompat_Widget_Button=5707;
        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored=5708;
        public static final int TextAppearance_AppCompat_Widget_Button_Colored=5709;
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse=5710;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem=5711;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header=5712;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large=5713;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small=5714;
        public static final int TextAppearance_AppCompat_Widget_Switch=5715;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem=5716;
        public static final int TextAppearance_Compat_Notification=5717;
        public static final int TextAppearance_Compat_Notification_Info=5718;
        public static final int TextAppearance_Compat_Notification_Info_Media=5719;
        public static final int TextAppearance_Compat_Notification_Line2=5720;
        public static final int TextAppearance_Compat_Notification_Line2_Media=5721;
        public static final int TextAppearance_Compat_Notification_Media=5722;
        public static final int TextAppearance_Compat_Notification_Time=5723;
        public static final int TextAppearance_Compat_Notification_Time_Media=5724;
        public static final int TextAppearance_Compat_Notification_Title=5725;
        public static final int TextAppearance_Compat_Notification_Title_Media=5726;
        public static final int TextAppearance_Design_CollapsingToolbar_Expanded=5727;
        public static final int TextAppearance_Design_Counter=5728;
        public static final int TextAppearance_Design_Counter_Overflow=5729;
        public static final int TextAppearance_Design_Error=5730;
        public static final int TextAppearance_Design_HelperText=5731;
        public static final int TextAppearance_Design_Hint=5732;
        public static final int TextAppearance_Design_Snackbar_Message=5733;
        public static final int TextAppearance_Design_Tab=5734;
        public static final int TextAppearance_MaterialComponents_Body1=5735;
        public static final int TextAppearance_MaterialComponents_Body2=5736;
        public static final int TextAppearance_MaterialComponents_Button=5737;
        public static final int TextAppearance_MaterialComponents_Caption=5738;
        public static final int TextAppearance_MaterialComponents_Chip=5739;
        public static final int TextAppearance_MaterialComponents_Headline1=5740;
        public static final int TextAppearance_MaterialComponents_Headline2=5741;
        public static final int TextAppearance_MaterialComponents_Headline3=5742;
        public static final int TextAppearance_MaterialComponents_Headline4=5743;
        public static final int TextAppearance_MaterialComponents_Headline5=5744;
        public static final int TextAppearance_MaterialComponents_Headline6=5745;
        public static final int TextAppearance_MaterialComponents_Overline=5746;
        public static final int TextAppearance_MaterialComponents_Subtitle1=5747;
        public static final int TextAppearance_MaterialComponents_Subtitle2=5748;
        public static final int TextAppearance_MaterialComponents_Tab=5749;
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item=5750;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle=5751;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title=5752;
        public static final int Theme_AppCompat=5753;
        public static final int Theme_AppCompat_CompactMenu=5754;
        public static final int Theme_AppCompat_DayNight=5755;
        public static final int Theme_AppCompat_DayNight_DarkActionBar=5756;
        public static final int Theme_AppCompat_DayNight_Dialog=5757;
        /**
         * DialogWhenLarge (5760) is listed ahead of Dialog_Alert (5758) and Dialog_MinWidth
         * (5759), because 'W' sorts before '_'. The same three-way swap repeats for the plain
         * AppCompat, Light and MaterialComponents dialog themes below.
         */
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge=5760;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert=5758;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth=5759;
        public static final int Theme_AppCompat_DayNight_NoActionBar=5761;
        public static final int Theme_AppCompat_Dialog=5762;
        /**
         * Same ordering as the DayNight group above: 5765 is listed before 5763 and 5764.
         */
        public static final int Theme_AppCompat_DialogWhenLarge=5765;
        public static final int Theme_AppCompat_Dialog_Alert=5763;
        public static final int Theme_AppCompat_Dialog_MinWidth=5764;
        public static final int Theme_AppCompat_Light=5766;
        public static final int Theme_AppCompat_Light_DarkActionBar=5767;
        public static final int Theme_AppCompat_Light_Dialog=5768;
        /**
         * Same swap again: 5771 is listed before 5769 and 5770.
         */
        public static final int Theme_AppCompat_Light_DialogWhenLarge=5771;
        public static final int Theme_AppCompat_Light_Dialog_Alert=5769;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth=5770;
        public static final int Theme_AppCompat_Light_NoActionBar=5772;
        public static final int Theme_AppCompat_Light_NoActionBar_FullScreen=5773;
        public static final int Theme_AppCompat_NoActionBar=5774;
        public static final int Theme_AppCompat_SmartIdeal=5775;
        public static final int Theme_Design=5776;
        public static final int Theme_Design_BottomSheetDialog=5777;
        public static final int Theme_Design_Light=5778;
        public static final int Theme_Design_Light_BottomSheetDialog=5779;
        public static final int Theme_Design_Light_NoActionBar=5780;
        public static final int Theme_Design_NoActionBar=5781;
        public static final int Theme_IAPTheme=5782;
        public static final int Theme_MaterialComponents=5783;
        public static final int Theme_MaterialComponents_BottomSheetDialog=5784;
        public static final int Theme_MaterialComponents_Bridge=5785;
        public static final int Theme_MaterialComponents_CompactMenu=5786;
        public static final int Theme_MaterialComponents_Dialog=5787;
        /**
         * Same swap in the MaterialComponents themes: 5790 is listed before 5788 and 5789.
         */
        public static final int Theme_MaterialComponents_DialogWhenLarge=5790;
        public static final int Theme_MaterialComponents_Dialog_Alert=5788;
        public static final int Theme_MaterialComponents_Dialog_MinWidth=5789;
        public static final int Theme_MaterialComponents_Light=5791;
        public static final int Theme_MaterialComponents_Light_BottomSheetDialog=5792;
        public static final int Theme_MaterialComponents_Light_Bridge=5793;
        public static final int Theme_MaterialComponents_Light_DarkActionBar=5794;
        public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge=5795;
        public static final int Theme_MaterialComponents_Light_Dialog=5796;
        /**
         * Same swap: 5799 is listed before 5797 and 5798.
         */
        public static final int Theme_MaterialComponents_Light_DialogWhenLarge=5799;
        public static final int Theme_MaterialComponents_Light_Dialog_Alert=5797;
        public static final int Theme_MaterialComponents_Light_Dialog_MinWidth=5798;
        public static final int Theme_MaterialComponents_Light_NoActionBar=5800;
        public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge=5801;
        public static final int Theme_MaterialComponents_NoActionBar=5802;
        public static final int Theme_MaterialComponents_NoActionBar_Bridge=5803;
        public static final int ThemeOverlay_AppCompat=5804;
        public static final int ThemeOverlay_AppCompat_ActionBar=5805;
        public static final int ThemeOverlay_AppCompat_Dark=5806;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar=5807;
        public static final int ThemeOverlay_AppCompat_DayNight=5808;
        public static final int ThemeOverlay_AppCompat_DayNight_ActionBar=5809;
        public static final int ThemeOverlay_AppCompat_Dialog=5810;
        public static final int ThemeOverlay_AppCompat_Dialog_Alert=5811;
        public static final int ThemeOverlay_AppCompat_Light=5812;
        public static final int ThemeOverlay_MaterialComponents=5813;
        public static final int ThemeOverlay_MaterialComponents_ActionBar=5814;
        public static final int ThemeOverlay_MaterialComponents_Dark=5815;
        public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar=5816;
        public static final int ThemeOverlay_MaterialComponents_Dialog=5817;
        public static final int ThemeOverlay_MaterialComponents_Dialog_Alert=5818;
        public static final int ThemeOverlay_MaterialComponents_Light=5819;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText=5820;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox=5821;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense=5822;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox=5823;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense=5824;
        public static final int ToolbarStyle=5825;
        public static final int Transparent=5826;
        public static final int Widget_AppCompat_ActionBar=5827;
        public static final int Widget_AppCompat_ActionBar_Solid=5828;
        public static final int Widget_AppCompat_ActionBar_TabBar=5829;
        public static final int Widget_AppCompat_ActionBar_TabText=5830;
        public static final int Widget_AppCompat_ActionBar_TabView=5831;
        public static final int Widget_AppCompat_ActionButton=5832;
        public static final int Widget_AppCompat_ActionButton_CloseMode=5833;
        public static final int Widget_AppCompat_ActionButton_Overflow=5834;
        public static final int Widget_AppCompat_ActionMode=5835;
        public static final int Widget_AppCompat_ActivityChooserView=5836;
        public static final int Widget_AppCompat_AutoCompleteTextView=5837;
        public static final int Widget_AppCompat_Button=5838;
        /**
         * ButtonBar (5844) and ButtonBar_AlertDialog (5845) are listed before the Button_ entries
         * (5839 to 5843), because 'B' sorts before '_'. After this pair the values run on from
         * 5846.
         */
        public static final int Widget_AppCompat_ButtonBar=5844;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog=5845;
        public static final int Widget_AppCompat_Button_Borderless=5839;
        public static final int Widget_AppCompat_Button_Borderless_Colored=5840;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog=5841;
        public static final int Widget_AppCompat_Button_Colored=5842;
        public static final int Widget_AppCompat_Button_Small=5843;
        public static final int Widget_AppCompat_CompoundButton_CheckBox=5846;
        public static final int Widget_AppCompat_CompoundButton_RadioButton=5847;
        public static final int Widget_AppCompat_CompoundButton_Switch=5848;
        public static final int Widget_AppCompat_DrawerArrowToggle=5849;
        public static final int Widget_AppCompat_DropDownItem_Spinner=5850;
        public static final int Widget_AppCompat_EditText=5851;
        public static final int Widget_AppCompat_ImageButton=5852;
        public static final int Widget_AppCompat_Light_ActionBar=5853;
        public static final int Widget_AppCompat_Light_ActionBar_Solid=5854;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse=5855;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar=5856;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse=5857;
        public static final int Widget_AppCompat_Light_ActionBar_TabText=5858;
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse=5859;
        public static final int Widget_AppCompat_Light_ActionBar_TabView=5860;
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse=5861;
        public static final int Widget_AppCompat_Light_ActionButton=5862;
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode=5863;
        public static final int Widget_AppCompat_Light_ActionButton_Overflow=5864;
        public static final int Widget_AppCompat_Light_ActionMode_Inverse=5865;
        public static final int Widget_AppCompat_Light_ActivityChooserView=5866;
        public static final int Widget_AppCompat_Light_AutoCompleteTextView=5867;
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner=5868;
        public static final int Widget_AppCompat_Light_ListPopupWindow=5869;
        public static final int Widget_AppCompat_Light_ListView_DropDown=5870;
        public static final int Widget_AppCompat_Light_PopupMenu=5871;
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow=5872;
        public static final int Widget_AppCompat_Light_SearchView=5873;
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar=5874;
        public static final int Widget_AppCompat_ListMenuView=5875;
        public static final int Widget_AppCompat_ListPopupWindow=5876;
        public static final int Widget_AppCompat_ListView=5877;
        public static final int Widget_AppCompat_ListView_DropDown=5878;
        public static final int Widget_AppCompat_ListView_Menu=5879;
        public static final int Widget_AppCompat_PopupMenu=5880;
        public static final int Widget_AppCompat_PopupMenu_Overflow=5881;
        public static final int Widget_AppCompat_PopupWindow=5882;
        public static final int Widget_AppCompat_ProgressBar=5883;
        public static final int Widget_AppCompat_ProgressBar_Horizontal=5884;
        public static final int Widget_AppCompat_RatingBar=5885;
        public static final int Widget_AppCompat_RatingBar_Indicator=5886;
        public static final int Widget_AppCompat_RatingBar_Small=5887;
        public static final int Widget_AppCompat_SearchView=5888;
        public static final int Widget_AppCompat_SearchView_ActionBar=5889;
        public static final int Widget_AppCompat_SeekBar=5890;
        public static final int Widget_AppCompat_SeekBar_Discrete=5891;
        public static final int Widget_AppCompat_SmartIdeal_ActionBar=5892;
        public static final int Widget_AppCompat_Spinner=5893;
        public static final int Widget_AppCompat_Spinner_DropDown=5894;
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar=5895;
        public static final int Widget_AppCompat_Spinner_Underlined=5896;
        public static final int Widget_AppCompat_TextView=5897;
        public static final int Widget_AppCompat_TextView_SpinnerItem=5898;
        public static final int Widget_AppCompat_Toolbar=5899;
        public static final int Widget_AppCompat_Toolbar_Button_Navigation=5900;
        public static final int Widget_Compat_NotificationActionContainer=5901;
        public static final int Widget_Compat_NotificationActionText=5902;
        public static final int Widget_Design_AppBarLayout=5903;
        public static final int Widget_Design_BottomNavigationView=5904;
        public static final int Widget_Design_BottomSheet_Modal=5905;
        public static final int Widget_Design_CollapsingToolbar=5906;
        public static final int Widget_Design_FloatingActionButton=5907;
        public static final int Widget_Design_NavigationView=5908;
        public static final int Widget_Design_ScrimInsetsFrameLayout=5909;
        public static final int Widget_Design_Snackbar=5910;
        public static final int Widget_Design_TabLayout=5911;
        public static final int Widget_Design_TextInputLayout=5912;
        public static final int Widget_MaterialComponents_BottomAppBar=5913;
        public static final int Widget_MaterialComponents_BottomAppBar_Colored=5914;
        public static final int Widget_MaterialComponents_BottomNavigationView=5915;
        public static final int Widget_MaterialComponents_BottomNavigationView_Colored=5916;
        public static final int Widget_MaterialComponents_BottomSheet_Modal=5917;
        public static final int Widget_MaterialComponents_Button=5918;
        public static final int Widget_MaterialComponents_Button_Icon=5919;
        /**
         * This is the highest value in the class. The run from 5637 up to here has no holes, so
         * the first number free after it is 5921.
         */
        public static final int Widget_MaterialComponents_Button_OutlinedButton=5920;
    }
}
