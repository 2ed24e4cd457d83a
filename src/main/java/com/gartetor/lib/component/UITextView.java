/*
 * Pairs a label with a read-only TextView in one LinearLayout built from the edit_with_label
 * layout. The label starts hidden and appears only once setLabel is called. setTransparent and
 * setOnlyShow clear the background of the inner RelativeLayout, and setOnlyShow also stops the
 * text view from taking focus, clicks or long clicks. The rest forward to the two children and, as
 * with UIEditView, they need init to have run outside edit mode.
 */
package com.gartetor.lib.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.SystemUtils;

public class UITextView extends LinearLayout
{

    TextView labelView;

    TextView editText;

    Context context;

    public UITextView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public UITextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init()
    {
        if (!isInEditMode())
        {
            LayoutInflater.from(context).inflate(R.layout.edit_with_label, this, true);
            labelView = (TextView)findViewById(R.id.labelText);
            // The label is hidden until setLabel makes it visible, so a view with no label takes
            // no space for one.
            labelView.setVisibility(GONE);
            // Despite its name this child is bound as a plain TextView.
            editText = (TextView)findViewById(R.id.editText);
            editText.setHint("");
            SystemUtils.setFont(labelView);
            SystemUtils.setFont(editText);

        }
    }

    public void setTransparent()
    {
        // Looks up the RelativeLayout with id layout in the inflated layout on every call, so that
        // id must exist there.
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        layout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Makes the view display only: the background is cleared and the text view stops taking focus,
     * clicks, long clicks and selection.
     */
    public void setOnlyShow()
    {
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        layout.setBackgroundColor(Color.TRANSPARENT);
        editText.setFocusable(false);
        editText.setClickable(false);
        editText.setFocusableInTouchMode(false);
        editText.setSelected(false);
        editText.setLongClickable(false);
    }

    /**
     * Heights are raw pixels written into the children's existing LayoutParams, with no dp
     * conversion.
     */
    public void setHeight(int height)
    {
        labelView.getLayoutParams().height = height;
        editText.getLayoutParams().height = height;
    }

    public void setOnClickListener(View.OnClickListener onclick)
    {
        editText.setOnClickListener(onclick);
    }

    public void setLabelAndHint(String labelText, String hintText)
    {
        setLabel(labelText);
        setHint(hintText);
    }

    public void setInputType(int typeID)
    {
        editText.setInputType(typeID);
    }

    public void setLabelAndHint(String labelText, int hintResId)
    {
        setLabel(labelText);
        setHint(hintResId);

    }

    public boolean setSubViewFocus()
    {
        return editText.requestFocus();
    }

    public void setFontSize(float textSize)
    {
        labelView.setTextSize(textSize);
        editText.setTextSize(textSize);
    }

    public void setHint(String hint)
    {
        editText.setHint(hint);
    }

    public void setHint(int resId)
    {
        editText.setHint(resId);
    }

    public void setLabelColor(int color)
    {
        labelView.setTextColor(color);
    }

    public void setEditColor(int color)
    {
        editText.setTextColor(color);
    }

    public TextView getEditText()
    {
        return editText;
    }

    public TextView getLabelView()
    {
        return labelView;
    }

    public String getContent()
    {
        return editText.getText().toString();
    }

    public void setContent(String text)
    {
        editText.setText(text);
    }

    public void setLabel(String text)
    {
        labelView.setText(text);
        // Setting any text, even "", makes the label visible.
        labelView.setVisibility(VISIBLE);
    }

    public void setFocusable(boolean focusable)
    {
        editText.setFocusable(focusable);
        // As in UIEditView, touch-mode focus is cleared whatever the argument is.
        editText.setFocusableInTouchMode(false);
    }

    public void setSingleLine(boolean singleLine)
    {
        editText.setSingleLine(singleLine);
    }

}
