package com.cyvonix.quickmoneyrecorder;

/**
 * Resource-id class. It holds the constants of the styleable attribute
 * groups, which are plain integer ids.
 */
public final class R2 {
    /**
     * Every value in this class is distinct across all groups, not only within its own group. The
     * shown values run from 6302 to 6624 without a repeat, so a new or changed value has to be
     * checked against the whole class. Fields appear in ASCII order of their names, which is not
     * numeric order, so find a field's neighbours by value, not by position.
     */
    public static final class styleable {
        /**
         * The "+ 8" form is a constant expression, so javac folds it to 6302 and the field stays a
         * compile-time constant. It can be used in switch case labels, and its value is inlined
         * into every class that reads it, so a changed value reaches those classes only after they
         * are recompiled. The trailing comment records the folded sum and must be kept equal to
         * it: 6294 + 8 is 6302. The rest of this group is written as plain literals going on from
         * 6303.
         */
        public static final int CollapsingToolbarLayout_expandedTitleTextAppearance = 6294 + 8; // 6302
        public static final int CollapsingToolbarLayout_scrimAnimationDuration = 6303;
        public static final int CollapsingToolbarLayout_scrimVisibleHeightTrigger = 6304;
        public static final int CollapsingToolbarLayout_statusBarScrim = 6305;
        public static final int CollapsingToolbarLayout_title = 6306;
        public static final int CollapsingToolbarLayout_titleEnabled = 6307;
        public static final int CollapsingToolbarLayout_toolbarId = 6308;
        /**
         * ColorStateListItem runs the reverse of its declared order. android_color is 6303 + 8 =
         * 6311, android_alpha is 6312 and alpha is 6313.
         */
        public static final int ColorStateListItem_alpha = 6305 + 8; // 6313
        public static final int ColorStateListItem_android_alpha = 6304 + 8; // 6312
        public static final int ColorStateListItem_android_color = 6303 + 8; // 6311
        /**
         * CompoundButton takes 6314 to 6317, with its android_ entry first at 6306 + 8 = 6314.
         */
        public static final int CompoundButton_android_button = 6306 + 8; // 6314
        public static final int CompoundButton_buttonCompat = 6315;
        public static final int CompoundButton_buttonTint = 6316;
        public static final int CompoundButton_buttonTintMode = 6317;
        /**
         * The five android_ entries of ConstraintLayout_Layout take 6318 to 6322 in this order:
         * orientation, maxWidth, maxHeight, minWidth, minHeight. The group's own attributes follow
         * alphabetically from 6323 to 6377. The placeholder entries after them take 6378 and 6379.
         */
        public static final int ConstraintLayout_Layout_android_maxHeight = 6312 + 8; // 6320
        public static final int ConstraintLayout_Layout_android_maxWidth = 6311 + 8; // 6319
        public static final int ConstraintLayout_Layout_android_minHeight = 6314 + 8; // 6322
        public static final int ConstraintLayout_Layout_android_minWidth = 6313 + 8; // 6321
        public static final int ConstraintLayout_Layout_android_orientation = 6310 + 8; // 6318
        public static final int ConstraintLayout_Layout_barrierAllowsGoneWidgets = 6323;
        public static final int ConstraintLayout_Layout_barrierDirection = 6324;
        public static final int ConstraintLayout_Layout_chainUseRtl = 6325;
        public static final int ConstraintLayout_Layout_constraintSet = 6326;
        public static final int ConstraintLayout_Layout_constraint_referenced_ids = 6327;
        public static final int ConstraintLayout_Layout_layout_constrainedHeight = 6328;
        public static final int ConstraintLayout_Layout_layout_constrainedWidth = 6329;
        public static final int ConstraintLayout_Layout_layout_constraintBaseline_creator = 6330;
        public static final int ConstraintLayout_Layout_layout_constraintBaseline_toBaselineOf = 6331;
        public static final int ConstraintLayout_Layout_layout_constraintBottom_creator = 6332;
        public static final int ConstraintLayout_Layout_layout_constraintBottom_toBottomOf = 6333;
        public static final int ConstraintLayout_Layout_layout_constraintBottom_toTopOf = 6334;
        public static final int ConstraintLayout_Layout_layout_constraintCircle = 6335;
        public static final int ConstraintLayout_Layout_layout_constraintCircleAngle = 6336;
        public static final int ConstraintLayout_Layout_layout_constraintCircleRadius = 6337;
        public static final int ConstraintLayout_Layout_layout_constraintDimensionRatio = 6338;
        public static final int ConstraintLayout_Layout_layout_constraintEnd_toEndOf = 6339;
        public static final int ConstraintLayout_Layout_layout_constraintEnd_toStartOf = 6340;
        public static final int ConstraintLayout_Layout_layout_constraintGuide_begin = 6341;
        public static final int ConstraintLayout_Layout_layout_constraintGuide_end = 6342;
        public static final int ConstraintLayout_Layout_layout_constraintGuide_percent = 6343;
        public static final int ConstraintLayout_Layout_layout_constraintHeight_default = 6344;
        public static final int ConstraintLayout_Layout_layout_constraintHeight_max = 6345;
        public static final int ConstraintLayout_Layout_layout_constraintHeight_min = 6346;
        public static final int ConstraintLayout_Layout_layout_constraintHeight_percent = 6347;
        public static final int ConstraintLayout_Layout_layout_constraintHorizontal_bias = 6348;
        public static final int ConstraintLayout_Layout_layout_constraintHorizontal_chainStyle = 6349;
        public static final int ConstraintLayout_Layout_layout_constraintHorizontal_weight = 6350;
        public static final int ConstraintLayout_Layout_layout_constraintLeft_creator = 6351;
        public static final int ConstraintLayout_Layout_layout_constraintLeft_toLeftOf = 6352;
        public static final int ConstraintLayout_Layout_layout_constraintLeft_toRightOf = 6353;
        public static final int ConstraintLayout_Layout_layout_constraintRight_creator = 6354;
        public static final int ConstraintLayout_Layout_layout_constraintRight_toLeftOf = 6355;
        public static final int ConstraintLayout_Layout_layout_constraintRight_toRightOf = 6356;
        public static final int ConstraintLayout_Layout_layout_constraintStart_toEndOf = 6357;
        public static final int ConstraintLayout_Layout_layout_constraintStart_toStartOf = 6358;
        public static final int ConstraintLayout_Layout_layout_constraintTop_creator = 6359;
        public static final int ConstraintLayout_Layout_layout_constraintTop_toBottomOf = 6360;
        public static final int ConstraintLayout_Layout_layout_constraintTop_toTopOf = 6361;
        public static final int ConstraintLayout_Layout_layout_constraintVertical_bias = 6362;
        public static final int ConstraintLayout_Layout_layout_constraintVertical_chainStyle = 6363;
        public static final int ConstraintLayout_Layout_layout_constraintVertical_weight = 6364;
        public static final int ConstraintLayout_Layout_layout_constraintWidth_default = 6365;
        public static final int ConstraintLayout_Layout_layout_constraintWidth_max = 6366;
        public static final int ConstraintLayout_Layout_layout_constraintWidth_min = 6367;
        public static final int ConstraintLayout_Layout_layout_constraintWidth_percent = 6368;
        public static final int ConstraintLayout_Layout_layout_editor_absoluteX = 6369;
        public static final int ConstraintLayout_Layout_layout_editor_absoluteY = 6370;
        public static final int ConstraintLayout_Layout_layout_goneMarginBottom = 6371;
        public static final int ConstraintLayout_Layout_layout_goneMarginEnd = 6372;
        public static final int ConstraintLayout_Layout_layout_goneMarginLeft = 6373;
        public static final int ConstraintLayout_Layout_layout_goneMarginRight = 6374;
        public static final int ConstraintLayout_Layout_layout_goneMarginStart = 6375;
        public static final int ConstraintLayout_Layout_layout_goneMarginTop = 6376;
        public static final int ConstraintLayout_Layout_layout_optimizationLevel = 6377;
        public static final int ConstraintLayout_placeholder_content = 6378;
        public static final int ConstraintLayout_placeholder_emptyVisibility = 6379;
        /**
         * In ConstraintSet the 27 android_ entries take 6380 to 6406 in an order unrelated to
         * their names. For example, orientation is 6380, id 6381, visibility 6382, layout_width
         * 6383 and elevation 6406. The group's own attributes then run alphabetically from 6407 to
         * 6459. Where the same attribute name appears with and without the android_ prefix, the
         * two fields hold different values.
         */
        public static final int ConstraintSet_android_alpha = 6393;
        public static final int ConstraintSet_android_elevation = 6406;
        public static final int ConstraintSet_android_id = 6381;
        public static final int ConstraintSet_android_layout_height = 6384;
        public static final int ConstraintSet_android_layout_marginBottom = 6388;
        public static final int ConstraintSet_android_layout_marginEnd = 6404;
        public static final int ConstraintSet_android_layout_marginLeft = 6385;
        public static final int ConstraintSet_android_layout_marginRight = 6387;
        public static final int ConstraintSet_android_layout_marginStart = 6403;
        public static final int ConstraintSet_android_layout_marginTop = 6386;
        public static final int ConstraintSet_android_layout_width = 6383;
        public static final int ConstraintSet_android_maxHeight = 6390;
        public static final int ConstraintSet_android_maxWidth = 6389;
        public static final int ConstraintSet_android_minHeight = 6392;
        public static final int ConstraintSet_android_minWidth = 6391;
        public static final int ConstraintSet_android_orientation = 6380;
        public static final int ConstraintSet_android_rotation = 6400;
        public static final int ConstraintSet_android_rotationX = 6401;
        public static final int ConstraintSet_android_rotationY = 6402;
        public static final int ConstraintSet_android_scaleX = 6398;
        public static final int ConstraintSet_android_scaleY = 6399;
        public static final int ConstraintSet_android_transformPivotX = 6394;
        public static final int ConstraintSet_android_transformPivotY = 6395;
        public static final int ConstraintSet_android_translationX = 6396;
        public static final int ConstraintSet_android_translationY = 6397;
        public static final int ConstraintSet_android_translationZ = 6405;
        public static final int ConstraintSet_android_visibility = 6382;
        public static final int ConstraintSet_barrierAllowsGoneWidgets = 6407;
        public static final int ConstraintSet_barrierDirection = 6408;
        public static final int ConstraintSet_chainUseRtl = 6409;
        public static final int ConstraintSet_constraint_referenced_ids = 6410;
        public static final int ConstraintSet_layout_constrainedHeight = 6411;
        public static final int ConstraintSet_layout_constrainedWidth = 6412;
        public static final int ConstraintSet_layout_constraintBaseline_creator = 6413;
        public static final int ConstraintSet_layout_constraintBaseline_toBaselineOf = 6414;
        public static final int ConstraintSet_layout_constraintBottom_creator = 6415;
        public static final int ConstraintSet_layout_constraintBottom_toBottomOf = 6416;
        public static final int ConstraintSet_layout_constraintBottom_toTopOf = 6417;
        public static final int ConstraintSet_layout_constraintCircle = 6418;
        public static final int ConstraintSet_layout_constraintCircleAngle = 6419;
        public static final int ConstraintSet_layout_constraintCircleRadius = 6420;
        public static final int ConstraintSet_layout_constraintDimensionRatio = 6421;
        public static final int ConstraintSet_layout_constraintEnd_toEndOf = 6422;
        public static final int ConstraintSet_layout_constraintEnd_toStartOf = 6423;
        public static final int ConstraintSet_layout_constraintGuide_begin = 6424;
        public static final int ConstraintSet_layout_constraintGuide_end = 6425;
        public static final int ConstraintSet_layout_constraintGuide_percent = 6426;
        public static final int ConstraintSet_layout_constraintHeight_default = 6427;
        public static final int ConstraintSet_layout_constraintHeight_max = 6428;
        public static final int ConstraintSet_layout_constraintHeight_min = 6429;
        public static final int ConstraintSet_layout_constraintHeight_percent = 6430;
        public static final int ConstraintSet_layout_constraintHorizontal_bias = 6431;
        public static final int ConstraintSet_layout_constraintHorizontal_chainStyle = 6432;
        public static final int ConstraintSet_layout_constraintHorizontal_weight = 6433;
        public static final int ConstraintSet_layout_constraintLeft_creator = 6434;
        public static final int ConstraintSet_layout_constraintLeft_toLeftOf = 6435;
        public static final int ConstraintSet_layout_constraintLeft_toRightOf = 6436;
        public static final int ConstraintSet_layout_constraintRight_creator = 6437;
        public static final int ConstraintSet_layout_constraintRight_toLeftOf = 6438;
        public static final int ConstraintSet_layout_constraintRight_toRightOf = 6439;
        public static final int ConstraintSet_layout_constraintStart_toEndOf = 6440;
        public static final int ConstraintSet_layout_constraintStart_toStartOf = 6441;
        public static final int ConstraintSet_layout_constraintTop_creator = 6442;
        public static final int ConstraintSet_layout_constraintTop_toBottomOf = 6443;
        public static final int ConstraintSet_layout_constraintTop_toTopOf = 6444;
        public static final int ConstraintSet_layout_constraintVertical_bias = 6445;
        public static final int ConstraintSet_layout_constraintVertical_chainStyle = 6446;
        public static final int ConstraintSet_layout_constraintVertical_weight = 6447;
        public static final int ConstraintSet_layout_constraintWidth_default = 6448;
        public static final int ConstraintSet_layout_constraintWidth_max = 6449;
        public static final int ConstraintSet_layout_constraintWidth_min = 6450;
        public static final int ConstraintSet_layout_constraintWidth_percent = 6451;
        public static final int ConstraintSet_layout_editor_absoluteX = 6452;
        public static final int ConstraintSet_layout_editor_absoluteY = 6453;
        public static final int ConstraintSet_layout_goneMarginBottom = 6454;
        public static final int ConstraintSet_layout_goneMarginEnd = 6455;
        public static final int ConstraintSet_layout_goneMarginLeft = 6456;
        public static final int ConstraintSet_layout_goneMarginRight = 6457;
        public static final int ConstraintSet_layout_goneMarginStart = 6458;
        public static final int ConstraintSet_layout_goneMarginTop = 6459;
        /**
         * CoordinatorLayout's own keylines (6460) and statusBarBackground (6461) are numbered
         * before the nested Layout entries at 6462 to 6468, although they are declared after them.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 6462;
        public static final int CoordinatorLayout_Layout_layout_anchor = 6463;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 6464;
        public static final int CoordinatorLayout_Layout_layout_behavior = 6465;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6466;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 6467;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6468;
        public static final int CoordinatorLayout_keylines = 6460;
        public static final int CoordinatorLayout_statusBarBackground = 6461;
        public static final int DesignTheme_bottomSheetDialogTheme = 6469;
        public static final int DesignTheme_bottomSheetStyle = 6470;
        /**
         * DialogPreference holds each attribute twice. The android_ fields take 6471 to 6476, out
         * of name order: dialogTitle 6471, dialogMessage 6472, dialogIcon 6473, positiveButtonText
         * 6474, negativeButtonText 6475 and dialogLayout 6476. The unprefixed fields take 6477 to
         * 6482 alphabetically.
         */
        public static final int DialogPreference_android_dialogIcon = 6473;
        public static final int DialogPreference_android_dialogLayout = 6476;
        public static final int DialogPreference_android_dialogMessage = 6472;
        public static final int DialogPreference_android_dialogTitle = 6471;
        public static final int DialogPreference_android_negativeButtonText = 6475;
        public static final int DialogPreference_android_positiveButtonText = 6474;
        public static final int DialogPreference_dialogIcon = 6477;
        public static final int DialogPreference_dialogLayout = 6478;
        public static final int DialogPreference_dialogMessage = 6479;
        public static final int DialogPreference_dialogTitle = 6480;
        public static final int DialogPreference_negativeButtonText = 6481;
        public static final int DialogPreference_positiveButtonText = 6482;
        public static final int DragSortListView_click_remove_id = 6483;
        public static final int DragSortListView_collapsed_height = 6484;
        public static final int DragSortListView_drag_enabled = 6485;
        public static final int DragSortListView_drag_handle_id = 6486;
        public static final int DragSortListView_drag_scroll_start = 6487;
        public static final int DragSortListView_drag_start_mode = 6488;
        public static final int DragSortListView_drop_animation_duration = 6489;
        public static final int DragSortListView_float_alpha = 6490;
        public static final int DragSortListView_float_background_color = 6491;
        public static final int DragSortListView_max_drag_scroll_speed = 6492;
        public static final int DragSortListView_remove_animation_duration = 6493;
        public static final int DragSortListView_remove_enabled = 6494;
        public static final int DragSortListView_remove_mode = 6495;
        public static final int DragSortListView_slide_shuffle_speed = 6496;
        public static final int DragSortListView_sort_enabled = 6497;
        public static final int DragSortListView_track_drag_sort = 6498;
        public static final int DragSortListView_use_default_controller = 6499;
        public static final int DrawerArrowToggle_arrowHeadLength = 6500;
        public static final int DrawerArrowToggle_arrowShaftLength = 6501;
        public static final int DrawerArrowToggle_barLength = 6502;
        public static final int DrawerArrowToggle_color = 6503;
        public static final int DrawerArrowToggle_drawableSize = 6504;
        public static final int DrawerArrowToggle_gapBetweenBars = 6505;
        public static final int DrawerArrowToggle_spinBars = 6506;
        public static final int DrawerArrowToggle_thickness = 6507;
        public static final int DropdownList_anchor = 6508;
        public static final int DropdownList_dropdownContent = 6509;
        public static final int EditTextPreference_useSimpleSummaryProvider = 6510;
        public static final int ExpandableView_arrow_view = 6511;
        public static final int ExpandableView_default_collapsed = 6512;
        public static final int ExpandableView_expandable_view = 6513;
        public static final int ExpandableView_header_view = 6514;
        /**
         * The single Behavior_Layout entry, 6528, comes after all of FloatingActionButton's own
         * entries (6515 to 6527), although it is declared first.
         */
        public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 6528;
        public static final int FloatingActionButton_backgroundTint = 6515;
        public static final int FloatingActionButton_backgroundTintMode = 6516;
        public static final int FloatingActionButton_borderWidth = 6517;
        public static final int FloatingActionButton_elevation = 6518;
        public static final int FloatingActionButton_fabCustomSize = 6519;
        public static final int FloatingActionButton_fabSize = 6520;
        public static final int FloatingActionButton_hideMotionSpec = 6521;
        public static final int FloatingActionButton_hoveredFocusedTranslationZ = 6522;
        public static final int FloatingActionButton_maxImageSize = 6523;
        public static final int FloatingActionButton_pressedTranslationZ = 6524;
        public static final int FloatingActionButton_rippleColor = 6525;
        public static final int FloatingActionButton_showMotionSpec = 6526;
        public static final int FloatingActionButton_useCompatPadding = 6527;
        public static final int FlowLayout_itemSpacing = 6529;
        public static final int FlowLayout_lineSpacing = 6530;
        /**
         * FontFamilyFont takes 6538 to 6547 and comes after FontFamily (6531 to 6537), although it
         * is declared before it. Its android_ entries also run out of name order: font 6538,
         * fontWeight 6539, fontStyle 6540, ttcIndex 6541, fontVariationSettings 6542.
         */
        public static final int FontFamilyFont_android_font = 6538;
        public static final int FontFamilyFont_android_fontStyle = 6540;
        public static final int FontFamilyFont_android_fontVariationSettings = 6542;
        public static final int FontFamilyFont_android_fontWeight = 6539;
        public static final int FontFamilyFont_android_ttcIndex = 6541;
        public static final int FontFamilyFont_font = 6543;
        public static final int FontFamilyFont_fontStyle = 6544;
        public static final int FontFamilyFont_fontVariationSettings = 6545;
        public static final int FontFamilyFont_fontWeight = 6546;
        public static final int FontFamilyFont_ttcIndex = 6547;
        public static final int FontFamily_fontProviderAuthority = 6531;
        public static final int FontFamily_fontProviderCerts = 6532;
        public static final int FontFamily_fontProviderFetchStrategy = 6533;
        public static final int FontFamily_fontProviderFetchTimeout = 6534;
        public static final int FontFamily_fontProviderPackage = 6535;
        public static final int FontFamily_fontProviderQuery = 6536;
        public static final int FontFamily_fontProviderSystemFontFamily = 6537;
        public static final int ForegroundLinearLayout_android_foreground = 6548;
        public static final int ForegroundLinearLayout_android_foregroundGravity = 6549;
        public static final int ForegroundLinearLayout_foregroundInsidePadding = 6550;
        /**
         * These two are plain literals, while the Fragment entries beside them use the offset
         * form. Both forms give an ordinary int constant of the same kind.
         */
        public static final int FragmentContainerView_android_name = 6554;
        public static final int FragmentContainerView_android_tag = 6555;
        /**
         * Fragment goes back to the offset form: 6543 + 8 is 6551 for name, then 6552 for id and
         * 6553 for tag. These come before FragmentContainerView's 6554 and 6555, although they are
         * declared after it.
         */
        public static final int Fragment_android_id = 6544 + 8; // 6552
        public static final int Fragment_android_name = 6543 + 8; // 6551
        public static final int Fragment_android_tag = 6545 + 8; // 6553
        /**
         * GradientColorItem takes 6568 and 6569, right after GradientColor's 6556 to 6567. From
         * here to the end of the class every value is written in the offset form, for example 6560
         * + 8 = 6568. Each trailing comment states the sum.
         */
        public static final int GradientColorItem_android_color = 6560 + 8; // 6568
        public static final int GradientColorItem_android_offset = 6561 + 8; // 6569
        /**
         * GradientColor follows no name order. startColor is 6556, endColor 6557, type 6558,
         * centerX 6559, centerY 6560, gradientRadius 6561, tileMode 6562, centerColor 6563, startX
         * 6564, startY 6565, endX 6566 and endY 6567.
         */
        public static final int GradientColor_android_centerColor = 6555 + 8; // 6563
        public static final int GradientColor_android_centerX = 6551 + 8; // 6559
        public static final int GradientColor_android_centerY = 6552 + 8; // 6560
        public static final int GradientColor_android_endColor = 6549 + 8; // 6557
        public static final int GradientColor_android_endX = 6558 + 8; // 6566
        public static final int GradientColor_android_endY = 6559 + 8; // 6567
        public static final int GradientColor_android_gradientRadius = 6553 + 8; // 6561
        public static final int GradientColor_android_startColor = 6548 + 8; // 6556
        public static final int GradientColor_android_startX = 6556 + 8; // 6564
        public static final int GradientColor_android_startY = 6557 + 8; // 6565
        public static final int GradientColor_android_tileMode = 6554 + 8; // 6562
        public static final int GradientColor_android_type = 6550 + 8; // 6558
        /**
         * In HorizontalListView, fadingEdgeLength (6562 + 8 = 6570) is lower than divider (6571).
         * requiresFadingEdge is 6572 and dividerWidth closes the group at 6573.
         */
        public static final int HorizontalListView_android_divider = 6563 + 8; // 6571
        public static final int HorizontalListView_android_fadingEdgeLength = 6562 + 8; // 6570
        public static final int HorizontalListView_android_requiresFadingEdge = 6564 + 8; // 6572
        public static final int HorizontalListView_dividerWidth = 6565 + 8; // 6573
        public static final int LinearConstraintLayout_android_orientation = 6566 + 8; // 6574
        /**
         * LinearLayoutCompat_Layout takes 6584 to 6587 (gravity, width, height, weight) and
         * follows the parent group's 6575 to 6583. The parent's android_ entries start with
         * gravity 6575 and orientation 6576.
         */
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = 6576 + 8; // 6584
        public static final int LinearLayoutCompat_Layout_android_layout_height = 6578 + 8; // 6586
        public static final int LinearLayoutCompat_Layout_android_layout_weight = 6579 + 8; // 6587
        public static final int LinearLayoutCompat_Layout_android_layout_width = 6577 + 8; // 6585
        public static final int LinearLayoutCompat_android_baselineAligned = 6569 + 8; // 6577
        public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 6570 + 8; // 6578
        public static final int LinearLayoutCompat_android_gravity = 6567 + 8; // 6575
        public static final int LinearLayoutCompat_android_orientation = 6568 + 8; // 6576
        public static final int LinearLayoutCompat_android_weightSum = 6571 + 8; // 6579
        public static final int LinearLayoutCompat_divider = 6572 + 8; // 6580
        public static final int LinearLayoutCompat_dividerPadding = 6573 + 8; // 6581
        public static final int LinearLayoutCompat_measureWithLargestChild = 6574 + 8; // 6582
        public static final int LinearLayoutCompat_showDividers = 6575 + 8; // 6583
        public static final int ListPopupWindow_android_dropDownHorizontalOffset = 6580 + 8; // 6588
        public static final int ListPopupWindow_android_dropDownVerticalOffset = 6581 + 8; // 6589
        /**
         * ListPreference keeps the android_ pair at 6590 and 6591 ahead of its unprefixed entries
         * and useSimpleSummaryProvider, which take 6592 to 6594.
         */
        public static final int ListPreference_android_entries = 6582 + 8; // 6590
        public static final int ListPreference_android_entryValues = 6583 + 8; // 6591
        public static final int ListPreference_entries = 6584 + 8; // 6592
        public static final int ListPreference_entryValues = 6585 + 8; // 6593
        public static final int ListPreference_useSimpleSummaryProvider = 6586 + 8; // 6594
        public static final int LoadingImageView_circleCrop = 6587 + 8; // 6595
        public static final int LoadingImageView_imageAspectRatio = 6588 + 8; // 6596
        public static final int LoadingImageView_imageAspectRatioAdjust = 6589 + 8; // 6597
        /**
         * The MaterialButton insets run Left 6598, Right 6599, Top 6600, Bottom 6601. Bottom,
         * declared first, has the highest value of the four. The unprefixed attributes then go on
         * alphabetically from 6602 to 6613.
         */
        public static final int MaterialButton_android_insetBottom = 6593 + 8; // 6601
        public static final int MaterialButton_android_insetLeft = 6590 + 8; // 6598
        public static final int MaterialButton_android_insetRight = 6591 + 8; // 6599
        public static final int MaterialButton_android_insetTop = 6592 + 8; // 6600
        public static final int MaterialButton_backgroundTint = 6594 + 8; // 6602
        public static final int MaterialButton_backgroundTintMode = 6595 + 8; // 6603
        public static final int MaterialButton_cornerRadius = 6596 + 8; // 6604
        public static final int MaterialButton_icon = 6597 + 8; // 6605
        public static final int MaterialButton_iconGravity = 6598 + 8; // 6606
        public static final int MaterialButton_iconPadding = 6599 + 8; // 6607
        public static final int MaterialButton_iconSize = 6600 + 8; // 6608
        public static final int MaterialButton_iconTint = 6601 + 8; // 6609
        public static final int MaterialButton_iconTintMode = 6602 + 8; // 6610
        public static final int MaterialButton_rippleColor = 6603 + 8; // 6611
        public static final int MaterialButton_strokeColor = 6604 + 8; // 6612
        public static final int MaterialButton_strokeWidth = 6605 + 8; // 6613
        /**
         * MaterialCardView takes 6614 and 6615. MaterialComponentsTheme follows from 6616.
         */
        public static final int MaterialCardView_strokeColor = 6606 + 8; // 6614
        public static final int MaterialCardView_strokeWidth = 6607 + 8; // 6615
        public static final int MaterialComponentsTheme_bottomSheetDialogTheme = 6608 + 8; // 6616
        public static final int MaterialComponentsTheme_bottomSheetStyle = 6609 + 8; // 6617
        public static final int MaterialComponentsTheme_chipGroupStyle = 6610 + 8; // 6618
        public static final int MaterialComponentsTheme_chipStandaloneStyle = 6611 + 8; // 6619
        public static final int MaterialComponentsTheme_chipStyle = 6612 + 8; // 6620
        public static final int MaterialComponentsTheme_colorAccent = 6613 + 8; // 6621
        public static final int MaterialComponentsTheme_colorBackgroundFloating = 6614 + 8; // 6622
        public static final int MaterialComponentsTheme_colorPrimary = 6615 + 8; // 6623
        /**
         * 6616 + 8 = 6624, the highest value in the class.
         */
        public static final int MaterialComponentsTheme_colorPrimaryDark = 6616 + 8; // 6624
    }
}
