/*
 * Shows a list of strings in which one row, chosen by setCurrentIndex, gets a visible marker
 * image, a distinct colour and fake bold text, and every other row gets none of them. Neither
 * setter refreshes the list; clearView calls notifyDataSetChanged to redraw with the current list
 * and index.
 */
package com.gartetor.lib.component.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.SystemUtils;

import java.util.List;

public class DetailedListAdapter extends BaseAdapter {
    
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<String> mLists;

    /**
     * -1 matches no position, so no row is highlighted until setCurrentIndex is called.
     */
    private int currentIndex = -1;


    public DetailedListAdapter(Context pContext) {
        mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public DetailedListAdapter(Context pContext, List<String> pLists) {
        mContext = pContext;
        mLists = pLists;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setmLists(List<String> mLists) {
        this.mLists = mLists;
    }



    public void setCurrentIndex(int currentIndex) {

        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the one-argument constructor yields an empty list
        // until setmLists supplies data.
        return mLists != null ? mLists.size() : 0 ;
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
    public View getView(int position, View view, ViewGroup parent) {
        Holder _Holder;
        if (view == null) {
            _Holder = new Holder();
            view   = mLayoutInflater.inflate(R.layout.list_item_point, null);

            _Holder.text_item = (TextView) view.findViewById(R.id.textView);

            SystemUtils.setFont(_Holder.text_item);

            _Holder.image_pressed = (ImageView) view
                    .findViewById(R.id.left_image_pressed);
            view.setTag(_Holder);
        } else {
            _Holder = (Holder) view.getTag();
        }

        _Holder.text_item.setText(mLists.get(position));

        // Hides the marker first, then each branch sets colour and boldness, so a recycled view
        // never keeps a previous row's highlight.
        _Holder.image_pressed.setVisibility(View.GONE);

        // Example: with currentIndex 2, only position 2 shows the marker and bold text, and
        // positions 0, 1 and 3 get the plain colour.
        if (currentIndex == position) {
            _Holder.image_pressed.setVisibility(View.VISIBLE);
            _Holder.text_item.setTextColor(Color.parseColor("#993399"));

            _Holder.text_item.getPaint().setFakeBoldText(true);

        } else {
            _Holder.text_item.setTextColor(Color.parseColor("#663300"));
            _Holder.text_item.getPaint().setFakeBoldText(false);

        }

        return view;
    }

    private static class Holder {

        ImageView image_pressed;
        TextView text_item;

    }

    /**
     * Leaves data and index as they are and only asks the list to rebind its rows.
     */
    public void clearView() {

        notifyDataSetChanged();

    }
}
