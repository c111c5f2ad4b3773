/*
 * Stores and reads single app settings in the default SharedPreferences store. Each save method
 * writes one key and commits, and the matching load reads that key back with a fixed fallback.
 * Most key names are string literals written inside both the save and the load method, so a
 * renamed key must be changed in both places. createSettingDefaultIfNeed works differently: it
 * reads settings through PreferenceSettings and, if any of them still looks unset, writes a
 * language, a currency and a sort default chosen from the system locale. The class has no fields,
 * so all state lives in the preferences store.
 */
package com.cyvonix.quickmoneyrecorder.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.cyvonix.quickmoneyrecorder.Units.Unit;

import java.util.Locale;

public class MainPreferenceHelper {

    //validate status purchase
    public static void savePurchaseStatus(String key, int valueInt, Context context) {
        // Every saver follows this edit, put and commit() pattern. commit() writes to disk before
        // it returns, unlike apply(), so it runs on the calling thread, and its boolean result is
        // not read here.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, valueInt);
        editor.commit();
    }

    public static int loadPurchaseStatus(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A return of -1 means nothing was ever saved under this key.
        return preferences.getInt(key, -1);

    }

    public static int loadPurchaseStatus(Context context) {
        // Reads the fixed key PURCHASE. No saver takes this key implicitly, so a writer must pass
        // "PURCHASE" to savePurchaseStatus.
        return loadPurchaseStatus("PURCHASE", context);
    }


    // set  date out validate item
    public static void saveDatePuchase(String key, String valueString, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, valueString);
        editor.commit();
    }

    public static String loadDatePuchase(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The fallback is the four-letter text "null", not a Java null, so callers must test it
        // with equals("null") rather than == null.
        return preferences.getString(key, "null");
    }

    public static String loadTimeOver(Context context) {
        // Reads the fixed key Time_Over through the generic date loader, so the value must be
        // written with saveDatePuchase using that same key.
        return loadDatePuchase("Time_Over", context);
    }


    /**
     * Identical to saveDatePuchase and uses the same store, so saving the same key through either
     * method overwrites the other's value.
     */
    public static void saveDateRegistrationPuchase(String key, String valueString, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, valueString);
        editor.commit();
    }

    public static String loadDateRegistrationPuchase(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, "null");
    }


    ///// save Account_Username
    public static void saveAccount_Username(String valueInt, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The parameter is named valueInt but holds a String. It is stored as given under this
        // key.
        String Acc_Username = "Acc_Username";
        editor.putString(Acc_Username, valueInt);
        editor.commit();
    }

    public static String loadAccount_Username(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String Acc_Username = "Acc_Username";
        // This loader falls back to an empty string, unlike the date and version loaders, which
        // fall back to the text "null".
        return preferences.getString(Acc_Username, "");
    }

    ///// save Account_Password
    public static void saveAccount_Password(String valueInt, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String Acc_Password = "Acc_Password";
        editor.putString(Acc_Password, valueInt);
        editor.commit();
    }

    public static String loadAccount_Password(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String Acc_Password = "Acc_Password";
        return preferences.getString(Acc_Password, "");
    }


    public static void saveCount_Input(int valueInt, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String Count_Input = "Count_Input";
        // loadCount_Input returns 0 until this key has been written once.
        editor.putInt(Count_Input, valueInt);
        editor.commit();
    }

    public static int loadCount_Input(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String Count_Input = "Count_Input";
        return preferences.getInt(Count_Input, 0);
    }


    public static void saveBooleanShowRate(boolean valueBool, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The stored key is Boolean_Count_Input, which does not match the method name. A reader
        // must use this literal, and the value is false until it is first saved.
        String Boolean_Count_Input = "Boolean_Count_Input";
        editor.putBoolean(Boolean_Count_Input, valueBool);
        editor.commit();
    }

    public static boolean loadBooleanShowRate(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String Boolean_Count_Input = "Boolean_Count_Input";
        return preferences.getBoolean(Boolean_Count_Input, false);
    }


    //// save version name temp
    public static void saveVersionName(String versionName, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String VERSION_NAME_APP = "VERSION_NAME_APP";
        editor.putString(VERSION_NAME_APP, versionName);
        editor.commit();
    }

    public static String loadVersionName(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String VERSION_NAME_APP = "VERSION_NAME_APP";
        return preferences.getString(VERSION_NAME_APP, "null");
    }

    /////////////////////////////////////////////////// save version code temp
    public static void saveVersionCode(int versionCode, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String VERSION_CODE_APP = "VERSION_CODE_APP";
        editor.putInt(VERSION_CODE_APP, versionCode);
        editor.commit();
    }

    public static int getVersionCode(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String VERSION_CODE_APP = "VERSION_CODE_APP";
        // Returns -1 when no version code has been saved.
        return preferences.getInt(VERSION_CODE_APP, -1);
    }
    ///////////////////////////////////////////////////////// TAP JOY
    public static void saveStatusTapjoy(int statusTapJoy, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String Tabjoy = "Tabjoy";
        editor.putInt(Tabjoy, statusTapJoy);
        editor.commit();
    }
    ///////////////////////////////////////////////////////// save Modified
    public static void saveModifiedResponse(String response, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String Modified = "Modified";
        editor.putString(Modified, response);
        editor.commit();
    }

    public static String loadModifiedResponse(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String Modified = "Modified";
        return preferences.getString(Modified, "null");
    }
    ///////////////////////////////////////////////////////// save Purchase Status From Google Play
    public static void savePurchaseStatus_FormGooglePlay(boolean b, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The boolean is stored under PurchaseStatus, which is separate from the int key PURCHASE.
        // Keeping the two types on different keys avoids a ClassCastException when either one is
        // read.
        String PurchaseStatus_FromGooglePlay = "PurchaseStatus";
        editor.putBoolean(PurchaseStatus_FromGooglePlay, b);
        editor.commit();
    }

    public static boolean loadPurchaseStatus_FormGooglePlay(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String PurchaseStatus_FromGooglePlay = "PurchaseStatus";
        return preferences.getBoolean(PurchaseStatus_FromGooglePlay, false);
    }
    public static String loadTimeOverSyncData(Context context) {
        // Reads Time_Over_SyncData_Sub. Like the other date loaders, it returns the text "null"
        // when the key is absent.
        return loadDatePuchase("Time_Over_SyncData_Sub", context);
    }
    /**
     * Writes first-run defaults when any of four settings still holds its unset marker. The check
     * is repeated on every call, so it is idempotent once all four are set.
     */
    public static void createSettingDefaultIfNeed(Context context) {
        Unit unit = PreferenceSettings.getUnit(context);
        // The text "ttt" stands in for "no language stored". This literal must match the
        // comparison below.
        String _language = PreferenceSettings.getKeyStringPreference(
                "LanguageSetting", context, "ttt");
        String save_sortType = PreferenceSettings.getKeyStringPreference(
                "ExpenseListOrder", context, "0");
        // Integer.valueOf below throws NumberFormatException if this preference holds anything
        // other than an integer string.
        String save_beginDate = PreferenceSettings.getKeyStringPreference(
                "DayOfMonthEnd", context, "-1");
        // Any one condition is enough. For example, if the currency is set but DayOfMonthEnd is
        // still "-1", both the language and the currency are rewritten below. The sort check only
        // fires if the literal "yet" was stored, because the read fallback is "0".
        if (unit.getId() == 0
                || Integer.valueOf(save_beginDate) == -1 || "yet".equals(save_sortType)
                || "ttt".equals(_language)) {
            // Resources.getSystem() reports the device locale rather than the app's own
            // configuration. The app resources and then the JVM default are used only if that
            // locale is null.
            Locale systemLocale = Resources.getSystem().getConfiguration().locale;
            if (systemLocale == null) {
                systemLocale = context.getResources().getConfiguration().locale;
            }
            if (systemLocale == null) {
                systemLocale = Locale.getDefault();
            }
            // Locale.toString gives forms such as "ja_JP" or "ja". Only those two exact values
            // select Japanese, so "en_US", or a Japanese locale with an extra variant, takes the
            // English branch.
            String language = systemLocale.toString();
            if (language.equals("ja_JP") || language.equals("ja")) {
                // Japanese gets unit id 1 with the yen sign. That non-zero id stops the unit check
                // above from firing on the next call.
                PreferenceSettings.setLaguage(context, "LanguageSetting", "ja");
                PreferenceSettings.setCurrency(context, new Unit(1,
                                "Japan Yen", "円", "\u00A5"));
            } else {
                // Every other locale gets "en" and unit id 2 with the dollar sign.
                PreferenceSettings.setLaguage(context, "LanguageSetting", "en");
                PreferenceSettings.setCurrency(context, new Unit(2,
                        "Dollar", "ドル", "$"));
            }
            // Store the default value of the "desc" setting.
            PreferenceSettings.setSettings(context, "desc", String.valueOf(0));
        }
    }
}
