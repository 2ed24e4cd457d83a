/*
 * Ties a search EditText to its button. A text watcher enables the button only while the trimmed
 * text is non-empty. A key listener treats a key-down of Enter or D-pad down as a button click
 * when the text is non-blank. onKey returns true only in that case, so other keys and blank input
 * keep their default handling.
 */
package com.gartetor.lib.utils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartetor.lib.component.abstractclass.TextChangeListener;

/**
 * 搜索输入框辅助工具
 */
public class SearchViewUtils {

	/**
	 * 注入
	 * 
	 * @param edit
	 * @param btn
	 */
	public static void inject(final EditText edit, final Button btn) {
		edit.addTextChangedListener(new TextChangeListener() {
			@Override
			public void textChanged(CharSequence s, int start, int before,
					int count) {
				String txt = s + "";
				if (txt.trim().equals("")) {
					btn.setEnabled(false);
				} else {
					btn.setEnabled(true);
				}
			}
		});
		edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bool = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_ENTER:
						if (!edit.getText().toString().trim().equals("")) {
							btn.performClick();
							bool = true;
						}
						break;
					}
				}
				return bool;
			}
		});
	}

}
