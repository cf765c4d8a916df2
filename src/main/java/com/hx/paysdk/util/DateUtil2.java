package com.hx.paysdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理
 */
public class DateUtil2 {

    public static String getCurrentTime(){
        CharSequence sysCodeTime = "";
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter_time = new SimpleDateFormat("");
        sysCodeTime = formatter_time.format(curDate);
        return sysCodeTime+"";
    }
}
