/*
 * Load-status contract shared by the day, month and week nodes.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Entries;

public interface INode {
	int getStatus();
	void setStatus(int status);
}
