/*
 * Lets a listener decide whether a pull-down gesture may start a refresh; with no listener set,
 * the layout keeps the default check on its child.
 */
package com.calvodex.sdp.ondemand.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class ActionBarRefreshLayout extends SwipeRefreshLayout {

	public interface PullActionListener {
		boolean onPullDownAction();

		boolean onPullUpAction();
	}

	private PullActionListener pullListener;

	public ActionBarRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionBarRefreshLayout(Context context) {
		super(context);
	}

	/**
	 * SwipeRefreshLayout starts a pull-to-refresh only when this returns false, so a listener that
	 * returns true from onPullDownAction blocks the refresh.
	 */
	@Override
	public boolean canChildScrollUp() {
		if (null != pullListener) {
			return pullListener.onPullDownAction();
		} else {
			return super.canChildScrollUp();
		}
	}

	public void setPullDownListener() {

	}

	/**
	 * Passing null restores the default child-scroll check.
	 */
	public void setPullActionListener(PullActionListener listener) {
		pullListener = listener;
	}
}
