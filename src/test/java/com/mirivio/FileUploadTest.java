/*
 * Drives MainActivity's file upload path, from the WebView's chooser callback to the value handed
 * back to the page. Each chooser opens an ActionSheetDialog whose options depend on the accept
 * type. Picking an option starts a camera, gallery or RecordActivity intent, and the simulated
 * result must reach the page's callback. The second test covers the paths that must give the page
 * null: cancel, a denied permission and an unsupported file. It also covers a gallery image passed
 * through the older single-Uri callback.
 */
package com.mirivio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirivio.activity.MainActivity;
import com.mirivio.activity.RecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

    /**
     * The three permissions the photo option needs; the first test grants them and the second
     * leaves them ungranted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private MainActivity activity;
    private WebView webview;
    /**
     * Every value either callback receives, in order and including nulls, so the tests check
     * results by index.
     */
    private final List<Object> received = new ArrayList<>();

    @Before
    public void start() throws ReflectiveOperationException {
        TestSupport.forgetFileProviderRoots();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webview = activity.findViewById(R.id.webview);
    }

    /** The page's file input for the accept type; returns the sheet's items. */
    private ViewGroup choose(String acceptType) {
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{acceptType}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // The page side of the chooser: whatever the activity returns lands in received.
        ValueCallback<Uri[]> callback = received::add;
        shadowOf(webview).getWebChromeClient().onShowFileChooser(webview, callback, params);
        // Reads the options from the item container of the latest dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
    }

    private static List<String> texts(ViewGroup items) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private Intent pick(ViewGroup items, int which) {
        items.getChildAt(which).performClick();
        // Returns the intent that the clicked option started for a result, to be answered with
        // receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void sheetFitsTypeAndEachItemReturnsItsFileToThePage() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting up front means the camera option starts at once, with no permission prompt.
        shadowOf(app).grantPermissions(PERMISSIONS);

        ViewGroup image = choose("image/*");
        assertEquals(List.of("拍照", "从相册选择"), texts(image));
        Intent camera = pick(image, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.mirivio.fileprovider", photo.getAuthority());
        // The camera writes to EXTRA_OUTPUT and returns no data, so the activity itself must hand
        // the page that FileProvider Uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, (Uri[]) received.get(0));

        Intent chooser = pick(choose("video/*"), 0);
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", gallery.getType());
        Uri picked = Uri.parse("content://media/external/video/media/3");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) received.get(1));

        ViewGroup all = choose("*/*");
        assertEquals(List.of("拍照", "从相册选择", "竖屏拍摄视频", "横屏拍摄视频"), texts(all));
        Intent record = pick(all, 3);
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(0, record.getIntExtra("screen_orientation", -1));
        Uri video = Uri.parse("file:///sdcard/TJX/video/1.mp4");
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[]{video}, (Uri[]) received.get(2));
        assertEquals(1, pick(choose("video/*"), 1).getIntExtra("screen_orientation", -1));
    }

    @Test
    public void cancelDeniedAndUnsupportedFilesGiveThePageNothingButGalleryImagesPassByType() {
        choose("image/*");
        // Cancelling the sheet answers the page with null.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, received.size());
        assertNull(received.get(0));

        choose("image/*").getChildAt(0).performClick();
        // A result for request code 1 with the first permission denied must also answer null.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals(2, received.size());
        assertNull(received.get(1));

        ValueCallback<Uri> single = received::add;
        // The older openFileChooser hands over a single Uri; option 1 is the gallery.
        shadowOf(webview).getWebChromeClient().openFileChooser(single, "image/*", "");
        Intent chooser = pick((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items), 1);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.gif")));
        // A .gif file is refused with a toast and a null answer.
        assertEquals("不支持的文件格式", ShadowToast.getTextOfLatestToast());
        assertEquals(3, received.size());
        assertNull(received.get(2));

        // With the provider from MainActivity2Test registered under MediaStore's authority, the
        // content Uri is accepted and reaches the page as a single Uri rather than an array.
        Robolectric.setupContentProvider(MainActivity2Test.MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(webview).getWebChromeClient().openFileChooser(single, "image/*", "");
        chooser = pick((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items), 1);
        Uri image = Uri.parse("content://media/external/images/media/5");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, received.get(3));
    }
}
