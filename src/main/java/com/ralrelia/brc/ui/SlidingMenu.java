/*
 * Stacks full-size child views and slides the centre view sideways to reveal the left one.
 * Horizontal drags longer than a threshold are taken from the children in onInterceptTouchEvent,
 * and on finger-up onTouchEvent toggles the left view through showLeftView. The left view's
 * visibility is the only open/closed state.
 */
package com.ralrelia.brc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单：左、右视图在下，中间视图在上；显示左视图时中间视图右移约80%宽度
 */
public class SlidingMenu extends RelativeLayout {
	private View leftView;
	private View centerView;
	private boolean clickAble = true;
	private float downX;
	/**
	 * Minimum horizontal travel, 50 dp converted to pixels; at density 2.0 it is 100 px.
	 */
	private final int threshold;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	private void addFull(View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setLeftView(View view) {
		leftView = view;
		view.setVisibility(View.INVISIBLE);
		addFull(view);
		// Re-raising the centre keeps it drawn above views added after it.
		bringCenterToFront();
	}

	public void setCenterView(View view) {
		centerView = view;
		addFull(view);
	}

	public void setRightView(View view) {
		view.setVisibility(View.INVISIBLE);
		addFull(view);
		bringCenterToFront();
	}

	private void bringCenterToFront() {
		if (centerView != null) {
			centerView.bringToFront();
		}
	}

	/**
	 * 设置是否可以拖动滑动
	 */
	public void setClickAble(boolean clickAble) {
		this.clickAble = clickAble;
	}

	private boolean isLeftShowing() {
		return leftView != null && leftView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 显示或收起左视图
	 */
	public void showLeftView() {
		if (leftView == null || centerView == null) {
			return;
		}
		if (isLeftShowing()) {
			centerView.setTranslationX(0);
			leftView.setVisibility(View.INVISIBLE);
		} else {
			leftView.setVisibility(View.VISIBLE);
			// On a 1080 px wide layout, the centre slides right by 864 px.
			centerView.setTranslationX(getWidth() * 0.8f);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!clickAble) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true takes the gesture from the children once the finger has moved more
			// than threshold sideways; downX stays as set by the DOWN seen here, and onTouchEvent
			// then uses it.
			return Math.abs(ev.getX() - downX) > threshold;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!clickAble) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// Only a rightward drag opens and only a leftward drag closes; drags within the
			// threshold do nothing.
			if ((dx > threshold && !isLeftShowing()) || (dx < -threshold && isLeftShowing())) {
				showLeftView();
			}
		}
		// Consuming every event, including DOWN, keeps the rest of the gesture, and its UP, coming
		// here.
		return true;
	}
}
