/*
 * A start screen that shows a picture and, after 2 seconds, opens HomeActivity if the stored login
 * flag is set (setting up the host control first) or LoginActivity if it is not.
 */
package com.ralrelia.brc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.pref.PreferencesUtil;
import com.ralrelia.brc.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WelcomeActivity extends BaseActivity {

	/**
	 * 启动页图标
	 */
	private ImageView iconIv;
	/**
	 * 启动页延迟的时间
	 */
	private final int DELAYED_START = 2 * 1000;
	/**
	 * 延迟处理下一组件的对象
	 */
	private Handler handler;
	private PreferencesUtil preferencesUtil;
	
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		iconIv = (ImageView) findViewById(R.id.activity_welcome_icon_iv);
		ImageLoader.getInstance().displayImage("assets://bg_welcome.png", iconIv);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		preferencesUtil = PreferencesUtil.getInstance();
		handler = new Handler();
		// The target is chosen again on every onResume, so it always follows the current login
		// flag.
		if(preferencesUtil.isLogin(this)){
			application.initHostControl();
			L.i("隐藏式登录时调用application.initHostControl()");
			intent = new Intent(this, HomeActivity.class);
		}else{
			intent = new Intent(this, LoginActivity.class);
		}
		 
		handler.postDelayed(new Runnable(){
			
			@Override
			public void run() {
				startActivity(intent);
				finish();
			}
			
		}, DELAYED_START);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removing every callback stops the delayed start if the screen is left within the 2
		// seconds. onResume posts it again on return, which restarts the full delay.
		handler.removeCallbacksAndMessages(null);
	}
	
}
