package com.mirivio.util;

/**
 * <p/>
 * ClassName: StrUtil
 * Description: 字符串工具
 */
public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
