/*
 * Package-private holder for a row's name text and check box.
 */
package com.gartetor.lib.component.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 自定义对象
 */
final class ViewHolder {

	public TextView name;
	public CheckBox checked;
}
