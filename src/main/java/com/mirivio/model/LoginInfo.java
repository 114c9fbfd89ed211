/*
 * Holds a login outcome: a success flag and a URL, read through getters only.
 */
package com.mirivio.model;

/**
 * 第三方登录结果
 */
public class LoginInfo {

	private boolean success;

	private String url;

	public boolean isSuccess() {
		return success;
	}

	public String getUrl() {
		return url;
	}
}
