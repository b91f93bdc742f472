/*
 * Builds a title bar view. The two-argument constructor reads titleText and showBack from the
 * CustTitle styleable. It then inflates layout_headlayout, adds it as the only child, finds the
 * back button and title text, and applies those two values. setTitle and setBackOnClick later
 * change the title and the back action.
 */
package com.ralrelia.brc.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelia.brc.R;

/**
 * 自定义标题栏
 */
public class HeadLayout extends LinearLayout {

	private View mHeader;
	private LayoutInflater mInflater;
	
	private RelativeLayout back;
	private TextView headTitle;
	
	// 获取自定义属性
	private String titleContent = null;
	private boolean showBack = false;

	public HeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustTitle);
		titleContent = ta.getString(R.styleable.CustTitle_titleText);
		showBack = ta.getBoolean(R.styleable.CustTitle_showBack, false);
		// The values are copied into fields before recycling, because the TypedArray must not be
		// read after this call.
		ta.recycle();
		
		// This must run after the attributes are read, because initViews uses titleContent and
		// showBack.
		init(context);
	}

	/**
	 * 初始化头部布局
	 */
	public HeadLayout(Context context) {
		this(context, null);

	}

	private void init(Context context) {

		mInflater = LayoutInflater.from(context);
		mHeader = mInflater.inflate(R.layout.layout_headlayout, null);
		addView(mHeader);

		initViews();
	}

	/**
	 * 初始化头部结构
	 */
	private void initViews() {

		back = (RelativeLayout) mHeader.findViewById(R.id.head_back_but);
		headTitle = (TextView) mHeader.findViewById(R.id.head_title_text);

		// 更新标题文字
		if (!TextUtils.isEmpty(titleContent))
			headTitle.setText(titleContent);

		if (!showBack) {
			back.setVisibility(View.GONE);
		} else {
			back.setVisibility(View.VISIBLE);
		}

	}

	public void setTitle(String title) {

		headTitle.setText(title);

	}

	/**
	 * Setting a listener does not show the button; with showBack false it stays GONE and cannot be
	 * tapped.
	 */
	public void setBackOnClick(OnClickListener back_onclick) {

		back.setOnClickListener(back_onclick);

	}

}
