/*
 * Shows rows that pair a label with a data value, read from two parallel lists at the same
 * position. The row count comes from the label list only, so the data list needs at least as many
 * entries. getView creates a ViewHolder once per new row view and sets the fonts and an optional
 * fixed height there; on every call it applies any non-zero colors and the two texts. The setters
 * only change fields, and none of them notifies the list.
 */
package com.gartetor.lib.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.SystemUtils;

import java.util.List;

public class LableAndDataListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> lableList,dataList;
	/**
	 * Zero means no override: getView skips setTextColor when a color is 0 and keeps the layout's
	 * color.
	 */
	private int labelColor = 0,textColor = 0;
	/**
	 * Takes effect only together with a non-zero itemHeight.
	 */
	private boolean isWrapHeight;
	private int itemHeight;
	
	/**
	 * This constructor leaves the inflater null; getView then takes it from the list's context.
	 */
	public LableAndDataListAdapter(){
		
	}
	public LableAndDataListAdapter(Context context){
		mInflater = LayoutInflater.from(context);
	}
	public LableAndDataListAdapter(Context context,List<String> lableList, List<String> dataList){
		mInflater = LayoutInflater.from(context);
		this.lableList = lableList;
		this.dataList = dataList;
	}
	
	public void setTextColor(int color){
		this.textColor = color;
	}
	public void setLabelColor(int color){
		this.labelColor = color;
	}
	public void setDataList(List<String> lableList, List<String> dataList){
		this.lableList = lableList;
		this.dataList = dataList;
	}
	
	/** 设置自定wrap item的高度 */
	public void setWrapHeight(boolean isWrapHeight){
		this.isWrapHeight = isWrapHeight;
	}
	public void setItemHeight(int itemHeight){
		this.itemHeight = itemHeight;
	}
	
	@Override
	public int getCount() {
		return lableList.size();
	}

	@Override
	public Object getItem(int position) {
		return lableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			if (mInflater == null)
				mInflater = LayoutInflater.from(parent.getContext());
			convertView = mInflater.inflate(R.layout.list_item_label_data, null); 
			
			holder.labelText = (TextView)convertView.findViewById(R.id.labelText);
			holder.dataText = (TextView)convertView.findViewById(R.id.dataText);
			
			SystemUtils.setFont(holder.labelText);		//设置字体
			SystemUtils.setFont(holder.dataText);	
			
			// Height is applied only when a row view is first created, so a later setItemHeight
			// reaches only rows inflated after it; for example, setWrapHeight(true) with
			// setItemHeight(80) sets both text views to 80 on new rows, while recycled rows keep
			// the height they were built with.
			if(this.isWrapHeight && this.itemHeight !=0){
				holder.labelText.setHeight(this.itemHeight);
				holder.dataText.setHeight(this.itemHeight);
			}
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Colors are reapplied on each bind so recycled rows pick up the current settings.
		if(labelColor != 0)
			holder.labelText.setTextColor(labelColor);
		if(textColor != 0)
			holder.dataText.setTextColor(textColor);
		
		// The label and the data value come from the same index of their two lists.
		String lable = lableList.get(position);
		holder.labelText.setText(lable);
		String data = dataList.get(position);
		holder.dataText.setText(data);
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView labelText;
		public TextView dataText;
	}

}
