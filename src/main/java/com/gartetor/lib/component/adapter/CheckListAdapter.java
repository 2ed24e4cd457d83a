/*
 * Shows a list of strings with one checkbox per row and keeps each row's checked flag in a map
 * keyed by position; the constructor fills it with every row checked. getView copies the flag into
 * each bound row. setChecked and setUnChecked change both the map and a given row view.
 * getSelectAll reads the map, while getCheckBoxState reads the view.
 */
package com.gartetor.lib.component.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选 ListAdapter
 */
public class CheckListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<String> array;

    /**
     * Maps row position to checked flag and holds entries only for positions present when the
     * constructor ran; getView unboxes the flag, so each displayed position needs an entry.
     */
    private Map<Integer, Boolean> isSelected;

    public CheckListAdapter(Context context, List<String> lists) {

        mInflater = LayoutInflater.from(context);

        array = lists;

        init();

    }

    /**
     * Starts every row checked: a list of 3 gives {0=true, 1=true, 2=true}.
     */
    @SuppressLint("UseSparseArrays")
    private void init() {

        isSelected = new HashMap<Integer, Boolean>();

        for (int i = 0; i < array.size(); i++) {

            isSelected.put(i, true);

        }
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_checkbox, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            SystemUtils.setFont(viewHolder.name);

            viewHolder.checked = (CheckBox) convertView.findViewById(R.id.select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        String info = array.get(position);
        viewHolder.name.setText(info);
        // Set from the map on every bind, because a recycled row view still shows the state of the
        // row it last displayed.
        viewHolder.checked.setChecked(isSelected.get(position));

        return convertView;
    }

    /**
     * Collects the positions whose flag is true, in HashMap iteration order, which is not
     * specified as ascending.
     */
    public List<Integer> getSelectAll() {

        List<Integer> dataList = new ArrayList<Integer>();


        for (Map.Entry<Integer, Boolean> entity : isSelected.entrySet()) {

            if (entity.getValue()) {
                dataList.add(entity.getKey());
            }
        }

        return dataList;
    }

    /**
     * convertView must be a row view returned by getView, because its tag is cast to the holder;
     * the map is written as well so the state survives rebinding.
     */
    public void setChecked(int position, View convertView) {

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        isSelected.put(position, true);
        viewHolder.checked.setChecked(true);

    }

    public void setUnChecked(int position, View convertView) {

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        isSelected.put(position, false);
        viewHolder.checked.setChecked(false);

    }

    public boolean getCheckBoxState(int position, View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        return viewHolder.checked.isChecked();

    }
}
