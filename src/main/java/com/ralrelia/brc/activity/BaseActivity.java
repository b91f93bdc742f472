/*
 * Base screen that every activity here extends. onCreate hides the title bar and records the
 * activity in ActivityStackManager, which onDestroy removes it from. It also builds a main-looper
 * Handler and fetches the shared application, PreferencesUtil, BRCHttpRequestFactory and
 * JsonParseUtil objects. showToast posts through that handler, so subclasses can call it from HTTP
 * callbacks or AsyncTask.doInBackground.
 */
package com.ralrelia.brc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelia.brc.RalreliaApplication;
import com.ralrelia.brc.R;
import com.ralrelia.brc.http.BRCHttpRequestFactory;
import com.ralrelia.brc.pref.PreferencesUtil;
import com.ralrelia.brc.utils.ActivityStackManager;
import com.ralrelia.brc.utils.JsonParseUtil;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * These fields are set only in onCreate below, so subclasses must call super.onCreate before
	 * using application or preferencesUtil.
	 */
	protected Context mContext = null;
	protected RalreliaApplication application = null;
	private ActivityStackManager stackManager = null;
	protected Handler handler;
	protected PreferencesUtil preferencesUtil = null;
	private BRCHttpRequestFactory mBrcHttpRequestFactory = null;
	private JsonParseUtil mJsonParse = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// super.onCreate and any subclass setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();
		application = (RalreliaApplication) getApplication();
		stackManager = ActivityStackManager.getSingle();
		stackManager.addActivity(this);

		// Bound to the main looper so posted work, such as showToast, runs on the UI thread.
		handler = new Handler(BaseActivity.this.getMainLooper());
		preferencesUtil = PreferencesUtil.getInstance();

		mBrcHttpRequestFactory = BRCHttpRequestFactory.getSingle(mContext);

		mJsonParse = JsonParseUtil.getSingle();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the stack holds only live activities.
		stackManager.removeActivity(this);
	}

	/**
	 * 显示Toast
	 * 
	 * @param messageId
	 */
	public void showToast(final int messageId) {
		// Posting lets callers on worker threads show toasts safely on the UI thread.
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(
						BaseActivity.this.getApplicationContext(), messageId,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LayoutInflater layoutInflater = LayoutInflater.from(BaseActivity.this);
				// The default toast view is replaced with R.layout.toast, whose txt view shows the
				// message, centered on screen.
				View view = layoutInflater.inflate(R.layout.toast, null);
				TextView textView = (TextView)view.findViewById(R.id.txt);
				textView.setText(messageId);
				
				toast.setView(view);
				toast.show();
			}
		});
	}

	/**
	 * 获得BRCHttpRequestFactory
	 * 
	 * @return
	 */
	protected BRCHttpRequestFactory getBrcHttpRequestFactory() {
		return mBrcHttpRequestFactory;
	}

	/**
	 * 获得JsonParseUtil
	 * 
	 * @return
	 */
	protected JsonParseUtil getJsonParseUtil() {
		return mJsonParse;
	}

}
