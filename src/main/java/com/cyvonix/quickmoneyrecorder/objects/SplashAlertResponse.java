/*
 * Parses a JSON text into public fields for an upgrade prompt (title, message, url, two button
 * labels), three purchase flags and a version check value. Every key is read with getString, so a
 * missing key throws JSONException out of parse and leaves only the fields read before it
 * assigned.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAlertResponse {

	public String upgradePremiumTitle;
	public String upgradePremiumMessage;
	public String upgradePremiumUrl;
	public String leftButton;
	public String rightButton;
	public boolean purchasedPremium;

	public boolean purchasedMonthlySubscription;
	public boolean purchasedIndividualItem;
	public String checkVersion;

	public void parse(String aJson) throws JSONException {
		JSONObject mResponse = new JSONObject(aJson);
		upgradePremiumTitle = mResponse.getString("Upgrade Premium Title");
		upgradePremiumMessage = mResponse.getString("Upgrade Premium Message");
		upgradePremiumUrl = mResponse.getString("Upgrade Premium URL");

		leftButton = mResponse.getString("Left Button");
		rightButton = mResponse.getString("Right Button");

		// A flag is true only when its text equals "YES" ignoring case, so "yes" gives true and
		// "1" or "true" give false.
		purchasedPremium = mResponse.getString("Purchased Premium").equalsIgnoreCase("YES");
		purchasedMonthlySubscription = mResponse.getString("Purchased Monthly Subscription").equalsIgnoreCase("YES");
		purchasedIndividualItem = mResponse.getString("Purchased Individual Item").equalsIgnoreCase("YES");
		
		
		checkVersion = mResponse.getString("Check Version");
		
		
		//remove \n, \r characters
		try
		{
			// Strips every carriage return and newline from both button labels, turning "OK\r\n"
			// into "OK"; any exception here is ignored and the labels keep whatever text they held
			// at that point.
			leftButton = leftButton.replace("\r", "");
			leftButton = leftButton.replace("\n", "");
			
			rightButton = rightButton.replace("\r", "");
			rightButton = rightButton.replace("\n", "");
		}catch (Exception e)
		{
			
		}
	}

}
