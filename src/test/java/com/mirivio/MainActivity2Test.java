package com.mirivio;

import static com.mirivio.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirivio.activity.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /** The device's media provider, which turns the capture's file Uri into a content Uri for old targets. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void secondScreenStartsAtBundledPageAndRunsItsOwnChooserSignInShareAndBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = controller.get();
        WebView webview = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/upload_image.html", shadowOf(webview).getLastLoadedUrl());

        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = received::add;
        shadowOf(webview).getWebChromeClient().onShowFileChooser(webview, callback, null);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
        assertEquals("拍摄视频", ((TextView) items.getChildAt(2)).getText().toString());
        items.getChildAt(2).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.VIDEO_CAPTURE", capture.getAction());
        Uri video = Uri.parse("file:///sdcard/TJXVideo/1.mp4");
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[]{video}, received.get(0));

        ShareSDK.getPlatform(Wechat.NAME).getDb().importData("{\"userID\":\"wx2\",\"nickname\":\"wx\",\"icon\":\"i\",\"unionid\":\"u2\"}");
        String redirect = "https://www.app-portal.example/my.aspx";
        shadowOf(webview).getWebViewClient().shouldInterceptRequest(webview,
                "https://www.app-portal.example/login.aspx?login=weixin&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8"));
        waitFor("the sign-in", () -> redirect.equals(shadowOf(webview).getLastLoadedUrl()));

        shadowOf(webview).getWebViewClient().shouldInterceptRequest(webview,
                "https://www.app-portal.example/j.aspx?id=1&share=app&title=T2&img=I2&desc=D2");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream()
                .anyMatch(log -> log.msg.startsWith("WechatMoments") && log.msg.contains("text=T2")));

        controller.newIntent(new Intent().putExtra(MainActivity2.KEY_PUSH_URL, "https://www.app-portal.example/PushMessage.html"));
        assertEquals("https://www.app-portal.example/PushMessage.html", shadowOf(webview).getLastLoadedUrl());
        activity.onBackPressed();
        assertEquals("https://www.app-portal.example/mpMobile.aspx", shadowOf(webview).getLastLoadedUrl());
    }
}
