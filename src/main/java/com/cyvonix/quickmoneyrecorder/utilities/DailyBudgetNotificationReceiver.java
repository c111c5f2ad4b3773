/*
 * Posts a daily notification showing how much the user can spend per day for the rest of the
 * current budget period. onReceive loads the month-end settings into fields and applies the saved
 * language, then pushNotification divides the remaining period budget (getMonthlyBudget) by the
 * days left (getDayLeft), and finally TotalBudgetMain.setAlarm is called with the context. The
 * fields are filled on each broadcast and must be set before the two calculation helpers run,
 * since both read them.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.balance.TotalBudgetMain;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.TotalBudget;
import com.cyvonix.quickmoneyrecorder.objects.TotalBudgetDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DailyBudgetNotificationReceiver extends BroadcastReceiver {

    /**
     * A fixed ID means each new daily notification replaces the one still shown instead of
     * stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    private Context context;
    private String mLanguage;

    /**
     * Budget-period settings are copied from preferences in onReceive. getMonthlyBudget and
     * getDayLeft pass them to QMRDateTimeUtils to find the period bounds, so they only hold real
     * values after onReceive has run.
     */
    int dayOfMonthEnd = 0;
    int iTypeOfMonthEnd = 0;
    boolean checkedPayday = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("DailyBudgetNotificationReceiver... onReceive");
        this.context = context;
        dayOfMonthEnd = PreferenceSettings.getDayOfMonthEnd(context);
        iTypeOfMonthEnd = PreferenceSettings.getMonthlyCutoffDateType(context);
        checkedPayday = PreferenceSettings.getCheckedPayday(context);

        // This must run before pushNotification. It sets mLanguage, which pushNotification reads,
        // and switches resources so the message string comes out in the chosen language.
        resetLanguage();
        pushNotification();
        TotalBudgetMain.setAlarm(context);
    }

    private void pushNotification() {

        // Holiday data for the current year is loaded before the period calculations. A failure is
        // only printed, and the notification still goes out.
        try {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            CalendarUtils.initHolidays(context, year);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String uintn = PreferenceSettings.getUnit(context).getSymbol();

        double monthlybudget = getMonthlyBudget();
        // getDayLeft never returns less than 1, so the divisor is at least one. For example,
        // 30,000 left over 10 days gives 3,000 per day.
        double dailyBudget = monthlybudget / getDayLeft();
        // Only the exact value "ja" truncates toward zero, so 1234.56 becomes 1234.
        if(mLanguage.equals("ja")){

            dailyBudget = (int) dailyBudget;
            monthlybudget = (int) monthlybudget;

        }

        String dailyBudgetStr =  uintn + FormatString
                .localizedFormat("##,###,###.###", dailyBudget);

        String allBudgetStr = uintn + FormatString
                .localizedFormat("##,###,###.###", monthlybudget);

        String notiMessage = String.format(context.getString(R.string.daily_budget_notification_message), dailyBudgetStr, allBudgetStr);

        Intent notificationIntent = new Intent(context, main.class);
        // Tapping the notification opens the main screen. FLAG_UPDATE_CURRENT refreshes an
        // existing matching PendingIntent instead of creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // API 26 and later need a notification channel, taken here from the channel_default_id
        // string. Older versions use the compat builder without one.
        if (Build.VERSION.SDK_INT >= 26) {
            Notification notification = new Notification.Builder(context, context.getString(R.string.channel_default_id))
                    .setContentTitle("Quick Money Recorder")
                    .setContentText(notiMessage)
                    .setSmallIcon(R.drawable.push_icon)
                    .setContentIntent(contentIntent)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(notiMessage))
                    .setAutoCancel(true)
                    .build();

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.newicon)
                            .setContentTitle("Quick Money Recorder")
                            .setContentText(notiMessage)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(notiMessage))
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true);

            // This overrides the newicon set above, so both branches show push_icon.
            builder.setSmallIcon(R.drawable.push_icon);

            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }

        // Releases the holiday data loaded at the start. This line is not reached if anything
        // above throws.
        CalendarUtils.destroyHolders();

    }

    /**
     * Returns the total budget minus this period's spending, never below zero. With a budget of
     * 50,000, spending of 20,000 gives 30,000 and spending of 62,000 gives 0. Without a
     * TotalBudget row the budget counts as 0, so the result is 0.
     */
    private double getMonthlyBudget() {

        String currentDateString = FormatString
                .parseDate("yyyy-MM-dd");
        currentDateString = QMRDateTimeUtils.getMonthFromDay(context, currentDateString);

        CategoriesDataSource myDB;
        myDB = new CategoriesDataSource(context);
        myDB.openDataBase();

        List<Integer> incomeID = myDB.getAllIncomeCateID();

        String sSql;
        int listSize;
        StringBuilder strID = new StringBuilder();

        // Joins the income category IDs, each preceded by a comma, then drops the first comma. IDs
        // 3 and 7 give ",3,7", then "3,7", so the filter becomes " NOT IN (3,7) " and income
        // categories are left out of spending.
        listSize = incomeID.size();
        for (int i = 0; i < listSize; i++) {
            strID.append(",").append(incomeID.get(i));
        }
        String sIncomeId;
        if (TextUtils.isEmpty(strID.toString())) {
            sIncomeId = strID.toString();
        } else {
            sIncomeId = strID.toString().substring(1);
        }

        sSql = " NOT IN (" + sIncomeId + ") ";

        String[] strDateArray;
        String strAnd = "";
        // Narrows the query to the span from getStartMonth to getEndMonth for the year and month
        // in currentDateString. If parsing or the lookup throws, strAnd stays empty and no date
        // range is added.
        if (currentDateString.trim().length() != 0) {
            strDateArray = currentDateString.trim().split("-");
            if (strDateArray[0] != null && strDateArray[1] != null) {
                GregorianCalendar gc1 = null;
                GregorianCalendar gc2 = null;
                try {
                    gc1 = QMRDateTimeUtils.getStartMonth(Integer.valueOf(strDateArray[0]), Integer.valueOf(strDateArray[1]), dayOfMonthEnd, iTypeOfMonthEnd, checkedPayday);
                    gc2 = QMRDateTimeUtils.getEndMonth(Integer.valueOf(strDateArray[0]), Integer.valueOf(strDateArray[1]), dayOfMonthEnd, iTypeOfMonthEnd, checkedPayday);
                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                    strAnd = " AND date >= '" + dateformat.format(gc1.getTime()) + "' And date <= '" + dateformat.format(gc2.getTime()) + "'";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        sSql += strAnd;

        List<CategoriesDetails> categoriesDetailsList = myDB
                .getAllExpenseFollowMonthGroupPice(currentDateString, sSql, "categoryID", "month", "desc", null);
        myDB.closeDataBase();
        double allExpense = 0;

        // Only positive prices add to spending, so zero and negative totals are ignored.
        for (CategoriesDetails categoriesDetails : categoriesDetailsList) {
            double price = categoriesDetails.getPrice();
            if (price > 0) {
                allExpense += price;
            }
        }

        TotalBudgetDataSource totalBudgetDataSource = new TotalBudgetDataSource(context);
        totalBudgetDataSource.openDataBase();
        TotalBudget totalBudget = totalBudgetDataSource.getTotalBudget();
        double budget = 0.0;
        if (totalBudget != null) {
            budget = totalBudget.getValueTotal();
        }
        totalBudgetDataSource.closeDataBase();

        double result = budget - allExpense;
        return result < 0 ? 0 : result;
    }

    /**
     * Counts days from now to the end of the current period, with today counted as 1. Each step in
     * which the moving date is still before the period end adds one day. The count is capped at
     * 35, and it stays 1 if the period string is empty or the end date cannot be computed.
     */
    private int getDayLeft() {
        GregorianCalendar currentDate  = (GregorianCalendar) GregorianCalendar.getInstance(Locale.US);

        String currentDateString = QMRDateTimeUtils.parseString(currentDate.getTime());
        currentDateString = QMRDateTimeUtils.getMonthFromDay(currentDateString, dayOfMonthEnd, iTypeOfMonthEnd, checkedPayday);

        int daysInMonthLeft = 1;
        if(TextUtils.isEmpty(currentDateString))
            return daysInMonthLeft;

        try{
            String[] split = currentDateString.split("-");
            GregorianCalendar gc = QMRDateTimeUtils.getEndMonth(Integer.valueOf(split[0]), Integer.valueOf(split[1]), dayOfMonthEnd, iTypeOfMonthEnd, checkedPayday);

            while (currentDate.before(gc) && daysInMonthLeft < 35) {
                daysInMonthLeft++;
                currentDate.add(Calendar.DATE, 1); // next day
            }
        } catch ( Exception e){
            e.printStackTrace();
        }
        return daysInMonthLeft;
    }

    @SuppressWarnings("deprecation")
    private void resetLanguage() {
        // The preference defaults to "en". A five-character value with '_' at index 2, such as
        // "pt_BR", becomes language "pt" and country "BR". Any other value is used whole as the
        // language, and an empty value falls back to the device locale.
        String currentlanguage = PreferenceSettings.getKeyStringPreference(
                "LanguageSetting", context, "en");
        mLanguage = currentlanguage;

        Locale locale;
        if (currentlanguage == null || currentlanguage.equals(""))
            locale = Locale.getDefault();
        else if (currentlanguage.length() == 5
                && currentlanguage.charAt(2) == '_') {
            locale = new Locale(currentlanguage.substring(0, 2), currentlanguage
                    .substring(3));
        } else {
            locale = new Locale(currentlanguage);
        }
        Configuration config = new Configuration();
        config.locale = locale;
        // Applies the locale to this context's resources so that getString in pushNotification
        // returns text in that language.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

}
