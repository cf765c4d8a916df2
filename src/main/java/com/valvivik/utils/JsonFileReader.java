/*
 * Loads a whole text file from the app's assets into one string; an IOException is printed rather
 * than thrown, and whatever was read so far is returned, possibly empty.
 */
package com.valvivik.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets中的文件内容
 */

public class JsonFileReader {
    public static String readAssetFile(Context context, String fileName) {
        StringBuilder result = new StringBuilder();
        String oneLine;
        BufferedReader reader = null;
        try {
            AssetManager assets = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(assets.open(fileName)));
            while ((oneLine = reader.readLine()) != null) {
                // readLine drops line terminators and none are added back, so the lines are joined
                // with nothing between them.
                result.append(oneLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // reader stays null when assets.open throws.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }
}
