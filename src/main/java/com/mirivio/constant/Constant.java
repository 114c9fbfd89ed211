/*
 * Holds the app-wide string constants. These are the name of the shared preferences file (CONFIG)
 * and the keys kept in it, local file names for the ad image and the APK, and server endpoints,
 * each made by appending a path to BASE_URL. IMAGE_DIR is computed once, when the class is first
 * loaded, from the external storage directory.
 */
package com.mirivio.constant;

import android.os.Environment;

import java.io.File;

/**
 * <p/>
 * ClassName: Constant
 * Description: 常量
 */
public class Constant {
    /**
     * 日志 tag
     */
    public static final String DEBUG_TAG = "mirivio";

    /**
     * 图片目录
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + File.separator + "mirivio";

    /**
     * 拍照图片文件名
     */
    public static final String IMAGE_FILE_NAME = "mirivio.jpg";

    public static String IS_AD = "is_ad";

    /**
     * 广告图片名
     */
    public static String AD_IMAGE_NAME = "bg_splash_ad.jpg";

    public static String APP_IMAGE_NAME = "bg_splash_app.jpg";

    /**
     * Key under which AdMediaService stores the ad's target link in the CONFIG preferences.
     */
    public static String AD_URL = "ad_url";

    /**
     * Key for the last saved ad image URL. AdMediaService compares it with the server's value to
     * decide whether the stored ad must be refreshed.
     */
    public static String AD_MEDIA_URL = "ad_media_url";

    /**
     * Key under which AdMediaService stores the ad type string, next to the link and image URL.
     */
    public static String AD_TYPE = "ad_type";

    /**
     * config配置文件
     */
    public static final String CONFIG = "config";

    public static String CURRENT_URL = "current_url";

    public static final String WEBVIEW_Y_POSITION = "webview_y_position";

    /*---------------------------- 分享相关 --------------------------------*/
    /**
     * 分享者id
     */
    public static String SHARE_UID = "share_uid";


    /**
     * 微博描述
     */
    public static String WEIBO_DESCRIPTION = "weibo_description";

    /**
     * qq头像地址
     */
    public static String QQ_HEAD_URL = "qq_head_url";


    /*--------------------------- 第三方登录参数信息 ------------------------------*/
    public static String QQ_UNIONID = "qq_unionid";
    public static String WECHAT_UNIONID = "wechat_unionid";

    /*---------------------------- 更新相关 --------------------------------------*/

    /**
     * config 文件中配置是否更新的key为ad_is_update
     */
    public static final String AD_IS_UPDATE = "ad_is_update";
    /**
     * apk文件名
     */
    public static final String APK_NAME = "Mirivio.apk";

    /**
     * 网站基本域名
     */
    public static final String BASE_URL = "https://www.app-service.example";

    /**
     * 广告检查url
     */

    public static final String AD_CHECK_URL =  Constant.BASE_URL+"/api/app.ad.get.ashx";

    /**
     * 用户信息上传地址
     */

    public static final String USERINFO_UPLOAD_URL = Constant.BASE_URL+"/api/mp/app.location.get.ashx";

    /**
     * 分享信息上传地址
     */

    public static final String SHAREINFO_UPLOAD_URL = Constant.BASE_URL+"/api/mp/app.share.tongji.ashx";

    /**
     * apk更新检测地址
     */

    public static final String UPDATE_URL = Constant.BASE_URL+"/update/androidxml.xml";

}
