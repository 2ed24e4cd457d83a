/*
 * Supplies rows for a single-choice list: each row shows one string from the list and is drawn
 * selected when its position equals the chosen index. getView inflates the row layout only for new
 * row views, keeps the text and image views in a Holder stored as the view's tag, and refills them
 * on every call. Neither setter notifies the list; clearView calls notifyDataSetChanged so the
 * shown rows are rebuilt with the new list or index.
 */
package com.gartetor.lib.component.adapter;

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
 * 列表选择Adapter
 */
public class HightLightListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mLists;
	
	/**
	 * -1 matches no position, so no row is selected until setCurrentIndex is given a valid one.
	 */
	private int currentIndex = -1; 
	
	private LayoutInflater mLayoutInflater;
	

	public HightLightListAdapter(Context pContext) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
    }
	 
	/** 列表根据数据适配  */
	public HightLightListAdapter(Context pContext, List<String> pLists) {
		mContext = pContext;
		mLists = pLists;
		mLayoutInflater = LayoutInflater.from(mContext);
    }
	
	/** 设置Adapter数据  */
	public void setmLists(List<String> mLists) {
		this.mLists = mLists;
	}
	
	/** 设置当前选择的选项  */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still read mLists directly.
		return (mLists != null) ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.list_item_hightlight, null);
			holder.text_item = (TextView) convertView.findViewById(R.id.textView);
			SystemUtils.setFont(holder.text_item);	//设置字体
			
			holder.image_pressed = (ImageView) convertView.findViewById(R.id.left_image_pressed);
			// The Holder is stored as the tag so a recycled row view skips the findViewById
			// lookups and font setup below.
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.text_item.setText(mLists.get(position));
		
		// Hidden on every bind, so recycled rows never show the pressed image.
		holder.image_pressed.setVisibility(View.GONE);
		
		// Selection is set in both directions because a recycled view may still be selected from
		// an earlier position; with currentIndex 2, a view reused from row 2 to show row 5 is
		// deselected here.
		if(currentIndex == position){
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
		}
		
		return convertView;
	}

	public void clearView() {
		notifyDataSetChanged();
	}

	private static class Holder {
		TextView text_item;
		ImageView image_pressed;
	}

}
