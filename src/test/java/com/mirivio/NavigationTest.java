/*
 * Checks the main screen's navigation controls and how it hands non-web links to other apps. The
 * first test walks the back button, the title tap that reloads the index, the title copied when a
 * page finishes, the back key that leaves the push page for the index and then goes back in
 * history, and, with no history left, a first press that only shows a toast and a second that
 * exits. The second test checks that app schemes and downloads are sent out as ACTION_VIEW intents
 * while an ordinary https link stays in the WebView.
 */
package com.mirivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirivio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final String INDEX = "https://www.recommend.example/mpMobile.aspx";

    @Test
    public void topBarTitleAndBackKeyNavigateThenSecondPressExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webview = activity.findViewById(R.id.webview);
        webview.loadUrl("https://www.recommend.example/a.aspx");
        // Sets the shadow's history flag so the back button's goBack call can be counted.
        shadowOf(webview).setCanGoBack(true);
        activity.findViewById(R.id.ibt_back).performClick();
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        // Tapping the main title loads the index URL.
        activity.findViewById(R.id.tv_main).performClick();
        assertEquals(INDEX, shadowOf(webview).getLastLoadedUrl());
        // onPageFinished copies the page title into the title bar.
        shadowOf(webview).getWebViewClient().onPageFinished(webview, INDEX);
        assertEquals(webview.getTitle(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        webview.loadUrl("https://www.recommend.example/PushMessage.html");
        // From the push page, back loads the index rather than using history.
        activity.onBackPressed();
        assertEquals(INDEX, shadowOf(webview).getLastLoadedUrl());
        // The next press uses history, making the second goBack call.
        activity.onBackPressed();
        assertEquals(2, shadowOf(webview).getGoBackInvocations());

        shadowOf(webview).setCanGoBack(false);
        activity.onBackPressed();
        // The toast reads "再按一次退出程序" (press again to exit the program).
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        SecurityManager previous = System.getSecurityManager();
        // The second press calls System.exit; this manager turns that call into a
        // SecurityException carrying the status so the test JVM keeps running. checkPermission is
        // left empty so every other check passes, including restoring the previous manager in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail("the second press should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity is finishing although the exit was stopped, so finish() was called before
        // the exit attempt.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appLinksAndDownloadsOpenThroughView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webview = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webview).getWebViewClient();
        // Each non-http scheme must be consumed (true) and started as an ACTION_VIEW intent with
        // the same URL as data.
        for (String url : new String[]{"weixin://dl/chat", "alipays://platformapi/startapp", "tel://10086"}) {
            assertTrue(client.shouldOverrideUrlLoading(webview, url));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // An https link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webview, "https://www.recommend.example/b.aspx"));

        String file = "https://www.recommend.example/files/resume.pdf";
        // Arguments are URL, user agent, content disposition, MIME type and length; the file is
        // handed to an ACTION_VIEW intent on its URL.
        shadowOf(webview).getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 10);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(file, download.getDataString());
    }
}
