package com.cyvonix.quickmoneyrecorder.utilities.exception;

/**
 * A day or month string that could not be read as a date (view/CalendarView).
 */
public class QMRDateFormatException extends Exception {

    public QMRDateFormatException() {
        super();
    }
}
