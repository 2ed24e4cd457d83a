/*
 * Abstract adapter for a one-column text list drawn as a grouped, rounded block: each row's
 * background depends on its place in the list, and a tap on a row goes to the subclass's
 * didSelectItem with its position and text view. getView reuses a ViewHolder stored in the row
 * tag, then on every call sets a fresh click listener, the background from getDrawable and the
 * text. setDataList must be called before the list asks for a count, since getCount reads the list
 * directly.
 */
package com.gartetor.lib.component.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.SystemUtils;

import java.util.List;

public abstract class TextListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * When false, compound drawables on the text view are cleared on each bind; when true they are
	 * left as the layout defines them.
	 */
	private boolean showDrawable;
	private List<String> dataList;
	private Context context;
	
	public TextListAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setShowDrawable(boolean showDrawable){
		this.showDrawable = showDrawable;
	}
	
	public void setDataList(List<String> dataList){
		this.dataList = dataList;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_item_text, null);
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.itemView);
			holder.dataText = (TextView) convertView.findViewById(R.id.dataTextView);
			holder.dataText.setTextSize(16);
			holder.dataText.setFocusable(false);	//不默认选中ListItem 获取焦点
			holder.dataText.setFocusableInTouchMode(false);	//不默认选中ListItem 获取焦点
			
			SystemUtils.setFont(holder.dataText);	//设置字体
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is built on each bind so the captured index and text view match the
		// position the row shows now, not the one a recycled view showed before.
		final int index = position;
		
		final TextView view = holder.dataText;
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				didSelectItem(index, view);
			}
		};
		holder.itemView.setOnClickListener(onclick);
		// The background depends on both the position and the current list size, so it is
		// recomputed on each bind.
		holder.itemView.setBackground(this.getDrawable(position, dataList.size()));
		
		if(!showDrawable)
			holder.dataText.setCompoundDrawables(null, null, null, null);
		
		String item = dataList.get(position);
		holder.dataText.setText(item);

		return convertView;
	}
	private class ViewHolder {
		LinearLayout itemView;
		TextView dataText;
	}
	
	/**
	 * Picks the corner style from position and count: a lone row is rounded all round, the first
	 * of several gets the top style, the last gets the bottom style and rows in between get the
	 * normal one. For 4 rows, indices 0 to 3 get top, normal, normal, bottom; for 2 rows, index 1
	 * takes the dataLength == 2 branch and gets bottom. A count of 0 or less returns null.
	 */
	public Drawable getDrawable(int index, int dataLength){
		Drawable backDrawable = null;
		if(dataLength == 1){	//如果只有一个,使用单纯的corner
			backDrawable = context.getResources().getDrawable(R.drawable.view_corner_selector_single);
		}else if (dataLength > 1){	//如果多个判断是?
			if(index == 0) //第一个，使用top corner
				backDrawable = context.getResources().getDrawable(R.drawable.view_corner_selector_top);
			else if(index >= 1){	//第一个以后的, 有两个或最后一个就是bottom，否则两个以上全normal
				if(dataLength == 2)
					backDrawable = context.getResources().getDrawable(R.drawable.view_corner_selector_bottom);
				else if (dataLength > 2){
					if(index == dataLength - 1){
						backDrawable = context.getResources().getDrawable(R.drawable.view_corner_selector_bottom);
					}else{
						backDrawable = context.getResources().getDrawable(R.drawable.view_corner_selector_normal);
					}
				}
			}
				
		}
		
		return backDrawable;
	}
	
	
	/**
	 * Called from a row's click listener with that row's position and its text view.
	 */
	public abstract void didSelectItem(int position, TextView view);
}
