/*
 * Builds grouped rows whose cell count is fixed per row view. The subclass's
 * numberOfRowInSelection is read only when a row layout is first inflated, and the cells, dividers
 * and corner backgrounds are created then from hidden template views. Recycled views keep their
 * cells and count; each bind only sets padding, cell text, subclass styling through setTextView
 * and tap handlers addressed by IndexPath. The first and last rows get extra outer padding from a
 * dimension resource.
 */
package com.gartetor.lib.component.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.model.IndexPath;
import com.gartetor.lib.utils.SystemUtils;

import java.util.List;

/**
 * 分组
 *
 **/
public abstract class GroupListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Raw list whose size alone is used here; cell text comes from cellForRowAtIndexPath.
     */
    private List dataList;
    /**
     * Outer padding in pixels added above the first row and below the last.
     */
    private int header;

    public GroupListViewAdapter(Context context) {

        mContext = context;
        header = (int) context.getResources().getDimension(R.dimen.listview_margin);

    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public List getDataList() {
        return dataList;
    }

    public int getCount() {

        return dataList == null ? 0 : dataList.size();
    }

    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Read once per inflated view; changing the answer later does not resize rows already built,
     * since recycled views reuse hoder.size.
     */
    public abstract int numberOfRowInSelection();

    public abstract void setTextView(int index, TextView textView);

    public abstract String cellForRowAtIndexPath(IndexPath indexPath);

    public abstract void didSelectRowAtIndexPath(IndexPath indexPath, TextView textView);

    public View getView(int position, View convertView, ViewGroup parent) {

        int cellCount;
        ViewHoder hoder;

        View view = convertView;

        if (convertView == null) {

            hoder = new ViewHoder();

            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_one_cell, null);

            hoder.groupView = (LinearLayout) view.findViewById(R.id.view);

            hoder.itemView = (RelativeLayout) view.findViewById(R.id.itemLayout);

            cellCount = numberOfRowInSelection();

            hoder.size = cellCount;

            TextView v = (TextView) view.findViewById(R.id.textView1);

            v.setVisibility(View.GONE);
            View line = view.findViewById(R.id.devider);
            line.setVisibility(View.GONE);

            hoder.textViews = new TextView[cellCount];

            for (int i = 0; i < cellCount; i++) {

                // Each cell copies the template's layout, gravity, text colours, padding and right
                // compound drawable, which must be non-null; the minimum height of 65 is in pixels
                // and the text size of 16 is in sp.
                TextView newTextView = new TextView(mContext);

                newTextView.setTextSize(16);

                newTextView.setMinHeight(65);

                newTextView.setSingleLine();

                newTextView.setEllipsize(TextUtils.TruncateAt.END);

                newTextView.setFocusable(false);

                newTextView.setFocusableInTouchMode(false);
                SystemUtils.setFont(newTextView);

                newTextView.setLayoutParams(v.getLayoutParams());

                newTextView.setBackgroundDrawable(getDrawable(i, cellCount));

                newTextView.setGravity(v.getGravity());

                newTextView.setTextColor(v.getTextColors());

                newTextView.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());

                Drawable[] draws = v.getCompoundDrawables();
                draws[2].setBounds(0, 0, SystemUtils.dip2px(mContext, 14), SystemUtils.dip2px(mContext, 14));
                newTextView.setCompoundDrawables(draws[0], draws[1], draws[2], draws[3]);

                hoder.textViews[i] = newTextView;
                hoder.groupView.addView(newTextView);

                // A divider follows each cell except the last: 3 cells give 3 text views and 2
                // dividers.
                if (i != cellCount - 1) {

                    View lineView = new View(mContext);
                    lineView.setLayoutParams(line.getLayoutParams());
                    lineView.setBackgroundDrawable(line.getBackground());
                    hoder.groupView.addView(lineView);

                }

            }

            view.setTag(hoder);
        } else {

            hoder = (ViewHoder) view.getTag();
            // Reuses the cells built for this view and the count stored with them.
            cellCount = hoder.size;
        }

        // Position 0 gets the top margin, the last position the bottom margin, and others none.
        // The explicit else resets recycled views, and a one-row list gets only the top margin.
        if (getCount() != 0) {

            if (position == 0) {

                hoder.itemView.setPadding(hoder.itemView.getPaddingLeft(), header, hoder.itemView.getPaddingRight(), 0);
            } else if (position == dataList.size() - 1) {

                hoder.itemView.setPadding(hoder.itemView.getPaddingLeft(), 0, hoder.itemView.getPaddingRight(), header);

            } else {

                hoder.itemView.setPadding(hoder.itemView.getPaddingLeft(), 0, hoder.itemView.getPaddingRight(), 0);
            }

            for (int i = 0; i < cellCount; i++) {

                // Each listener captures its own IndexPath, so a tap reports the row and cell of
                // the current bind.
                final IndexPath indexPath = new IndexPath(position, i);

                String txt = cellForRowAtIndexPath(indexPath);

                hoder.textViews[i].setText(txt);

                View.OnClickListener onclick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v instanceof TextView) {
                            didSelectRowAtIndexPath(indexPath, (TextView) v);
                        }

                    }
                };

                // Receives only the cell index, not the row, so styling here cannot vary by row;
                // it runs after the text is set.
                setTextView(i, hoder.textViews[i]);

                hoder.textViews[i].setOnClickListener(onclick);

            }

        }

        return view;

    }

    /**
     * size records how many cells textViews holds for this view.
     */
    static class ViewHoder {
        LinearLayout groupView;
        TextView[] textViews;
        RelativeLayout itemView;
        int size;
    }

    /**
     * Chooses the corner selector by cell position, as in FreedomListViewAdapter: 1 cell gives
     * single; 2 cells give top, bottom; 4 cells give top, normal, normal, bottom; a count of 0 or
     * less returns null.
     */
    public Drawable getDrawable(int index, int count) {

        Drawable drawable = null;
        if (count == 1) {
            drawable = mContext.getResources().getDrawable(R.drawable.view_corner_selector_single);
        } else if (count > 1) {

            if (index == 0) {

                drawable = mContext.getResources().getDrawable(R.drawable.view_corner_selector_top);

            } else if (index >= 1) {

                if (count == 2) {

                    drawable = mContext.getResources().getDrawable(R.drawable.view_corner_selector_bottom);

                } else if (count > 2) {

                    if (index == count - 1) {
                        drawable = mContext.getResources().getDrawable(R.drawable.view_corner_selector_bottom);
                    } else {
                        drawable = mContext.getResources().getDrawable(R.drawable.view_corner_selector_normal);
                    }

                }

            }

        }

        return drawable;
    }


}
