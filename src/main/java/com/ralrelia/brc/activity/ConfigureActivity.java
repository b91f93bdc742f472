/*
 * Shows on the shared info screen the SSID of the phone's current Wi-Fi network, read once when
 * the screen is created.
 */
package com.ralrelia.brc.activity;

import com.ralrelia.brc.R;
import com.ralrelia.brc.wifi.WifiAdmin;

/**
 * 配置：盒子连接所用的当前Wi-Fi
 */
public class ConfigureActivity extends InfoActivity {

	@Override
	protected int getTitleId() {
		return R.string.title_configure;
	}

	@Override
	protected String getInfo() {
		return getString(R.string.show_configure_ssid, WifiAdmin.getSingle(this).getCurrentConnectSSID());
	}
}
