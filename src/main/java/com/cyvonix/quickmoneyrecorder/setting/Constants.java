/*
 * Holds string tags for settings entries and builds the ordered list of top-level settings rows.
 * getSimpleSettingList pairs each top-level tag with an icon drawable and a title string. Nested
 * classes group further tags by section. Each tag's value equals its own name, so tags in
 * different groups with the same name compare equal. Nothing here keeps state; every member is
 * static or a constant.
 */
package com.cyvonix.quickmoneyrecorder.setting;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.setting.entries.SettingItem;

import java.util.ArrayList;

public abstract class Constants {
    
    /**
     * Top-level section tags; each one appears once in getSimpleSettingList.
     */
    public static final String TAG_GENERAL_SETTING = "TAG_GENERAL_SETTING";
    public static final String TAG_TOTALS_SETTING = "TAG_TOTALS_SETTING";
    public static final String TAG_DISPLAY_SETTING = "TAG_DISPLAY_SETTING";
    public static final String TAG_DATA = "TAG_DATA";
    public static final String TAG_GAME = "TAG_GAME";
    public static final String TAG_MEMBERSHIP = "TAG_MEMBERSHIP";
    public static final String TAG_SUPPORT_FAQ = "TAG_SUPPORT_FAQ";
    public static final String TAG_INFORMATION = "TAG_INFORMATION";
    public static final String TAG_CHANGE_DEVICE = "TAG_CHANGE_DEVICE";
    public static final String TAG_ABOUT_APP = "TAG_ABOUT_APP";
    
    /**
     * Text forms of a boolean flag; compare them with equals, since they are Strings.
     */
    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";
    
    /**
     * Builds a new list on each call, so a caller may change it without affecting others. The ten
     * entries come in display order, each given a tag, an icon drawable and a title string.
     */
    public static ArrayList<SettingItem> getSimpleSettingList(){
        ArrayList<SettingItem> simpleSettingList = new ArrayList<>();
        simpleSettingList.add(new SettingItem(TAG_GENERAL_SETTING, R.drawable.icon_general_setting, R.string.setting_general));
        simpleSettingList.add(new SettingItem(TAG_TOTALS_SETTING, R.drawable.icon_total_record_setting, R.string.setting_totals));
        simpleSettingList.add(new SettingItem(TAG_DISPLAY_SETTING, R.drawable.icon_display_setting, R.string.setting_display));
        simpleSettingList.add(new SettingItem(TAG_DATA, R.drawable.icon_data_setting, R.string.setting_data));
        simpleSettingList.add(new SettingItem(TAG_GAME, R.drawable.ic_game_setting, R.string.setting_game));
        simpleSettingList.add(new SettingItem(TAG_MEMBERSHIP, R.drawable.icon_membership_setting, R.string.setting_membership));
        simpleSettingList.add(new SettingItem(TAG_SUPPORT_FAQ, R.drawable.icon_support_faq, R.string.setting_support_faq));
        simpleSettingList.add(new SettingItem(TAG_INFORMATION, R.drawable.icon_information_setting, R.string.setting_information));
        simpleSettingList.add(new SettingItem(TAG_CHANGE_DEVICE, R.drawable.icon_change_my_device, R.string.setting_change_device));
        simpleSettingList.add(new SettingItem(TAG_ABOUT_APP, R.drawable.icon_about_setting, R.string.setting_about_app));
        return simpleSettingList;
    }

    /**
     * The nested groups are inner, non-static classes, so creating one needs an enclosing
     * Constants object; as Constants is abstract, the tags are read as static fields through the
     * class name, such as Constants.DisplaySettings.TAG_HIDE_TIME.
     */
    public class DisplaySettings{

        public static final String TAG_THEME_COLOR_CHANGE = "TAG_THEME_COLOR_CHANGE";
        public static final String TAG_HOME_SCREEN_MENU_DESIGN = "TAG_HOME_SCREEN_MENU_DESIGN";
        public static final String TAG_CATEGORY_GRAPH_COLOR = "TAG_CATEGORY_GRAPH_COLOR";
        public static final String TAG_CHANCE_TO_WIN_DISPLAY = "TAG_CHANCE_TO_WIN_DISPLAY";
        public static final String TAG_LOGIN_BONUS_DISPLAY = "TAG_LOGIN_BONUS_DISPLAY";
        public static final String TAG_HIDE_MEMO_DETAILS = "TAG_HIDE_MEMO_DETAILS";
        public static final String TAG_CUSTOMIZE_OPPRTUNITY = "TAG_CUSTOMIZE_OPPRTUNITY";
        public static final String TAG_ADVISOR = "TAG_ADVISOR";
        public static final String TAG_DATE_AND_TIME = "TAG_DATE_AND_TIME";
        public static final String TAG_HOME_SCREEN_ICON = "TAG_HOME_SCREEN_ICON";
        public static final String TAG_WEEK_START_DATE = "TAG_WEEK_START_DATE";
        public static final String TAG_HIDE_TIME = "TAG_HIDE_TIME";
        public static final String TAG_HIDE_AD_BANNER = "TAG_HIDE_AD_BANNER";
    }
    
    /**
     * Its public no-arg constructor, like those of the groups below, still needs an enclosing
     * Constants instance to be called.
     */
    public class GeneralSettings{

        public static final String TAG_CURRENCY = "TAG_CURRENCY";
        public static final String TAG_LANGUAGE = "TAG_LANGUAGE";
        public static final String TAG_PASSCODE_SETTINGS = "TAG_PASSCODE_SETTINGS";
        public static final String TAG_LIST_ORDER = "TAG_LIST_ORDER";
        public static final String TAG_TAX_RATE = "TAG_TAX_RATE";
        public static final String TAG_TAX_ROUNDING = "TAG_TAX_ROUNDING";
        public static final String TAG_REMINDER = "TAG_REMINDER";
        public static final String TAG_PHOTOSETTING = "TAG_PHOTOSETTING";

        public GeneralSettings(){}
        
    }
    
    /**
     * Tags for the passcode and fingerprint entries.
     */
    public class PasscodeSetting{

        public static final String TAG_PASSCODE = "TAG_PASSCODE";
        public static final String TAG_FINGERPRINT = "TAG_FINGERPRINT";
        
        public PasscodeSetting(){}
    }
    
    /**
     * TAG_MONTHLY_CUT_OFF_DATE here differs in value from the two DayOfMonthEnd tags, so a string
     * comparison keeps them apart.
     */
    public class TotalsSettings{

        public static final String TAG_LABEL_SETTING = "TAG_LABEL_SETTING";
        public static final String TAG_SHOP_NAME_SETTINGS = "TAG_SHOP_NAME_SETTINGS";
        public static final String TAG_LABEL = "TAG_LABEL";
        public static final String TAG_REPEAT_EXPENSE_INCOME = "TAG_REPEAT_EXPENSE_INCOME";
        public static final String TAG_PAYMENT_METHOD_SETTINGS = "TAG_PAYMENT_METHOD_SETTINGS";
        public static final String TAG_PAYMENT_METHOD = "TAG_PAYMENT_METHOD";
        public static final String TAG_SHOP_NAME = "TAG_SHOP_NAME";
        public static final String TAG_BALANCE_AND_BUDGET = "TAG_BALANCE_AND_BUDGET";
        public static final String TAG_MONTHLY_CUT_OFF_DATE = "TAG_MONTHLY_CUT_OFF_DATE";
        public static final String TAG_INCOME_CATEGORY = "TAG_INCOME_CATEGORY";

        public TotalsSettings() {}    
    }
    
    /**
     * Tags for the monthly cut-off date setting and its chooser.
     */
    public class DayOfMonthEnd{

        public static final String TAG_MONTHLY_CUT_OFF_DATE_SETTING = "TAG_MONTHLY_CUT_OFF_DATE_SETTING";
        public static final String TAG_CHOOSE_MONTHLY_CUT_OFF_DATE = "TAG_CHOOSE_MONTHLY_CUT_OFF_DATE";

        public DayOfMonthEnd() {}    
    }
    
    /**
     * Tags for the data backup, restore and sync entries.
     */
    public class Data{

        public static final String TAG_CLOUD_SYNC_SETTINGS = "TAG_CLOUD_SYNC_SETTINGS";
        public static final String TAG_MONTHLY = "TAG_MONTHLY";
        public static final String TAG_DATA_SYNC_AUTO_BACKUP = "TAG_DATA_SYNC_AUTO_BACKUP";
        public static final String TAG_DATA_BACKUP_EMAIL = "TAG_DATA_BACKUP_EMAIL";
        public static final String TAG_DATA_RESTORE = "TAG_DATA_RESTORE";
        public static final String TAG_DATA_BACKUP_RESTORE = "TAG_DATA_BACKUP_RESTORE";
        public static final String TAG_DATA_BACKUP_DROPBOX = "TAG_DATA_BACKUP_DROPBOX";
        public static final String TAG_DATA_BACKUP_GOOGLE_DRIVE = "TAG_DATA_BACKUP_GOOGLE_DRIVE";
        public static final String TAG_DATA_BACKUP_EVERNOTE = "TAG_DATA_BACKUP_EVERNOTE";

        public Data() {}    
    }
    
    /**
     * Tags for membership status, point management and restoring premium features.
     */
    public class Membership{

        public static final String TAG_MEMBERSHIP_STATUS = "TAG_MEMBERSHIP_STATUS";
        public static final String TAG_POINT_MANAGEMENT = "TAG_POINT_MANAGEMENT";
        public static final String TAG_POINT_MANAGEMENT_RECOPASS = "TAG_POINT_MANAGEMENT_RECOPASS";
        public static final String TAG_RESTORE_PREMIUM_FEATURES = "TAG_RESTORE_PREMIUM_FEATURES";

        public Membership(){}
    }
    
    /**
     * Tags for the support and FAQ entries.
     */
    public class SupportFAQ{

        public static final String TAG_USER_SUPPORT = "TAG_USER_SUPPORT";
        public static final String TAG_USER_SUPPORT_CODE = "TAG_USER_SUPPORT_CODE";
        public static final String TAG_EASY_GUIDE = "TAG_EASY_GUIDE";
        public static final String TAG_FAQ = "TAG_FAQ";
        public static final String TAG_SUPPORT_FEEDBACK = "TAG_SUPPORT_FEEDBACK";

        public SupportFAQ() {   
        }
    }
    
    /**
     * Tags for the information section entries.
     */
    public class Infomation{

        public static final String TAG_UPDATE_BLOG = "TAG_UPDATE_BLOG";
        public static final String TAG_AMEBA_BLOG = "TAG_AMEBA_BLOG";
        public static final String TAG_TWITTER = "TAG_TWITTER";

        public Infomation() {   
        }
    }
    
    /**
     * AboutApp.TAG_ABOUT_APP has the same value as the top-level TAG_ABOUT_APP, so code that
     * handles both must know which list the tag came from.
     */
    public class AboutApp{

        public static final String TAG_ABOUT_APP = "TAG_ABOUT_APP";
        public static final String TAG_RATE_THIS_APP = "TAG_RATE_THIS_APP";
        public static final String TAG_TELL_MY_FRIEND = "TAG_TELL_MY_FRIEND";
        public static final String TAG_TERMS_OF_USE = "TAG_TERMS_OF_USE";
        public static final String TAG_PPRIVACY_POLICY = "TAG_PPRIVACY_POLICY";
        public static final String TAG_PRIVACY_STATEMENT = "TAG_PRIVACY_STATEMENT";

        public AboutApp() {
        }
    }

    /**
     * Declares no constructor, so it gets the default one, which is also tied to an enclosing
     * instance.
     */
    public class GAME{
        public static final String TAG_ON_OFF_NOTI = "TAG_ON_OFF_NOTI";
        public static final String TAG_ON_OFF = "TAG_ON_OFF";
        public static final String TAG_RESET_DATA = "TAG_RESET_DATA";
    }

}
