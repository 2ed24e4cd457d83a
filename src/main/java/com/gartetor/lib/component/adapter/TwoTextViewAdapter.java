/*
 * Lists rows of one or two strings, each row taken from one string array in the list. A
 * one-element array fills the first text view and hides the second; a two-element array fills both
 * and makes the second visible again. Row views are reused through a ViewHolder kept in the view's
 * tag.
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

public class TwoTextViewAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<String []> array;
    
    public TwoTextViewAdapter(Context context, List<String []> lists){
        mInflater = LayoutInflater.from(context);
        this.array = lists;
    }
 
    public int getCount() {
        return array.size();
    }
 
    public Object getItem(int position) {
        return array.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
         if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_two_row, null);
            holder.text1 = (TextView) convertView.findViewById(R.id.item1);
            holder.text2 = (TextView) convertView.findViewById(R.id.item2);
            //设置字体
            SystemUtils.setFont(holder.text1);
            SystemUtils.setFont(holder.text2);
             convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
         String [] s = array.get(position);
        // Only arrays of length 1 or 2 update the row; arrays of other lengths change neither text
        // view.
        if(s.length == 1){
        	holder.text1.setText(s[0]);
            holder.text2.setVisibility(View.GONE);
        }else if(s.length == 2){
        	holder.text1.setText(s[0]);
            holder.text2.setText(s[1]);
            // Made visible again because a recycled row may have been hidden by the one-item
            // branch.
            holder.text2.setVisibility(View.VISIBLE);
        }
 
        return convertView;
    }
  
     private class ViewHolder{
        public TextView text1;
        public TextView text2;
    }

}
