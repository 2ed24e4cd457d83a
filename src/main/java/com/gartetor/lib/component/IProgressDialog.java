/*
 * Wraps a ProgressDialog with a custom layout that is top-aligned and screen-wide, showing a
 * spinning image and an optional message. The layout and its views are installed only inside show,
 * after dialog.show, so rotateAnim and textView exist only once show has run. cancel therefore
 * expects show to have run first.
 */
package com.gartetor.lib.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.utils.StringUtils;
import com.gartetor.lib.utils.SystemUtils;

/**
 * 自定义提示框
 */
@SuppressWarnings("deprecation")
public class IProgressDialog {
	private ProgressDialog dialog;
	private Activity context;
	private ImageView imageView;
	private TextView textView;
	private String msg;
	private AnimationDrawable rotateAnim;
	private Window dialogWindow;

	public IProgressDialog(Activity _context, String _msg) {
		context = _context;
		msg = _msg;
		initDialog();
	}

	private void initDialog() {
		dialog = new ProgressDialog(context);
	}

	/**
	 * Runs after dialog.show on every show. setContentView on the window replaces the
	 * ProgressDialog's own layout, and the views are looked up again each time.
	 */
	protected void setView() {
		dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setContentView(R.layout.gartetor_pbar);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Dims what lies behind on a scale from 0 (none) to 1 (opaque).
		params.dimAmount = 0.4F;
		params.width = SystemUtils.getScreenWidth(context);
		dialogWindow.setAttributes(params);
		imageView = (ImageView) dialogWindow.findViewById(R.id.pbar);
		rotateAnim = (AnimationDrawable) imageView.getDrawable();
		textView = (TextView) dialogWindow.findViewById(R.id.TextViewInfo);
		SystemUtils.setFont(textView);
		// A blank message hides the text so only the spinner shows.
		if (StringUtils.isNotBlank(msg))
			textView.setText(msg);
		else
			textView.setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Before the first show textView is null, so only msg is stored and setView applies it later.
	 * Afterwards the text updates and becomes visible even if a blank message had hidden it.
	 */
	public void setMsg(String msg){
		this.msg = msg;
		if (textView != null) {
			textView.setText(msg);
			textView.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		dialog.show();
		setView();
		rotateAnim.start();
	}

	public void cancel() {
		rotateAnim.stop();
		dialog.cancel();
	}
}
