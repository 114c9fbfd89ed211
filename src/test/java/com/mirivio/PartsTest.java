/*
 * Tests three pieces on their own. The chooser client is built with a null first argument and a
 * recording callback to show that each file-chooser entry point is forwarded: the Uri[] callback
 * object itself, and the accept type for the older single-Uri forms, with "" for the one-argument
 * form. The share entry screen must finish during setup, and HttpAsynUtils must report both an
 * HTTP error and an unreachable host through onError only.
 */
package com.mirivio;

import static com.mirivio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.mirivio.apshare.ShareEntryActivity;
import com.mirivio.custom.TJXWebChomeClient2;
import com.mirivio.util.HttpAsynUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void chooserClientHandsFileChooserCallsToItsCallback() {
        List<Object> calls = new ArrayList<>();
        TJXWebChomeClient2 client = new TJXWebChomeClient2(null, new TJXWebChomeClient2.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri[]> uploadMsgs, WebChromeClient.FileChooserParams params) {
                calls.add(uploadMsgs);
            }

            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsgs, String acceptType) {
                calls.add(acceptType);
            }
        });
        ValueCallback<Uri[]> many = value -> { };
        // onShowFileChooser returns true, telling the WebView the chooser is being handled.
        assertTrue(client.onShowFileChooser(null, many, null));
        client.openFileChooser(value -> { }, "image/*", "camera");
        client.openFileChooser(value -> { });
        // The same callback object is passed through, not wrapped.
        assertSame(many, calls.get(0));
        assertEquals("image/*", calls.get(1));
        // The one-argument openFileChooser supplies an empty accept type.
        assertEquals("", calls.get(2));
    }

    @Test
    public void shareEntryScreenClosesAfterTheCallback() {
        // Finishing during setup means the screen closes with no user action.
        assertTrue(Robolectric.buildActivity(ShareEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void failedRequestsGoToOnError() throws Exception {
        List<String> errors = new ArrayList<>();
        List<String> results = new ArrayList<>();
        HttpAsynUtils.CallBack callBack = new HttpAsynUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                results.add(result);
            }

            @Override
            public void onError(String result) {
                errors.add(result);
            }
        };
        // The GET's error text names the missing path; the POST goes to an unknown host and
        // reports UnknownHostException.
        HttpAsynUtils.doGetAsyn("https://www.app-service.example/api/missing.ashx", callBack);
        HttpAsynUtils.doPostAsyn("https://unknown.example/api", new HashMap<>(), callBack);
        // Both calls complete asynchronously, so the test waits for two errors before checking
        // them.
        waitFor("both errors", () -> errors.size() == 2);
        assertTrue(errors.toString(), errors.toString().contains("not found: /api/missing.ashx"));
        assertTrue(errors.toString(), errors.toString().contains("UnknownHostException"));
        // Neither failure reaches onRequestComplete.
        assertTrue(results.toString(), results.isEmpty());
    }
}
