/*
 * Launches the main screen the way the home-screen launcher would, then checks the start-up
 * effects together: the index URL built from network type and installed apps, the visible web
 * area, the black status bar, JPush logging, the foreground flag and the version check stored in
 * preferences. Two packages are installed in the shadow package manager before launch so that the
 * app query value reflects them. The foreground flag is read again after pause to show that resume
 * sets it and pause clears it.
 */
package com.mirivio;

import static com.mirivio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.mirivio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsIndexWithNetworkAndInstalledApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the package name is filled in; an installed entry under that name is all the launch
        // needs here.
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.mirivio");
        // setup() drives create, start, post-create, resume and visible, so everything the
        // activity does up to being shown has already run when the assertions start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();

        WebView webview = activity.findViewById(R.id.webview);
        // The net and app values are compared exactly as the activity builds them; NoNetworkTest
        // expects app=0 under Wi-Fi with nothing installed.
        assertEquals("https://www.recommend.example/mpMobile.aspx?net=NET_2G&app=13",
                shadowOf(webview).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_web_content).getVisibility());
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        assertFalse(ShadowLog.getLogsForTag("JPush").isEmpty());
        assertTrue(MainActivity.isForeground);

        SharedPreferences sp = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The update check finishes after launch, so the test waits for the server version key
        // before reading the local version.
        waitFor("the update check", () -> sp.contains("server_version"));
        assertEquals("1.0", sp.getString("local_version", null));

        controller.pause();
        assertFalse(MainActivity.isForeground);
    }
}
