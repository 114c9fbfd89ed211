/*
 * Follows share requests from the main screen. A page request carrying share=app with a title,
 * image and description makes the screen show a list of share targets; the test picks WeChat,
 * reported with result=0, then repeats the request and picks Weibo, reported with result=-1. The
 * reports TestSupport keeps under "share" and the ShareSDK log show how the shared text is set for
 * each platform.
 */
package com.mirivio;

import static com.mirivio.TestSupport.kept;
import static com.mirivio.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.mirivio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareRequestOpensShareUiCustomizesTextAndReportsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installs a package under WeChat's name so WeChat appears installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webview = activity.findViewById(R.id.webview);
        String page = "https://www.recommend.example/job.aspx?id=7";
        // The share parameters are appended after id=7 and URL-encoded; the link reported back is
        // page alone, without them.
        String url = page + "&share=app&title=" + URLEncoder.encode("好职位", "UTF-8")
                + "&img=" + URLEncoder.encode("https://www.recommend.example/a.png", "UTF-8")
                + "&desc=" + URLEncoder.encode("快来看看", "UTF-8");

        shadowOf(webview).getWebViewClient().shouldInterceptRequest(webview, url);
        // Item 0 is WeChat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the WeChat share statistics", () -> kept("share").contains("result=0"));
        String posted = kept("share");
        // The report holds the decoded title and image URL, and the page link without the share
        // parameters.
        assertTrue(posted, posted.contains("title=好职位") && posted.contains("link=" + page)
                && posted.contains("imgUrl=https://www.recommend.example/a.png"));

        shadowOf(webview).getWebViewClient().shouldInterceptRequest(webview, url);
        // Item 5 is Weibo; this share fails and is reported as result=-1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        waitFor("the failed Weibo share statistics", () -> kept("share").contains("result=-1"));
        // Weibo's text is the title, a space and the page link.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream()
                .anyMatch(log -> log.msg.startsWith("SinaWeibo") && log.msg.contains("text=好职位 " + page)));
        // The WeChat share used the description as its text; the trailing space in "Wechat " keeps
        // WechatMoments entries from matching.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream()
                .anyMatch(log -> log.msg.startsWith("Wechat ") && log.msg.contains("shareType=4")
                        && log.msg.contains("text=快来看看")));
    }
}
