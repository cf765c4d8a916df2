/*
 * Holds one lazily created instance whose getDateFormat hands every caller the same
 * SimpleDateFormat, built with the default pattern and locale.
 */
package com.valvivik.utils;

import java.text.SimpleDateFormat;

public class ObjCreateUtils {

    private SimpleDateFormat dateFormat = new SimpleDateFormat();

    public static ObjCreateUtils getInstance(){
        return Holder.INSTANCE;
    }

    private ObjCreateUtils(){

    }

    public SimpleDateFormat getDateFormat(){
        return dateFormat;
    }


    private static class Holder {
        /**
         * Holder is initialized only when getInstance first reads it, and class initialization
         * runs once.
         */
        private static final ObjCreateUtils INSTANCE = new ObjCreateUtils();
    }
}
