package com.valvivik.constants;

import android.os.Environment;

/**
 * Folders on external storage.
 */
public class ConstantsSDPath {

    /** Photos taken, cropped or copied for upload; ends with "/". */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/valvivik/image/";
}
