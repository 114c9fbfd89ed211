/*
 * Callback contract with two boolean-returning steps, one for sign-in and one for sign-up.
 */
package com.mirivio.custom;

import com.mirivio.model.UserInfo;

import java.util.HashMap;

/**
 * 登陆监听
 */
public interface OnLoginListener {

	public boolean onSignin(String url, HashMap<String, Object> params);

	public boolean onSignUp(UserInfo user);

}
