/*
 * Base for the one-line info screens: onCreate builds a title bar whose back button finishes the
 * activity, then fills the single text view from getInfo.
 */
package com.ralrelia.brc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.layout.HeadLayout;

/**
 * 关于、版本、配置共用的界面：标题栏（返回即关闭）和一行文字
 */
abstract class InfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		HeadLayout head = (HeadLayout) findViewById(R.id.activity_info_head);
		// getTitleId and getInfo run inside onCreate, after super.onCreate, so subclasses must
		// answer from resources or the context alone.
		head.setTitle(getString(getTitleId()));
		head.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.activity_info_txt)).setText(getInfo());
	}

	protected abstract int getTitleId();

	protected abstract String getInfo();
}
