/*
 * Forwards list item clicks to onItemClick(View), which subclasses override; by default nothing
 * happens.
 */
package com.gartetor.lib.component.onclick;

import android.view.View;
import android.widget.AdapterView;

public class ItemOnClick implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.onItemClick(view);
	}
	
	public void onItemClick(View view){
		
	}

}
