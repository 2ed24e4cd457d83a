/*
 * An EditText that intercepts the back key before the input method handles it. When an
 * InputMethodManager has been supplied and is active, the up event hides the soft keyboard and
 * moves focus to the supplied root view. All other keys get default handling.
 */
package com.gartetor.lib.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UEditText extends EditText {
	private InputMethodManager imm;
	private View rootView;

	public UEditText(Context context) {
		super(context);
	}

	public void setImm(InputMethodManager imm) {
		this.imm = imm;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public UEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchKeyEventPreIme(final KeyEvent event) {
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning false marks the down event as not handled here, so it skips the superclass
			// pre-IME handling.
			flag = false;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// setRootView must have been called whenever imm is set, because focus moves to the
			// root view here. Because flag stays true, this up event is reported as handled.
			rootView.setFocusable(true);
			rootView.requestFocus();
		} else {
			flag = super.dispatchKeyEventPreIme(event);
		}
		return flag;
	}
	
}
