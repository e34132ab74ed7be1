/*
 * Schedules a repeating wake-up alarm whose broadcast reaches WakeupReceiver, which sends the
 * wake-up action on to the push service. Screen-on mode sets a fixed 30 second period and records
 * the start time. Screen-off mode lengthens the period the longer it has been since that start,
 * using a table of elapsed minutes to periods in seconds. starttime and sleepSecond are static
 * state shared across these calls.
 */
package com.bratetra.mobile.android.lib.message.core.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class WakeupAlarm {
    private static final String TAG     = "PiePush[WakeupAlarm]";
    private static final int    INTERVAL_SECOND_DEFAULT   = 30;
    private static final int    INTERVAL_SECOND_SCREENON  = 30;

    /**
     * Zero means a fresh start; getInterval overwrites it with the whole minutes elapsed since
     * starttime.
     */
    private static int sleepSecond = 0;
    private static long starttime = 0;

    /**
     * Upper bounds in minutes mapped to alarm periods in seconds, built on first use by
     * initIntervalWakeup.
     */
    private static LinkedHashMap<Integer,Integer> m_IntervalMap;

    public WakeupAlarm() {
    }

    /**
     * 获取下次唤醒的间隔
     */
    private static int getInterval() {
        // A zero value restarts the clock and gives the default 30 seconds.
        if(sleepSecond == 0){
            starttime = System.currentTimeMillis();
            return INTERVAL_SECOND_DEFAULT;
        }else{
            // Elapsed milliseconds become whole minutes, truncated: 95 seconds gives 1.
            int minute = (int) ((System.currentTimeMillis() - starttime) / 60000.0F);
            sleepSecond = minute;
            Logger.logWarn(TAG, "getInterval。sleepSecond=" + sleepSecond);
            // Entries come back in insertion order, which is ascending, so the first key at or
            // above the minutes is the tightest bound. Example: 35 minutes skips 10, 20 and 30 and
            // matches 40, giving 70 seconds.
            for (Map.Entry<Integer, Integer> entry : m_IntervalMap.entrySet()){
                int key = entry.getKey();
                int value = entry.getValue();
                if(sleepSecond <= key){
                    Logger.logWarn(TAG, "found: key=" + key + "; value=" + value);
                    return value;
                }
            }
            // Past 360 minutes no key matches and the period falls back to 30 seconds.
            return INTERVAL_SECOND_DEFAULT;
        }
    }

    public static int getSleepSecond() {
        return sleepSecond;
    }

    private static PendingIntent getWakeupPendIntent(Context context) {
        try {
            // A fixed request code and an equal intent make each call match the same
            // PendingIntent, which lets cancel remove an alarm set earlier.
            return PendingIntent.getBroadcast(context, 1, new Intent(context, WakeupReceiver.class), 0);
        } catch (Exception e) {
            Logger.logDebug(TAG, e.getMessage());
            return null;
        }
    }

    private static void initIntervalWakeup(){
        if(m_IntervalMap == null) {
            // Read only by getInterval, which startWakeUpAlarm reaches after building this.
            m_IntervalMap = new LinkedHashMap<>();
            m_IntervalMap.put(10, 20);
            m_IntervalMap.put(20, 30);
            m_IntervalMap.put(30, 50);
            m_IntervalMap.put(40, 70);
            m_IntervalMap.put(50, 100);
            m_IntervalMap.put(60, 2*60);
            m_IntervalMap.put(90, 3*60);
            m_IntervalMap.put(2*60, 5*60);
            m_IntervalMap.put(150, 8*60);
            m_IntervalMap.put(180, 15*60);
            m_IntervalMap.put(240, 20*60);
            m_IntervalMap.put(300, 30*60);
            // Largest entry: up to 360 minutes gives a 3000 second period.
            m_IntervalMap.put(6*60, 50*60);
        }
    }


    public static void setSleepSecond(int seconds) {
        sleepSecond = seconds;
    }

    /**
     * Starts the service with the shared intent, so it keeps whatever action and extras it last
     * carried.
     */
    public static void startImService(Context context) {
        Intent serviceIntent = ServiceInterface.getIMServiceIntent(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    public static void startWakeUpAlarm(Context context, WakeupAlarm.AlarmType type) {
        initIntervalWakeup();
        int intervalSecond = INTERVAL_SECOND_DEFAULT;
        switch(type) {
        case ScreenON:
            Logger.logWarn(TAG, "ScreenON");
            // Resetting to zero makes the next screen-off call restart the elapsed clock.
            setSleepSecond(0);
            Logger.logWarn(TAG, "sleepSecond= " + 0 + " ");
            intervalSecond = INTERVAL_SECOND_SCREENON;
            starttime = System.currentTimeMillis();
            break;
        case ScreenOFF:
            Logger.logWarn(TAG, "ScreenOFF");
            intervalSecond = getInterval();
            break;
        default:
            Logger.logDebug(TAG, "ScreenONOFF--undefine");
        }

        Logger.logDebug(TAG, "intervalSecond：" + intervalSecond);

        try {
            Logger.logDebug(TAG, "intervalSecond = " + intervalSecond);
            PendingIntent wakeupPendIntent = getWakeupPendIntent(context.getApplicationContext());
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first makes this call replace any earlier schedule.
            alarmManager.cancel(wakeupPendIntent);
            // First fire is immediate; the period is seconds times 1000, at most 3000 * 1000 =
            // 3,000,000 ms, well inside int range.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    intervalSecond * 1000, wakeupPendIntent);
        } catch (Exception e) {
            Logger.logDebug(TAG, e.getMessage());
        }

    }

    public static void stopWakeUpAlarm(Context context) {
        try {
            Logger.logWarn(TAG, "stopWakeUpAlarm()");
            PendingIntent wakeupPendIntent = getWakeupPendIntent(context.getApplicationContext());
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(wakeupPendIntent);
        } catch (Exception e) {
            Logger.logDebug(TAG, e.getMessage());
        }

    }

    public enum AlarmType {
        ScreenON,
        ScreenOFF;

        private AlarmType() {
        }
    }
}
