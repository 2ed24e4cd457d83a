/*
 * Turns a list's item-click callback into onMenuClick(view, position), so subclasses see only the
 * clicked row view and its index.
 */
package com.gartetor.lib.component.abstractclass;

import android.view.View;
import android.widget.AdapterView;

/**
 * 侧边菜单
 */

public abstract class OnSlindMenuClick implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onMenuClick(view, position);
    }
    public abstract void onMenuClick(View view, int position);
}
