/*
 * Adds a device from a typed name and code, choosing the request by code length. An 8-character
 * code binds a shared invite code, and the name may be empty. A 12-character code adds an owned
 * device and requires a name. Any other length only shows an error toast. Both requests feed
 * AddDeviceRespTask, which checks the response off the main thread, saves the record to the
 * matching table, refreshes the host through application.initHostControl, sets RESULT_OK and
 * finishes. onPostExecute then shows the outcome toast and dismisses the loading dialog.
 */
package com.ralrelia.brc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrelia.brc.R;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.db.SInviteCodeDao;
import com.ralrelia.brc.http.BRCPostRequestFactory;
import com.ralrelia.brc.http.LLingPostRequest;
import com.ralrelia.brc.http.OnHttpConnectListener;
import com.ralrelia.brc.layout.HeadLayout;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.model.SInviteCode;
import com.ralrelia.brc.ui.LoadingDialog;
import com.ralrelia.brc.utils.JsonParseUtil;
import com.ralrelia.brc.utils.L;

/**
 * 添加设备
 */
public class AddDeviceActivity extends BaseActivity {
	private HeadLayout mHead;
	private EditText dName, dSN;
	private String deviceName;
	private String deviceCode;
	/**
	 * Dismissed by both requests' onFaild and by AddDeviceRespTask.onPostExecute.
	 */
	private LoadingDialog loadingDialog;
	private Button addDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddevice);
		mHead = (HeadLayout) findViewById(R.id.activity_adddevice_head);
		mHead.setBackOnClick(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		loadingDialog = new LoadingDialog(AddDeviceActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);

		dName = (EditText) findViewById(R.id.activity_adddevice_dname_et);
		dSN = (EditText) findViewById(R.id.activity_adddevice_sn_et);
		addDevice = (Button) findViewById(R.id.activity_adddevice_add_btn);

		addDevice.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Owner id comes from preferences, with 1 used when none is stored.
				int brcOwnerId = preferencesUtil.getOwnerId(
						AddDeviceActivity.this, 1);
				deviceCode = dSN.getText().toString().trim();
				if (TextUtils.isEmpty(deviceCode)) {
					showToast(R.string.show_error_adddevice_code);
				} else {
					deviceName = dName.getText().toString().trim();
					// For example, "AB12CD34" (8 characters) goes to bindInviteCode, while
					// "0123456789AB" (12 characters) goes to addBrcDevice.
					if (deviceCode.length() == 8) {
						bindInviteCode(deviceName, deviceCode, brcOwnerId);
					} else {
						if (deviceCode.length() == 12) {
							// The name is required only on the owned-device path.
							if (TextUtils.isEmpty(deviceName)) {
								showToast(R.string.show_error_adddevice_name_null);
							} else {
								addBrcDevice(deviceName, deviceCode, brcOwnerId);
								loadingDialog.show();
							}
						} else {
							showToast(R.string.show_error_adddevice_code);

						}
					}
				}

			}
		});
	}

	/**
	 * 添加开门设备
	 * 
	 * @param deviceName
	 * @param deviceCode
	 * @param brcOwnerId
	 */
	private void addBrcDevice(String deviceName, String deviceCode,
			int brcOwnerId) {

		LLingPostRequest mAddDeviceRequest = BRCPostRequestFactory
				.getSingle().createAddDeviceRequest(deviceName, deviceCode,
						brcOwnerId, new OnHttpConnectListener() {

							@Override
							public void onSuccess(String result) {
								L.i("addBrcDeviceresult=" + result);
								// An empty body is handled as a failure by calling onFaild(null)
								// directly, giving the failure toast and dismissing the dialog.
								if (!TextUtils.isEmpty(result)) {
									new AddDeviceRespTask().execute(result);
								} else {
									onFaild(null);
								}
							}

							@Override
							public void onFaild(Exception e) {
								showToast(R.string.toast_adddevice_faild);
								loadingDialog.dismiss();
							}
						});
		mAddDeviceRequest.doRequest();
	}

	/**
	 * 绑定sinviteCode 添加分享设备
	 */
	private void bindInviteCode(String deviceName, String deviceCode,
			int brcOwnerId) {

		LLingPostRequest mAddDeviceRequest = BRCPostRequestFactory
				.getSingle().createBindInviteCodeRequest(deviceName, deviceCode,
						brcOwnerId, new OnHttpConnectListener() {

							@Override
							public void onSuccess(String result) {
								L.i("bindInviteCoderesult=" + result);
								if (!TextUtils.isEmpty(result)) {
									new AddDeviceRespTask().execute(result);
								} else {
									onFaild(null);
								}
							}

							@Override
							public void onFaild(Exception e) {
								showToast(R.string.toast_adddevice_faild);
								loadingDialog.dismiss();
							}
						});
		mAddDeviceRequest.doRequest();
	}

	private class AddDeviceRespTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Written in doInBackground; methodName decides which table receives the record.
		 */
		String statusCodeStr, methodName, respResult;

		@Override
		protected Boolean doInBackground(String... params) {
			String result = params[0];
			JsonParseUtil parse = JsonParseUtil.getSingle();

			statusCodeStr = parse.getJsonString(result, "statusCode");
			methodName = parse.getJsonString(result, "methodName"); // 获取请求的类型

			L.i("AddDevice   statusCodeStr=" + statusCodeStr);
			L.i("AddDevice   methodName=" + methodName);

			// statusCode must be exactly "1"; anything else, or a missing value, yields false and
			// the failure toast.
			if (!"1".equals(statusCodeStr)) { // 获取请求的结果信息
				return false;
			} else {
				// "AddBrcDevice" stores a BRCDevice, and any other methodName is treated as an
				// invite-code binding and stored as an SInviteCode.
				if (methodName.equals("AddBrcDevice")) {
					// 添加开门设备
					respResult = parse.getJsonString(result,
							"responseResult");
					// The device is built from the responseResult JSON string.
					BRCDevice device = new BRCDevice(respResult);
					BRCDeviceDao bDao = new BRCDeviceDao(
							AddDeviceActivity.this);

					bDao.save(device);

					// Reloads the host with the updated table. Because initHostControl prefers
					// owned devices, a newly saved shared code reaches the host only while no
					// device is stored.
					application.initHostControl();
					// RESULT_OK lets the calling screen know a device was added.
					setResult(RESULT_OK);
					AddDeviceActivity.this.finish();
				} else {
					// 绑定sinviteCode
					respResult = parse.getJsonString(result,
							"responseResult");
					SInviteCode sInvite = new SInviteCode(respResult);
					SInviteCodeDao sInviteDao = new SInviteCodeDao(
							AddDeviceActivity.this);
					sInviteDao.save(sInvite);

					application.initHostControl();

					setResult(RESULT_OK);
					AddDeviceActivity.this.finish();

				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				showToast(R.string.toast_adddevice_success);
			} else {
				showToast(R.string.toast_adddevice_faild);
			}
			loadingDialog.dismiss();
		}

	}

}
