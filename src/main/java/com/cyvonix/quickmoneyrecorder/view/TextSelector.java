package com.cyvonix.quickmoneyrecorder.view;

/**
 * Supplies label text for the selected, unselected and loading states.
 */
public interface TextSelector {
	/**
	 * Get text according current selected or not
	 */
	CharSequence getText(boolean isSelected);
	
	/**
	 * Get text selected
	 */
	CharSequence getSelectedText();
	/**
	 * Get text unselected
	 */
	CharSequence getUnselectedText();
	
	/**
	 * Get loading text
	 */
	CharSequence getLoadingText();
	
}
