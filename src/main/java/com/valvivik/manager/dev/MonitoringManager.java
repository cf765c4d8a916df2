/*
 * Logs the process heap limit, allocated and free heap, and the device's total memory, available
 * memory, low-memory threshold and low-memory flag, each size formatted as megabytes with two
 * decimals.
 */
package com.valvivik.manager.dev;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.valvivik.application.MyApplication;

import java.text.DecimalFormat;

public class MonitoringManager {
    private final String logTag = getClass().getSimpleName();
    private DecimalFormat formatter = new DecimalFormat("0.00");

    private static class Holder {
        private final static MonitoringManager instance  = new MonitoringManager();
    }

    public static MonitoringManager getInstance(){
        return Holder.instance;
    }

    /**
     * 打印内存使用信息
     */
    public void logMemoryInfo(){
        // memoryClass goes to standard output as is, without the megabyte formatting.
        ActivityManager am = (ActivityManager) MyApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        System.out.println("memory: " + memoryClass);

        Log.e(logTag, "最大内存: "+formatMegabytes(Runtime.getRuntime().maxMemory()));
        Log.e(logTag, "分配到的内存: "+formatMegabytes(Runtime.getRuntime().totalMemory()));
        Log.e(logTag, "剩余内存: "+formatMegabytes(Runtime.getRuntime().freeMemory()));

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place.
        am.getMemoryInfo(memoryInfo);

        Log.e(logTag, "我的机器一共有:"+formatMegabytes(memoryInfo.totalMem)+"内存");
        Log.e(logTag, "其中可用的有:"+formatMegabytes(memoryInfo.availMem)+"内存");
        Log.e(logTag, "其中达到:"+formatMegabytes(memoryInfo.threshold)+"就会有可能触发LMK，系统开始杀进程了");
        Log.e(logTag, "所以现在的状态是:"+(memoryInfo.lowMemory ? "内存紧张" : "内存充足"));
    }

    /**
     * 字节 to MB
     */
    private String formatMegabytes(Long bytes){
        // Divides by 1024 squared, e.g. 268435456 bytes gives "256.00"; long arguments are boxed
        // to Long on the way in.
        return formatter.format(bytes*1.0/(1024*1024));
    }
}
