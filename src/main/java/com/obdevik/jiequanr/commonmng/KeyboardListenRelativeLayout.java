/*
 * Watches its own height changes and reports a shrink as KEYBOARD_STATE_SHOW and a growth as
 * KEYBOARD_STATE_HIDE to a single optional listener.
 */
package com.obdevik.jiequanr.commonmng;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the soft keyboard opens or closes, judged by the
 * layout's height shrinking or growing after the first layout.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		onKeyboardStateChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first size change, so that change is skipped, and width-only changes
		// are ignored. Any height change counts: a shrink from 1920 to 1200 reports SHOW whatever
		// caused it.
		if (onKeyboardStateChangedListener != null && oldh != 0 && h != oldh) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}
