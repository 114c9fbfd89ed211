package com.mirivio;

import static com.mirivio.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.mirivio.activity.MainActivity;
import com.mirivio.constant.Constant;
import com.mirivio.model.UpdateInfo;
import com.mirivio.update.UpdateInfoParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newVersionIsAskedForDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("发现新版本：1.1"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AtomicReference<Intent> view = new AtomicReference<>();
        waitFor("the install", () -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    view.set(next);
                }
            }
            return view.get() != null;
        });
        Intent install = view.get();
        assertEquals("application/vnd.android.package-archive", install.getType());
        Path apk = Path.of(Uri.parse(install.getDataString()).getPath());
        assertTrue(apk.toString().endsWith(Constant.APK_NAME));
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/backend/files/update/Mirivio.apk")), Files.readAllBytes(apk));
    }

    @Test
    public void sameVersionDoesNothing() throws Exception {
        UpdateInfo served;
        try (InputStream in = new URL(Constant.UPDATE_URL).openStream()) {
            served = UpdateInfoParser.getUpdateInfo(in);
        }
        assertEquals("https://www.app-service.example/update/Mirivio.apk", served.getUrl());
        assertEquals("修复已知问题", served.getDescription());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = served.getVersion();
        Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences sp = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        waitFor("the update check", () -> sp.contains("server_version"));
        Thread.sleep(200);
        shadowOf(app.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
