/*
 * Hosts the home screen: a SlidingMenu whose left, center and right views are filled by
 * SlideMenuFragment, HomeFragment and RightFragment in one transaction. A receiver registered on
 * the application context for the "com.svse.ui" action switches the title menu icon in
 * HomeFragment between the connected and not-connected images. It posts that change to the main
 * looper. The receiver is removed in onDestroy.
 */
package com.ralrelia.brc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.ralrelia.brc.R;
import com.ralrelia.brc.fragment.HomeFragment;
import com.ralrelia.brc.fragment.RightFragment;
import com.ralrelia.brc.fragment.SlideMenuFragment;
import com.ralrelia.brc.ui.SlidingMenu;

public class HomeActivity extends BaseActivity{
	private HomeFragment homeFragment = null;
	private SlideMenuFragment slideMenuFragment = null;
	private RightFragment rightFragment = null;
	private SlidingMenu mSlidingMenu;
	private Uireceiver uireceiver;
	public String phone;
	/**
	 * Replaced in onCreate by a handler on the main looper, which the receiver uses so that the
	 * icon change runs on the UI thread.
	 */
	Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		uireceiver = new Uireceiver();
		IntentFilter intentfilter = new IntentFilter("com.svse.ui");
		getApplication().getApplicationContext().registerReceiver(uireceiver,
				intentfilter);
		//注册广播过滤器
		handler = new Handler(getMainLooper());
		mSlidingMenu = (SlidingMenu) findViewById(R.id.activity_main_sliding_menu);
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));
		mSlidingMenu.setRightView(getLayoutInflater().inflate(R.layout.right_frame, null));
		//设置是否可以滑动
		mSlidingMenu.setClickAble(false);
		SharedPreferences sp = getSharedPreferences("Phone", MODE_PRIVATE);
		// The phone number saved in the "Phone" preferences, or an empty string when none is
		// stored.
		phone = sp.getString("phone", "");
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		homeFragment = new HomeFragment();
		transaction.replace(R.id.frag_home_center, homeFragment);
		rightFragment = new RightFragment();
		transaction.replace(R.id.frag_home_right, rightFragment);
		slideMenuFragment = new SlideMenuFragment();
		transaction.replace(R.id.frag_home_left, slideMenuFragment);
		transaction.commit();

		
	}
	/**
	 * Opens the left menu view of the sliding layout.
	 */
	public void showLeft() {
		mSlidingMenu.showLeftView();
	}
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		super.unregisterReceiver(uireceiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 接收器注册在应用上下文上，须在同一上下文注销
		getApplication().getApplicationContext().unregisterReceiver(uireceiver);
		
	}
	class Uireceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			final String type = intent.getStringExtra("type");
			handler.post(new Runnable() {
	            @Override
	            public void run() {
	                // "0" selects the not-connected icon; any other value, including an empty
	                // string, selects the connected icon.
	                if(type.equals("0")) {
	                	homeFragment.home_title_menu.setBackgroundResource(R.drawable.icon_not_connect_statu);
	                } else {
	                	homeFragment.home_title_menu.setBackgroundResource(R.drawable.icon_connect_statu);
	                }
	            }
	        });
			
		}
		
	}
}
