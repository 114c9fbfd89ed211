/*
 * Keeps a cached ad in step with the server. onCreate opens the CONFIG preferences and schedules a
 * repeating RTC_WAKEUP alarm that broadcasts the ALARM_COMPLETED action every fifteen minutes.
 * AlarmReceiver answers by starting this service, so each tick runs onStartCommand once. That
 * method fetches the ad JSON asynchronously. When the stored image URL differs or the image file
 * is missing, it saves the ad fields and, if the update flag is 1, downloads the image into
 * internal storage on a new thread.
 */
package com.mirivio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.mirivio.constant.Constant;
import com.mirivio.model.Ad;
import com.mirivio.util.FileUtil;
import com.mirivio.util.HttpAsynUtils;
import com.mirivio.util.LogUtil;
import com.mirivio.util.StrUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * ClassName: AdMediaService
 * Description:广告检测服务,通过定时广播每15分钟触发一次
 */
public class AdMediaService extends Service {

    private SharedPreferences sp;

    // 定时器
    private Timer mTimer;

    // 定时器任务
    private TimerTask mTimerTask;

    private int count = 0;

    private Intent intent;
    private PendingIntent pi;
    private AlarmManager am;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.d(Constant.DEBUG_TAG, "AdImageService");
        // Same preferences file that UpdateManager writes to; the ad fields live under the keys
        // from Constant.
        sp = getSharedPreferences(Constant.CONFIG, Context.MODE_PRIVATE);
        setTimer(getApplicationContext());
    }

    // 定时唤醒
    public void setTimer(Context context) {
        // 设置定时器
        Log.d("mirivio", "setTimer...............");

        // The alarm first fires at once and then every fifteen minutes. Because getBroadcast
        // returns the same PendingIntent for an equal intent, each setRepeating replaces the
        // earlier alarm instead of adding another.
        Calendar calendar = Calendar.getInstance();
        // 设置定时为当前时间
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 设置加入要启动的广播接收器，所有的广播接收器都需要继承BroadcastReceiver，并且要重写onReceive方法
        intent = new Intent("com.mirivio.ALARM_COMPLETED");

        // 实例化PendingIntent
        pi = PendingIntent.getBroadcast(context, 0, intent, 0);

        // 实例化闹钟服务
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //设置闹钟 15 分钟
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 日期显示的格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);


        Log.d("abc", "onstartCommand" + "  时间到了，获取图片" + str);

        if (sp == null) {
            sp = getSharedPreferences(Constant.CONFIG, Context.MODE_PRIVATE);
        }

        // The request is asynchronous, so onStartCommand returns before the result is handled.
        // onError does nothing, which leaves the stored ad unchanged until the next tick.
        HttpAsynUtils.doGetAsyn(Constant.AD_CHECK_URL, new HttpAsynUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {

                LogUtil.d(Constant.DEBUG_TAG, "result:" + result);
                // Gson returns null for an empty body, and that case stops at the check below.
                Ad ad = new Gson().fromJson(result, Ad.class);
                LogUtil.d(Constant.DEBUG_TAG, "ad:" + ad);
                if (ad == null) {
                    return;
                }

                //存入本地
                File saveFile = new File(getFilesDir(), Constant.AD_IMAGE_NAME);

                // The empty default means that, with nothing stored yet, any non-empty server URL
                // counts as new.
                String media_url = sp.getString(Constant.AD_MEDIA_URL, "");
                // Example: stored "a.jpg", server "a.jpg" and the file present means nothing
                // happens. If the file was deleted or the server sends "b.jpg", all four fields
                // are rewritten.
                if (!(media_url.equals(ad.getMediaUrl())) || !saveFile.exists()) {
                    //保存广告信息
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt(Constant.AD_IS_UPDATE, ad.getIsUpdate());
                    edit.putString(Constant.AD_URL, ad.getAdUrl());
                    edit.putString(Constant.AD_MEDIA_URL, ad.getMediaUrl());
                    edit.putString(Constant.AD_TYPE, ad.getAdType());
                    // commit stores synchronously, so the flag read back next is the value just
                    // written.
                    edit.commit();
                    //判断更新结果
                    int is_update = sp.getInt(Constant.AD_IS_UPDATE, 0);
                    if (is_update == 1) {
                        // The download gets its own thread and rereads the URL from preferences,
                        // skipping an empty one. If it fails while no file exists, the exists()
                        // test above makes the next tick try again.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String image_url = sp.getString(Constant.AD_MEDIA_URL, "");
                                    if (!StrUtil.isEmpty(image_url)) {
                                        // Writes into the internal files directory under
                                        // AD_IMAGE_NAME, the same path that exists() checks above.
                                        FileUtil.getFileFromServer(image_url, getFilesDir(), Constant.AD_IMAGE_NAME);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
                        LogUtil.d(Constant.DEBUG_TAG, "no update");
                    }


                }

            }

            @Override
            public void onError(String result) {
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }
}
