/*
 * Checks Screen_PassCode.generatePasscodeFromRecoveryKey against a table of recovery keys and the
 * four-digit passcodes expected for them. Each key is a number, an underscore and an eight-digit
 * suffix. Both methods log every match at info level and every mismatch at error level along with
 * the computed value, and neither returns a result.
 */
package com.cyvonix.quickmoneyrecorder.test;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.Screen_PassCode;

import java.util.HashMap;

public class ResetPasscodeTest {
	public static void testN() {
		HashMap<String, String> data = new HashMap<String, String>();
		// Keys that differ in a single digit of the first part check that small key changes give
		// different passcodes.
		data.put("3866182791_20140516", "1079");
		data.put("3866182792_20140516", "6782");
		data.put("3866182793_20140516", "1729");
		data.put("3866183793_20140516", "3817");
		data.put("3866183783_20140516", "5947");
		data.put("3866183683_20140516", "4997");
		data.put("1866183683_20140516", "7151");
		data.put("1866183684_20140516", "7452");
		data.put("1866183685_20140516", "9740");
		
		// Short one-digit prefixes with the same suffix.
		data.put("1_20140516", "3099");
		data.put("2_20140516", "8010");
		data.put("3_20140516", "2350");
		data.put("4_20140516", "7621");
		
		String key;
		String val;
		String calc;
		// HashMap iteration order is not insertion order, so log lines may come out in any order.
		for (String recoveryKey : data.keySet()) {
			key = recoveryKey;
			val = data.get(key);
			calc = Screen_PassCode.generatePasscodeFromRecoveryKey(key);
			// Compared as strings, so a computed passcode must keep its leading zeros to match.
			if (val.equals(calc)) {
				Log.i("test", key + " -- " + val + " ---- is correct");
			} else {
				Log.e("test", key + " -- " + val + " ---- is not correct : test value is : " + calc);
			}
		}
	}
	
	/**
	 * Same check for one key with a thirteen-digit prefix. Its expected value "0455" needs the
	 * leading zero preserved.
	 */
	public static void testL() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("1400558467846_20140519", "0455");
		
		String key;
		String val;
		String calc;
		for (String recoveryKey : data.keySet()) {
			key = recoveryKey;
			val = data.get(key);
			calc = Screen_PassCode.generatePasscodeFromRecoveryKey(key);
			if (val.equals(calc)) {
				Log.i("test", key + " -- " + val + " ---- is correct");
			} else {
				Log.e("test", key + " -- " + val + " ---- is not correct : test value is : " + calc);
			}
		}
	}
}
