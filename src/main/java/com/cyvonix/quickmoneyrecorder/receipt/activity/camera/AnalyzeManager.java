/*
 * Declares an empty class with only a no-argument constructor and no behavior.
 */
package com.cyvonix.quickmoneyrecorder.receipt.activity.camera;

public class AnalyzeManager {

	public AnalyzeManager() {
	}
}
