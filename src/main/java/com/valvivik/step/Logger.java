/*
 * Wraps android.util.Log with one method per level. Each method does nothing while the static
 * enabled flag is false. Methods without a tag log under "Logger".
 */
package com.valvivik.step;

import android.text.TextUtils;
import android.util.Log;

class Logger {

  private static final String TAG = "Logger";

  /**
   * This flag is public and static, so one assignment turns output off or on for every caller at
   * once.
   */
  public static boolean enabled = true;

  public static void verbose(String message) {
    if (!enabled) {
      return;
    }
    Log.v(TAG, message);
  }

  public static void verbose(String tag, String message) {
    if (!enabled) {
      return;
    }
    Log.v(tag, message);
  }

  public static void debug(String message) {
    if (!enabled) {
      return;
    }
    Log.d(TAG, message);
  }

  public static void info(String message) {
    if (!enabled) {
      return;
    }
    Log.i(TAG, message);
  }

  public static void info(String tag, String message) {
    if (!enabled) {
      return;
    }
    Log.i(tag, message);
  }

  public static void warn(String message) {
    if (!enabled) {
      return;
    }
    Log.w(TAG, message);
  }

  public static void warn(String tag, String message) {
    if (!enabled) {
      return;
    }
    Log.w(tag, message);
  }

  public static void error(String message) {
    if (!enabled) {
      return;
    }
    Log.e(TAG, message);
  }

  public static void error(String tag, String message) {
    if (!enabled) {
      return;
    }
    Log.e(tag, message);
  }

  /**
   * Unlike the other methods, this one drops a null or empty message. It also falls back to the
   * default tag when customTag is null or empty.
   */
  public static void debug(String customTag, String msg) {
    if (TextUtils.isEmpty(msg) || !enabled) {
      return;
    }
    String logTag = TextUtils.isEmpty(customTag) ? Logger.TAG : customTag;
    Log.d(logTag, msg);
  }
}
