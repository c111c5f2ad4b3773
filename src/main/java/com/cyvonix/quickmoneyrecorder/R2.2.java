package com.cyvonix.quickmoneyrecorder;

/**
 * Holds only int constants in one nested class and has no methods or state. Every field is public
 * static final with a constant initializer, so Java inlines the value into each class that reads
 * it. After changing a number here, recompile every user, or it keeps the old value. Being
 * compile-time constants, these values can also serve as switch case labels and annotation
 * arguments.
 */
public final class R2 {

    /**
     * The values run without gaps or repeats from 6625 to 6983, 359 in all. Each name maps to
     * exactly one number. A new entry needs a number that no other field uses, or two names become
     * indistinguishable wherever only the int is compared.
     */
    public static final class styleable {

        /**
         * The MaterialComponentsTheme block covers 6625 to 6647, and its names follow the same
         * order as its numbers. The blocks after it do not all behave that way, so check the
         * number itself rather than relying on where a line sits.
         */
        public static final int MaterialComponentsTheme_colorSecondary = 6625;

        public static final int MaterialComponentsTheme_editTextStyle = 6626;

        public static final int MaterialComponentsTheme_floatingActionButtonStyle = 6627;

        public static final int MaterialComponentsTheme_materialButtonStyle = 6628;

        public static final int MaterialComponentsTheme_materialCardViewStyle = 6629;

        public static final int MaterialComponentsTheme_navigationViewStyle = 6630;

        public static final int MaterialComponentsTheme_scrimBackground = 6631;

        public static final int MaterialComponentsTheme_snackbarButtonStyle = 6632;

        public static final int MaterialComponentsTheme_tabStyle = 6633;

        public static final int MaterialComponentsTheme_textAppearanceBody1 = 6634;

        public static final int MaterialComponentsTheme_textAppearanceBody2 = 6635;

        public static final int MaterialComponentsTheme_textAppearanceButton = 6636;

        public static final int MaterialComponentsTheme_textAppearanceCaption = 6637;

        public static final int MaterialComponentsTheme_textAppearanceHeadline1 = 6638;

        public static final int MaterialComponentsTheme_textAppearanceHeadline2 = 6639;

        public static final int MaterialComponentsTheme_textAppearanceHeadline3 = 6640;

        public static final int MaterialComponentsTheme_textAppearanceHeadline4 = 6641;

        public static final int MaterialComponentsTheme_textAppearanceHeadline5 = 6642;

        public static final int MaterialComponentsTheme_textAppearanceHeadline6 = 6643;

        public static final int MaterialComponentsTheme_textAppearanceOverline = 6644;

        public static final int MaterialComponentsTheme_textAppearanceSubtitle1 = 6645;

        public static final int MaterialComponentsTheme_textAppearanceSubtitle2 = 6646;

        public static final int MaterialComponentsTheme_textInputStyle = 6647;

        /**
         * Declaration order and numeric order differ here. By number the MenuGroup entries run
         * enabled 6648, id 6649, visible 6650, menuCategory 6651, orderInCategory 6652,
         * checkableBehavior 6653. Code that assumes a group's numbers rise in the order the names
         * appear will pick the wrong entry.
         */
        public static final int MenuGroup_android_checkableBehavior = 6653;

        public static final int MenuGroup_android_enabled = 6648;

        public static final int MenuGroup_android_id = 6649;

        public static final int MenuGroup_android_menuCategory = 6651;

        public static final int MenuGroup_android_orderInCategory = 6652;

        public static final int MenuGroup_android_visible = 6650;

        /**
         * A pattern holds across the groups shown. The android_ prefixed entries take a group's
         * lowest numbers, in an order unrelated to their names. The unprefixed entries follow in
         * name order. In MenuItem the android_ entries fill 6654 to 6666, and actionLayout starts
         * the rest at 6667.
         */
        public static final int MenuItem_actionLayout = 6667;

        public static final int MenuItem_actionProviderClass = 6668;

        public static final int MenuItem_actionViewClass = 6669;

        public static final int MenuItem_alphabeticModifiers = 6670;

        public static final int MenuItem_android_alphabeticShortcut = 6663;

        public static final int MenuItem_android_checkable = 6665;

        public static final int MenuItem_android_checked = 6657;

        public static final int MenuItem_android_enabled = 6655;

        public static final int MenuItem_android_icon = 6654;

        public static final int MenuItem_android_id = 6656;

        public static final int MenuItem_android_menuCategory = 6659;

        public static final int MenuItem_android_numericShortcut = 6664;

        public static final int MenuItem_android_onClick = 6666;

        public static final int MenuItem_android_orderInCategory = 6660;

        public static final int MenuItem_android_title = 6661;

        public static final int MenuItem_android_titleCondensed = 6662;

        public static final int MenuItem_android_visible = 6658;

        public static final int MenuItem_contentDescription = 6671;

        public static final int MenuItem_iconTint = 6672;

        public static final int MenuItem_iconTintMode = 6673;

        public static final int MenuItem_numericModifiers = 6674;

        public static final int MenuItem_showAsAction = 6675;

        public static final int MenuItem_tooltipText = 6676;

        public static final int MenuView_android_headerBackground = 6681;

        public static final int MenuView_android_horizontalDivider = 6679;

        public static final int MenuView_android_itemBackground = 6682;

        public static final int MenuView_android_itemIconDisabledAlpha = 6683;

        public static final int MenuView_android_itemTextAppearance = 6678;

        public static final int MenuView_android_verticalDivider = 6680;

        public static final int MenuView_android_windowAnimationStyle = 6677;

        public static final int MenuView_preserveIconSpacing = 6684;

        public static final int MenuView_subMenuArrow = 6685;

        public static final int ModalLayout_maxHeightPct = 6686;

        public static final int ModalLayout_maxWidthPct = 6687;

        public static final int MultiSelectListPreference_android_entries = 6688;

        public static final int MultiSelectListPreference_android_entryValues = 6689;

        public static final int MultiSelectListPreference_entries = 6690;

        public static final int MultiSelectListPreference_entryValues = 6691;

        /**
         * The MySlider_SlidingDrawer entries fill 6692 to 6699 with no android_ prefixed members.
         * Their names and numbers rise together.
         */
        public static final int MySlider_SlidingDrawer_allowSingleTap = 6692;

        public static final int MySlider_SlidingDrawer_animateOnClick = 6693;

        public static final int MySlider_SlidingDrawer_bottomOffset = 6694;

        public static final int MySlider_SlidingDrawer_content = 6695;

        public static final int MySlider_SlidingDrawer_handle = 6696;

        public static final int MySlider_SlidingDrawer_maxHeight = 6697;

        public static final int MySlider_SlidingDrawer_orientation = 6698;

        public static final int MySlider_SlidingDrawer_topOffset = 6699;

        public static final int NavigationView_android_background = 6700;

        public static final int NavigationView_android_fitsSystemWindows = 6701;

        public static final int NavigationView_android_maxWidth = 6702;

        public static final int NavigationView_elevation = 6703;

        public static final int NavigationView_headerLayout = 6704;

        public static final int NavigationView_itemBackground = 6705;

        public static final int NavigationView_itemHorizontalPadding = 6706;

        public static final int NavigationView_itemIconPadding = 6707;

        public static final int NavigationView_itemIconTint = 6708;

        public static final int NavigationView_itemTextAppearance = 6709;

        public static final int NavigationView_itemTextColor = 6710;

        public static final int NavigationView_menu = 6711;

        public static final int PopupWindow_android_popupAnimationStyle = 6713;

        public static final int PopupWindow_android_popupBackground = 6712;

        /**
         * This line is declared between two PopupWindow entries but belongs to a separate block.
         * The PopupWindow entries take 6712 to 6714, and this one takes 6715. Sorting lines by
         * name therefore does not keep a block's numbers adjacent in the text.
         */
        public static final int PopupWindowBackgroundState_state_above_anchor = 6715;

        public static final int PopupWindow_overlapAnchor = 6714;

        /**
         * The Preference entries form one numeric block from 6716 to 6751, even though their
         * declarations are split by the PreferenceFragment, PreferenceGroup, PreferenceImageView
         * and PreferenceTheme lines. The android_ entries take 6716 to 6731. The unprefixed ones
         * run from allowDividerAbove 6732 to widgetLayout 6751.
         */
        public static final int Preference_allowDividerAbove = 6732;

        public static final int Preference_allowDividerBelow = 6733;

        /**
         * Prefixed and unprefixed fields with the same suffix are different entries with different
         * numbers. Here android_defaultValue is 6727 and defaultValue is 6734. Reading one never
         * yields the other, so code that accepts either spelling has to check both numbers.
         */
        public static final int Preference_android_defaultValue = 6727;

        public static final int Preference_android_dependency = 6726;

        public static final int Preference_android_enabled = 6718;

        public static final int Preference_android_fragment = 6729;

        public static final int Preference_android_icon = 6716;

        public static final int Preference_android_iconSpaceReserved = 6731;

        public static final int Preference_android_key = 6722;

        public static final int Preference_android_layout = 6719;

        public static final int Preference_android_order = 6724;

        public static final int Preference_android_persistent = 6717;

        public static final int Preference_android_selectable = 6721;

        public static final int Preference_android_shouldDisableView = 6728;

        public static final int Preference_android_singleLineTitle = 6730;

        public static final int Preference_android_summary = 6723;

        public static final int Preference_android_title = 6720;

        public static final int Preference_android_widgetLayout = 6725;

        /**
         * The PreferenceFragmentCompat block takes 6756 to 6759, which is above PreferenceFragment
         * at 6752 to 6755, although it is declared first.
         */
        public static final int PreferenceFragmentCompat_allowDividerAfterLastItem = 6759;

        public static final int PreferenceFragmentCompat_android_divider = 6757;

        public static final int PreferenceFragmentCompat_android_dividerHeight = 6758;

        public static final int PreferenceFragmentCompat_android_layout = 6756;

        public static final int PreferenceFragment_allowDividerAfterLastItem = 6755;

        public static final int PreferenceFragment_android_divider = 6753;

        public static final int PreferenceFragment_android_dividerHeight = 6754;

        public static final int PreferenceFragment_android_layout = 6752;

        /**
         * This continues the Preference block started above. The numbers 6734 and 6735 sit right
         * after allowDividerBelow 6733, not near the lines around them here.
         */
        public static final int Preference_defaultValue = 6734;

        public static final int Preference_dependency = 6735;

        public static final int PreferenceGroup_android_orderingFromXml = 6760;

        public static final int PreferenceGroup_initialExpandedChildrenCount = 6761;

        public static final int PreferenceGroup_orderingFromXml = 6762;

        /**
         * In this group android_maxWidth 6763 comes before android_maxHeight 6764. The unprefixed
         * maxHeight 6765 and maxWidth 6766 reverse that order. Within one group the pairs do not
         * line up by position.
         */
        public static final int PreferenceImageView_android_maxHeight = 6764;

        public static final int PreferenceImageView_android_maxWidth = 6763;

        public static final int PreferenceImageView_maxHeight = 6765;

        public static final int PreferenceImageView_maxWidth = 6766;

        public static final int Preference_icon = 6739;

        public static final int Preference_iconSpaceReserved = 6740;

        public static final int PreferenceTheme_checkBoxPreferenceStyle = 6767;

        public static final int PreferenceTheme_dialogPreferenceStyle = 6768;

        public static final int PreferenceTheme_dropdownPreferenceStyle = 6769;

        public static final int PreferenceTheme_editTextPreferenceStyle = 6770;

        public static final int PreferenceTheme_preferenceCategoryStyle = 6771;

        public static final int PreferenceTheme_preferenceCategoryTitleTextAppearance = 6772;

        public static final int PreferenceTheme_preferenceCategoryTitleTextColor = 6773;

        public static final int PreferenceTheme_preferenceFragmentCompatStyle = 6774;

        public static final int PreferenceTheme_preferenceFragmentListStyle = 6775;

        public static final int PreferenceTheme_preferenceFragmentStyle = 6776;

        public static final int PreferenceTheme_preferenceInformationStyle = 6777;

        public static final int PreferenceTheme_preferenceScreenStyle = 6778;

        public static final int PreferenceTheme_preferenceStyle = 6779;

        public static final int PreferenceTheme_preferenceTheme = 6780;

        public static final int PreferenceTheme_seekBarPreferenceStyle = 6781;

        public static final int PreferenceTheme_switchPreferenceCompatStyle = 6782;

        public static final int PreferenceTheme_switchPreferenceStyle = 6783;

        public static final int Preference_isPreferenceVisible = 6741;

        public static final int Preference_key = 6742;

        public static final int Preference_layout = 6743;

        public static final int Preference_order = 6744;

        public static final int Preference_persistent = 6745;

        public static final int Preference_selectable = 6746;

        public static final int Preference_shouldDisableView = 6747;

        public static final int Preference_singleLineTitle = 6748;

        public static final int Preference_summary = 6749;

        /**
         * enableCopying 6736, enabled 6737 and fragment 6738 are declared after summary 6749. By
         * number they sit between dependency 6735 and icon 6739.
         */
        public static final int Preference_enableCopying = 6736;

        public static final int Preference_enabled = 6737;

        public static final int Preference_fragment = 6738;

        public static final int Preference_title = 6750;

        public static final int Preference_widgetLayout = 6751;

        public static final int ProgressButton_autoDisableClickable = 6784;

        public static final int ProgressButton_loading = 6785;

        public static final int ProgressButton_loadingDrawable = 6786;

        public static final int ProgressButton_loadingText = 6787;

        public static final int ProgressButton_selectedText = 6788;

        public static final int ProgressButton_unselectedText = 6789;

        public static final int RecycleListView_paddingBottomNoButtons = 6790;

        public static final int RecycleListView_paddingTopNoTitle = 6791;

        /**
         * Within RecyclerView, android_orientation 6792 comes before
         * android_descendantFocusability 6793 even though it is declared second. The unprefixed
         * entries then run from fastScrollEnabled 6794 to stackFromEnd 6802.
         */
        public static final int RecyclerView_android_descendantFocusability = 6793;

        public static final int RecyclerView_android_orientation = 6792;

        public static final int RecyclerView_fastScrollEnabled = 6794;

        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 6795;

        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 6796;

        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6797;

        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6798;

        public static final int RecyclerView_layoutManager = 6799;

        public static final int RecyclerView_reverseLayout = 6800;

        public static final int RecyclerView_spanCount = 6801;

        public static final int RecyclerView_stackFromEnd = 6802;

        public static final int ScrimInsetsFrameLayout_insetForeground = 6803;

        public static final int ScrollingViewBehavior_Layout_behavior_overlapTop = 6804;

        public static final int SearchView_android_focusable = 6805;

        public static final int SearchView_android_imeOptions = 6808;

        public static final int SearchView_android_inputType = 6807;

        public static final int SearchView_android_maxWidth = 6806;

        public static final int SearchView_closeIcon = 6809;

        public static final int SearchView_commitIcon = 6810;

        public static final int SearchView_defaultQueryHint = 6811;

        public static final int SearchView_goIcon = 6812;

        public static final int SearchView_iconifiedByDefault = 6813;

        public static final int SearchView_layout = 6814;

        public static final int SearchView_queryBackground = 6815;

        public static final int SearchView_queryHint = 6816;

        public static final int SearchView_searchHintIcon = 6817;

        public static final int SearchView_searchIcon = 6818;

        public static final int SearchView_submitBackground = 6819;

        public static final int SearchView_suggestionRowLayout = 6820;

        public static final int SearchView_voiceIcon = 6821;

        /**
         * Only android_layout 6822 and android_max 6823 are prefixed here. The unprefixed entries
         * run adjustable 6824 through updatesContinuously 6828, so min 6825 has no android_
         * counterpart in this group.
         */
        public static final int SeekBarPreference_adjustable = 6824;

        public static final int SeekBarPreference_android_layout = 6822;

        public static final int SeekBarPreference_android_max = 6823;

        public static final int SeekBarPreference_min = 6825;

        public static final int SeekBarPreference_seekBarIncrement = 6826;

        public static final int SeekBarPreference_showSeekBarValue = 6827;

        public static final int SeekBarPreference_updatesContinuously = 6828;

        public static final int SignInButton_buttonSize = 6829;

        public static final int SignInButton_colorScheme = 6830;

        public static final int SignInButton_scopeUris = 6831;

        public static final int Snackbar_snackbarButtonStyle = 6832;

        public static final int Snackbar_snackbarStyle = 6833;

        public static final int SnackbarLayout_android_maxWidth = 6834;

        public static final int SnackbarLayout_elevation = 6835;

        public static final int SnackbarLayout_maxActionInlineWidth = 6836;

        public static final int Spinner_android_dropDownWidth = 6840;

        public static final int Spinner_android_entries = 6837;

        public static final int Spinner_android_popupBackground = 6838;

        public static final int Spinner_android_prompt = 6839;

        public static final int Spinner_popupTheme = 6841;

        public static final int SplitPairFilter_primaryActivityName = 6842;

        public static final int SplitPairFilter_secondaryActivityAction = 6843;

        public static final int SplitPairFilter_secondaryActivityName = 6844;

        public static final int SplitPairRule_clearTop = 6845;

        public static final int SplitPairRule_finishPrimaryWithSecondary = 6846;

        public static final int SplitPairRule_finishSecondaryWithPrimary = 6847;

        public static final int SplitPairRule_splitLayoutDirection = 6848;

        public static final int SplitPairRule_splitMinSmallestWidth = 6849;

        public static final int SplitPairRule_splitMinWidth = 6850;

        public static final int SplitPairRule_splitRatio = 6851;

        public static final int SplitPlaceholderRule_placeholderActivityName = 6852;

        public static final int SplitPlaceholderRule_splitLayoutDirection = 6853;

        public static final int SplitPlaceholderRule_splitMinSmallestWidth = 6854;

        public static final int SplitPlaceholderRule_splitMinWidth = 6855;

        public static final int SplitPlaceholderRule_splitRatio = 6856;

        /**
         * By number the StateListDrawable block runs dither 6857, visible 6858, variablePadding
         * 6859, constantSize 6860, enterFadeDuration 6861, exitFadeDuration 6862.
         * StateListDrawableItem is a separate block at 6863, even though it is declared second.
         */
        public static final int StateListDrawable_android_constantSize = 6860;

        public static final int StateListDrawableItem_android_drawable = 6863;

        public static final int StateListDrawable_android_dither = 6857;

        public static final int StateListDrawable_android_enterFadeDuration = 6861;

        public static final int StateListDrawable_android_exitFadeDuration = 6862;

        public static final int StateListDrawable_android_variablePadding = 6859;

        public static final int StateListDrawable_android_visible = 6858;

        public static final int SwitchCompat_android_textOff = 6865;

        public static final int SwitchCompat_android_textOn = 6864;

        public static final int SwitchCompat_android_thumb = 6866;

        public static final int SwitchCompat_showText = 6867;

        public static final int SwitchCompat_splitTrack = 6868;

        public static final int SwitchCompat_switchMinWidth = 6869;

        public static final int SwitchCompat_switchPadding = 6870;

        public static final int SwitchCompat_switchTextAppearance = 6871;

        public static final int SwitchCompat_thumbTextPadding = 6872;

        public static final int SwitchCompat_thumbTint = 6873;

        public static final int SwitchCompat_thumbTintMode = 6874;

        public static final int SwitchCompat_track = 6875;

        public static final int SwitchCompat_trackTint = 6876;

        public static final int SwitchCompat_trackTintMode = 6877;

        /**
         * SwitchPreference and SwitchPreferenceCompat follow the same layout ten numbers apart. In
         * both, summaryOn comes first among the android_ entries, at 6878 and 6888. The two groups
         * share no numbers, so a value taken from one cannot stand in for the other.
         */
        public static final int SwitchPreference_android_disableDependentsState = 6880;

        public static final int SwitchPreference_android_summaryOff = 6879;

        public static final int SwitchPreference_android_summaryOn = 6878;

        public static final int SwitchPreference_android_switchTextOff = 6882;

        public static final int SwitchPreference_android_switchTextOn = 6881;

        public static final int SwitchPreference_disableDependentsState = 6883;

        public static final int SwitchPreference_summaryOff = 6884;

        public static final int SwitchPreference_summaryOn = 6885;

        public static final int SwitchPreference_switchTextOff = 6886;

        public static final int SwitchPreference_switchTextOn = 6887;

        public static final int SwitchPreferenceCompat_android_disableDependentsState = 6890;

        public static final int SwitchPreferenceCompat_android_summaryOff = 6889;

        public static final int SwitchPreferenceCompat_android_summaryOn = 6888;

        public static final int SwitchPreferenceCompat_android_switchTextOff = 6892;

        public static final int SwitchPreferenceCompat_android_switchTextOn = 6891;

        public static final int SwitchPreferenceCompat_disableDependentsState = 6893;

        public static final int SwitchPreferenceCompat_summaryOff = 6894;

        public static final int SwitchPreferenceCompat_summaryOn = 6895;

        public static final int SwitchPreferenceCompat_switchTextOff = 6896;

        public static final int SwitchPreferenceCompat_switchTextOn = 6897;

        public static final int TabItem_android_icon = 6898;

        public static final int TabItem_android_layout = 6899;

        public static final int TabItem_android_text = 6900;

        public static final int TabLayout_tabBackground = 6901;

        public static final int TabLayout_tabContentStart = 6902;

        public static final int TabLayout_tabGravity = 6903;

        public static final int TabLayout_tabIconTint = 6904;

        public static final int TabLayout_tabIconTintMode = 6905;

        public static final int TabLayout_tabIndicator = 6906;

        public static final int TabLayout_tabIndicatorAnimationDuration = 6907;

        public static final int TabLayout_tabIndicatorColor = 6908;

        public static final int TabLayout_tabIndicatorFullWidth = 6909;

        public static final int TabLayout_tabIndicatorGravity = 6910;

        public static final int TabLayout_tabIndicatorHeight = 6911;

        public static final int TabLayout_tabInlineLabel = 6912;

        public static final int TabLayout_tabMaxWidth = 6913;

        public static final int TabLayout_tabMinWidth = 6914;

        public static final int TabLayout_tabMode = 6915;

        public static final int TabLayout_tabPadding = 6916;

        public static final int TabLayout_tabPaddingBottom = 6917;

        public static final int TabLayout_tabPaddingEnd = 6918;

        public static final int TabLayout_tabPaddingStart = 6919;

        public static final int TabLayout_tabPaddingTop = 6920;

        public static final int TabLayout_tabRippleColor = 6921;

        public static final int TabLayout_tabSelectedTextColor = 6922;

        public static final int TabLayout_tabTextAppearance = 6923;

        public static final int TabLayout_tabTextColor = 6924;

        public static final int TabLayout_tabUnboundedRipple = 6925;

        /**
         * The android_ entries of TextAppearance fill 6926 to 6937, starting with textSize 6926
         * and ending with textFontWeight 6937. The unprefixed fontFamily 6938 is a different entry
         * from android_fontFamily 6936.
         */
        public static final int TextAppearance_android_fontFamily = 6936;

        public static final int TextAppearance_android_shadowColor = 6932;

        public static final int TextAppearance_android_shadowDx = 6933;

        public static final int TextAppearance_android_shadowDy = 6934;

        public static final int TextAppearance_android_shadowRadius = 6935;

        public static final int TextAppearance_android_textColor = 6929;

        public static final int TextAppearance_android_textColorHint = 6930;

        public static final int TextAppearance_android_textColorLink = 6931;

        public static final int TextAppearance_android_textFontWeight = 6937;

        public static final int TextAppearance_android_textSize = 6926;

        public static final int TextAppearance_android_textStyle = 6928;

        public static final int TextAppearance_android_typeface = 6927;

        public static final int TextAppearance_fontFamily = 6938;

        public static final int TextAppearance_fontVariationSettings = 6939;

        public static final int TextAppearance_textAllCaps = 6940;

        public static final int TextAppearance_textLocale = 6941;

        /**
         * Only hint and textColorHint carry the android_ prefix here, and textColorHint 6942 is
         * numbered before hint 6943. The remaining entries run in name order from
         * boxBackgroundColor 6944 to passwordToggleTintMode 6969.
         */
        public static final int TextInputLayout_android_hint = 6943;

        public static final int TextInputLayout_android_textColorHint = 6942;

        public static final int TextInputLayout_boxBackgroundColor = 6944;

        public static final int TextInputLayout_boxBackgroundMode = 6945;

        public static final int TextInputLayout_boxCollapsedPaddingTop = 6946;

        public static final int TextInputLayout_boxCornerRadiusBottomEnd = 6947;

        public static final int TextInputLayout_boxCornerRadiusBottomStart = 6948;

        public static final int TextInputLayout_boxCornerRadiusTopEnd = 6949;

        public static final int TextInputLayout_boxCornerRadiusTopStart = 6950;

        public static final int TextInputLayout_boxStrokeColor = 6951;

        public static final int TextInputLayout_boxStrokeWidth = 6952;

        public static final int TextInputLayout_counterEnabled = 6953;

        public static final int TextInputLayout_counterMaxLength = 6954;

        public static final int TextInputLayout_counterOverflowTextAppearance = 6955;

        public static final int TextInputLayout_counterTextAppearance = 6956;

        public static final int TextInputLayout_errorEnabled = 6957;

        public static final int TextInputLayout_errorTextAppearance = 6958;

        public static final int TextInputLayout_helperText = 6959;

        public static final int TextInputLayout_helperTextEnabled = 6960;

        public static final int TextInputLayout_helperTextTextAppearance = 6961;

        public static final int TextInputLayout_hintAnimationEnabled = 6962;

        public static final int TextInputLayout_hintEnabled = 6963;

        public static final int TextInputLayout_hintTextAppearance = 6964;

        public static final int TextInputLayout_passwordToggleContentDescription = 6965;

        public static final int TextInputLayout_passwordToggleDrawable = 6966;

        public static final int TextInputLayout_passwordToggleEnabled = 6967;

        public static final int TextInputLayout_passwordToggleTint = 6968;

        public static final int TextInputLayout_passwordToggleTintMode = 6969;

        public static final int ThemeEnforcement_android_textAppearance = 6970;

        public static final int ThemeEnforcement_enforceMaterialTheme = 6971;

        public static final int ThemeEnforcement_enforceTextAppearance = 6972;

        public static final int Toolbar_android_gravity = 6973;

        public static final int Toolbar_android_minHeight = 6974;

        public static final int Toolbar_buttonGravity = 6975;

        public static final int Toolbar_collapseContentDescription = 6976;

        public static final int Toolbar_collapseIcon = 6977;

        public static final int Toolbar_contentInsetEnd = 6978;

        public static final int Toolbar_contentInsetEndWithActions = 6979;

        public static final int Toolbar_contentInsetLeft = 6980;

        public static final int Toolbar_contentInsetRight = 6981;

        public static final int Toolbar_contentInsetStart = 6982;

        /**
         * This is the highest value in the class, 6983. The Toolbar block starts at
         * android_gravity 6973, so its eleven entries end here.
         */
        public static final int Toolbar_contentInsetStartWithNavigation = 6983;

    }
}
