/*
 * Formats and parses times with caller-given patterns through the single date-format object that
 * ObjCreateUtils hands out. Each method applies its own pattern to that object before using it, so
 * no call depends on the pattern left by an earlier one.
 */
package com.valvivik.step;

import com.valvivik.utils.ObjCreateUtils;

import java.text.ParseException;
import java.util.Date;

class DateUtils {

  /**
   * 按指定格式格式化当前时间
   * yyyy：年
   * MM：月
   * dd：日
   * HH:mm:ss：时 分 秒
   */
  public static String formatCurrentTime(String pattern) {
    ObjCreateUtils.getInstance().getDateFormat().applyPattern(pattern);
    Date date = new Date(System.currentTimeMillis());
    return ObjCreateUtils.getInstance().getDateFormat().format(date);
  }

  /**
   * 解析失败时返回0
   */
  public static long parseTimeMillis(String time, String pattern) {
    ObjCreateUtils.getInstance().getDateFormat().applyPattern(pattern);
    // res stays 0 and is the failure value.
    long res = 0,
            result;
    try {
      // A string that does not fit the pattern raises ParseException, which is caught here.
      result = ObjCreateUtils.getInstance().getDateFormat().parse(time).getTime();
      return result;
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return res;
  }


  public static String formatTime(long millis, String pattern) {
    ObjCreateUtils.getInstance().getDateFormat().applyPattern(pattern);
    Date date = new Date(millis);
    return ObjCreateUtils.getInstance().getDateFormat().format(date);
  }

  public static String reformatDate(String srcDate, String srcPattern, String destPattern) {
    long l=parseTimeMillis(srcDate, srcPattern);
    // A source date that parses to exactly epoch 0 is also returned unchanged.
    if(0==l){
      return srcDate;
    }
    return formatTime(l,destPattern);
  }

}
