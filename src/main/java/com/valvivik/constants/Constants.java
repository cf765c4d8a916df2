package com.valvivik.constants;

/**
 * Keys of the int counters kept in the shared preferences; SharedPreferanceUtils.clearCounters resets them.
 */
public class Constants {

    public static final String[] COUNTER_KEYS = {"NoAnnouncementCounts"};
}
