/*
 * Creates an invite code for one device. onCreate reads the owner id from preferences and the
 * device id, Wi-Fi SSID, device code and device name from the launching intent. A click with a
 * non-empty invite name sends the add-invite request with the typed day count. On statusCode "1",
 * AddInviteCodeRespTask builds an InviteCode from the returned inviteCode and brcInviteId plus the
 * intent values. It saves that code through InviteCodeDao, sets result code 2016 and finishes.
 * onPostExecute shows the outcome toast and dismisses the loading dialog.
 */
package com.ralrelia.brc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrelia.brc.R;
import com.ralrelia.brc.db.InviteCodeDao;
import com.ralrelia.brc.http.BRCPostRequestFactory;
import com.ralrelia.brc.http.LLingPostRequest;
import com.ralrelia.brc.http.OnHttpConnectListener;
import com.ralrelia.brc.layout.HeadLayout;
import com.ralrelia.brc.model.InviteCode;
import com.ralrelia.brc.ui.LoadingDialog;
import com.ralrelia.brc.utils.JsonParseUtil;
import com.ralrelia.brc.utils.L;

public class CreateInviteCodeActivity extends BaseActivity {
	private HeadLayout mHead;
	private EditText inviteName, useEffecDay;
	private LoadingDialog loadingDialog;
	private Button add;
	/**
	 * Both default to 1 when the preference or the "brcDeviceId" extra is absent.
	 */
	private int brcOwnerId, deviceId;
	/**
	 * Each is null when its extra is missing from the intent.
	 */
	private String wifiSsid, deviceCode, deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_invitecode);
		brcOwnerId = preferencesUtil.getOwnerId(this, 1);
		deviceId = getIntent().getIntExtra("brcDeviceId", 1);
		L.i("CreateInviteCodeActivity = "+deviceId);
		wifiSsid = getIntent().getStringExtra("wifiSsid");
		deviceCode = getIntent().getStringExtra("deviceCode");
		deviceName = getIntent().getStringExtra("deviceName");
		mHead = (HeadLayout) findViewById(R.id.activity_create_invite_code_head);
		mHead.setBackOnClick(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		loadingDialog = new LoadingDialog(CreateInviteCodeActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
		
		//展示界面
		inviteName = (EditText)findViewById(R.id.activity_create_invitecode_dname_et);
		useEffecDay = (EditText)findViewById(R.id.activity_create_invitecode_day_et);
		add = (Button)findViewById(R.id.activity_create_invitecode_add_btn);
		
		add.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String name = inviteName.getText().toString().trim();
				// An empty name sends nothing and shows no message.
				if (!TextUtils.isEmpty(name)) {
					// The day text is sent as entered and may be empty.
					String day = useEffecDay.getText().toString().trim();
					
					AddInviteCode(deviceId, name, day, brcOwnerId);
					loadingDialog.show();
				}
				
			}
			
		});
	}
	
	
	/**
	 * 添加分享用户
	 * 
	 * @param deviceId
	 * @param ownerName
	 * @param day
	 * @param brcOwnerId
	 */
	private void AddInviteCode(int deviceId, String ownerName, String day,
			int brcOwnerId) {
		
		// 组织发送内容
		LLingPostRequest mAddInviteCodeRequest = BRCPostRequestFactory.getSingle()
				.createAddInviteCodeRequest(brcOwnerId, deviceId,ownerName,day,
						new OnHttpConnectListener() {
							
							@Override
							public void onSuccess(String result) {
								L.i("result=" + result);
								L.i("AddInviteCode result=" + result);
								// An empty body is routed to onFaild(null), giving the failure
								// toast and dismissing the dialog.
								if (!TextUtils.isEmpty(result)) {
									new AddInviteCodeRespTask().execute(result);
								} else {
									onFaild(null);
								}
							}

							@Override
							public void onFaild(Exception e) {
								showToast(R.string.toast_addinvite_faild);
								loadingDialog.dismiss();
							}
						});
		mAddInviteCodeRequest.doRequest();
	}
	
	
	private class AddInviteCodeRespTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			String result = params[0];
			JsonParseUtil parse = JsonParseUtil.getSingle();

			String statusCodeStr = parse.getJsonString(result, "statusCode");

			// Only statusCode "1" counts as success.
			if (!"1".equals(statusCodeStr)) { // 获取请求的结果信息
				return false;
			} else {
						String respResult = parse.getJsonString(result, "responseResult");
						// responseResult is itself a JSON string, parsed again to get inviteCode
						// and brcInviteId.
						String inviteCode = parse.getJsonString(respResult, "inviteCode");
						String brcInviteId = parse.getJsonString(respResult, "brcInviteId");
				
						InviteCode mInviteCode = new InviteCode();
						mInviteCode.setWifiSsid(wifiSsid);
						// A missing or non-numeric brcInviteId makes Integer.valueOf throw
						// NumberFormatException.
						mInviteCode.setBrcInviteId(Integer.valueOf(brcInviteId));
						mInviteCode.setDeviceCode(deviceCode);
						mInviteCode.setBrcDeviceId(deviceId);
						mInviteCode.setBrcOwnerName(deviceName);
						mInviteCode.setBrcOwnerName(inviteName.getText().toString().trim());
						mInviteCode.setInviteCode(inviteCode);

						InviteCodeDao inviteCodeDao = new InviteCodeDao(CreateInviteCodeActivity.this);
						inviteCodeDao.save(mInviteCode);
						
						// The caller must check for 2016, not RESULT_OK, to refresh its invite
						// list.
						setResult(2016);//传递数据 刷新界面
						CreateInviteCodeActivity.this.finish();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground, so the toast reflects the saved
			// result.
			if (result) {
				showToast(R.string.toast_addinvite_success);
			} else {
				showToast(R.string.toast_addinvite_faild);
			}
			loadingDialog.dismiss();
		}

	}
}
