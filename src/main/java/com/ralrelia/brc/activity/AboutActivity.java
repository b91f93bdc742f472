package com.ralrelia.brc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.layout.HeadLayout;

/**
 * 关于：应用名和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		HeadLayout head = (HeadLayout) findViewById(R.id.activity_info_head);
		head.setTitle(getString(R.string.title_about));
		head.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.activity_info_txt)).setText(
				getString(R.string.app_name) + " " + VersionActivity.versionName(this));
	}
}
