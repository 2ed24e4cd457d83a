/*
 * Shows a label beside a single-line EditText inflated from edit_with_label_single. Its methods
 * match UITextView one for one, but the value field here is a real EditText, so it can be edited
 * unless setOnlyShow is called. setFocusable also applies its argument to touch-mode focus, unlike
 * the other two views.
 */
package com.gartetor.lib.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.SystemUtils;

/**
 * 暂时只能单行使用,要是多行的话,得修改高度
 */
public class UITextViewSingle extends LinearLayout
{

    TextView labelView;

    EditText editText;

    Context context;

    public UITextViewSingle(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public UITextViewSingle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init()
    {
        if (!isInEditMode())
        {
            LayoutInflater.from(context).inflate(R.layout.edit_with_label_single, this,
                true);
            labelView = (TextView)findViewById(R.id.labelText);
            // The label starts hidden and appears only after setLabel.
            labelView.setVisibility(GONE);
            editText = (EditText)findViewById(R.id.editText);
            editText.setHint("");
            SystemUtils.setFont(labelView);
            SystemUtils.setFont(editText);
        }
    }

    /**
     * Clears only the background of the RelativeLayout with id layout; editing stays possible.
     */
    public void setTransparent()
    {
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        layout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Turns the editor into display text by removing focus, click, long-click and selection, and
     * clearing the background.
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
     * Both heights are raw pixels set on the existing LayoutParams.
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

    /**
     * The EditText is returned under the TextView type, so callers must cast it to use editing
     * methods.
     */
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
        // Any call, even with "", reveals the label.
        labelView.setVisibility(VISIBLE);
    }

    public void setFocusable(boolean focusable)
    {
        editText.setFocusable(focusable);
        // Here touch-mode focus follows the argument, so true restores normal tap-to-edit.
        editText.setFocusableInTouchMode(focusable);
    }

    public void setSingleLine(boolean singleLine)
    {
        editText.setSingleLine(singleLine);
    }

}
