/*
 * Declares CalendarFragment in the calendar package with no fields or methods.
 */
package com.cyvonix.quickmoneyrecorder.calendar;

public class CalendarFragment {}
