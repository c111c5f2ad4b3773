/*
 * Keeps a small bonus-point program in the "bonus_point" SharedPreferences file: a point balance,
 * the time of the last app launch, and a per-month count of inputs. updateInputCount advances the
 * monthly count. checkInputCountToAddPoint then awards points when that count sits exactly at a
 * threshold, and it may open the point management dialog. Both do nothing while RecoPass is in use
 * or being migrated. Every write uses commit(), so the value is stored before the method returns.
 * The class also wraps RSA public-key encryption of a string and shows a dialog that lets the user
 * turn the login bonus display off.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.membership.PointManagementDialogFragment;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.crypto.Cipher;

public class BonusPointUtils {
    /**
     * All keys below share this one preference file, which is separate from the app's
     * PreferenceSettings.
     */
    private static final String PREFERENCE_NAME = "bonus_point";

    private static final String KEY_BONUS_POINT = "bonus_point";
    private static final String KEY_LAST_TIME_LAUNCHED_APP = "last_time_launched_app";
    private static final String KEY_BONUS_POINT_MONTH = "bonus_point_month";
    private static final String KEY_BONUS_POINT_INPUT_COUNT = "bonus_point_input_count";

    /**
     * True when no launch has been stored yet (the -1 default), or when the stored time is earlier
     * than now and falls on a different day than today. A stored time later than now, as after the
     * device clock is moved back, yields false until that moment passes. This method only reads,
     * so the caller must call updateLastTimeLaunchedApp to mark today as seen.
     */
    public static boolean isFirstLaunchAppToday(Context context) {
        long lastTimeLaunchedApp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_TIME_LAUNCHED_APP, -1);

        Calendar calendar = Calendar.getInstance();

        return (calendar.getTimeInMillis() > lastTimeLaunchedApp && !DateUtils.isToday(lastTimeLaunchedApp)) ||
                lastTimeLaunchedApp < 0;
    }

    /**
     * Stores the current wall-clock time in milliseconds, which isFirstLaunchAppToday compares
     * against.
     */
    public static void updateLastTimeLaunchedApp(Context context) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putLong(KEY_LAST_TIME_LAUNCHED_APP, Calendar.getInstance().getTimeInMillis())
                .commit();
    }

    public static int getBonusPoint(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_BONUS_POINT, 0);
    }

    public static void setBonusPoint(Context context, int bonusPoint) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(KEY_BONUS_POINT, bonusPoint).commit();
    }

    /**
     * Reads the stored balance and writes back the sum using plain int addition, so a total past
     * Integer.MAX_VALUE wraps to a negative number; a negative point subtracts.
     */
    public static void addBonusPoint(Context context, int point) {
        int currentPoint = getBonusPoint(context);
        int newPoint = currentPoint + point;

        setBonusPoint(context, newPoint);
    }

    public static String getBonusPointMonth(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(KEY_BONUS_POINT_MONTH, "");
    }

    public static void setBonusPointMonth(Context context, String month) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_BONUS_POINT_MONTH, month).commit();
    }

    public static int getBonusPointInputCount(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_BONUS_POINT_INPUT_COUNT, 0);
    }

    public static void setBonusPointInputCount(Context context, int count) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(KEY_BONUS_POINT_INPUT_COUNT, count).commit();
    }

    /**
     * Counts one input for the current month. When the stored month differs, including the empty
     * default on first use, the count restarts at 1 and the month is saved; otherwise the count
     * goes up by one. Example: a stored count of 9 in the same month becomes 10, which is the
     * value checkInputCountToAddPoint rewards.
     */
    public static void updateInputCount(Context context) {
        if (RecoPassUtils.isUseRecoPass(context) || RecoPassUtils.isMigratingRecoPass(context)) {
            return;
        }
        String currentMonth = Utils.getCurrentMonth();

        if (!currentMonth.equalsIgnoreCase(getBonusPointMonth(context))) {
            setBonusPointInputCount(context, 1);
            setBonusPointMonth(context, currentMonth);
        } else {
            int count = getBonusPointInputCount(context);
            count++;
            setBonusPointInputCount(context, count);
        }
    }

    /**
     * Awards points only when the stored count equals exactly 10 (10 points, and the point
     * management settings become visible) or exactly 30 (30 points). Any other count, such as 11
     * or 29, returns without change. The dialog opens only after an award and only when
     * PreferenceSettings.isChanceToWinDisplayed is true. An AppCompatActivity is needed for its
     * fragment manager.
     */
    public static void checkInputCountToAddPoint(AppCompatActivity activity) {
        if (RecoPassUtils.isUseRecoPass(activity) || RecoPassUtils.isMigratingRecoPass(activity)) {
            return;
        }
        int count = getBonusPointInputCount(activity);

        if (count != 10 && count != 30) {
            return;
        }

        if (count == 10) {
            BonusPointUtils.addBonusPoint(activity, 10);
            PreferenceSettings.setPointManagementSettingsDisplayed(activity, true);
        }
        if (count == 30) {
            BonusPointUtils.addBonusPoint(activity, 30);
        }

        if (PreferenceSettings.isChanceToWinDisplayed(activity)) {
            PointManagementDialogFragment.showNewInstance(activity.getSupportFragmentManager());
        }
    }

    /**
     * Returns the single-line (NO_WRAP) Base64 ciphertext of the UTF-8 bytes of text. If any step
     * throws, it returns an empty string; examples are a key parsing failure or a text too long
     * for one PKCS#1-padded RSA block.
     */
    public static String encryptRSA(String text) {
        String encryptedText = "";

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // Base64 text of an X.509-encoded public key, which is decoded and turned into a
            // PublicKey below.
            String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDF966FACwoc+b8OdIKXK7BTUIZw4gPLnXNa9W+vhqRcyvDf5ItJ56HkK5NcUhX6MydvgUnDw9BHq7glsxKb9ARLGRqBkIZa2BjPstGivr4OFrnCXZ0nN90YH1HhD7d8MegmY7Nq0Bokvb+WhMgBSJglWf14kaxgoU88ZCkL9gncwIDAQAB";

            byte[] keyBytes = Base64.decode(key.getBytes("UTF-8"), Base64.DEFAULT);
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));

            // PKCS#1 v1.5 padding adds random bytes, so the same text gives a different result on
            // each call.
            Cipher rsa = Cipher.getInstance("RSA/None/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedText = Base64.encodeToString(rsa.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedText;
    }

    public static void showDisplayBonusPointDialog(final Context context) {
        String title = context.getString(R.string.display_bonus_point_title);
        String message = context.getString(R.string.display_bonus_point_message_1) + "\n" +
                context.getString(R.string.display_bonus_point_message_2) + "\n" +
                context.getString(R.string.display_bonus_point_message_3);

        final MaterialDialog dialog = new MaterialDialog(context, title, message);

        // The dialog is not cancelable, so the back key or a tap outside cannot close it and the
        // user must pick a button. Accept only closes the dialog and leaves the login bonus
        // setting unchanged; cancel turns that setting off.
        dialog.setCancelable(false);
        dialog.setButtonAcceptText(R.string.keep_showing_it);
        dialog.addCancelButton(R.string.do_not_show_it);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceSettings.setLoginBonusDisplayed(context, false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
