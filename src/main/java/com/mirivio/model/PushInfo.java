/*
 * Serializable holder for the link address of a single push message, with a getter, a setter and a
 * fixed serial version.
 */
package com.mirivio.model;

import java.io.Serializable;

/**
 * <p/>
 * ClassName: PushInfo
 * Description: 推送信息实体
 */
public class PushInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 透传信息链接地址
     */
    private String pushurl;

    public String getPushurl() {
        return pushurl;
    }

    public void setPushurl(String pushurl) {
        this.pushurl = pushurl;
    }
}
