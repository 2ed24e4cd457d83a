/*
 * A ScrollView whose measured height is capped at 55% of the screen height. Content shorter than
 * the cap keeps its own height, and taller content scrolls inside the cap.
 */
package com.gartetor.lib.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.gartetor.lib.utils.SystemUtils;

public class UIScrollView extends ScrollView
{
    private Context context;

    public UIScrollView(Context context)
    {
        super(context);
        this.context = context;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenheight = SystemUtils.getScreenHeight(context);
        // Example: a 1920 px screen gives a cap of 1056, so content measured at 1500 is shown at
        // 1056, while content at 800 stays 800.
        screenheight = (int)(screenheight * 0.55);
        int height = getMeasuredHeight();
        // The width comes from the spec size, not from the width measured by super.
        int specWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        if (screenheight < height)
        {
            setMeasuredDimension(specWidthSize, screenheight);
        }
        else
        {
            setMeasuredDimension(specWidthSize, height);
        }

    }

    public UIScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
}
