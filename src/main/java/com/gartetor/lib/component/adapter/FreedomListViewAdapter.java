/*
 * Builds grouped rows whose cells are created in code, all addressed by an IndexPath of row and
 * cell index. For each row position a subclass gives the cell count, supplies each cell's text and
 * styling, and handles taps. The inflated layout carries a hidden text view and divider used only
 * as style templates. Each bind clears the row's container and rebuilds the cells from those
 * templates, so rows may differ in cell count. Corner backgrounds come from getDrawable by cell
 * index, and the first and last rows get extra outer padding.
 */
package com.gartetor.lib.component.adapter;

import android.annotation.SuppressLint;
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

public abstract class FreedomListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Outer padding in pixels, read from a dimension resource and added above the first row and
     * below the last.
     */
    private int header;
    private List<String[]> dataList;

    public FreedomListViewAdapter(Context context) {

        mContext = context;
        header = (int) context.getResources().getDimension(R.dimen.listview_margin);

    }

    public int getCount() {


        return dataList == null ? 0 : dataList.size();
    }

    public void setDataList(List<String[]> dataList) {
        this.dataList = dataList;
    }

    /**
     * Returns the position itself, not the row's data.
     */
    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Asked on every bind, so each row can have its own number of cells.
        final int cellCount = numberOfRowInSelection(position);
        ViewHoder hoder;

        View view = convertView;

        if (convertView == null) {

            hoder = new ViewHoder();

            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_settings, null);

            hoder.groupView = (LinearLayout) view.findViewById(R.id.view);

            hoder.itemView = (RelativeLayout) view.findViewById(R.id.itemLayout);

            TextView v = (TextView) view.findViewById(R.id.textView1);
            // Hidden because the cells copy its layout, gravity, padding and compound drawables
            // instead of showing it.
            v.setVisibility(View.GONE);
            View line = view.findViewById(R.id.devider);
            line.setVisibility(View.GONE);

            hoder.baseView = v;

            hoder.lineView = line;

            view.setTag(hoder);

        } else {

            hoder = (ViewHoder) view.getTag();
            // Removes the previous row's cells and dividers; setHoder below adds a fresh set for
            // this position.
            hoder.groupView.removeAllViews();

        }

        // Clears top and bottom padding first so a recycled view drops padding from its last
        // position; because of the else-if, a one-row list gets only the top padding.
        hoder.itemView.setPadding(hoder.itemView.getPaddingLeft(), 0, hoder.itemView.getPaddingRight(), 0);

        if (position == 0) {
            hoder.itemView.setPadding(hoder.itemView.getPaddingLeft(), header, hoder.itemView.getPaddingRight(), 0);
        } else if (position == dataList.size() - 1) {

            hoder.itemView.setPadding(hoder.itemView.getPaddingLeft(), 0, hoder.itemView.getPaddingRight(), header);

        }


        setHoder(hoder, cellCount);

        for (int i = 0; i < cellCount; i++) {

            // Each listener captures its own IndexPath, so a tap reports the row and cell it was
            // bound for.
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
            // Called after the text is set, so subclass styling can override the defaults from
            // createTextView.
            setTextView(new IndexPath(position, i), hoder.textViews[i]);
            hoder.textViews[i].setOnClickListener(onclick);

        }

        return view;

    }

    private void setHoder(ViewHoder hoder, int cellCount) {

        TextView v = hoder.baseView;
        View line = hoder.lineView;

        // Lays out cellCount cells with a divider between each pair; 3 cells give 3 text views and 2
        // dividers.
        hoder.textViews = new TextView[cellCount];

        for (int i = 0; i < cellCount; i++) {

            TextView view = createTextView(v, i, cellCount);

            hoder.textViews[i] = view;

            hoder.groupView.addView(view);

            if (i != cellCount - 1) {

                View lineView = new View(mContext);
                lineView.setLayoutParams(line.getLayoutParams());
                lineView.setBackgroundDrawable(line.getBackground());
                hoder.groupView.addView(lineView);

            }

        }

    }

    public abstract void didSelectRowAtIndexPath(IndexPath indexPath, TextView textView);

    public abstract int numberOfRowInSelection(int position);

    public abstract String cellForRowAtIndexPath(IndexPath indexPath);

    public abstract void setTextView(IndexPath indexPath, TextView textView);

    /**
     * The template's right compound drawable (index 2) must be non-null, because its bounds are
     * set to 14 dp square and the same drawable object is handed to the new cell; the minimum
     * height of 65 is in pixels.
     */
    public TextView createTextView(TextView v, int index, int cellCount) {

        TextView view = new TextView(mContext);

        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setLayoutParams(v.getLayoutParams());
        view.setBackgroundDrawable(getDrawable(index, cellCount));
        view.setGravity(v.getGravity());
        view.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());

        Drawable[] draws = v.getCompoundDrawables();
        draws[2].setBounds(0, 0, SystemUtils.dip2px(mContext, 14), SystemUtils.dip2px(mContext, 14));
        view.setCompoundDrawables(draws[0], draws[1], draws[2], draws[3]);
        view.setMinHeight(65);

        SystemUtils.setFont(view);

        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        return view;
    }

    /**
     * Picks a corner selector by cell position: count 1 gives single; count 2 gives top then
     * bottom; count 4 gives top, normal, normal, bottom; a count of 0 or less returns null.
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


    /**
     * Views of one row: groupView holds the cells, textViews the current cells in order, baseView
     * and lineView the hidden templates, and itemView the padded outer layout.
     */
    static class ViewHoder {

        LinearLayout groupView;
        TextView[] textViews;
        TextView baseView;
        RelativeLayout itemView;

        View lineView;

    }
}
