/*
 * Covers third-party sign-in from the main screen for WeChat, QQ and Weibo. signIn stores an
 * account in ShareSDK's database for the platform and sends a login URL with the login type and
 * encoded redirect through shouldInterceptRequest; after a successful sign-in the screen loads the
 * redirect and what it sent is kept under "login". start() must run before signIn, since it sets
 * the webview field. The second test checks the toasts for an empty account and for a refused QQ
 * token.
 */
package com.mirivio;

import static com.mirivio.TestSupport.kept;
import static com.mirivio.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.mirivio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Set by start() and used by signIn.
     */
    private WebView webview;

    private void signIn(String platform, String type, String account, String redirect) throws Exception {
        // The imported JSON is the account the platform reports as signed in.
        ShareSDK.getPlatform(platform).getDb().importData(account);
        String url = "https://www.recommend.example/login.aspx?login=" + type
                + "&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8");
        shadowOf(webview).getWebViewClient().shouldInterceptRequest(webview, url);
    }

    private void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webview = activity.findViewById(R.id.webview);
    }

    @Test
    public void eachPlatformSignsInAndLoadsTheServersUrl() throws Exception {
        start();
        signIn(Wechat.NAME, "weixin", "{\"userID\":\"wxopen\",\"nickname\":\"wx\",\"icon\":\"https://img/wx.png\","
                + "\"unionid\":\"wxunion\"}", "https://www.recommend.example/my.aspx?from=wx");
        waitFor("the WeChat sign-in", () -> "https://www.recommend.example/my.aspx?from=wx"
                .equals(shadowOf(webview).getLastLoadedUrl()));
        // WeChat's unionid from the account is posted.
        assertTrue(kept("login").contains("unionid=wxunion"));

        signIn(QQ.NAME, "qq", "{\"userID\":\"QQOPENID1\",\"nickname\":\"qq\",\"icon\":\"https://img/qq.png\","
                + "\"token\":\"QQTOKEN1\",\"figureurl_qq_2\":\"https://img/qq2.png\"}", "https://www.recommend.example/my.aspx?from=qq");
        waitFor("the QQ sign-in", () -> "https://www.recommend.example/my.aspx?from=qq"
                .equals(shadowOf(webview).getLastLoadedUrl()));
        // The QQ unionid is not in the imported JSON, and the head image is figureurl_qq_2 rather
        // than icon.
        assertTrue(kept("login").contains("unionid=QQUNIONID1, openid=QQOPENID1, nickname=qq, headimgurl=https://img/qq2.png"));

        signIn(SinaWeibo.NAME, "sina", "{\"userID\":\"wb1\",\"nickname\":\"wb\",\"icon\":\"https://img/wb.png\","
                + "\"description\":\"hello\"}", "https://www.recommend.example/my.aspx?from=wb");
        waitFor("the Weibo sign-in", () -> "https://www.recommend.example/my.aspx?from=wb"
                .equals(shadowOf(webview).getLastLoadedUrl()));
        // Weibo's description field is posted.
        assertTrue(kept("login").contains("description=hello"));
        // The toast "登陆成功" reports a successful sign-in.
        assertTrue("登陆成功".equals(ShadowToast.getTextOfLatestToast()));
        // Every kept login line begins with "https ".
        assertTrue(kept("login").lines().allMatch(line -> line.startsWith("https ")));
    }

    @Test
    public void noAccountAndRefusedQqTokenShowTheirMessages() throws Exception {
        start();
        // Empty JSON gives no account, shown as "授权失败" (authorization failed).
        signIn(Wechat.NAME, "weixin", "{}", "https://www.recommend.example/my.aspx");
        waitFor("the sign-in error", () -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));

        // The token REFUSED leads to "登录失败" (login failed).
        signIn(QQ.NAME, "qq", "{\"userID\":\"QQOPENID2\",\"token\":\"REFUSED\",\"icon\":\"https://img/qq.png\"}",
                "https://www.recommend.example/my.aspx");
        waitFor("the refused token", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
