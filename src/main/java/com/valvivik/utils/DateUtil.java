package com.valvivik.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static final DateUtil instance = new DateUtil();

    public static DateUtil getInstance() {
        return instance;
    }

    /** The day as yyyy-MM-dd. */
    public String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
