/*
 * Logs elapsed times for rough profiling through static state shared by all callers. The first
 * now() after start or clear() starts the clock; each later call logs the time since the previous
 * call and since the start.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import com.cyvonix.Log;

/**
 * Class Timer use to test time of any function
 */
public class TestTimer {
    private static long timeDelay ;
    private static long timeStart ;

    public static void now(String msg){
        // A timeStart of zero means the clock is not running, which is the state at class load and
        // after clear().
        if(timeStart == 0){
            Log.e("Time Class ", msg + " Time value in millisecinds 0 0");
            timeStart = timeDelay = System.currentTimeMillis();
        }
        else {
            long now = System.currentTimeMillis();
            // With a start at 1000 and calls at 1200 and 1500, the logs show "200 200" and then
            // "300 500".
            Log.e("Time Class ", msg + " Time value in millisecinds " + (now -timeDelay) + " " + (now - timeStart));
            timeDelay = now;
        }
    }
    public static void clear(){
        timeDelay = 0;
        timeStart = 0;
    }

}
