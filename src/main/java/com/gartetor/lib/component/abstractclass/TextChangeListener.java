/*
 * Adapts TextWatcher so a subclass implements only textChanged, which receives each onTextChanged
 * call with its arguments unchanged; the before and after callbacks do nothing.
 */
package com.gartetor.lib.component.abstractclass;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本变化监听, 每次变化交给textChanged处理
 */
public abstract class TextChangeListener implements TextWatcher {

	public abstract void textChanged(CharSequence s, int start, int before, int count);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		textChanged(s, start, before, count);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
