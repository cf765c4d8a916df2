package com.hx.paysdk.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流关闭
 */
public class StreamUtil {

    public static void close(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
