// Stand-in for ShareSDK (share and sign-in service), which no registry here serves: the platform's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
