/*
 * Stores a set of API base paths and the currently chosen one in the app's default
 * SharedPreferences, seeding a built-in set the first time the set is read empty. One lazily
 * created instance holds the preferences and a single reused editor, and each save commits at
 * once.
 */
package com.valvivik.manager.dev;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valvivik.application.MyApplication;

import java.util.HashSet;
import java.util.Set;

public class DevCacheManager {
    private static volatile DevCacheManager instance = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public static DevCacheManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if (instance == null) {
            synchronized (DevCacheManager.class) {
                if (instance == null) {
                    instance = new DevCacheManager();
                }
            }
        }

        return instance;
    }

    /**
     * 隐藏默认构造器
     */
    private DevCacheManager() {
        initPreferences();
    }

    /**
     * 初始化 preference
     */
    private void initPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        // This one editor is reused by every save.
        editor = preferences.edit();
    }

    /**
     * 保存环境地址
     */
    public void saveApiPaths(Set<String> stringSet) {
        editor.putStringSet("api_path", stringSet);
        // commit writes to storage before returning.
        editor.commit();
    }

    /**
     * 获取环境地址
     */
    public Set<String> getApiPaths() {
        // Android says the returned set must not be modified; the defaults below are added
        // into a copy of the set that was read.
        Set<String> set = new HashSet<String>(preferences.getStringSet("api_path", new HashSet<String>()));

        // An empty or never-saved set is replaced by the built-in paths, which are saved so later
        // reads get them from storage.
        if (set.isEmpty()) {
            set.add("http://prep.loan-service.example:8010/loan-api");
            set.add("http://192.168.1.60:81/loan-api");
            set.add("http://192.168.1.63:81/loan-api");
            set.add("http://192.168.1.63:6080/loan-api");
            set.add("http://192.168.1.60:8062/loan-api");
            set.add("https://line.loan-service.example/loan-api");
            set.add("http://192.168.1.60:8038/loan-api-loan-3.5.0");
            set.add("http://192.168.1.60:8038/loan-api-partialPay-new");
            set.add("http://192.168.1.60:108/loan-api-master");

            saveApiPaths(set);
        }

        return set;
    }

    //当前使用的 api 地址
    /**
     * 保存当前环境地址
     */
    public void saveCurrentApi(String path) {
        try {
            editor.putString("api_path_crt", path);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取当前环境地址
     */
    public String getCurrentApi() {
        // Without a saved choice, returns a fixed default that is also one of the built-in paths.
        String path =  preferences.getString("api_path_crt", "http://192.168.1.60:8038/loan-api-loan-3.5.0");
        Log.e("getCurrentApi", "---------------------:" + path);
        return path;
    }
}
