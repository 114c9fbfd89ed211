/*
 * Runs as a JUnit test only so that Robolectric supplies the Android runtime, then reports the
 * screen state through standard output.
 */
package com.mirivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.mirivio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: Robolectric is the app's host here. Starts MainActivity as Android does,
 * from the launcher intent or, given -Durl=mirivio://open?url=..., from that deep link, lets the
 * main looper run and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("url");
        // A missing or empty url property uses the launcher intent. Otherwise the link becomes an
        // ACTION_VIEW intent with CATEGORY_BROWSABLE, as a browser would send it.
        Intent intent = link == null || link.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // Resolving through the package manager checks that the manifest really routes this intent
        // to MainActivity; if not, the code prints a message and stops instead of forcing the
        // activity open.
        if (target == null || !MainActivity.class.getName().equals(target.activityInfo.name)) {
            System.out.println("No activity of the app handles " + intent);
            return;
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Forty rounds of idling the main looper and sleeping 50 ms give work on other threads
        // about two seconds to post back before the screen is read.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        WebView webview = activity.findViewById(R.id.webview);
        // A visible rl_web_content means web content is shown; any other visibility is reported as
        // the no-network view.
        boolean web = activity.findViewById(R.id.rl_web_content).getVisibility() == View.VISIBLE;
        System.out.println("Loaded URL: " + shadowOf(webview).getLastLoadedUrl());
        System.out.println("Showing:    " + (web ? "web content" : "no-network view"));
        // Prints null when no toast was shown.
        System.out.println("Toast:      " + ShadowToast.getTextOfLatestToast());
    }
}
