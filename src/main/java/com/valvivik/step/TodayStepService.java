package com.valvivik.step;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.valvivik.step.lib.ISportStepInterface;

/**
 * Counts today's steps from the step-counter sensor and hands the count out through
 * ISportStepInterface. The sensor reports a running total since boot, so only the increase between
 * two readings is added; the first reading after start (and one after a reboot reset) is only the
 * baseline. The count starts again at 0 when the date changes.
 */
public class TodayStepService extends Service implements SensorEventListener {

    private static final String TAG = "TodayStepService";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private SensorManager sensorManager;
    private TodayStepData todayStepData;
    /** Last total the sensor reported, or -1 before the first reading. */
    private int lastSensorSteps = -1;

    private final OnStepCounterListener stepCounterListener = new OnStepCounterListener() {
        @Override
        public void onStepCountChanged(int stepsInterval) {
            synchronized (TodayStepService.this) {
                checkToday();
                todayStepData.setStep(todayStepData.getStep() + stepsInterval);
            }
        }

        @Override
        public void onStepCounterStart() {
            Logger.info(TAG, "step counter started");
        }
    };

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getStepCount() {
            synchronized (TodayStepService.this) {
                checkToday();
                return todayStepData.getStep();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        todayStepData = new TodayStepData(DateUtils.formatCurrentTime(DATE_PATTERN), 0);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) : null;
        if (sensor == null) {
            Logger.warn(TAG, "no step counter sensor");
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        stepCounterListener.onStepCounterStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorSteps = (int) event.values[0];
        if (lastSensorSteps < 0 || sensorSteps < lastSensorSteps) {
            lastSensorSteps = sensorSteps;
            return;
        }
        int interval = sensorSteps - lastSensorSteps;
        lastSensorSteps = sensorSteps;
        if (interval > 0) {
            stepCounterListener.onStepCountChanged(interval);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Starts a new day's record when the date has changed since the last one. */
    private void checkToday() {
        String today = DateUtils.formatCurrentTime(DATE_PATTERN);
        if (!TextUtils.equals(today, todayStepData.getDate())) {
            todayStepData = new TodayStepData(today, 0);
        }
    }
}
