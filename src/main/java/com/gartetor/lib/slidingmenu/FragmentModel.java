/*
 * Holds one left-menu entry: an icon resource id, a label, the fragment it opens and a tag.
 * LeftMenuListViewAdapter reads the icon and label for each row.
 */
package com.gartetor.lib.slidingmenu;

import android.support.v4.app.Fragment;

public class FragmentModel {
	/**
	 * The adapter passes this Integer to setImageResource(int), so a null value fails when it is
	 * unboxed.
	 */
	private Integer drawableRes;
	private String menuText;
	private Fragment fragment;
	private String tag;

	public FragmentModel(){}
	public FragmentModel(Integer drawableRes,String menuText,Fragment fragment,String tag){
		this.drawableRes=drawableRes;
		this.menuText=menuText;
		this.fragment=fragment;
		this.tag=tag;
	}

	public Integer getDrawableRes() {
		return drawableRes;
	}
	public void setDrawableRes(Integer drawableRes) {
		this.drawableRes = drawableRes;
	}
	public String getMenuText() {
		return menuText;
	}
	public void setMenuText(String menuText) {
		this.menuText = menuText;
	}
	public Fragment getFragment() {
		return fragment;
	}
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

}
