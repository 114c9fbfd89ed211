package com.mirivio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.mirivio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static Intent link(String url) {
        // The target URL is appended raw, without encoding.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mirivio://open?url=" + url));
    }

    @Test
    public void webUrlFromLinkOrPushIsLoadedAndOtherSchemesRefused() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, link("javascript:alert(1)")).setup();
        WebView webview = controller.get().findViewById(R.id.webview);
        // The javascript: target is refused, so the activity loads its default page instead.
        assertEquals("https://www.recommend.example/mpMobile.aspx?net=NET_2G&app=0",
                shadowOf(webview).getLastLoadedUrl());

        // newIntent delivers the intent to the running activity; an https link is loaded as given.
        controller.newIntent(link("https://www.recommend.example/x.aspx"));
        assertEquals("https://www.recommend.example/x.aspx", shadowOf(webview).getLastLoadedUrl());

        controller.newIntent(new Intent().putExtra(MainActivity.KEY_PUSH_URL, "https://www.recommend.example/PushMessage.html"));
        assertEquals("https://www.recommend.example/PushMessage.html", shadowOf(webview).getLastLoadedUrl());

        // A tel: push URL is refused, so the last loaded URL stays the earlier push page.
        controller.newIntent(new Intent().putExtra(MainActivity.KEY_PUSH_URL, "tel://10086"));
        assertEquals("https://www.recommend.example/PushMessage.html", shadowOf(webview).getLastLoadedUrl());
    }
}
