/*
 * A view whose background is the frame animation R.anim.pbar_loading; startAnim shows the view and
 * runs it, stopAnim halts it and hides the view.
 */
package com.gartetor.lib.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.gartetor.lib.R;

public class IActivityIndicatorView extends View {

	private AnimationDrawable rotateAnim;

	public IActivityIndicatorView(Context context) {
		super(context);
		initAnim(context);
	}

	public IActivityIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Applies only to the attribute-set constructor used for XML inflation.
		this.setPadding(7, 7, 7, 7);
		initAnim(context);
	}

	private void initAnim(Context context) {
		setBackgroundResource(R.anim.pbar_loading);
		rotateAnim = (AnimationDrawable) getBackground();
	}

	public void startAnim() {
		setVisibility(View.VISIBLE);
		rotateAnim.start();
	}

	public void stopAnim() {
		rotateAnim.stop();
		// GONE rather than INVISIBLE, so the view also gives up its layout space.
		setVisibility(View.GONE);
	}
}
