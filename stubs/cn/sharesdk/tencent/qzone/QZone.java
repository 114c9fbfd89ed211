// Stand-in for ShareSDK (share and sign-in service), which no registry here serves: the platform's name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
