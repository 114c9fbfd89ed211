package com.mirivio.model;

/**
 * 注册用户信息
 */
public class UserInfo {
}
