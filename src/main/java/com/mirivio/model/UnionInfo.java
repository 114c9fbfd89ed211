package com.mirivio.model;

/**
 * QQ unionid 信息
 */
public class UnionInfo {

	private String unionid;

	public String getUnionid() {
		return unionid;
	}
}
