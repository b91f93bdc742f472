/*
 * Shows the app name followed by the installed version name, fetched with VersionActivity's
 * lookup, on the shared info screen.
 */
package com.ralrelia.brc.activity;

import com.ralrelia.brc.R;

/**
 * 关于：应用名和版本
 */
public class AboutActivity extends InfoActivity {

	@Override
	protected int getTitleId() {
		return R.string.title_about;
	}

	@Override
	protected String getInfo() {
		return getString(R.string.app_name) + " " + VersionActivity.versionName(this);
	}
}
