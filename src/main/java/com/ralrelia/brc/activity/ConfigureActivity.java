package com.ralrelia.brc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.layout.HeadLayout;
import com.ralrelia.brc.wifi.WifiAdmin;

/**
 * 配置：当前连接的Wi-Fi
 */
public class ConfigureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		HeadLayout head = (HeadLayout) findViewById(R.id.activity_info_head);
		head.setTitle(getString(R.string.title_configure));
		head.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.activity_info_txt)).setText(getString(
				R.string.show_configure_ssid, WifiAdmin.getSingle(this).getCurrentConnectSSID()));
	}
}
