/*
 * Performs a GET or a form-encoded POST on a new background thread and delivers the outcome to a
 * CallBack on the main thread. doGetAsyn and doPostAsyn differ only in whether params is null,
 * which request uses to choose the method. A 2xx response body goes to onRequestComplete. Any
 * other status, or an exception, goes to onError, carrying the error body, the status code as text
 * or the exception text.
 */
package com.mirivio.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <p/>
 * ClassName: HttpAsynUtils
 * Description: 异步网络请求，结果回到主线程
 */
public class HttpAsynUtils {

    public interface CallBack {
        void onRequestComplete(String result);

        void onError(String result);
    }

    public static void doGetAsyn(String url, CallBack callBack) {
        request(url, null, callBack);
    }

    public static void doPostAsyn(String url, Map<String, String> params, CallBack callBack) {
        request(url, params, callBack);
    }

    private static void request(final String urlStr, final Map<String, String> params, final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                boolean success = false;
                String result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // A non-null map, even an empty one, makes the request a POST with a form
                    // body; null leaves the default GET.
                    if (params != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream os = conn.getOutputStream();
                        os.write(encode(params).getBytes("UTF-8"));
                        os.close();
                    }
                    int code = conn.getResponseCode();
                    // For example, 204 counts as success, while 301 and 404 count as failure.
                    success = code >= 200 && code < 300;
                    InputStream is = success ? conn.getInputStream() : conn.getErrorStream();
                    // When getErrorStream gives null, the result is just the code as text, such as
                    // "500".
                    result = is == null ? String.valueOf(code) : read(is);
                } catch (Exception e) {
                    result = e.toString();
                }
                // Copies the results into final locals so the main-thread Runnable can capture
                // them.
                final boolean ok = success;
                final String answer = result;
                // Both callback methods therefore always run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callBack.onRequestComplete(answer);
                        } else {
                            callBack.onError(answer);
                        }
                    }
                });
            }
        }.start();
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is sent as empty, in the map's iteration order; for example, {a="x y",
            // b=null} becomes "a=x+y&b=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        // Decodes the whole body as UTF-8 after reading it to the end.
        return bos.toString("UTF-8");
    }
}
