/*
 * Runs the wrapped listener first, then dismisses the dialog. If the listener throws, the
 * exception is printed and the dialog stays open.
 */
package com.gartetor.lib.component;

import android.app.AlertDialog;
import android.view.View;


/**
 * @描述 点击事件监听服务,执行主要事件后关闭dialog
 */
public class IOnClickListerner implements View.OnClickListener {
	private View.OnClickListener mainClickEvent;
	private AlertDialog dialog;

	public IOnClickListerner(View.OnClickListener mainClickEvent, AlertDialog dialog) {
		this.mainClickEvent = mainClickEvent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			mainClickEvent.onClick(v);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
