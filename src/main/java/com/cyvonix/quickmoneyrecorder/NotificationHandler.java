/*
 * Declares an empty class with no fields or methods.
 */
package com.cyvonix.quickmoneyrecorder;

public class NotificationHandler {
}
