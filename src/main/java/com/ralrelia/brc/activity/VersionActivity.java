/*
 * Shows the installed version name on the shared info screen; versionName is also used by
 * AboutActivity.
 */
package com.ralrelia.brc.activity;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralrelia.brc.R;
import com.ralrelia.brc.utils.L;

/**
 * 版本信息
 */
public class VersionActivity extends InfoActivity {

	@Override
	protected int getTitleId() {
		return R.string.title_version;
	}

	@Override
	protected String getInfo() {
		return getString(R.string.show_version, versionName(this));
	}

	/**
	 * 已安装的版本名
	 */
	static String versionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			L.e("VersionActivity", e.getMessage());
			// If the package lookup fails, the error is logged and an empty name is returned, so
			// the screens show no version text instead of crashing.
			return "";
		}
	}
}
