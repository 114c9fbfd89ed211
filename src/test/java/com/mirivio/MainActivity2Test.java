/*
 * Exercises the second web screen, which starts from a bundled asset page and carries its own file
 * chooser, third-party sign-in, share menu, push-URL handling and back behaviour. The chooser is
 * reached through the WebChromeClient the activity installed: it shows a bottom sheet whose rows
 * start capture or gallery intents, and the result delivered to the activity is handed to
 * whichever ValueCallback the page supplied. The second test covers the answers the page gets when
 * permission is denied or a result has no data, for both the array callback and the older
 * single-Uri callback.
 */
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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirivio.activity.MainActivity2;

import org.junit.Before;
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
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /**
     * Storage read and write plus camera, granted or denied together.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** The device's media provider; the gallery items it holds here are JPEG images. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Registered under MediaStore.AUTHORITY in the second test; getType is the only meaningful
         * answer, every other method returning null, 0 or true, so a gallery URI resolves to a
         * JPEG MIME type.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs before each test; FileProvider keeps its configured roots in a static cache, and
     * clearing it lets the capture file's content URI be built against this test's directories.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        TestSupport.forgetFileProviderRoots();
    }

    @Test
    public void secondScreenStartsAtBundledPageAndRunsItsOwnChooserSignInShareAndBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = controller.get();
        WebView webview = activity.findViewById(R.id.webview);
        // The screen first loads the bundled upload page rather than a remote one.
        assertEquals("file:///android_asset/upload_image.html", shadowOf(webview).getLastLoadedUrl());

        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = received::add;
        // Null params: the sheet is shown without any FileChooserParams.
        shadowOf(webview).getWebChromeClient().onShowFileChooser(webview, callback, null);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
        // Row 2 is the video row, labelled "拍摄视频" (shoot video).
        assertEquals("拍摄视频", ((TextView) items.getChildAt(2)).getText().toString());
        items.getChildAt(2).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.VIDEO_CAPTURE", capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output file is exposed through the app's own FileProvider authority so the capture
        // app can write to it.
        assertEquals("com.mirivio.fileprovider", output.getAuthority());
        // Null result data: the video is in the output file, so the callback receives the output
        // URI itself, wrapped in a one-element array.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, received.get(0));

        // Stores a WeChat account in ShareSDK's platform database so the weixin sign-in can
        // complete in the test.
        ShareSDK.getPlatform(Wechat.NAME).getDb().importData("{\"userID\":\"wx2\",\"nickname\":\"wx\",\"icon\":\"i\",\"unionid\":\"u2\"}");
        String redirect = "https://www.app-portal.example/my.aspx";
        // The login URL goes through shouldInterceptRequest, the same path a page request takes;
        // the redirect_uri is URL-encoded here and the screen loads it decoded.
        shadowOf(webview).getWebViewClient().shouldInterceptRequest(webview,
                "https://www.app-portal.example/login.aspx?login=weixin&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8"));
        // The sign-in completes asynchronously, hence the wait for the redirect to load.
        waitFor("the sign-in", () -> redirect.equals(shadowOf(webview).getLastLoadedUrl()));

        shadowOf(webview).getWebViewClient().shouldInterceptRequest(webview,
                "https://www.app-portal.example/j.aspx?id=1&share=app&title=T2&img=I2&desc=D2");
        // Item 1 of the share dialog posts to WeChat Moments, seen in the ShareSDK log with the
        // title T2 as text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream()
                .anyMatch(log -> log.msg.startsWith("WechatMoments") && log.msg.contains("text=T2")));

        // A new intent carrying KEY_PUSH_URL makes the already running screen load that URL.
        controller.newIntent(new Intent().putExtra(MainActivity2.KEY_PUSH_URL, "https://www.app-portal.example/PushMessage.html"));
        assertEquals("https://www.app-portal.example/PushMessage.html", shadowOf(webview).getLastLoadedUrl());
        // Back from the push page loads the index page on the same host instead of stepping back
        // through history.
        activity.onBackPressed();
        assertEquals("https://www.app-portal.example/mpMobile.aspx", shadowOf(webview).getLastLoadedUrl());
    }

    /**
     * Clicks row which of the latest chooser sheet and returns the intent started for result; a
     * chooser must already be open.
     */
    private static Intent pick(MainActivity2 activity, int which) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items)).getChildAt(which).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void chooserAnswersThePageWhenDeniedOrNoDataAndTakesGalleryImagesByType() {
        // Registers the stub media provider so the gallery image's type can be read.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        WebView webview = activity.findViewById(R.id.webview);
        WebChromeClient client = shadowOf(webview).getWebChromeClient();
        List<Object> received = new ArrayList<>();
        // Rows 0 and 2 are each tried with the first permission denied; each time the page's
        // callback is answered with null, giving the first two entries of received.
        for (int item : new int[]{0, 2}) {
            client.onShowFileChooser(webview, received::add, null);
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items)).getChildAt(item).performClick();
            activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // received::add serves as both the Uri[] and the single-Uri callback, so every answer
        // lands in one list in call order.
        ValueCallback<Uri> single = received::add;
        client.openFileChooser(single, "", "");
        Intent capture = pick(activity, 2);
        // Null data from the capture: the callback gets the capture's output URI.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        client.openFileChooser(single, "", "");
        // Gallery result with an empty intent carries no data, so the callback gets null.
        shadowOf(activity).receiveResult(pick(activity, 1), Activity.RESULT_OK, new Intent());
        client.openFileChooser(single, "", "");
        Uri image = Uri.parse("content://media/external/images/media/5");
        // Gallery result carrying a media image URI is passed through as the single Uri.
        shadowOf(activity).receiveResult(pick(activity, 1), Activity.RESULT_OK, new Intent().setData(image));
        // Expected order: denied row 0, denied row 2, capture output, empty gallery result,
        // gallery image.
        assertEquals(Arrays.asList(null, null, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, image), received);
    }
}
