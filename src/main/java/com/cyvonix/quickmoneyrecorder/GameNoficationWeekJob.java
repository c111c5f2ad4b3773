/*
 * Sets the game language on the context first, then reads the weekly hunger notice string and
 * posts it as notification 1002.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvonix.quickmoneyrecorder.game.GameHelper;

public class GameNoficationWeekJob extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		GameHelper.setLanguage(context);
		GameHelper.createNotification(context, 1002, context.getResources().getString(R.string.week_hungry_notice_content));
	}
}
