/*
 * Downloads the body at a URL into dir/name, creating the directory first, and returns that file.
 * Unlike DownLoadManager it reports no progress.
 */
package com.mirivio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p/>
 * ClassName: FileUtil
 * Description: 文件下载
 */
public class FileUtil {

    public static File getFileFromServer(String url, File dir, String name) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Only the connect step has a 5-second limit; no read timeout is set.
        conn.setConnectTimeout(5000);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
        fos.close();
        is.close();
        return file;
    }
}
