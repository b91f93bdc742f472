/*
 * Custom row that inflates its own layout and shows one icon whose drawable switches between a big
 * and a small resource read from XML attributes. It starts on the small drawable. StudyStateGroup
 * registers a listener, and when onStateSelected is called the group swaps the big and small icons
 * across its members.
 */
package com.ralrelia.brc.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrelia.brc.R;

public class StudyStateView extends LinearLayout {

	private View view;
	private ImageView stateIconIv;

	/**
	 * -1 marks an attribute that was not set; setIconDrawable skips it, so the icon keeps its
	 * previous background.
	 */
	private int stateBigDrawResid = -1;
	private int stateSmallDrawResid = -1;
	private int numberResid = -1;

	private OnStateSelectedListener listener = null;

	public StudyStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		view = LayoutInflater.from(context).inflate(R.layout.view_study_state,
				this);
		stateIconIv = (ImageView) view.findViewById(R.id.view_study_state_iv);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustStudyState);
		stateBigDrawResid = typedArray.getResourceId(R.styleable.CustStudyState_bigDrawable, -1);
		stateSmallDrawResid = typedArray.getResourceId(R.styleable.CustStudyState_smallDrawable, -1);
		numberResid = typedArray.getResourceId(R.styleable.CustStudyState_number, -1);

		// The cast needs the icon to sit directly inside a RelativeLayout in the inflated layout,
		// otherwise it throws ClassCastException.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)stateIconIv.getLayoutParams();
		boolean isLeft = typedArray.getBoolean(R.styleable.CustStudyState_alignLeft, false);
		// All attributes are read before recycling, since the TypedArray cannot be used after
		// recycle.
		typedArray.recycle();
		if(isLeft ){
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else{
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		stateIconIv.setLayoutParams(params);

		setIconDrawable(stateSmallDrawResid);
	}

	private void setIconDrawable(int resid) {
		if (-1 != resid) {
			stateIconIv.setBackgroundResource(resid);
		}
	}

	public void showBigDrawIcon() {
		setIconDrawable(stateBigDrawResid);
	}

	public void showSmallDrawIcon() {
		setIconDrawable(stateSmallDrawResid);
	}

	public void onStateSelected(boolean isSelected) {
		if (null != listener) {
			listener.onSelected(this, isSelected);
		}
	}

	public void setOnStateSelectedListener(OnStateSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnStateSelectedListener {
		void onSelected(StudyStateView view, boolean isSelected);
	}

}
