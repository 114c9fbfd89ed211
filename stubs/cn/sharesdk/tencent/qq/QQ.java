// Stand-in for ShareSDK (share and sign-in service), which no registry here serves: the platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
