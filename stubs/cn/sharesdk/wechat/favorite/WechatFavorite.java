// Stand-in for ShareSDK (share and sign-in service), which no registry here serves: the platform's name.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
