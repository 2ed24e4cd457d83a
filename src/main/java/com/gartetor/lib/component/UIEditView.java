/*
 * Combines a label and a multiline edit field into one compound LinearLayout. Both constructors
 * store the context and call init, which inflates the layout into this view, binds the two
 * children, applies the shared font and sets a minimum height. Nearly every public method then
 * forwards to the edit field or the label, so each one depends on init having bound them outside
 * edit mode.
 */
package com.gartetor.lib.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.SystemUtils;

public class UIEditView extends LinearLayout
{

    TextView labelView;

    UEditText editText;

    Context context;

    public UIEditView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public UIEditView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init()
    {
        // In the layout editor preview nothing is inflated and both fields stay null, so the
        // forwarding methods need a real runtime context.
        if (!isInEditMode())
        {
            LayoutInflater.from(context).inflate(R.layout.edit_with_label_multiline, this,
                true);
            labelView = (TextView)findViewById(R.id.labelText);
            // The cast needs the editText child of this layout to be a UEditText, not just any
            // EditText.
            editText = (UEditText)findViewById(R.id.editText);
            SystemUtils.setFont(labelView);
            SystemUtils.setFont(editText);
            // The minimum height is given as 60 and passed through SystemUtils.dip2px, the same
            // conversion setEditHeight uses.
            editText.setMinHeight(SystemUtils.dip2px(context, 60));
            editText.setHint("");
        }
    }

    /**
     * Clicks are routed to the inner edit field, not to this container, so taps on the field
     * itself reach the listener.
     */
    public void setOnClickListener(View.OnClickListener onclick)
    {
        editText.setOnClickListener(onclick);
    }

    public void setLabelAndHint(String labelText, String hintText)
    {
        setLabel(labelText);
        setHint(hintText);
    }

    public void setLabelAndHint(String labelText, int hintResId)
    {
        setLabel(labelText);
        setHint(hintResId);

    }

    /**
     * The height is passed through dip2px before it is applied, unlike the pixel heights that
     * UITextView.setHeight writes.
     */
    public void setEditHeight(int height)
    {
        editText.setHeight(SystemUtils.dip2px(context, height));
    }

    /**
     * Returns the edit field's own requestFocus result, false when it cannot take focus.
     */
    public boolean setSubViewFocus()
    {
        return editText.requestFocus();
    }

    /**
     * use android.text.InputType.TYPE_CLASS_TEXT... for example
     */
    public void setInputType(int typeID)
    {
        editText.setInputType(typeID);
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

    public EditText getEditText()
    {
        return editText;
    }

    public TextView getLabelView()
    {
        return labelView;
    }

    /**
     * An empty field gives "" rather than null.
     */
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
    }

    public void setFocusable(boolean focusable)
    {
        editText.setFocusable(focusable);
        // Touch-mode focus is switched off whatever the argument is, so focusable(true) allows
        // focus only by keyboard or code.
        editText.setFocusableInTouchMode(false);
    }

    public void setSingleLine(boolean singleLine)
    {
        editText.setSingleLine(singleLine);
    }

}
