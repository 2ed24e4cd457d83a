/*
 * Adapts list long-clicks to a one-argument callback that gets only the pressed view; the default
 * returns false, leaving the event unconsumed.
 */
package com.gartetor.lib.component.onclick;

import android.view.View;
import android.widget.AdapterView;

public class ItemLongOnClick implements AdapterView.OnItemLongClickListener {

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return this.onItemLongClick(view);
	}
	
	public boolean onItemLongClick(View view){
		return false;
	}

}
