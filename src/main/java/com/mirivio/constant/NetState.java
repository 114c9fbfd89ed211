package com.mirivio.constant;

/**
 * <p/>
 * ClassName: NetState
 * Description: 网络连接状态
 */
public enum NetState {

    NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI,NET_UNKNOWN
}
