/*
 * Callback that reports a settings switch change as its key and its new boolean value.
 */
package com.cyvonix.quickmoneyrecorder.setting;

public interface OnCheckedChangeListener {
  void onCheckedChanged(String pKey, boolean pValue);
}
