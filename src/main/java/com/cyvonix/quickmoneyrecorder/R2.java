/*
 * Declares resource identifiers as int constants, grouped into eleven public static final nested
 * classes of R2: styleable, style, string, id, integer, drawable, attr, bool, color, anim and
 * array. There are no methods, no mutable state and no required call order; callers only read
 * fields such as R2.string.app_name. Compared numerically, the blocks follow the nested class
 * names alphabetically: anim 1-59, array 60-95, attr 96-299, bool 786-795, color 796-1047,
 * drawable 1430-1623, id 2294-3574, integer 3575-3597, string 3976-4371, style 5346-5967 and
 * styleable 6302-7027. These ranges do not overlap, so a value taken from one nested class never
 * equals a value from another.
 */
package com.cyvonix.quickmoneyrecorder;






/**
 * Nested resource constant classes, declaring resource id values and
 * drawable values.
 */


// Nested classes for array and anim resource identifiers.

/**
 * Resource-id class. It holds the constants of the styleable attribute
 * groups, which are plain integer ids.
 */
public final class R2 {
    /**
     * Holds the constants named as a group prefix, an underscore and an attribute name, spanning
     * 6302 to 7027, the highest block in R2. Inside a group the numbers do not follow declaration
     * order. In every group here that mixes both kinds, the android_ constants take the lowest
     * numbers in an order of their own, and the other constants follow in name order. For example,
     * ColorStateListItem_android_color is 6311, android_alpha is 6312 and alpha is 6313. The class
     * is static and final and declares no constructor, so the implicit public constructor can only
     * create empty instances.
     */
    public static final class styleable {
        /**
         * 6294 + 8 is a constant expression, so javac folds it to 6302 and the field stays a
         * compile-time constant that is legal as a switch case label. The trailing note records
         * the folded value. This group runs from 6302 to 6308 in declaration order, seven values
         * with no gaps. 6302 is the lowest value in styleable.
         */
        public static final int CollapsingToolbarLayout_expandedTitleTextAppearance = 6294 + 8; // 6302
        /**
         * From here to toolbarId the literals rise by one per field. Java copies the value of a
         * constant variable into every class that reads it when that class is compiled. An edit
         * here therefore reaches those readers only after they are compiled again; until then they
         * keep the old number.
         */
        public static final int CollapsingToolbarLayout_scrimAnimationDuration = 6303;
        public static final int CollapsingToolbarLayout_scrimVisibleHeightTrigger = 6304;
        /**
         * 6305 reappears as the left operand of ColorStateListItem_alpha below. That field adds 8
         * and ends at 6313, so the two constants do not collide. The operand is plain arithmetic
         * and does not refer to this field.
         */
        public static final int CollapsingToolbarLayout_statusBarScrim = 6305;
        public static final int CollapsingToolbarLayout_title = 6306;
        public static final int CollapsingToolbarLayout_titleEnabled = 6307;
        public static final int CollapsingToolbarLayout_toolbarId = 6308;
        /**
         * The three ColorStateListItem values run from 6311 to 6313 in the reverse of their source
         * order: android_color is 6303 + 8 = 6311, android_alpha is 6304 + 8 = 6312 and alpha is
         * 6305 + 8 = 6313. Walking the declarations from top to bottom therefore walks the values
         * downward.
         */
        public static final int ColorStateListItem_alpha = 6305 + 8; // 6313
        public static final int ColorStateListItem_android_alpha = 6304 + 8; // 6312
        public static final int ColorStateListItem_android_color = 6303 + 8; // 6311
        /**
         * CompoundButton takes 6314 to 6317. Only the first field is written as a sum, 6306 + 8 =
         * 6314. buttonCompat (6315), buttonTint (6316) and buttonTintMode (6317) continue from
         * that folded value as plain literals.
         */
        public static final int CompoundButton_android_button = 6306 + 8; // 6314
        public static final int CompoundButton_buttonCompat = 6315;
        public static final int CompoundButton_buttonTint = 6316;
        public static final int CompoundButton_buttonTintMode = 6317;
        /**
         * The five android_ constants of ConstraintLayout_Layout occupy 6318 to 6322 in this
         * numeric order: orientation 6318, maxWidth 6319, maxHeight 6320, minWidth 6321, minHeight
         * 6322. Each is written as an operand plus 8. The group's other constants resume at 6323
         * with barrierAllowsGoneWidgets.
         */
        public static final int ConstraintLayout_Layout_android_maxHeight = 6312 + 8; // 6320
        public static final int ConstraintLayout_Layout_android_maxWidth = 6311 + 8; // 6319
        public static final int ConstraintLayout_Layout_android_minHeight = 6314 + 8; // 6322
        public static final int ConstraintLayout_Layout_android_minWidth = 6313 + 8; // 6321
        public static final int ConstraintLayout_Layout_android_orientation = 6310 + 8; // 6318
        /**
         * From barrierAllowsGoneWidgets to optimizationLevel, 55 constants take 6323 to 6377 one
         * by one in source order. The constant at position k of this run, counting from 0,
         * therefore has the value 6323 + k. For example, k = 3 is constraintSet at 6326.
         */
        public static final int ConstraintLayout_Layout_barrierAllowsGoneWidgets = 6323;
        public static final int ConstraintLayout_Layout_barrierDirection = 6324;
        public static final int ConstraintLayout_Layout_chainUseRtl = 6325;
        /**
         * This suffix has no counterpart among the ConstraintSet_ constants, and that shifts the
         * twin pairs. barrierAllowsGoneWidgets, barrierDirection and chainUseRtl each differ from
         * their twin by 84 (6407 - 6323). From constraint_referenced_ids through goneMarginTop
         * each twin differs by 83, for example 6410 - 6327.
         */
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
        /**
         * optimizationLevel, at 6377, has no ConstraintSet_ twin. The placeholder pair that
         * follows takes 6378 and 6379, so ConstraintSet_ begins at 6380.
         */
        public static final int ConstraintLayout_Layout_layout_optimizationLevel = 6377;
        /**
         * The two ConstraintLayout_placeholder constants lie numerically between the Layout group
         * and ConstraintSet, at 6378 and 6379. Here declaration order and numeric order agree.
         */
        public static final int ConstraintLayout_placeholder_content = 6378;
        public static final int ConstraintLayout_placeholder_emptyVisibility = 6379;
        /**
         * The 27 android_ constants of ConstraintSet fill 6380 to 6406 once each, but not in
         * source order. The numeric order begins orientation 6380, id 6381, visibility 6382, width
         * 6383, height 6384, then the margins and size limits. It continues with alpha 6393 and
         * the transforms 6394 to 6402, and ends with marginStart 6403, marginEnd 6404,
         * translationZ 6405 and elevation 6406.
         */
        public static final int ConstraintSet_android_alpha = 6393;
        /**
         * elevation is the highest value of the android_ block at 6406, one below
         * barrierAllowsGoneWidgets at 6407, where the non-android ConstraintSet_ run starts.
         */
        public static final int ConstraintSet_android_elevation = 6406;
        public static final int ConstraintSet_android_id = 6381;
        public static final int ConstraintSet_android_layout_height = 6384;
        /**
         * The four older margins run left 6385, top 6386, right 6387 and bottom 6388. marginStart
         * and marginEnd stand apart at 6403 and 6404, so the six margin constants do not form one
         * span.
         */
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
        /**
         * The rotation, rotationX and rotationY constants are 6400 to 6402, right after scaleX
         * 6398 and scaleY 6399. The pivot and translation pairs before them take 6394 to 6397.
         * Together these nine transform constants form one unbroken span from 6394 to 6402;
         * translationZ stands apart at 6405.
         */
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
        /**
         * From here to goneMarginTop, 53 ConstraintSet_ constants take 6407 to 6459 in source
         * order. Position k, counting from 0, has the value 6407 + k. For example, k = 3 is
         * constraint_referenced_ids at 6410.
         */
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
        /**
         * goneMarginTop closes ConstraintSet at 6459. Its twin
         * ConstraintLayout_Layout_layout_goneMarginTop is 6376, which is 83 lower.
         * CoordinatorLayout continues at 6460.
         */
        public static final int ConstraintSet_layout_goneMarginTop = 6459;
        /**
         * The seven CoordinatorLayout_Layout constants are declared before keylines and
         * statusBarBackground because upper-case L (76) sorts before lower-case k (107). They are
         * numbered after those two, however: 6462 to 6468, while keylines and statusBarBackground
         * take 6460 and 6461.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 6462;
        public static final int CoordinatorLayout_Layout_layout_anchor = 6463;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 6464;
        public static final int CoordinatorLayout_Layout_layout_behavior = 6465;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6466;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 6467;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6468;
        /**
         * keylines (6460) and statusBarBackground (6461) take the first values after
         * ConstraintSet's 6459. The shorter group name, CoordinatorLayout, thus comes before its
         * _Layout extension numerically.
         */
        public static final int CoordinatorLayout_keylines = 6460;
        public static final int CoordinatorLayout_statusBarBackground = 6461;
        /**
         * DesignTheme takes 6469 and 6470, directly after CoordinatorLayout_Layout_layout_keyline
         * at 6468.
         */
        public static final int DesignTheme_bottomSheetDialogTheme = 6469;
        public static final int DesignTheme_bottomSheetStyle = 6470;
        /**
         * The six android_ constants of DialogPreference fill 6471 to 6476 in the order
         * dialogTitle, dialogMessage, dialogIcon, positiveButtonText, negativeButtonText,
         * dialogLayout. Their plain twins below run from 6477 to 6482 in name order. A twin
         * therefore cannot be found by a fixed offset: dialogTitle is 6471 and 6480 (a gap of 9),
         * while dialogIcon is 6473 and 6477 (a gap of 4).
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
        /**
         * DragSortListView holds 17 constants, from click_remove_id at 6483 to
         * use_default_controller at 6499, rising by one in source order.
         */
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
        /**
         * DrawerArrowToggle holds eight constants, 6500 to 6507, in source order. arrowHeadLength
         * is first and thickness is last.
         */
        public static final int DrawerArrowToggle_arrowHeadLength = 6500;
        public static final int DrawerArrowToggle_arrowShaftLength = 6501;
        public static final int DrawerArrowToggle_barLength = 6502;
        public static final int DrawerArrowToggle_color = 6503;
        public static final int DrawerArrowToggle_drawableSize = 6504;
        public static final int DrawerArrowToggle_gapBetweenBars = 6505;
        public static final int DrawerArrowToggle_spinBars = 6506;
        public static final int DrawerArrowToggle_thickness = 6507;
        /**
         * DropdownList takes 6508 and 6509. The single EditTextPreference constant follows at
         * 6510.
         */
        public static final int DropdownList_anchor = 6508;
        public static final int DropdownList_dropdownContent = 6509;
        /**
         * This suffix also appears in ListPreference, where it is 6594. Equal suffixes in
         * different groups carry their own values, so one cannot stand in for the other.
         */
        public static final int EditTextPreference_useSimpleSummaryProvider = 6510;
        /**
         * ExpandableView holds four constants, 6511 to 6514, in source order.
         */
        public static final int ExpandableView_arrow_view = 6511;
        public static final int ExpandableView_default_collapsed = 6512;
        public static final int ExpandableView_expandable_view = 6513;
        public static final int ExpandableView_header_view = 6514;
        /**
         * This constant is declared first because upper-case B sorts before lower-case b. It is
         * numbered 6528, however, after the thirteen plain FloatingActionButton constants (6515 to
         * 6527) and just before FlowLayout at 6529.
         */
        public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 6528;
        /**
         * The thirteen plain FloatingActionButton constants run from backgroundTint at 6515 to
         * useCompatPadding at 6527, one by one in source order.
         */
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
        /**
         * FlowLayout takes 6529 and 6530, which puts it numerically between the Behavior constant
         * (6528) and FontFamily (6531).
         */
        public static final int FlowLayout_itemSpacing = 6529;
        public static final int FlowLayout_lineSpacing = 6530;
        /**
         * FontFamilyFont is declared before FontFamily, because F sorts before the underscore, yet
         * it is numbered after it: FontFamily holds 6531 to 6537 and FontFamilyFont starts at
         * 6538. Its five android_ constants fill 6538 to 6542 in the order font, fontWeight,
         * fontStyle, ttcIndex, fontVariationSettings. Its five plain twins follow in name order at
         * 6543 to 6547.
         */
        public static final int FontFamilyFont_android_font = 6538;
        public static final int FontFamilyFont_android_fontStyle = 6540;
        public static final int FontFamilyFont_android_fontVariationSettings = 6542;
        public static final int FontFamilyFont_android_fontWeight = 6539;
        public static final int FontFamilyFont_android_ttcIndex = 6541;
        /**
         * The values 6543, 6544 and 6545 of this field and the next two reappear below as the left
         * operands of the Fragment constants. Those fields add 8 and end at 6551 to 6553, so they
         * are not aliases of these.
         */
        public static final int FontFamilyFont_font = 6543;
        public static final int FontFamilyFont_fontStyle = 6544;
        public static final int FontFamilyFont_fontVariationSettings = 6545;
        public static final int FontFamilyFont_fontWeight = 6546;
        public static final int FontFamilyFont_ttcIndex = 6547;
        /**
         * FontFamily holds seven constants, 6531 to 6537, in source order, from
         * fontProviderAuthority to fontProviderSystemFontFamily.
         */
        public static final int FontFamily_fontProviderAuthority = 6531;
        public static final int FontFamily_fontProviderCerts = 6532;
        public static final int FontFamily_fontProviderFetchStrategy = 6533;
        public static final int FontFamily_fontProviderFetchTimeout = 6534;
        public static final int FontFamily_fontProviderPackage = 6535;
        public static final int FontFamily_fontProviderQuery = 6536;
        public static final int FontFamily_fontProviderSystemFontFamily = 6537;
        /**
         * ForegroundLinearLayout takes 6548 to 6550. Its two android_ constants come first, and
         * foregroundInsidePadding comes last.
         */
        public static final int ForegroundLinearLayout_android_foreground = 6548;
        public static final int ForegroundLinearLayout_android_foregroundGravity = 6549;
        public static final int ForegroundLinearLayout_foregroundInsidePadding = 6550;
        /**
         * FragmentContainerView is declared before Fragment because C sorts before the underscore.
         * Its two constants are 6554 and 6555, after Fragment's 6551 to 6553.
         */
        public static final int FragmentContainerView_android_name = 6554;
        public static final int FragmentContainerView_android_tag = 6555;
        /**
         * The three Fragment values are id 6544 + 8 = 6552, name 6543 + 8 = 6551 and tag 6545 + 8
         * = 6553. They fill 6551 to 6553 in the order name, id, tag, which differs from the source
         * order id, name, tag.
         */
        public static final int Fragment_android_id = 6544 + 8; // 6552
        public static final int Fragment_android_name = 6543 + 8; // 6551
        public static final int Fragment_android_tag = 6545 + 8; // 6553
        public static final int GradientColorItem_android_color = 6560 + 8; // 6568
        public static final int GradientColorItem_android_offset = 6561 + 8; // 6569
        /**
         * The twelve GradientColor constants cover 6556 to 6567 once each, all written as an
         * operand plus 8. Their numeric order is startColor, endColor, type, centerX, centerY,
         * gradientRadius, tileMode, centerColor, startX, startY, endX, endY. For example,
         * startColor is 6548 + 8 = 6556 and endY is 6559 + 8 = 6567.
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
         * fadingEdgeLength comes first numerically at 6570, then divider 6571, requiresFadingEdge
         * 6572 and the plain dividerWidth 6573. The single LinearConstraintLayout constant follows
         * at 6574.
         */
        public static final int HorizontalListView_android_divider = 6563 + 8; // 6571
        public static final int HorizontalListView_android_fadingEdgeLength = 6562 + 8; // 6570
        public static final int HorizontalListView_android_requiresFadingEdge = 6564 + 8; // 6572
        public static final int HorizontalListView_dividerWidth = 6565 + 8; // 6573
        public static final int LinearConstraintLayout_android_orientation = 6566 + 8; // 6574
        /**
         * The four LinearLayoutCompat_Layout constants are gravity 6584, width 6585, height 6586
         * and weight 6587. They are declared first but numbered after the nine LinearLayoutCompat
         * constants at 6575 to 6583.
         */
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = 6576 + 8; // 6584
        public static final int LinearLayoutCompat_Layout_android_layout_height = 6578 + 8; // 6586
        public static final int LinearLayoutCompat_Layout_android_layout_weight = 6579 + 8; // 6587
        public static final int LinearLayoutCompat_Layout_android_layout_width = 6577 + 8; // 6585
        /**
         * The nine LinearLayoutCompat constants fill 6575 to 6583. The android_ ones come first in
         * the order gravity 6575, orientation 6576, baselineAligned 6577,
         * baselineAlignedChildIndex 6578 and weightSum 6579. The plain ones follow in name order,
         * from divider at 6580 to showDividers at 6583.
         */
        public static final int LinearLayoutCompat_android_baselineAligned = 6569 + 8; // 6577
        public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 6570 + 8; // 6578
        public static final int LinearLayoutCompat_android_gravity = 6567 + 8; // 6575
        public static final int LinearLayoutCompat_android_orientation = 6568 + 8; // 6576
        public static final int LinearLayoutCompat_android_weightSum = 6571 + 8; // 6579
        public static final int LinearLayoutCompat_divider = 6572 + 8; // 6580
        public static final int LinearLayoutCompat_dividerPadding = 6573 + 8; // 6581
        public static final int LinearLayoutCompat_measureWithLargestChild = 6574 + 8; // 6582
        public static final int LinearLayoutCompat_showDividers = 6575 + 8; // 6583
        /**
         * ListPopupWindow takes 6588 and 6589, horizontal offset before vertical. These come right
         * after LinearLayoutCompat_Layout_android_layout_weight at 6587.
         */
        public static final int ListPopupWindow_android_dropDownHorizontalOffset = 6580 + 8; // 6588
        public static final int ListPopupWindow_android_dropDownVerticalOffset = 6581 + 8; // 6589
        /**
         * ListPreference runs from 6590 to 6594 in source order. android_entries and
         * android_entryValues come before the plain entries, entryValues and
         * useSimpleSummaryProvider.
         */
        public static final int ListPreference_android_entries = 6582 + 8; // 6590
        public static final int ListPreference_android_entryValues = 6583 + 8; // 6591
        public static final int ListPreference_entries = 6584 + 8; // 6592
        public static final int ListPreference_entryValues = 6585 + 8; // 6593
        public static final int ListPreference_useSimpleSummaryProvider = 6586 + 8; // 6594
        /**
         * LoadingImageView holds three constants, 6595 to 6597, in source order: circleCrop,
         * imageAspectRatio and imageAspectRatioAdjust.
         */
        public static final int LoadingImageView_circleCrop = 6587 + 8; // 6595
        public static final int LoadingImageView_imageAspectRatio = 6588 + 8; // 6596
        public static final int LoadingImageView_imageAspectRatioAdjust = 6589 + 8; // 6597
        /**
         * The four inset constants take 6598 to 6601 in the order left, right, top, bottom, not in
         * their declaration order bottom, left, right, top. From backgroundTint on, twelve
         * constants run from 6602 to 6613 in source order.
         */
        public static final int MaterialButton_android_insetBottom = 6593 + 8; // 6601
        public static final int MaterialButton_android_insetLeft = 6590 + 8; // 6598
        public static final int MaterialButton_android_insetRight = 6591 + 8; // 6599
        public static final int MaterialButton_android_insetTop = 6592 + 8; // 6600
        /**
         * 6594 + 8 = 6602. The operand 6594 is also the value of
         * ListPreference_useSimpleSummaryProvider, but this field is eight higher. Reading the
         * operand as this field's value would be off by 8.
         */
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
         * MaterialCardView takes 6614 for strokeColor and 6615 for strokeWidth. These match the
         * names of MaterialButton's last two constants (6612, 6613) but are 2 higher.
         */
        public static final int MaterialCardView_strokeColor = 6606 + 8; // 6614
        public static final int MaterialCardView_strokeWidth = 6607 + 8; // 6615
        /**
         * MaterialComponentsTheme spans 6616 to 6647 with 32 constants in source order. The first
         * nine are written as an operand plus 8, from 6608 + 8 = 6616 up to 6616 + 8 = 6624. The
         * rest are plain literals, starting with colorSecondary at 6625.
         */
        public static final int MaterialComponentsTheme_bottomSheetDialogTheme = 6608 + 8; // 6616
        public static final int MaterialComponentsTheme_bottomSheetStyle = 6609 + 8; // 6617
        public static final int MaterialComponentsTheme_chipGroupStyle = 6610 + 8; // 6618
        public static final int MaterialComponentsTheme_chipStandaloneStyle = 6611 + 8; // 6619
        public static final int MaterialComponentsTheme_chipStyle = 6612 + 8; // 6620
        public static final int MaterialComponentsTheme_colorAccent = 6613 + 8; // 6621
        public static final int MaterialComponentsTheme_colorBackgroundFloating = 6614 + 8; // 6622
        public static final int MaterialComponentsTheme_colorPrimary = 6615 + 8; // 6623
        /**
         * 6616 + 8 = 6624 is the last value in this group written as a sum. The operand 6616 is
         * also the folded value of bottomSheetDialogTheme eight positions above, which is a
         * numeric coincidence, not a reference.
         */
        public static final int MaterialComponentsTheme_colorPrimaryDark = 6616 + 8; // 6624


        /**
         * From colorSecondary to textInputStyle, 23 literals rise by one, from 6625 to 6647. The
         * blank lines between them have no effect on the compiled constants.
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

        /**
         * The thirteen text appearance constants run in source order from Body1 at 6634 to
         * Subtitle2 at 6646. Headline1 to Headline6 are 6638 to 6643, so Headline n is 6637 + n;
         * for example, Headline4 is 6641.
         */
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
         * The six android_ constants of MenuGroup fill 6648 to 6653 in the order enabled, id,
         * visible, menuCategory, orderInCategory, checkableBehavior. The source lists
         * checkableBehavior first, at the highest value, 6653.
         */
        public static final int MenuGroup_android_checkableBehavior = 6653;

        public static final int MenuGroup_android_enabled = 6648;

        public static final int MenuGroup_android_id = 6649;

        public static final int MenuGroup_android_menuCategory = 6651;

        public static final int MenuGroup_android_orderInCategory = 6652;

        public static final int MenuGroup_android_visible = 6650;

        /**
         * The four MenuItem constants declared before the android_ block, actionLayout through
         * alphabeticModifiers, come first in the source because c and l sort before n. They are
         * numbered 6667 to 6670, after all thirteen android_ constants at 6654 to 6666. The plain
         * constants from contentDescription to tooltipText continue at 6671 to 6676.
         */
        public static final int MenuItem_actionLayout = 6667;

        public static final int MenuItem_actionProviderClass = 6668;

        public static final int MenuItem_actionViewClass = 6669;

        public static final int MenuItem_alphabeticModifiers = 6670;

        /**
         * The numeric order of the android_ block is icon 6654, enabled, id, checked, visible,
         * menuCategory, orderInCategory, title, titleCondensed, alphabeticShortcut 6663,
         * numericShortcut 6664, checkable 6665, onClick 6666. checkable is therefore declared
         * before checked but numbered eight above it (6665 vs 6657).
         */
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

        /**
         * tooltipText closes MenuItem at 6676. MenuView starts at 6677 with
         * android_windowAnimationStyle.
         */
        public static final int MenuItem_tooltipText = 6676;

        /**
         * The seven android_ constants of MenuView fill 6677 to 6683 in the order
         * windowAnimationStyle, itemTextAppearance, horizontalDivider, verticalDivider,
         * headerBackground, itemBackground, itemIconDisabledAlpha. preserveIconSpacing (6684) and
         * subMenuArrow (6685) follow.
         */
        public static final int MenuView_android_headerBackground = 6681;

        public static final int MenuView_android_horizontalDivider = 6679;

        public static final int MenuView_android_itemBackground = 6682;

        public static final int MenuView_android_itemIconDisabledAlpha = 6683;

        public static final int MenuView_android_itemTextAppearance = 6678;

        public static final int MenuView_android_verticalDivider = 6680;

        public static final int MenuView_android_windowAnimationStyle = 6677;

        public static final int MenuView_preserveIconSpacing = 6684;

        public static final int MenuView_subMenuArrow = 6685;

        /**
         * ModalLayout takes 6686 for maxHeightPct and 6687 for maxWidthPct, height before width in
         * both name and value.
         */
        public static final int ModalLayout_maxHeightPct = 6686;

        public static final int ModalLayout_maxWidthPct = 6687;

        /**
         * MultiSelectListPreference runs from 6688 to 6691 with the same four suffixes as
         * ListPreference's first four (6590 to 6593). Each pair is exactly 98 apart; for example,
         * entryValues is 6593 there and 6691 here.
         */
        public static final int MultiSelectListPreference_android_entries = 6688;

        public static final int MultiSelectListPreference_android_entryValues = 6689;

        public static final int MultiSelectListPreference_entries = 6690;

        public static final int MultiSelectListPreference_entryValues = 6691;

        /**
         * The eight MySlider_SlidingDrawer constants run from 6692 to 6699 in source order. attr
         * holds SlidingDrawer_ constants with the same eight suffixes at 96 to 103, so each pair
         * differs by 6596: allowSingleTap is 6692 - 96 and topOffset is 6699 - 103.
         */
        public static final int MySlider_SlidingDrawer_allowSingleTap = 6692;

        public static final int MySlider_SlidingDrawer_animateOnClick = 6693;

        public static final int MySlider_SlidingDrawer_bottomOffset = 6694;

        public static final int MySlider_SlidingDrawer_content = 6695;

        public static final int MySlider_SlidingDrawer_handle = 6696;

        public static final int MySlider_SlidingDrawer_maxHeight = 6697;

        public static final int MySlider_SlidingDrawer_orientation = 6698;

        public static final int MySlider_SlidingDrawer_topOffset = 6699;

        /**
         * NavigationView holds twelve constants, 6700 to 6711, in source order. Its three android_
         * constants happen to be in name order as well, so this group's declaration order and
         * numeric order agree throughout.
         */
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

        /**
         * The numbers for PopupWindow are popupBackground 6712, then popupAnimationStyle 6713,
         * then overlapAnchor 6714. PopupWindowBackgroundState_state_above_anchor is declared
         * between them but is 6715, after the whole PopupWindow group.
         */
        public static final int PopupWindow_android_popupAnimationStyle = 6713;

        public static final int PopupWindow_android_popupBackground = 6712;

        public static final int PopupWindowBackgroundState_state_above_anchor = 6715;

        public static final int PopupWindow_overlapAnchor = 6714;

        /**
         * The Preference_ constants are scattered among the declarations of PreferenceFragment,
         * PreferenceGroup, PreferenceImageView and PreferenceTheme, but their values are compact.
         * Sixteen android_ constants fill 6716 to 6731, and twenty plain ones fill 6732 to 6751,
         * starting with allowDividerAbove (6732) and allowDividerBelow (6733).
         */
        public static final int Preference_allowDividerAbove = 6732;

        public static final int Preference_allowDividerBelow = 6733;

        /**
         * The android_ order is icon 6716, persistent, enabled, layout, title, selectable, key,
         * summary, order, widgetLayout, dependency, defaultValue 6727, shouldDisableView,
         * fragment, singleLineTitle and iconSpaceReserved 6731. The plain defaultValue is 6734,
         * only 7 above this one, while the plain icon is 6739, 23 above android_icon.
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
         * PreferenceFragmentCompat takes layout 6756, divider 6757, dividerHeight 6758 and
         * allowDividerAfterLastItem 6759. Each is exactly 4 above its PreferenceFragment twin at
         * 6752 to 6755.
         */
        public static final int PreferenceFragmentCompat_allowDividerAfterLastItem = 6759;

        public static final int PreferenceFragmentCompat_android_divider = 6757;

        public static final int PreferenceFragmentCompat_android_dividerHeight = 6758;

        public static final int PreferenceFragmentCompat_android_layout = 6756;

        /**
         * PreferenceFragment fills 6752 to 6755, directly after Preference_widgetLayout at 6751.
         * Because its name is a prefix of PreferenceFragmentCompat, it is numbered first even
         * though it is declared second.
         */
        public static final int PreferenceFragment_allowDividerAfterLastItem = 6755;

        public static final int PreferenceFragment_android_divider = 6753;

        public static final int PreferenceFragment_android_dividerHeight = 6754;

        public static final int PreferenceFragment_android_layout = 6752;

        /**
         * The twenty plain Preference_ constants are numbered in case-sensitive name order:
         * allowDividerAbove 6732, allowDividerBelow 6733, defaultValue 6734, dependency 6735,
         * enableCopying 6736, enabled 6737, fragment 6738, and so on up to widgetLayout 6751.
         */
        public static final int Preference_defaultValue = 6734;

        public static final int Preference_dependency = 6735;

        /**
         * PreferenceGroup takes android_orderingFromXml 6760, initialExpandedChildrenCount 6761
         * and orderingFromXml 6762. The plain twin sits two above the android_ one.
         */
        public static final int PreferenceGroup_android_orderingFromXml = 6760;

        public static final int PreferenceGroup_initialExpandedChildrenCount = 6761;

        public static final int PreferenceGroup_orderingFromXml = 6762;

        /**
         * The android_ pair of PreferenceImageView is numbered width first (maxWidth 6763,
         * maxHeight 6764), while the plain pair is numbered height first (maxHeight 6765, maxWidth
         * 6766). The twins are therefore 1 apart for height and 3 apart for width.
         */
        public static final int PreferenceImageView_android_maxHeight = 6764;

        public static final int PreferenceImageView_android_maxWidth = 6763;

        public static final int PreferenceImageView_maxHeight = 6765;

        public static final int PreferenceImageView_maxWidth = 6766;

        public static final int Preference_icon = 6739;

        public static final int Preference_iconSpaceReserved = 6740;

        /**
         * PreferenceTheme holds seventeen constants, 6767 to 6783, rising by one in source order
         * from checkBoxPreferenceStyle to switchPreferenceStyle.
         */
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
         * enableCopying is declared after summary but numbered 6736, between dependency (6735) and
         * enabled (6737). Upper-case C sorts before lower-case d, so enableCopying precedes
         * enabled.
         */
        public static final int Preference_enableCopying = 6736;

        public static final int Preference_enabled = 6737;

        public static final int Preference_fragment = 6738;

        public static final int Preference_title = 6750;

        public static final int Preference_widgetLayout = 6751;

        /**
         * ProgressButton holds six constants, 6784 to 6789, in source order, from
         * autoDisableClickable to unselectedText.
         */
        public static final int ProgressButton_autoDisableClickable = 6784;

        public static final int ProgressButton_loading = 6785;

        public static final int ProgressButton_loadingDrawable = 6786;

        public static final int ProgressButton_loadingText = 6787;

        public static final int ProgressButton_selectedText = 6788;

        public static final int ProgressButton_unselectedText = 6789;

        /**
         * RecycleListView takes paddingBottomNoButtons 6790 and paddingTopNoTitle 6791, right
         * before RecyclerView.
         */
        public static final int RecycleListView_paddingBottomNoButtons = 6790;

        public static final int RecycleListView_paddingTopNoTitle = 6791;

        /**
         * In RecyclerView, orientation (6792) comes before descendantFocusability (6793)
         * numerically. The nine plain constants run from fastScrollEnabled at 6794 to stackFromEnd
         * at 6802.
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

        /**
         * ScrimInsetsFrameLayout (6803) and ScrollingViewBehavior_Layout (6804) are
         * single-constant groups that sit next to each other numerically.
         */
        public static final int ScrimInsetsFrameLayout_insetForeground = 6803;

        public static final int ScrollingViewBehavior_Layout_behavior_overlapTop = 6804;

        /**
         * The android_ constants of SearchView are numbered focusable 6805, maxWidth 6806,
         * inputType 6807 and imeOptions 6808. The thirteen plain constants, from closeIcon at 6809
         * to voiceIcon at 6821, follow in source order.
         */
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
         * adjustable is declared first, because d sorts before n, but is numbered 6824, after
         * android_layout (6822) and android_max (6823). The group continues with min 6825 and ends
         * with updatesContinuously 6828.
         */
        public static final int SeekBarPreference_adjustable = 6824;

        public static final int SeekBarPreference_android_layout = 6822;

        public static final int SeekBarPreference_android_max = 6823;

        public static final int SeekBarPreference_min = 6825;

        public static final int SeekBarPreference_seekBarIncrement = 6826;

        public static final int SeekBarPreference_showSeekBarValue = 6827;

        public static final int SeekBarPreference_updatesContinuously = 6828;

        /**
         * SignInButton takes 6829 to 6831 in source order: buttonSize, colorScheme and scopeUris.
         */
        public static final int SignInButton_buttonSize = 6829;

        public static final int SignInButton_colorScheme = 6830;

        public static final int SignInButton_scopeUris = 6831;

        /**
         * Snackbar takes 6832 and 6833. SnackbarLayout, whose name extends it, follows at 6834 to
         * 6836.
         */
        public static final int Snackbar_snackbarButtonStyle = 6832;

        public static final int Snackbar_snackbarStyle = 6833;

        /**
         * SnackbarLayout numbers its single android_ constant first (maxWidth 6834), then
         * elevation 6835 and maxActionInlineWidth 6836.
         */
        public static final int SnackbarLayout_android_maxWidth = 6834;

        public static final int SnackbarLayout_elevation = 6835;

        public static final int SnackbarLayout_maxActionInlineWidth = 6836;

        /**
         * Spinner numbers entries 6837, popupBackground 6838, prompt 6839 and dropDownWidth 6840,
         * then the plain popupTheme at 6841. dropDownWidth is declared first but has the highest
         * android_ value.
         */
        public static final int Spinner_android_dropDownWidth = 6840;

        public static final int Spinner_android_entries = 6837;

        public static final int Spinner_android_popupBackground = 6838;

        public static final int Spinner_android_prompt = 6839;

        public static final int Spinner_popupTheme = 6841;

        /**
         * SplitPairFilter takes 6842 to 6844 in source order.
         */
        public static final int SplitPairFilter_primaryActivityName = 6842;

        public static final int SplitPairFilter_secondaryActivityAction = 6843;

        public static final int SplitPairFilter_secondaryActivityName = 6844;

        /**
         * SplitPairRule holds seven constants, 6845 to 6851, in source order, from clearTop to
         * splitRatio.
         */
        public static final int SplitPairRule_clearTop = 6845;

        public static final int SplitPairRule_finishPrimaryWithSecondary = 6846;

        public static final int SplitPairRule_finishSecondaryWithPrimary = 6847;

        public static final int SplitPairRule_splitLayoutDirection = 6848;

        public static final int SplitPairRule_splitMinSmallestWidth = 6849;

        public static final int SplitPairRule_splitMinWidth = 6850;

        public static final int SplitPairRule_splitRatio = 6851;

        /**
         * SplitPlaceholderRule runs from 6852 to 6856. Its four split* constants are each exactly
         * 5 above their SplitPairRule twins: splitLayoutDirection 6848 becomes 6853 and splitRatio
         * 6851 becomes 6856.
         */
        public static final int SplitPlaceholderRule_placeholderActivityName = 6852;

        public static final int SplitPlaceholderRule_splitLayoutDirection = 6853;

        public static final int SplitPlaceholderRule_splitMinSmallestWidth = 6854;

        public static final int SplitPlaceholderRule_splitMinWidth = 6855;

        public static final int SplitPlaceholderRule_splitRatio = 6856;

        /**
         * The six StateListDrawable constants are numbered dither 6857, visible 6858,
         * variablePadding 6859, constantSize 6860, enterFadeDuration 6861 and exitFadeDuration
         * 6862. StateListDrawableItem_android_drawable is declared second but is 6863, after all
         * of them.
         */
        public static final int StateListDrawable_android_constantSize = 6860;

        public static final int StateListDrawableItem_android_drawable = 6863;

        public static final int StateListDrawable_android_dither = 6857;

        public static final int StateListDrawable_android_enterFadeDuration = 6861;

        public static final int StateListDrawable_android_exitFadeDuration = 6862;

        public static final int StateListDrawable_android_variablePadding = 6859;

        public static final int StateListDrawable_android_visible = 6858;

        /**
         * SwitchCompat numbers textOn 6864, textOff 6865 and thumb 6866. From showText on, eleven
         * plain constants run from 6867 to trackTintMode at 6877 in source order.
         */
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
         * The android_ constants of SwitchPreference are numbered summaryOn 6878, summaryOff 6879,
         * disableDependentsState 6880, switchTextOn 6881 and switchTextOff 6882. The plain five
         * follow in name order at 6883 to 6887.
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

        /**
         * Each SwitchPreferenceCompat constant is exactly 10 above its SwitchPreference twin. For
         * example, android_disableDependentsState is 6880 + 10 = 6890 and switchTextOn is 6887 +
         * 10 = 6897.
         */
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

        /**
         * TabItem takes icon 6898, layout 6899 and text 6900, all android_ and in source order.
         */
        public static final int TabItem_android_icon = 6898;

        public static final int TabItem_android_layout = 6899;

        public static final int TabItem_android_text = 6900;

        /**
         * TabLayout holds 25 constants, 6901 to 6925, in source order. Position k, counting from
         * 0, has the value 6901 + k. For example, k = 14 is tabMode at 6915.
         */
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
         * The twelve android_ constants of TextAppearance are numbered textSize 6926, typeface,
         * textStyle, textColor, textColorHint, textColorLink, shadowColor, shadowDx, shadowDy,
         * shadowRadius, fontFamily 6936 and textFontWeight 6937. The plain fontFamily,
         * fontVariationSettings, textAllCaps and textLocale follow at 6938 to 6941. The fontFamily
         * twins are therefore 2 apart.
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
         * In TextInputLayout, textColorHint (6942) comes before hint (6943) numerically. The 26
         * plain constants then run from boxBackgroundColor at 6944 to passwordToggleTintMode at
         * 6969 in source order.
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

        /**
         * ThemeEnforcement takes 6970 to 6972: its single android_ constant first, then
         * enforceMaterialTheme and enforceTextAppearance.
         */
        public static final int ThemeEnforcement_android_textAppearance = 6970;

        public static final int ThemeEnforcement_enforceMaterialTheme = 6971;

        public static final int ThemeEnforcement_enforceTextAppearance = 6972;

        /**
         * Toolbar holds thirty constants, 6973 to 7002, in source order. Position k, counting from
         * 0, has the value 6973 + k; for example, k = 21 is title at 6994. The blank lines between
         * declarations stop partway through the group, which has no effect on the values.
         */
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

        public static final int Toolbar_contentInsetStartWithNavigation = 6983;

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
        /**
         * titleMarginTop (6999) comes before titleMargins (7000) because upper-case T sorts before
         * lower-case s. 7000 is simply the next value.
         */
        public static final int Toolbar_titleMarginTop = 6999;
        public static final int Toolbar_titleMargins = 7000;
        public static final int Toolbar_titleTextAppearance = 7001;
        public static final int Toolbar_titleTextColor = 7002;

        /**
         * View numbers android_theme 7003 before android_focusable 7004, then paddingEnd 7005,
         * paddingStart 7006 and theme 7007. The two theme twins are therefore 4 apart.
         */
        public static final int View_android_focusable = 7004;
        public static final int View_android_theme = 7003;
        public static final int View_paddingEnd = 7005;
        public static final int View_paddingStart = 7006;
        public static final int View_theme = 7007;

        /**
         * ViewBackgroundHelper takes 7008 to 7010: its android_ background first, then
         * backgroundTint and backgroundTintMode.
         */
        public static final int ViewBackgroundHelper_android_background = 7008;
        public static final int ViewBackgroundHelper_backgroundTint = 7009;
        public static final int ViewBackgroundHelper_backgroundTintMode = 7010;

        /**
         * ViewStubCompat numbers id 7011, layout 7012 and inflatedId 7013. inflatedId is declared
         * second but has the highest value.
         */
        public static final int ViewStubCompat_android_id = 7011;
        public static final int ViewStubCompat_android_inflatedId = 7013;
        public static final int ViewStubCompat_android_layout = 7012;

        /**
         * The three groups whose names start with a lower-case letter come after every upper-case
         * group, because c (99) follows V (86). Their fourteen constants run from 7014 to 7027 in
         * source order, six, six and two per group.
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
        /**
         * 7027 is the highest value in styleable and in all of R2.
         */
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 7027;
    }

    /**
     * Style constants span 5346 to 5967. In the names compared here, the numbering puts a name
     * with an underscore before a name with a letter at the same position. For example,
     * AlertDialog_AppCompat (5346) and AlertDialog_AppCompat_Light (5347) come before
     * AlertDialogTheme (5348), although the source declares AlertDialogTheme first.
     */
    public static final class style {
        /**
         * AlertDialogTheme is declared first, because T sorts before the underscore, yet it is the
         * third value, 5348, after the two AlertDialog_ constants.
         */
        public static final int AlertDialogTheme = 5348;
        public static final int AlertDialog_AppCompat = 5346;
        public static final int AlertDialog_AppCompat_Light = 5347;
        public static final int Animation_AppCompat_Dialog = 5349;
        public static final int Animation_AppCompat_DropDownUp = 5350;
        public static final int Animation_AppCompat_Tooltip = 5351;
        public static final int Animation_Design_BottomSheetDialog = 5352;
        /**
         * The Animations family holds eleven constants, 5353 to 5363, in source order. Each
         * PopUpMenu variant is exactly 5 above its PopDownMenu twin; for example, Center is 5355
         * and 5360, and Right is 5358 and 5363.
         */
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
        /**
         * AppBaseTheme (5364), AppTheme (5365) and AudioFileInfoOverlayText (5366) continue one by
         * one after the Animations family.
         */
        public static final int AppBaseTheme = 5364;
        public static final int AppTheme = 5365;
        public static final int AudioFileInfoOverlayText = 5366;

        /**
         * The Base_ family starts here at 5367. Base_CardView is 5372, just before the two
         * DialogWindowTitle constants.
         */
        public static final int Base_AlertDialog_AppCompat = 5367;
        public static final int Base_AlertDialog_AppCompat_Light = 5368;
        public static final int Base_Animation_AppCompat_Dialog = 5369;
        public static final int Base_Animation_AppCompat_DropDownUp = 5370;
        public static final int Base_Animation_AppCompat_Tooltip = 5371;
        public static final int Base_CardView = 5372;
        /**
         * Base_DialogWindowTitleBackground_AppCompat is declared before
         * Base_DialogWindowTitle_AppCompat but numbered after it, 5374 against 5373. The shorter
         * stem with the underscore takes the lower number.
         */
        public static final int Base_DialogWindowTitleBackground_AppCompat = 5374;
        public static final int Base_DialogWindowTitle_AppCompat = 5373;
        /**
         * The Base_TextAppearance run holds 48 constants, 5375 to 5422, in source order, ending at
         * Base_TextAppearance_Widget_AppCompat_Toolbar_Title.
         */
        public static final int Base_TextAppearance_AppCompat = 5375;
        public static final int Base_TextAppearance_AppCompat_Body1 = 5376;
        public static final int Base_TextAppearance_AppCompat_Body2 = 5377;
        public static final int Base_TextAppearance_AppCompat_Button = 5378;
        public static final int Base_TextAppearance_AppCompat_Caption = 5379;
        /**
         * Display1 to Display4 are 5380 to 5383, so Display n is 5379 + n.
         */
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
         * The nine Base_ThemeOverlay_ constants are declared before Base_Theme_ but numbered after
         * the whole Base_Theme_ run, at 5454 to 5462. Base_Theme_ takes 5423 to 5453.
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
        /**
         * The Base_Theme_ run holds 31 constants, 5423 to 5453. Names with a DialogWhenLarge
         * suffix are the ones out of step with the declaration order.
         */
        public static final int Base_Theme_AppCompat = 5423;
        public static final int Base_Theme_AppCompat_CompactMenu = 5424;
        public static final int Base_Theme_AppCompat_Dialog = 5425;
        /**
         * DialogWhenLarge is declared between Dialog and Dialog_Alert but numbered 5429, after
         * Dialog_Alert 5426, Dialog_FixedSize 5427 and Dialog_MinWidth 5428. The same shift recurs
         * for the Light (5436), MaterialComponents (5444) and MaterialComponents_Light (5453)
         * variants.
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
         * In the Base_V14 family, the two ThemeOverlay constants are declared first but take 5470
         * and 5471, after the seven Theme constants at 5463 to 5469.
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
        /**
         * Base_V21_ThemeOverlay_AppCompat_Dialog is declared first but is 5476, after the four
         * Base_V21_Theme constants at 5472 to 5475.
         */
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 5476;
        public static final int Base_V21_Theme_AppCompat = 5472;
        public static final int Base_V21_Theme_AppCompat_Dialog = 5473;
        public static final int Base_V21_Theme_AppCompat_Light = 5474;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 5475;

        /**
         * The Base_V22 to Base_V28 constants run from 5477 to 5485 in source order. Each name stem
         * has two constants except V26, which has three (5481 to 5483).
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
        /**
         * Base_V7_ThemeOverlay_AppCompat_Dialog is declared first but is 5490, after the four
         * Base_V7_Theme constants at 5486 to 5489. The three Base_V7_Widget constants follow at
         * 5491 to 5493.
         */
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 5490;
        public static final int Base_V7_Theme_AppCompat = 5486;
        public static final int Base_V7_Theme_AppCompat_Dialog = 5487;
        public static final int Base_V7_Theme_AppCompat_Light = 5488;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 5489;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 5491;
        public static final int Base_V7_Widget_AppCompat_EditText = 5492;
        public static final int Base_V7_Widget_AppCompat_Toolbar = 5493;
        /**
         * The Base_Widget_AppCompat run starts here at 5494 and continues to
         * Base_Widget_AppCompat_Toolbar_Button_Navigation at 5551.
         */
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
         * ButtonBar (5511) and ButtonBar_AlertDialog (5512) are declared before the Button_
         * variants but numbered after all five of them, which run from 5506 to 5510.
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
        public static final int Base_Widget_MaterialComponents_Chip = 5553;
        public static final int Base_Widget_MaterialComponents_TextInputEditText = 5554;
        public static final int Base_Widget_MaterialComponents_TextInputLayout = 5555;
        /**
         * BasePreferenceThemeOverlay is 5556, after every Base_ constant (the last is 5555), even
         * though P would sort before the underscore by character code.
         */
        public static final int BasePreferenceThemeOverlay = 5556;
        /**
         * ButtonPasscode (5557) is followed by the three CardView constants at 5558 to 5560 and
         * CustomDialog at 5561.
         */
        public static final int ButtonPasscode = 5557;
        public static final int CardView = 5558;
        public static final int CardView_Dark = 5559;
        public static final int CardView_Light = 5560;
        public static final int CustomDialog = 5561;
        public static final int DailyBonusNotificationDialogAnimation = 5562;
        /**
         * DialogAfterInput_Window (5563) comes before DialogAfterInputTheme (5564) numerically;
         * DialogText (5565) and DialogText_Title (5566) follow. The underscore stem again takes
         * the lower value.
         */
        public static final int DialogAfterInput_Window = 5563;
        public static final int DialogAfterInputTheme = 5564;
        public static final int DialogText = 5565;
        public static final int DialogText_Title = 5566;
        /**
         * FiamUI holds fifteen constants, 5567 to 5581, in source order, from FiamUI to
         * FiamUI_Text_Title.
         */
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
         * The Platform_ constants run from 5596 to 5609, fourteen in source order.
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
         * Preference is 5610. Its 21 Preference_ extensions take 5611 to 5631 directly after it,
         * although the source declares them after PreferenceThemeOverlay_v14_Material.
         */
        public static final int Preference = 5610;
        public static final int PreferenceCategoryTitleTextStyle = 5632;
        public static final int PreferenceFragment = 5633;
        /**
         * PreferenceFragmentList (5635) is declared before PreferenceFragment_Material (5634) but
         * has the higher value, because the underscore variant is numbered first.
         */
        public static final int PreferenceFragmentList = 5635;
        public static final int PreferenceFragmentList_Material = 5636;

        /**
         * From here on the declarations omit the spaces around the equals sign. This is formatting
         * only and does not change the values.
         */
        public static final int PreferenceFragment_Material=5634;
        public static final int PreferenceSummaryTextStyle=5637;
        public static final int PreferenceThemeOverlay=5638;
        public static final int PreferenceThemeOverlay_v14=5639;
        public static final int PreferenceThemeOverlay_v14_Material=5640;
        /**
         * The 21 Preference_ constants cover 5611 to 5631 once each. Only the SwitchPreference
         * entries are out of source order: SwitchPreference 5628, SwitchPreference_Material 5629,
         * SwitchPreferenceCompat 5630 and SwitchPreferenceCompat_Material 5631.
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
        public static final int Preference_SwitchPreference=5628;
        /**
         * SwitchPreferenceCompat is declared before SwitchPreference_Material but is 5630, one
         * above it.
         */
        public static final int Preference_SwitchPreferenceCompat=5630;
        public static final int Preference_SwitchPreferenceCompat_Material=5631;
        public static final int Preference_SwitchPreference_Material=5629;
        /**
         * QMATheme takes 5641 to 5643, and QuickInputDialog follows at 5644, because M sorts
         * before u.
         */
        public static final int QMATheme=5641;
        public static final int QMATheme_Button=5642;
        public static final int QMATheme_NoActionBar=5643;
        public static final int QuickInputDialog=5644;
        public static final int RPActionBarStyle=5645;
        public static final int RecoPassTheme=5646;
        /**
         * The RtlOverlay_ constants run from 5647 to 5661 and the two RtlUnderlay_ constants from
         * 5662 to 5663.
         */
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
         * SearchView_MagIcon is 5661, after the whole Search_DropDown group at 5656 to 5660,
         * although V sorts before the underscore and so it is declared first.
         */
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon=5661;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown=5656;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1=5657;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2=5658;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query=5659;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text=5660;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton=5662;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow=5663;
        public static final int ShadowTextOnButtonCategory=5664;
        public static final int ShadowViewDay=5665;
        public static final int Spinner=5666;
        public static final int SplashTheme=5667;
        /**
         * TextAppearance_AppCompat holds 49 constants, 5668 to 5716, in source order.
         */
        public static final int TextAppearance_AppCompat=5668;
        public static final int TextAppearance_AppCompat_Body1=5669;
        public static final int TextAppearance_AppCompat_Body2=5670;
        public static final int TextAppearance_AppCompat_Button=5671;
        public static final int TextAppearance_AppCompat_Caption=5672;
        /**
         * Display1 to Display4 here are 5673 to 5676, so Display n is 5672 + n. That is 293 above
         * the Base_ twins at 5380 to 5383.
         */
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
        /**
         * TextAppearance_Compat_Notification holds ten constants, 5717 to 5726. Each _Media
         * variant directly follows its plain name; for example, Time is 5723 and Time_Media is
         * 5724.
         */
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
        /**
         * TextAppearance_Design takes 5727 to 5734, eight constants in source order.
         */
        public static final int TextAppearance_Design_CollapsingToolbar_Expanded=5727;
        public static final int TextAppearance_Design_Counter=5728;
        public static final int TextAppearance_Design_Counter_Overflow=5729;
        public static final int TextAppearance_Design_Error=5730;
        public static final int TextAppearance_Design_HelperText=5731;
        public static final int TextAppearance_Design_Hint=5732;
        public static final int TextAppearance_Design_Snackbar_Message=5733;
        public static final int TextAppearance_Design_Tab=5734;
        /**
         * TextAppearance_MaterialComponents runs from 5735 to 5749. Headline n is 5739 + n; for
         * example, Headline1 is 5740 and Headline6 is 5745.
         */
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
        /**
         * Theme_AppCompat starts at 5753, and the DayNight variants take 5755 to 5761.
         */
        public static final int Theme_AppCompat=5753;
        public static final int Theme_AppCompat_CompactMenu=5754;
        public static final int Theme_AppCompat_DayNight=5755;
        public static final int Theme_AppCompat_DayNight_DarkActionBar=5756;
        public static final int Theme_AppCompat_DayNight_Dialog=5757;
        /**
         * DayNight_DialogWhenLarge is 5760, after Dialog_Alert 5758 and Dialog_MinWidth 5759,
         * although it is declared before them.
         */
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge=5760;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert=5758;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth=5759;
        public static final int Theme_AppCompat_DayNight_NoActionBar=5761;
        public static final int Theme_AppCompat_Dialog=5762;
        public static final int Theme_AppCompat_DialogWhenLarge=5765;
        public static final int Theme_AppCompat_Dialog_Alert=5763;
        public static final int Theme_AppCompat_Dialog_MinWidth=5764;
        public static final int Theme_AppCompat_Light=5766;
        public static final int Theme_AppCompat_Light_DarkActionBar=5767;
        public static final int Theme_AppCompat_Light_Dialog=5768;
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
        /**
         * Theme_MaterialComponents holds 21 constants, 5783 to 5803. Its DialogWhenLarge entries
         * are again numbered after the Dialog_ ones, at 5790 and 5799.
         */
        public static final int Theme_MaterialComponents=5783;
        public static final int Theme_MaterialComponents_BottomSheetDialog=5784;
        public static final int Theme_MaterialComponents_Bridge=5785;
        public static final int Theme_MaterialComponents_CompactMenu=5786;
        public static final int Theme_MaterialComponents_Dialog=5787;
        public static final int Theme_MaterialComponents_DialogWhenLarge=5790;
        public static final int Theme_MaterialComponents_Dialog_Alert=5788;
        public static final int Theme_MaterialComponents_Dialog_MinWidth=5789;
        public static final int Theme_MaterialComponents_Light=5791;
        public static final int Theme_MaterialComponents_Light_BottomSheetDialog=5792;
        public static final int Theme_MaterialComponents_Light_Bridge=5793;
        public static final int Theme_MaterialComponents_Light_DarkActionBar=5794;
        public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge=5795;
        public static final int Theme_MaterialComponents_Light_Dialog=5796;
        public static final int Theme_MaterialComponents_Light_DialogWhenLarge=5799;
        public static final int Theme_MaterialComponents_Light_Dialog_Alert=5797;
        public static final int Theme_MaterialComponents_Light_Dialog_MinWidth=5798;
        public static final int Theme_MaterialComponents_Light_NoActionBar=5800;
        public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge=5801;
        public static final int Theme_MaterialComponents_NoActionBar=5802;
        public static final int Theme_MaterialComponents_NoActionBar_Bridge=5803;
        /**
         * ThemeOverlay_ holds 21 constants, 5804 to 5824, in source order, after all Theme_
         * constants.
         */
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
        /**
         * ToolbarStyle (5825) and Transparent (5826) lie between the ThemeOverlay_ and Widget_
         * runs.
         */
        public static final int ToolbarStyle=5825;
        public static final int Transparent=5826;
        /**
         * Widget_AppCompat runs from 5827 to 5900 and is numbered in the same underscore-first way
         * as the Base_Widget_ run.
         */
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
         * ButtonBar (5844) and ButtonBar_AlertDialog (5845) are declared before the Button_
         * variants but come after them, which take 5839 to 5843.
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
        /**
         * Widget_Compat takes 5901 and 5902, and Widget_Design follows at 5903 to 5912.
         */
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
        /**
         * Widget_MaterialComponents holds 36 constants, 5913 to 5948, in source order. Position k,
         * counting from 0, has the value 5913 + k. Partway through, blank lines begin to separate
         * the declarations, which does not affect the values.
         */
        public static final int Widget_MaterialComponents_BottomAppBar=5913;
        public static final int Widget_MaterialComponents_BottomAppBar_Colored=5914;
        public static final int Widget_MaterialComponents_BottomNavigationView=5915;
        public static final int Widget_MaterialComponents_BottomNavigationView_Colored=5916;
        public static final int Widget_MaterialComponents_BottomSheet_Modal=5917;
        public static final int Widget_MaterialComponents_Button=5918;
        public static final int Widget_MaterialComponents_Button_Icon=5919;
        public static final int Widget_MaterialComponents_Button_OutlinedButton=5920;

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

        /**
         * Widget_Support_CoordinatorLayout is 5949, the last style whose name starts with an
         * upper-case letter.
         */
        public static final int Widget_Support_CoordinatorLayout=5949;

        /**
         * The eighteen style names that start with a lower-case letter take 5950 to 5967 in source
         * order, after every upper-case name.
         */
        public static final int amountinput_numpad=5950;

        public static final int bt_select=5951;

        public static final int bt_un_select=5952;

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
         * 5967 is the highest style value.
         */
        public static final int tooltip_bubble_text=5967;
    }

    /**
     * Holds 396 string constants that run from 3976 to 4371. Each is one more than the constant
     * declared above it, so position k, counting from 0, has the value 3976 + k; for example, k =
     * 101 is btn_dialog_restore_data at 4077.
     */
    public static final class string {
        /**
         * The seven weekday abbreviations are numbered alphabetically, not in calendar order: FRI
         * 3976, MON 3977, SAT 3978, SUN 3979, THU 3980, TUE 3981, WED 3982. A weekday offset added
         * to one base value therefore does not reach the right constant; MON + 1 gives 3978, which
         * is SAT.
         */
        public static final int FRI=3976;

        public static final int MON=3977;

        public static final int SAT=3978;

        public static final int SUN=3979;

        public static final int THU=3980;

        public static final int TUE=3981;

        public static final int WED=3982;

        /**
         * The abc_ strings form a run of 27 constants, 3983 to 4009.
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

        /**
         * The name about_informayion is spelled this way in the code, and any reference to this
         * field must use the same spelling.
         */
        public static final int about_informayion=4010;

        public static final int about_title=4011;

        public static final int action_settings=4012;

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

        /**
         * The advisor_message_ strings run from 4025 to 4035. random_1 to random_3 are 4033 to
         * 4035, so random_n is 4032 + n.
         */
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

        /**
         * The nine bt_ strings take 4062 to 4070, and the btn_ strings continue from 4071 to 4088.
         */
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

        /**
         * The button_ strings are numbered by name, not by period length: day 4093, month 4094,
         * week 4098, year 4099. Unrelated entries such as button_ok_ (4095) sit between them.
         */
        public static final int button_bar_chart=4092;

        public static final int button_day=4093;

        public static final int button_month=4094;

        public static final int button_ok_=4095;

        public static final int button_pie_chart=4096;

        public static final int button_save_=4097;

        public static final int button_week=4098;

        public static final int button_year=4099;

        /**
         * The five calculator_button_ strings take 4100 to 4104 in source order.
         */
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

        /**
         * date (4233) and date_format (4234) are adjacent. datetime_format_setting_title follows
         * at 4235 because t sorts after _ and f.
         */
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
         * dialog_No (4250) comes before dialog_button_list (4251) because upper-case N (78) sorts
         * before lower-case b (98).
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

        /**
         * The display_bonus_point_message_1 to _3 strings are 4267 to 4269, so message n is 4266 +
         * n. The title follows at 4270.
         */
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

        /**
         * The four error_limited_ strings take 4297 to 4300 in source order.
         */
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

        /**
         * The five expenselist_ strings take 4318 to 4322 in source order.
         */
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

        public static final int facebook_app_id=4330;

        public static final int facebook_app_warning_message=4331;

        public static final int facebook_app_warning_title=4332;

        public static final int facebook_client_token=4333;

        public static final int fallback_menu_item_copy_link=4334;

        public static final int fallback_menu_item_open_in_browser=4335;

        public static final int fallback_menu_item_share_link=4336;

        public static final int faq_url=4337;

        public static final int fb_app_name=4338;

        public static final int feeback_splash=4339;

        /**
         * The feedback_ strings run from 4340 to 4356. Inside that run, note_1 to note_4 are 4349
         * to 4352, so note n is 4348 + n.
         */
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

        public static final int firebase_database_url=4358;

        public static final int five_tabs_design=4359;

        public static final int five_tabs_design_description=4360;

        public static final int flurry_app_key=4361;

        public static final int forget_passcode=4362;

        public static final int gamepad=4363;

        public static final int gcm_defaultSenderId=4364;

        public static final int google_api_key=4365;

        public static final int google_app_id=4366;

        public static final int google_crash_reporting_api_key=4367;

        public static final int google_drive_app_warning_message=4368;

        public static final int google_drive_app_warning_title=4369;

        public static final int google_storage_bucket=4370;

        /**
         * graph_color closes the string class at 4371.
         */
        public static final int graph_color=4371;
    }

    /**
     * The first field of this class is named id and is 2932. It is followed by 470 constants
     * running from 2294 to 2763, then 272 constants running from 3303 to 3574, each run rising by
     * one in source order. These are constant variables, so they are legal switch case labels, and
     * javac rejects a switch only when two labels share a value, not when names differ only by
     * case.
     */
    public static final class id {

        /**
         * A field may share its name with its enclosing class because fields and types live in
         * separate namespaces. When a simple name could be either, Java prefers the variable, so
         * R2.id.id yields 2932. That value lies numerically between the two runs declared below.
         */
        public static final int id = 2932;

        /**
         * ALT is 2294, the lowest id value. CTRL, FUNCTION, META, SHIFT and SYM take 2315 to 2319,
         * after ButtonNumberSum at 2314, because B sorts before C.
         */
        public static final int ALT = 2294;

        public static final int ButtonBackSpace = 2295;

        public static final int ButtonCopy = 2296;

        public static final int ButtonDot = 2297;

        /**
         * ButtonNumber00 to ButtonNumber09 are 2298 to 2307, so ButtonNumber0n is 2298 + n; for
         * example, ButtonNumber05 is 2303.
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

        /**
         * The seven ButtonNumber letter and operator constants follow the digits at 2308 (C) to
         * 2314 (Sum) in name order.
         */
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
         * The accessibility_custom_action_ suffixes are numbered as text, not as numbers: 0 is
         * 2327, 1 is 2328, 10 is 2329 through 19 at 2338, 2 is 2339, and so on up to 9 at 2358.
         * Suffix n is therefore not 2327 + n; _2 is 2339 and _10 is 2329.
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

        /**
         * action0 (2359) comes before the action_ names, which run from action_bar at 2360 to
         * action_text at 2381, because the digit 0 sorts before the underscore.
         */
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

        /**
         * The ten adg_native_ad_template_ ids take 2394 to 2403. Each rect_view id is exactly 5
         * above its banner_view twin; for example, the title ids are 2398 and 2403.
         */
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

        /**
         * The seven box_ ids take 2439 to 2445 in name order.
         */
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

        /**
         * bt1 to bt3 are 2451 to 2453, so btN is 2450 + N.
         */
        public static final int bt1 = 2451;

        public static final int bt2 = 2452;

        public static final int bt3 = 2453;

        public static final int bt_cancel = 2454;

        public static final int bt_cancel_account = 2455;

        public static final int bt_cancel_id = 2456;

        public static final int bt_cancel_purchaseID = 2457;

        public static final int bt_delete_id = 2458;

        public static final int bt_expensivelist_search = 2459;

        /**
         * The bt_expport_ ids, spelled this way in the code, take 2460 to 2468 in source order.
         */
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

        /**
         * btn1 (2484) and btn2 (2485) precede btnAddCalendar (2486) because digits sort before
         * letters.
         */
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

        /**
         * btnEditPicture, btnEditPicture2 and btnEditPicture3 are 2510 to 2512; the unsuffixed
         * name takes the lowest value.
         */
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
         * btnOK (2530) and btnOk (2531) differ only by letter case, but Java names are
         * case-sensitive, so they are two distinct fields with distinct values. Upper-case K (75)
         * sorts before lower-case k (107).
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
         * button0 (2586) and button00 (2587) are distinct. For N from 1 to 9, buttonN is 2587 + N;
         * for example, button9 is 2596.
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
         * buttonNumber0 to buttonNumber9 are 2610 to 2619, so buttonNumberN is 2610 + N.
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
         * button_0 to button_9 are 2625 to 2634, so button_N is 2625 + N. This family sits 15
         * above the buttonNumber family.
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

        /**
         * The button_graph_output_ ids run from 2651 to 2661 in name order, with the email, export
         * and share variants grouped together.
         */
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
         * ckb_bit_1 to ckb_bit_4 are 2733 to 2736, so ckb_bit_N is 2732 + N.
         */
        public static final int ckb_bit_1 = 2733;

        public static final int ckb_bit_2 = 2734;

        public static final int ckb_bit_3 = 2735;

        public static final int ckb_bit_4 = 2736;

        public static final int clarity_fragment_tag = 2737;

        public static final int clarity_tag = 2738;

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

        /**
         * container is 2763, the last value of the first id run.
         */
        public static final int container = 2763;

        /**
         * The second id run starts at 3303 and holds 272 constants up to 3574. Position k in this
         * run, counting from 0, has the value 3303 + k; for example, k = 42 is
         * submenu_camera_brightness_1 at 3345.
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
        /**
         * submenu_camera_brightness_1 to _5 are 3345 to 3349, so brightness N is 3344 + N. The two
         * light constants follow at 3350 and 3351.
         */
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
        public static final int tabMode=3364;
        public static final int tableRow1=3365;
        /**
         * The thirteen tag_ ids take 3366 to 3378 in name order.
         */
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
        /**
         * The six tax-prefixed ids take 3379 to 3384 in name order.
         */
        public static final int taxAdd=3379;
        public static final int taxCancel=3380;
        public static final int taxConfirmDialog=3381;
        public static final int taxPicker=3382;
        public static final int taxRateText=3383;
        public static final int taxRoundingText=3384;
        public static final int text=3385;
        public static final int text1=3386;
        public static final int text2=3387;
        public static final int textCategory=3388;
        public static final int textDate=3389;
        public static final int textMemo=3390;
        public static final int textPrice=3391;
        public static final int textSpacerNoButtons=3392;
        public static final int textSpacerNoTitle=3393;
        public static final int textStart=3394;
        public static final int textTime=3395;
        /**
         * textView (3396), textView1 (3397) and textView2 (3398) are adjacent; the unsuffixed name
         * takes the lowest value.
         */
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
        public static final int tv_add_category=3470;
        public static final int tv_coupon_code=3471;
        public static final int tv_grid_title=3472;
        public static final int tv_guide=3473;
        /**
         * The twelve tv_quickinput_ ids take 3474 to 3485 in name order. date (3476) comes before
         * date_from (3477) and date_to (3478).
         */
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
        /**
         * The wheel-prefixed ids take 3556 to 3566. The camelCase names come before wheel_payment
         * (3563) because upper-case letters sort before the underscore.
         */
        public static final int wheelCurrency=3556;
        public static final int wheelDuration=3557;
        public static final int wheelLanguage=3558;
        public static final int wheelRoundingMode=3559;
        public static final int wheelTaxFractional=3560;
        public static final int wheelTaxInteger=3561;
        public static final int wheelTaxRounding=3562;
        public static final int wheel_payment=3563;
        public static final int wheel_tax_rounded=3564;
        public static final int wheel_view=3565;
        public static final int wheelview=3566;
        public static final int wide=3567;
        public static final int withText=3568;
        public static final int wrap=3569;
        public static final int wrap_content=3570;
        public static final int year=3571;
        public static final int yearWheel=3572;
        public static final int yearly_subscription_period=3573;
        /**
         * 3574 is the highest id value. The integer class continues directly at 3575.
         */
        public static final int yearly_subscription_period_container=3574;
    }

    /**
     * Holds 23 constants, 3575 to 3597, in source order, continuing straight on from id's last
     * value. A name such as abc_config_activityShortDur holds 3576, one above its neighbour, so
     * each field serves as a key rather than as the duration or count its name suggests.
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

    /**
     * Holds 194 drawable constants, 1430 to 1623, rising by one in source order.
     */
    public static final class drawable {
        public static final int abc_ab_share_pack_mtrl_alpha=1430;
        public static final int abc_action_bar_item_background_material=1431;
        public static final int abc_btn_borderless_material=1432;
        public static final int abc_btn_check_material=1433;
        public static final int abc_btn_check_material_anim=1434;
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
         * The backspace_cal family takes 1552 to 1557. backspace_cal and backspace_cal_ differ
         * only by a trailing underscore but are distinct fields (1552 and 1553), so a typo that
         * drops the underscore still compiles and silently selects the other constant.
         */
        public static final int backspace_cal=1552;
        public static final int backspace_cal_=1553;
        public static final int backspace_cal_hover=1554;
        public static final int backspace_cal_hover_=1555;
        public static final int backspace_cal_hover_pink=1556;
        public static final int backspace_cal_pink=1557;
        public static final int bg_button_border_black=1558;
        public static final int bg_button_border_white=1559;
        public static final int bg_button_confirm_term_permission=1560;
        public static final int bg_button_confirm_term_permission_pink=1561;
        /**
         * The bg_button_fix_ family takes 1562 to 1571. Each _pink twin is directly after its
         * plain name (center 1563 and 1564, right 1570 and 1571), except bg_button_fix itself: it
         * is 1562, while bg_button_fix_pink is 1567.
         */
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
        /**
         * The bg_quickinput_ drawables take 1584 to 1597 in name order.
         */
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
        /**
         * The boder_ names, spelled this way in the code, take 1605 to 1609 and sort before bold_
         * and border_ because d sorts before l and r.
         */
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
        /**
         * btn_checkbox_checked_mtrl is 1623, the highest drawable value.
         */
        public static final int btn_checkbox_checked_mtrl=1623;
    }

    /**
     * Holds 204 attr constants, 96 to 299, rising by one in source order and continuing directly
     * from array's 95.
     */
    public static final class attr {
        /**
         * The eight SlidingDrawer_ constants come first, at 96 to 103, because upper-case S sorts
         * before every lower-case name. Each is 6596 below its MySlider_SlidingDrawer twin in
         * styleable.
         */
        public static final int SlidingDrawer_allowSingleTap = 96;
        public static final int SlidingDrawer_animateOnClick = 97;
        public static final int SlidingDrawer_bottomOffset = 98;
        public static final int SlidingDrawer_content = 99;
        public static final int SlidingDrawer_handle = 100;
        public static final int SlidingDrawer_maxHeight = 101;
        public static final int SlidingDrawer_orientation = 102;
        public static final int SlidingDrawer_topOffset = 103;
        /**
         * The lower-case attrs start here at 104 and run to contentPaddingRight at 299.
         */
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
         * contentPaddingRight closes attr at 299.
         */
        public static final int contentPaddingRight = 299;
    }

    /**
     * Holds ten bool constants, 786 to 795, in source order. The color class continues at 796.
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
        public static final int workmanager_test_configuration = 795;
    }

    /**
     * Holds 252 color constants, 796 to 1047, rising by one in source order.
     */
    public static final class color {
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
        /**
         * Each _pink twin here is one above its plain name: border color 851 and 852, text 853 and
         * 854.
         */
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
        /**
         * The material_grey_ suffixes are numbered as text: 100 is 963, 300 is 964, 50 is 965 and
         * 600 is 966. The numbers in these names therefore do not give the numeric order of the
         * values.
         */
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
        /**
         * The four quickinput_bg_btn_enter_ colors take 1015 to 1018: green before pink, and
         * normal before pressed within each.
         */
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
        public static final int transparent = 1044;
        public static final int transparent75 = 1045;
        public static final int white = 1046;
        /**
         * white50 is 1047, the highest color value.
         */
        public static final int white50 = 1047;
    }

    /**
     * Holds 59 anim constants, 1 to 59, the lowest values in R2, in source order. The array class
     * continues at 60.
     */
    public static final class anim {
        public static final int abc_fade_in = 1;
        public static final int abc_fade_out = 2;
        public static final int abc_grow_fade_in_from_bottom = 3;
        public static final int abc_popup_enter = 4;
        public static final int abc_popup_exit = 5;
        public static final int abc_shrink_fade_out_from_bottom = 6;
        public static final int abc_slide_in_bottom = 7;
        public static final int abc_slide_in_top = 8;
        public static final int abc_slide_out_bottom = 9;
        public static final int abc_slide_out_top = 10;
        public static final int abc_tooltip_enter = 11;
        public static final int abc_tooltip_exit = 12;
        public static final int btn_checkbox_to_checked_box_inner_merged_animation = 13;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation = 14;
        public static final int btn_checkbox_to_checked_icon_null_animation = 15;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 16;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 17;
        public static final int btn_checkbox_to_unchecked_icon_null_animation = 18;
        /**
         * The btn_radio_to_off_ constants are 19 to 21 and the btn_radio_to_on_ ones 22 to 24, so
         * each on-variant is 3 above its off-twin.
         */
        public static final int btn_radio_to_off_mtrl_dot_group_animation = 19;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation = 20;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 21;
        public static final int btn_radio_to_on_mtrl_dot_group_animation = 22;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation = 23;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 24;
        public static final int design_bottom_sheet_slide_in = 25;
        public static final int design_bottom_sheet_slide_out = 26;
        public static final int design_snackbar_in = 27;
        public static final int design_snackbar_out = 28;
        /**
         * dialog_main_hide (29) and show (30) come before dialog_root_hide (31) and show (32). The
         * names are spelled this way in the code.
         */
        public static final int dialog_main_hide_amination = 29;
        public static final int dialog_main_show_amination = 30;
        public static final int dialog_root_hide_amin = 31;
        public static final int dialog_root_show_amin = 32;
        public static final int disappear = 33;
        /**
         * The fade_ anims take 34 to 39: in-variants down, left and right, then out-variants left,
         * right and up.
         */
        public static final int fade_in_down = 34;
        public static final int fade_in_left = 35;
        public static final int fade_in_right = 36;
        public static final int fade_out_left = 37;
        public static final int fade_out_right = 38;
        public static final int fade_out_up = 39;
        public static final int fragment_fast_out_extra_slow_in = 40;
        /**
         * The grow_from_ anims are 41 to 46 and the shrink_from_ anims 52 to 57. Each shrink
         * variant is exactly 11 above the grow variant with the same direction; for example,
         * from_top is 44 and 55.
         */
        public static final int grow_from_bottom = 41;
        public static final int grow_from_bottomleft_to_topright = 42;
        public static final int grow_from_bottomright_to_topleft = 43;
        public static final int grow_from_top = 44;
        public static final int grow_from_topleft_to_bottomright = 45;
        public static final int grow_from_topright_to_bottomleft = 46;
        public static final int pump_bottom = 47;
        public static final int pump_top = 48;
        public static final int rail = 49;
        public static final int scale_in = 50;
        public static final int scale_out = 51;
        public static final int shrink_from_bottom = 52;
        public static final int shrink_from_bottomleft_to_topright = 53;
        public static final int shrink_from_bottomright_to_topleft = 54;
        public static final int shrink_from_top = 55;
        public static final int shrink_from_topleft_to_bottomright = 56;
        public static final int shrink_from_topright_to_bottomleft = 57;
        public static final int slide_down = 58;
        /**
         * slide_up closes anim at 59.
         */
        public static final int slide_up = 59;
    }

    /**
     * Holds 36 array constants, 60 to 95, in source order. attr continues at 96, so anim, array
     * and attr together form one unbroken run from 1 to 299.
     */
    public static final class array {
        public static final int advisor_message_random = 60;
        public static final int array_month = 61;
        public static final int array_settings = 62;
        public static final int calendar_stamp_list = 63;
        public static final int cutomize_settings = 64;
        public static final int data_backup = 65;
        public static final int data_settings = 66;
        public static final int date_formats = 67;
        public static final int day_of_week = 68;
        /**
         * The five dialog_ arrays take 69 to 73 in name order.
         */
        public static final int dialog_monthly_repeat_every = 69;
        public static final int dialog_monthly_repeat_on_count_items = 70;
        public static final int dialog_select_count_week_items = 71;
        public static final int dialog_select_repeat_by_items = 72;
        public static final int dialog_select_type_repeat_items = 73;
        public static final int general_settings = 74;
        public static final int home_screen_icon_setting_items = 75;
        public static final int language = 76;
        public static final int list_balance = 77;
        public static final int list_expense = 78;
        public static final int list_order = 79;
        public static final int list_repeat_expense = 80;
        public static final int list_repeat_input = 81;
        public static final int maintenance_function = 82;
        public static final int membership_settings = 83;
        public static final int price_receipt = 84;
        public static final int pruchase_function = 85;
        public static final int receipt_recognition = 86;
        public static final int remaining_balance_types = 87;
        public static final int saving_image = 88;
        /**
         * setting_cloud_sync_data_logined (89) comes before setting_cloud_sync_data_not_login (90)
         * because l sorts before n.
         */
        public static final int setting_cloud_sync_data_logined = 89;
        public static final int setting_cloud_sync_data_not_login = 90;
        public static final int share_app = 91;
        public static final int support_settings = 92;
        public static final int theme = 93;
        public static final int time_formats = 94;
        /**
         * txt_aboutapp_settings closes array at 95.
         */
        public static final int txt_aboutapp_settings = 95;
    }
}
