/*
 * Immutable holder for a menu entry's name, tag and the Intent it opens, all set once in the
 * constructor. The getter returns the stored Intent object itself, so changes made through it
 * affect this entry.
 */
package com.gartetor.lib.model;

import android.content.Intent;

/**
 * 选项卡: 菜单名称、标签和打开的Intent
 */
public class IntentEntity {

	private String menuName;
	private String menuTag;
	private Intent intent;

	public IntentEntity(String menuName, String menuTag, Intent intent) {
		this.menuName = menuName;
		this.menuTag = menuTag;
		this.intent = intent;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuTag() {
		return menuTag;
	}

	public Intent getIntent() {
		return intent;
	}
}
