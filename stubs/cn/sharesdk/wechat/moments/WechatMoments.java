// Stand-in for ShareSDK (share and sign-in service), which no registry here serves: the platform's name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
