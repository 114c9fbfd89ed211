/*
 * Two helpers: a connectivity check that delegates to NetWorkUtil, and a toast that can be shown
 * from any thread.
 */
package com.mirivio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * <p/>
 * ClassName: ExampleUtil
 * Description: 推送相关工具
 */
public class ExampleUtil {

    public static boolean isConnected(Context context) {
        return NetWorkUtil.isNetworkAvailable(context);
    }

    public static void showToast(final String toast, final Context context) {
        // Posting to the main looper lets background threads show the toast, which needs the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
