/*
 * Shows a list of strings for a dialog and picks each row's background selector from three things:
 * whether a title is shown, how many rows there are, and whether the row is the last one. A
 * non-zero minHeight set through setMinHeight is applied to every bound row.
 */
package com.gartetor.lib.component.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.SystemUtils;

import java.util.List;

public class DialogListAdapter extends BaseAdapter {

    private boolean showTitle = true;
    private LayoutInflater mInflater;
    /**
     * 0 means the layout's own minimum height is left untouched.
     */
    private int minHeight;
    private Context context;
    private List<String> mData;


    public DialogListAdapter(Context context, List<String> data) {

        mInflater = LayoutInflater.from(context);

        this.context = context;
        mData = data;
    }

    public DialogListAdapter(Context context, List<String> data, float fontSize) {

        mInflater = LayoutInflater.from(context);

        this.context = context;
        mData = data;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView textView;


        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.list_item_dialog, null);

            textView = (TextView) convertView.findViewById(R.id.item);

            SystemUtils.setFont(textView);

            // The tag holds the TextView itself rather than a holder, since it is the only view
            // the row needs.
            convertView.setTag(textView);

        } else {

            textView = (TextView) convertView.getTag();
        }


        // Background choice, traced: a single row uses the bottom selector with a title and the
        // single selector without one. With a title and 3 rows, row 2 gets the bottom selector and
        // rows 0 and 1 the plain one. Without a title, every row of a longer list gets the plain
        // one.
        if (showTitle && getCount() == 1) {

            Drawable draw = context.getResources().getDrawable(R.drawable.ui_diaog_list_listselector_bottom);
            textView.setBackgroundDrawable(draw);
        } else if (!showTitle && getCount() == 1) {

            Drawable draw = context.getResources().getDrawable(R.drawable.ui_diaog_list_listselector_single);

            textView.setBackgroundDrawable(draw);

        } else if (showTitle && position == (getCount() - 1)) {

            Drawable draw = context.getResources().getDrawable(R.drawable.ui_diaog_list_listselector_bottom);
            textView.setBackgroundDrawable(draw);
        } else {
            Drawable draw = context.getResources().getDrawable(R.drawable.ui_diaog_list_listselector);
            textView.setBackgroundDrawable(draw);
        }

        String text = mData.get(position);

        // Applied on each bind, so a later setMinHeight reaches recycled rows once they are
        // rebound.
        if (minHeight != 0) {

            textView.setMinHeight(minHeight);

        }
        textView.setText(text);
        return convertView;
    }

}
