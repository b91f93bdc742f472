package com.ralrelia.brc.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.layout.HeadLayout;
import com.ralrelia.brc.utils.L;

/**
 * 版本信息
 */
public class VersionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		HeadLayout head = (HeadLayout) findViewById(R.id.activity_info_head);
		head.setTitle(getString(R.string.title_version));
		head.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.activity_info_txt)).setText(
				getString(R.string.show_version, versionName(this)));
	}

	/**
	 * 已安装的版本名
	 */
	static String versionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			L.e("VersionActivity", e.getMessage());
			return "";
		}
	}
}
