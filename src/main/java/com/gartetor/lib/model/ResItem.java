/*
 * Immutable name and value pair for a style attribute, both strings set once in the constructor.
 */
package com.gartetor.lib.model;

/**
 * 样式项: 属性名称和值
 */
public class ResItem {

	private String resName;
	private String resValue;

	public ResItem(String resName, String resValue) {
		this.resName = resName;
		this.resValue = resValue;
	}

	public String getResName() {
		return resName;
	}

	public String getResValue() {
		return resValue;
	}
}
