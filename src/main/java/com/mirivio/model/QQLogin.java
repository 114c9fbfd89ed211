/*
 * Holds one token string, exposed only through a getter.
 */
package com.mirivio.model;

/**
 * QQ授权信息
 */
public class QQLogin {

	private String token;

	public String getToken() {
		return token;
	}
}
