/*
 * Immutable pairing of a display name with a drawable resource id for a grid cell, both set once
 * in the constructor.
 */
package com.gartetor.lib.model;

/**
 * 网格项: 名称和图标资源ID
 */
public class GridViewItem {

	private String name;
	private int iconId;

	public GridViewItem(String name, int iconId) {
		this.name = name;
		this.iconId = iconId;
	}

	public String getName() {
		return name;
	}

	public int getIconId() {
		return iconId;
	}
}
