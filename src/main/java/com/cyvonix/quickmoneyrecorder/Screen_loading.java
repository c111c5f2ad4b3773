/*
 * Shows a loading layout and immediately routes to the next screen from a background task,
 * finishing itself either way. It opens Screen_PassCode with the "Event_Passcode" extra when a
 * passcode is stored, and main otherwise.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class Screen_loading extends TopActivity{

	public static boolean run;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading);
		
		System.out.println("OK DA VAO MAN HINH CHINH");
		
		new initData().execute();
	}
	
	// Retry setting the content view up to 4 times
	@Override
	public void setContentView(int layoutResID) {
		// Unlike the passcode screen's version, this one swallows every failure, so after four
		// failed attempts the activity continues with no layout set.
		int attempts = 4;
		for (int i=0; i<attempts; i++) {
			try {
				super.setContentView(layoutResID);
				break;
			}catch(Exception e) {				
			}
		}
	}
	
	private class initData extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(0);

				// Check Passcode
				boolean checkPassCodeStatus = !PreferenceSettings.loadPassCodeStatus(Screen_loading.this).equalsIgnoreCase("null");
				if(checkPassCodeStatus){
                  // show screen_passcode
				    Intent intent = new Intent(Screen_loading.this, Screen_PassCode.class);
                    intent.putExtra("Event_Passcode", "2");
                    startActivity(intent);
                    finish();
				} else {
				    Intent intent = new Intent(Screen_loading.this, main.class);
                    startActivity(intent);
                    finish();
                }
			} catch (InterruptedException e) {
				// Thread.sleep declares InterruptedException, so this catch is required even
				// though the sleep is zero milliseconds.
				e.printStackTrace();
			}

			
			return null;
		}
		
	}
	
}
