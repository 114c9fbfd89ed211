/*
 * Streams the file at a URL to Constant.APK_NAME in the external storage root, replacing any
 * earlier file of that name. It reports bytes received to a progress dialog and returns the
 * written file.
 */
package com.mirivio.update;

import android.app.ProgressDialog;
import android.os.Environment;

import com.mirivio.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk
 */
public class DownLoadManager {

    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        // The dialog's maximum is the server's Content-Length, so progress counts bytes against
        // that length.
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        File file = new File(Environment.getExternalStorageDirectory(), Constant.APK_NAME);
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            // Running byte count; for example, three full reads of 1024 bytes give 3072.
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        return file;
    }
}
