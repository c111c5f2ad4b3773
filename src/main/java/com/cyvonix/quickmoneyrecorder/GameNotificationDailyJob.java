/*
 * Posts notification 1001 with hunger text read from the game preferences, without calling
 * setLanguage first as the other two receivers do.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvonix.quickmoneyrecorder.game.GameHelper;
import com.cyvonix.quickmoneyrecorder.game.PreferenceGameSetting;

public class GameNotificationDailyJob extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		GameHelper.createNotification(context, 1001, PreferenceGameSetting.getGameTextHungry(context));
	}
}
