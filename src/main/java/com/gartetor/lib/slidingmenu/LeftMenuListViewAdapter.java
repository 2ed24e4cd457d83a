/*
 * Turns a list of FragmentModel entries into menu rows, each with an icon, a label and a "pressed"
 * marker. Only the row whose position equals currentIndex shows the marker. A caller sets the
 * index with setCurrentIndex and then calls clearView to redraw the list.
 */
package com.gartetor.lib.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.SystemUtils;

import java.util.List;

/**
 * 左侧菜单ListView适配器
 */
public class LeftMenuListViewAdapter extends BaseAdapter {
	/**
	 * -1 matches no position, since positions start at 0, so no row is highlighted until an index
	 * is set.
	 */
	private int currentIndex=-1;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<FragmentModel> mLists;


	public LeftMenuListViewAdapter(Context pContext, List<FragmentModel> pLists) {
		mContext = pContext;
		mLists = pLists;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getCount() {
		// A null list counts as zero rows.
		return (mLists != null) ? mLists.size() : 0;
	}


	public Object getItem(int position) {
		return mLists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView,
			ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when no recycled view is offered; its child views are cached
		// in a Holder tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(
					R.layout.listview_leftmenu_item, null);
			holder.image_icon = (ImageView) convertView
					.findViewById(R.id.left_image);
			holder.text_item =  (TextView) convertView
					.findViewById(R.id.left_text);
			// The font is set once, at inflation; recycled rows keep it.
			SystemUtils.setFont(holder.text_item);
			holder.image_pressed = (ImageView)convertView
					.findViewById(R.id.left_image_pressed);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FragmentModel model= mLists.get(position);
		holder.image_icon.setImageResource(model.getDrawableRes());
		holder.text_item.setText(model.getMenuText());
		// Both branches are needed because a recycled row keeps the marker visibility it had for
		// its previous position.
		if(currentIndex==position){
			holder.image_pressed.setVisibility(View.VISIBLE);
		}else{
			holder.image_pressed.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class Holder {
		ImageView image_icon;
		TextView text_item;
		ImageView image_pressed;
	}

	/**
	 * 刷新ListView的显示
	 */
	public void clearView() {
		// Forces every visible row to rebind, so a changed currentIndex moves the marker.
		notifyDataSetChanged();
	}

}
