/*
 * Callback that receives the text of a tapped quick input.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

public interface QuickInputClickListener {
    public void clickQuickInput(String inputText);
}
