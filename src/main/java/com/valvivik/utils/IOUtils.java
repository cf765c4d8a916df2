package com.valvivik.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** Closes the stream if there is one, ignoring errors. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
