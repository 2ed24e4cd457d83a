/*
 * Fills a grid with icon-and-label cells from an array of items and gives each cell an equal share
 * of the grid's height. setGridView and setRowNum must be called before the grid binds cells, and
 * the array must be set by a constructor or setDataArray.
 */
package com.gartetor.lib.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.model.GridViewItem;
import com.gartetor.lib.utils.SystemUtils;

public class GridViewAdapter extends BaseAdapter {

    private int rowNum;

    private GridView gridView;

    private Context mContext;
    private GridViewItem[] dataArray;


    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public GridView getGridView() {
        return gridView;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public GridViewAdapter(Context c) {
        mContext = c;
    }

    public GridViewAdapter(Context mContext, GridViewItem[] dataArray) {
        this.mContext = mContext;
        this.dataArray = dataArray;
    }

    public GridViewItem[] getDataArray() {
        return dataArray;
    }

    public void setDataArray(GridViewItem[] dataArray) {
        this.dataArray = dataArray;
    }

    public int getCount() {
        return dataArray.length;
    }

    public Object getItem(int position) {
        // Returns the position itself, not the item.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new view on each call and ignores convertView, so no view is reused.
        View view = View.inflate(mContext, R.layout.gartetor_image_view, null);

        TextView text = (TextView) view.findViewById(R.id.bottomText);

        SystemUtils.setFont(text);

        ImageView image = (ImageView) view.findViewById(R.id.topImage);

        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        image.setImageResource(dataArray[position].getIconId());

        text.setText(dataArray[position].getName());

        // each cell takes an equal share of the grid's height
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridView.getHeight() / rowNum);

        // A 600-pixel grid with rowNum 3 gives 200-pixel cells. Integer division drops any
        // remainder, a rowNum of 0 throws, and a grid not yet laid out has height 0.
        view.setLayoutParams(params);

        return view;
    }
}
