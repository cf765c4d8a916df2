package com.valvivik.utils;

/**
 * Time stamps sent as startTime and endTime with step submissions.
 */
public class TimeStatisticsUtil {

    /** Milliseconds since the epoch, as text. */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
