/*
 * Sets the game language on the context, then posts notification 1003 carrying the evolution
 * notice string from resources.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvonix.quickmoneyrecorder.game.GameHelper;

public class GameNotificationEvoJob extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		GameHelper.setLanguage(context);
		GameHelper.createNotification(context, 1003, context.getResources().getString(R.string.evo_notif_content));
	}
}
