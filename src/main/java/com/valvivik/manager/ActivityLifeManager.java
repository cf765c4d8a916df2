/*
 * Lazily created singleton that keeps an ordered list of activities added through addActivity, and
 * counts started activities through the lifecycle callbacks. The list order decides which activity
 * counts as the top: the last one added. removeActivity, finishAll and findActivity work only on
 * that list, and the lifecycle callbacks never change it.
 */
package com.valvivik.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * actiivty管理器
 */
public class ActivityLifeManager implements Application.ActivityLifecycleCallbacks{

    /**
     * Order matters, since the last element is treated as the top; add does not check for
     * duplicates.
     */
    private List<Activity> activities = new ArrayList<>();

    /**
     * Rises on each onActivityStarted and falls on each onActivityStopped, so it reaches zero when
     * no activity is in the started state.
     */
    private int startedCount = 0;

    private ActivityLifeManager(){

    }

    public static ActivityLifeManager getInstance(){

        // The Holder class is initialised on the first call, and JVM class initialisation makes
        // that creation happen once.
        return Holder.instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState){

    }

    @Override
    public void onActivityStarted(Activity activity){

        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity){

    }

    @Override
    public void onActivityPaused(Activity activity){

    }

    @Override
    public void onActivityStopped(Activity activity){

        startedCount--;

        if (startedCount <= 0) {
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState){

    }

    @Override
    public void onActivityDestroyed(Activity activity){

    }

    /**
     * 新增Activity
     */
    public void addActivity(Activity activity){

        activities.add(activity);
    }

    /**
     * 移除Activity
     */
    public void removeActivity(Activity activity){

        // Untracked activities are not finished, even if they are still running.
        if (!activities.contains(activity)) {

            return;
        }

        // remove drops only the first occurrence, so a duplicate entry stays tracked.
        activities.remove(activity);

        if (activity != null && !activity.isDestroyed()) {

            activity.finish();
        }
    }

    /**
     * 关闭所有的Activity
     */
    public void finishAll(){

        if (activities != null && !activities.isEmpty()) {

            // Finishes activities but leaves them in the list; they stay tracked until
            // removeActivity is called for them.
            for (Activity activity : activities) {

                if (activity != null && !activity.isFinishing()) {

                    activity.finish();
                }
            }
        }
    }

    /**
     * 获取最上方的Activity
     */
    public Activity getTopActivity(){

        // On an empty list, get(-1) throws IndexOutOfBoundsException.
        return activities.get(activities.size() - 1);
    }

    /**
     * activity是否存在
     */
    public Boolean containsActivity(Activity activity){

        return activities.contains(activity);
    }


    public void openAppEntry(){

        Intent intent = new Intent();

        intent.setClassName("com.valvivik", "类名");
    }


    public Activity findActivity(Class<? extends Activity> clazz){

        for (Activity activity : activities) {

            // Matches on simple class name, so two classes with the same simple name in different
            // packages count as one; the earliest added match is returned.
            if (TextUtils.equals(activity.getClass().getSimpleName(), clazz.getSimpleName())) {

                return activity;
            }
        }

        return null;
    }

    private static class Holder{

        private static final ActivityLifeManager instance = new ActivityLifeManager();
    }
}
