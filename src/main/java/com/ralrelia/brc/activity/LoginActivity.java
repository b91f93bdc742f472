/*
 * A login screen that checks a phone number, a password and a 6-digit code, then signs the user
 * in. A click on either button first checks the phone and password formats. The code button asks
 * the server for a code, keeps the returned value in ValiDateServer and starts a 60-second
 * countdown that disables the button. The login button compares the typed code with ValiDateServer
 * on the device and only then sends the login request. When statusCode is "1", the response is
 * written into three tables and the preferences, the credentials are saved, and HomeActivity
 * opens.
 */
package com.ralrelia.brc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrelia.brc.R;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.db.InviteCodeDao;
import com.ralrelia.brc.db.SInviteCodeDao;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.model.InviteCode;
import com.ralrelia.brc.model.SInviteCode;
import com.ralrelia.brc.ui.LoadingDialog;
import com.ralrelia.brc.utils.L;
import com.ralrelia.brc.utils.MethodUtils;

import java.util.List;

/**
 * This one listener serves both buttons, so onClick tells them apart by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 手机号码
	 */
	private EditText phoneTxt;
	
	/**
	 * 登錄密碼
	 */
	private EditText passTxt;

	/**
	 * 登录
	 */
	private Button loginBtn;
	/**
	 * 读秒对象
	 */
	private BRCCountDownTimer mBCountDownTimer = null;
	/**
	 * 读秒时间
	 */
	private final int TIMER_COUNT = 60 * 1000;
	/**
	 * 读秒跳步
	 */
	private final int TIMER_DOWN = 1000;

	/**
	 * 输入验证码
	 */
	private EditText validateTxt;
	/**
	 * 获取验证码
	 */
	private Button validateBtn;
	
	// 验证码
	String ValiDateServer;
	
	// 手机号
	String phoneNumber;
	
	// 登录密码
	String password;
	
	// 加载框
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phoneTxt = (EditText) findViewById(R.id.activity_login_phone_et);
		passTxt = (EditText) findViewById(R.id.activity_login_password_et);
		loginBtn = (Button) findViewById(R.id.activity_login_login_btn);
		validateTxt = (EditText) findViewById(R.id.activity_login_validate_et);
		validateBtn = (Button) findViewById(R.id.activity_login_validate_btn);
		
		validateBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// The phone and password checks run before the switch, so even asking for a code needs a
		// valid password. A failed check shows a toast and returns before any request is sent.
		phoneNumber = phoneTxt.getText().toString().trim();
		
		// 检查手机号是否满足格式
		if (!MethodUtils.matchPhoneNumber(phoneNumber)) {
			showToast(R.string.show_error_phone_format);
			return;
		}
		password = passTxt.getText().toString().trim();
		// 检查登录密码是否满足要求
		if (!MethodUtils.matchUserPassword(password)) {
			showToast(R.string.show_error_password_len);
			return;
		}
		
		switch (v.getId()) {
		case R.id.activity_login_validate_btn:
			// Both response paths of reqValidateCode dismiss this dialog.
			showLoadingDialog();
			reqValidateCode(phoneNumber);
			break;
		case R.id.activity_login_login_btn:
			String validateCode = validateTxt.getText().toString().trim();
			// The code is checked only against the value the server returned earlier. No login
			// request is sent unless it matches.
			if (checkValidateCode(validateCode)) {
				reqLogin(phoneNumber, password);
			} else {
				showToast(R.string.show_error_validate);
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * 检验验证码
	 * 
	 * @param inputCode
	 * @return
	 */
	private boolean checkValidateCode(String inputCode) {
		// Returns true only if the input is non-empty, exactly 6 characters long and equal to
		// ValiDateServer. For example, "12345" fails on length alone. Every input fails while no
		// code has been received, because ValiDateServer is still null and equals(null) is false.
		if (!TextUtils.isEmpty(inputCode) && inputCode.length() == 6
				&& inputCode.equals(ValiDateServer)) {
			return true;
		}
		return false;
	}
	
	private void showLoadingDialog(){
		// Each call creates a new dialog and overwrites the field, so dismissLoadingDialog reaches
		// only the latest one.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
	private void dismissLoadingDialog() {
		// The null check covers a call made before any dialog was ever shown.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	
	/**
	 * 请求获取验证码
	 * 
	 * @param phoneNumber
	 */
	private void reqValidateCode(String phoneNumber) {
		getBrcHttpRequestFactory().doReqValidateCode(phoneNumber,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						L.i("" + response);
						if (!TextUtils.isEmpty(response)) {
							// The code the user must type comes from the responseResult field. It
							// is kept only in memory, for checkValidateCode.
							ValiDateServer = getJsonParseUtil().getJsonString(response, "responseResult");
							// The countdown starts only after a non-empty response, so a failed
							// request leaves the button clickable.
							startBRCCountDownTimer(); //开始读秒
						}else{
							showToast(R.string.toast_get_validate_Code_faild);
						}
						dismissLoadingDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.i("" + error.getMessage());
						showToast(R.string.toast_get_validate_Code_faild);
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * 请求登录
	 * 
	 * @param phoneNumber
	 * @param password
	 */
	private void reqLogin(String phoneNumber, String password) {
		getBrcHttpRequestFactory().doLoginRequest(phoneNumber, password,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						L.i("result=" + response);
						if (!TextUtils.isEmpty(response)) {
							// Login succeeds only when statusCode reads "1". Any other value, a
							// missing field or an empty body falls through to the failure toast
							// below.
							String statusCodeStr = getJsonParseUtil().getJsonString(response, "statusCode");
							if ("1".equals(statusCodeStr)) {
								// Saves the returned data before the host control is set up and
								// HomeActivity opens.
								handlerLoginData(response);
								showToast(R.string.toast_login_success);
								application.initHostControl();
								L.i("登录调用application.initHostControl()");
								skipToHomeActivity();
								// This return skips the failure toast and dismissLoadingDialog. On
								// this path skipToHomeActivity dismisses the dialog instead.
								return;
							}
						}
						showToast(R.string.toast_login_faild);
						dismissLoadingDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.i("VolleyError=" + error.getMessage());
						showToast(R.string.toast_login_faild);
						dismissLoadingDialog();
					}
				});
		showLoadingDialog();
	}

	/**
	 * 处理登录成功后返回的Json数据，存放到对应数据库表
	 * 
	 * @param data
	 */
	private void handlerLoginData(String data) {
		
		// 返回的总数据的result节点
		String respResult = getJsonParseUtil().getJsonString(data, "responseResult");
		
		// 返回的别人分享的信息
		List<String> sInviteCodesStr = getJsonParseUtil().getJsonStrArray(respResult, "sInviteCodes");
		// Each of the three tables is cleared and then refilled from its array in responseResult.
		// The stored rows therefore match the latest login, and an empty array leaves its table
		// empty.
		SInviteCodeDao sinviteDao = new SInviteCodeDao(this);
		sinviteDao.clearData();
		for (String str : sInviteCodesStr) {
			// Each array element, kept as a string, is handed to the model constructor.
			sinviteDao.save(new SInviteCode(str));
		}
		
		// 登录用户的设备信息
		List<String> devicesStr = getJsonParseUtil().getJsonStrArray(respResult, "brcDevice");
		BRCDeviceDao deviceDao = new BRCDeviceDao(this);
		deviceDao.clearData();
		for (String str : devicesStr) {
			deviceDao.save(new BRCDevice(str));
		}
		
		// 分享出去的信息
		List<String> inviteCodesStr = getJsonParseUtil().getJsonStrArray(respResult, "inviteCodes");
		InviteCodeDao inviteCodeDao = new InviteCodeDao(this);
		inviteCodeDao.clearData();
		for (String str : inviteCodesStr) {
			inviteCodeDao.save(new InviteCode(str));
		}
		
		// 返回的ownerId
		int ownerId = getJsonParseUtil().getJsonInt(respResult, "brcOwnerId");
		
		// 当前登陆用户的ownerId
		preferencesUtil.setOwnerId(this, ownerId);
		
		// 设置登录状态
		preferencesUtil.setIsLogin(this, true);
		
		application.initHostControl();
	}

	/**
	 * 跳转到HomeActivity页面
	 */
	private void skipToHomeActivity() {
		
		// Saves this login's phone number and password in the private "Phone" preferences file,
		// under the keys "phone" and "pwd". commit writes them synchronously before the screen
		// changes.
		SharedPreferences phonepwSP = getSharedPreferences("Phone", MODE_PRIVATE);
		SharedPreferences.Editor editor = phonepwSP.edit();
		editor.putString("phone", phoneNumber);
		editor.putString("pwd", password);
		editor.commit();
		
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// finish takes this screen off the back stack, so Back from HomeActivity does not come
		// back here.
		finish();
		// The dialog is dismissed here because the success path in reqLogin returns before its own
		// dismiss call.
		loadingDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer here stops onTick from updating validateBtn after the activity is
		// destroyed.
		stopBRCCountDownTimer();
	}

	/**
	 * 开始读秒
	 */
	private void startBRCCountDownTimer() {
		// Any running timer is stopped first, so two timers never update the button at the same
		// time.
		stopBRCCountDownTimer();
		// The button stays unclickable for the whole countdown. onFinish or stopBRCCountDownTimer
		// makes it clickable again.
		validateBtn.setClickable(false);
		mBCountDownTimer = new BRCCountDownTimer(TIMER_COUNT, TIMER_DOWN);
		mBCountDownTimer.start();
	}

	/**
	 * 停止读秒
	 */
	private void stopBRCCountDownTimer() {
		// A null timer means none is running, so the method returns without touching the button.
		if (mBCountDownTimer == null)
			return;
		mBCountDownTimer.cancel();
		mBCountDownTimer = null;
		validateBtn.setClickable(true);
	}

	/**
	 * CountDownTimer类是倒计时的封装类 使用时需要重写2个方法和一个构造函数。
	 * 2个方法：onTick回调函数以时间间隔为单位来进行倒计时，比较直观。
	 * onFinish：回调函数在倒计时结束的时候被调用。
	 * 
	 */
	private class BRCCountDownTimer extends CountDownTimer {

		/**
		 * 构造函数,第一个参数是倒计时的总时间，第二个是时间间隔，都是毫秒单位
		 * 
		 * @param millisInFuture
		 * @param countDownInterval
		 */
		public BRCCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Shows the whole seconds left. With 60000 ms in total and 1000 ms steps, a
		 * millisUntilFinished of 59400 gives 59 by integer division.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// millisUntilFinished表示剩余时间，会每隔countDownInterval毫秒回调一次
			validateBtn.setText(getString(R.string.restar_give_validate,(millisUntilFinished / TIMER_DOWN)));
		}

		/**
		 * Puts back the original label and makes the button clickable again. The timer field keeps
		 * its reference, so a later stop call still cancels it and clears the field.
		 */
		@Override
		public void onFinish() {
			// 倒计时结束时回调
			validateBtn.setText(R.string.show_give_validate);
			validateBtn.setClickable(true);
		}

	}

}
