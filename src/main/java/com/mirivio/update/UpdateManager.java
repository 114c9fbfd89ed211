/*
 * Checks the server for a newer app version and, if the user agrees, downloads and installs it.
 * checkUpdateInfo reads the installed version name and runs CheckVersionTask on a new thread. That
 * task fetches and parses the update XML, records both versions in CONFIG and posts a message code
 * to handler. handler, bound to the constructing thread's looper, turns codes into UI actions: a
 * confirmation dialog, toasts, or installing the file. downLoadApk shows a progress dialog and
 * fetches the APK on a worker thread, which sets file before posting DOWN_SUCCESS.
 */
package com.mirivio.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mirivio.constant.Constant;
import com.mirivio.model.UpdateInfo;
import com.mirivio.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新管理器
 */
public class UpdateManager {
    private Context mContext;
    private UpdateInfo info;
    /**
     * Message codes passed from the worker threads to handler. UPDATE_NONEED and
     * GET_UPDATEINFO_ERROR fall to the default branch and show nothing.
     */
    private final int UPDATE_NONEED = 0;
    private final int UPDATE_CLIENT = 1;
    private final int GET_UPDATEINFO_ERROR = 2;
    private final int SDCARD_NOMOUNTED = 3;
    private final int DOWN_ERROR = 4;
    private final int DOWN_SUCCESS = 5;
    // 本地版本
    private String localVersion;
    /**
     * Worker of the current download; the dialog's cancel button interrupts it.
     */
    private Thread thread = null;
    /**
     * Set by the download thread and read by handler on DOWN_SUCCESS, which is posted only after
     * the assignment.
     */
    File file;
    ProgressDialog pd;
    private SharedPreferences.Editor edit;
    private SharedPreferences sp;

    public UpdateManager(Context context) {
        this.mContext = context;
        sp = mContext.getSharedPreferences(Constant.CONFIG, Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    // 检查软件更新
    public void checkUpdateInfo() {
        // 获取当前软件版本
        try {
            // If the lookup throws, localVersion stays null, so the equality test in
            // CheckVersionTask fails and any server version is offered.
            localVersion = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CheckVersionTask cv = new CheckVersionTask();
        new Thread(cv).start();
    }

    /**
     * Returns this package's versionName; String.valueOf turns a null versionName into the text
     * "null".
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = mContext.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        return String.valueOf(packInfo.versionName);
    }

    /*
     * 从服务器获取xml解析并进行比对版本号
     */
    public class CheckVersionTask implements Runnable {
        public void run() {
            try {
                URL url = new URL(Constant.UPDATE_URL);

                Log.d("abc", "update Url:" + url);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only connecting has a 5000 ms limit; reading the body has no timeout set here.
                conn.setConnectTimeout(5000);
                InputStream is = conn.getInputStream();
                // The finally block closes the stream and connection even when parsing throws, and
                // the exception still reaches the outer catch.
                try {
                    info = UpdateInfoParser.getUpdateInfo(is);
                } finally {
                    is.close();
                    conn.disconnect();
                }
                LogUtil.d(Constant.DEBUG_TAG, "info:" + info);
                LogUtil.i(Constant.DEBUG_TAG, "localVersion:" + localVersion + "----info.getVersion():" + info.getVersion());
                // Both versions are stored before the comparison, whatever it decides.
                edit.putString("local_version", localVersion);
                edit.putString("server_version", info.getVersion());
                edit.commit();
                // Plain string equality. Example: local "1.2" against server "1.2.0", or an older
                // server version, still counts as different and leads to UPDATE_CLIENT.
                if (info.getVersion().equals(localVersion)) {       // 版本相同
                    Message msg = new Message();
                    msg.what = UPDATE_NONEED;
                    handler.sendMessage(msg);
                } else {    // 版本不同
                    Message msg = new Message();
                    msg.what = UPDATE_CLIENT;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any failure, whether a network error, a parse error or a null info, ends as
                // GET_UPDATEINFO_ERROR, which handler ignores.
                Message msg = new Message();
                msg.what = GET_UPDATEINFO_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    // 显示更新程序对话框
    protected void showUpdateDialog() {
        // Needs info to be set, so it is only reached through UPDATE_CLIENT after a successful
        // parse.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本升级");
        builder.setMessage("发现新版本：" + info.getVersion() + "\n更新内容：" + "	" + info.getDescription());
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
            }
        });
        // Cancelling only closes the dialog and stores nothing, so the next check offers the
        // update again.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * handler binds to the looper of the thread running the constructor, so UpdateManager must be
     * created on a thread that has one, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_CLIENT:// 显示更新对话框
                    showUpdateDialog();
                    break;
                case SDCARD_NOMOUNTED:// 内存卡不存在
                    Toast.makeText(mContext, "SD卡不可用，无法下载新版本", Toast.LENGTH_LONG).show();
                    break;
                case DOWN_ERROR:// 下载新版本失败
                    // pd exists here because DOWN_ERROR is only sent by the thread started after
                    // pd is created.
                    pd.dismiss();
                    Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_LONG).show();
                    break;
                case DOWN_SUCCESS:// 下载成功进行安装
                    // The install screen is started before the progress dialog closes; installApk
                    // reads the file set by the download thread.
                    installApk(file);
                    pd.dismiss();
                    break;

                default:
                    break;
            }
        }

    };

    // 从服务器获取apk 文件
    protected void downLoadApk() {
        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // DownLoadManager receives pd, so the max and progress it sets are shown in this format.
        pd.setProgressNumberFormat("%1d M/%2d M"); // 设置此选项仅当为pd.STYLE_HORIZONTAL时可用
        pd.setMessage("正在下载更新");
        pd.setCancelable(false); // 设置此progressDialog不可被后退键关闭
        pd.setButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // interrupt only sets a flag on the thread. A download that still completes posts
                // DOWN_SUCCESS, and the install starts.
                thread.interrupt();
                pd.dismiss();
            }
        });
        // 内存卡不存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage, no progress dialog is shown and no thread starts;
            // only a toast appears.
            Message msg = new Message();
            msg.what = SDCARD_NOMOUNTED;
            handler.sendMessage(msg);
        }
        else {
            pd.show();
            thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // 从服务器获取apk 文件
                        String apkUrl = info.getUrl();
                        LogUtil.d(Constant.DEBUG_TAG,"apkUrl:"+apkUrl);

                        // Blocks this worker until the whole file arrives; pd is passed so
                        // progress can be shown while it downloads.
                        file = DownLoadManager.getFileFromServer(apkUrl, pd);
                        Message msg = new Message();
                        msg.what = DOWN_SUCCESS;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = new Message();
                        LogUtil.d(Constant.DEBUG_TAG,"e:"+e.getLocalizedMessage());
                        msg.what = DOWN_ERROR;
                        handler.sendMessage(msg);
                        e.printStackTrace();

                    }
                }
            };
            thread.start();
        }
    }

    // 下载完成安装新的apk
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a non-Activity context. The data set next is a
        // file URI to the APK with the package-archive MIME type.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

}
