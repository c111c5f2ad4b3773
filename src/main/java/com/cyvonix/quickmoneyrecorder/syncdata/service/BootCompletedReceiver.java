/*
 * Re-arms the app's scheduled work whenever this receiver gets a broadcast. It starts the reminder
 * alarm only when the reminder preference is on, then sets the budget alarm and the
 * first-day-of-month local push. Errors while starting the reminder are swallowed, so the other
 * two steps still run.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvonix.quickmoneyrecorder.balance.TotalBudgetMain;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.LocalPushFirstDateOfMonth;
import com.cyvonix.quickmoneyrecorder.utilities.ReminderHelper;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        runningReminderIfNeed(context);
        TotalBudgetMain.setAlarm(context);
        LocalPushFirstDateOfMonth.startLocalPushIfNeed(context);
    }

    private void runningReminderIfNeed(Context context){
        try{
            final boolean isUsingReminderNotification = PreferenceSettings.isUsingReminder(context);
            if (isUsingReminderNotification) {
                ReminderHelper.startAlarm(context);
            }
        }catch (Exception e){}
    }
}
