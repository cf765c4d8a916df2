/*
 * Every call records its time, so a click counts as rapid when it follows the previous call by
 * less than millis.
 */
package com.valvivik.utils;

public class ClickControlUtils {
    private long lastClickTime = 0L;

    public boolean isRapidClick(int millis) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        lastClickTime = currentTime;
        return 0 < timeDiff && timeDiff < millis;
    }
}
