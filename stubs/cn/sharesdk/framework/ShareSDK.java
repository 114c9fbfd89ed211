// Stand-in for ShareSDK (share and sign-in service), which no registry here serves.
// One Platform per name for the process; each knows the package of its client app.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name, clientPackage(name));
            platforms.put(name, platform);
        }
        return platform;
    }

    private static String clientPackage(String name) {
        if (name.startsWith("Wechat")) {
            return "com.tencent.mm";
        }
        if (name.equals("QQ") || name.equals("QZone")) {
            return "com.tencent.mobileqq";
        }
        return "com.sina.weibo";
    }

    /** Nothing runs in the background here, so there is nothing to stop. */
    public static void stopSDK(Context context) {
    }
}
