package com.cyvonix.quickmoneyrecorder;

// Nested classes for array and anim resource identifiers.
public final class R2 {

    /**
     * Animation identifiers, numbered 1 to 59 in alphabetical order of name. Every field is a
     * static final int with a literal value, so it is a compile-time constant. Code that uses it
     * gets the number copied in at compile time and can use it as a switch case label or an
     * annotation argument. Changing a value here only takes effect in that code once it is
     * recompiled.
     */
    public static final class anim {
        /**
         * Numbering starts at 1, so no identifier here is zero. Code that treats zero as "no
         * resource" cannot mistake a real entry for an empty one.
         */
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
        public static final int dialog_main_hide_amination = 29;
        public static final int dialog_main_show_amination = 30;
        public static final int dialog_root_hide_amin = 31;
        public static final int dialog_root_show_amin = 32;
        public static final int disappear = 33;
        public static final int fade_in_down = 34;
        public static final int fade_in_left = 35;
        public static final int fade_in_right = 36;
        public static final int fade_out_left = 37;
        public static final int fade_out_right = 38;
        public static final int fade_out_up = 39;
        public static final int fragment_fast_out_extra_slow_in = 40;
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
        public static final int slide_up = 59;
    }

    /**
     * Array identifiers, kept in alphabetical order of name like the anim block. Names are used
     * exactly as spelled. Renaming one breaks every reference to it at compile time.
     */
    public static final class array {
        /**
         * This block continues at 60, right after the last anim value of 59, so no number repeats
         * across the two classes. Code that keys a single map or switch on values from both
         * classes relies on that. A new entry in either class needs a number not already taken in
         * the other.
         */
        public static final int advisor_message_random = 60;
        public static final int array_month = 61;
        public static final int array_settings = 62;
        public static final int calendar_stamp_list = 63;
        public static final int cutomize_settings = 64;
        public static final int data_backup = 65;
        public static final int data_settings = 66;
        public static final int date_formats = 67;
        public static final int day_of_week = 68;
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
        public static final int setting_cloud_sync_data_logined = 89;
        public static final int setting_cloud_sync_data_not_login = 90;
        public static final int share_app = 91;
        public static final int support_settings = 92;
        public static final int theme = 93;
        public static final int time_formats = 94;
        public static final int txt_aboutapp_settings = 95;
    }
}
