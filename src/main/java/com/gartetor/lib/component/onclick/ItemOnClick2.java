/*
 * Forwards list item clicks to onItemClick(View, int) with the clicked position, dropping the
 * parent and id; subclasses override it, and by default nothing happens.
 */
package com.gartetor.lib.component.onclick;

import android.view.View;
import android.widget.AdapterView;

/**
 * More customed ItemOnClick
 * with listView item index
 */
public class ItemOnClick2 implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.onItemClick(view, position);
	}
	
	public void onItemClick(View view, int position){
		
	}

}
