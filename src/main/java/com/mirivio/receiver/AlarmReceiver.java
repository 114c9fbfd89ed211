package com.mirivio.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirivio.service.AdMediaService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定时广播接收器
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
    public static final String ACTION_ALARM = "com.mirivio.ALARM_COMPLETED";
    private Intent intent;
    private PendingIntent pi;
    private AlarmManager am;

    /**
     * The intent's action is not checked, so any broadcast routed to this receiver, the alarm or
     * boot alike, leads to the same service start.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 日期显示的格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);

        Log.d("abc", "ACTION_ALARM................" + str);
        // Starting a service that is already running only delivers another onStartCommand, so each
        // alarm tick triggers one fresh ad request.
        context.startService(new Intent(context, AdMediaService.class));
    }
}
