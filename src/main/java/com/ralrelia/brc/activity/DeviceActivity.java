/*
 * Shows the locally stored BRC devices in a list and acts on the buttons in each row: delete,
 * create invite code, manage invite codes and firmware upgrade. Rows come from BRCDeviceDao
 * through getData, which runs again whenever the local table may have changed: on a RESULT_OK
 * return from AddDeviceActivity and after a delete. Deleting has two steps. delBrcDevice posts to
 * the server, and its listener hands a non-empty body to DelDeviceRespTask. The task parses it off
 * the main thread, removes the local row, then refreshes the adapter and closes the loading
 * dialog. Upgrade posts from a new thread and only shows toasts.
 */
package com.ralrelia.brc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.adapter.DeviceListAdapter;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.fragment.HomeFragment;
import com.ralrelia.brc.http.BRCPostRequestFactory;
import com.ralrelia.brc.http.HttpConfigs;
import com.ralrelia.brc.http.HttpConnectHelper;
import com.ralrelia.brc.http.LLingPostRequest;
import com.ralrelia.brc.http.OnHttpConnectListener;
import com.ralrelia.brc.layout.HeadLayout;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.ui.LoadingDialog;
import com.ralrelia.brc.utils.AdpterOnItemClick;
import com.ralrelia.brc.utils.GsonUtils;
import com.ralrelia.brc.utils.JsonParseUtil;
import com.ralrelia.brc.utils.L;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivity extends BaseActivity implements AdpterOnItemClick {
	private DeviceListAdapter deviceListAdapter;
	private List<BRCDevice> deviceList;
	private ListView devicelv;
	private Button addDevice;
	private HeadLayout mHead;
	private LoadingDialog loadingDialog;
	private Button upgradeBtn;
	/**
	 * Time in ms of the last accepted upgrade tap. It starts at 0, so the first tap passes the
	 * 8000 ms gate because the clock is far past 8000.
	 */
	long lastClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		// The list is loaded before the adapter is built because the adapter receives this same
		// list instance.
		deviceList = getData();
		deviceListAdapter = new DeviceListAdapter(DeviceActivity.this,
				deviceList);
		// Registers this activity so that row buttons reach onAdpterClick with the button id and
		// the row position.
		deviceListAdapter.onListener(this);
		mHead = (HeadLayout) findViewById(R.id.activity_device_head);
		mHead.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceActivity.this.finish();
			}
		});
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		devicelv = (ListView) findViewById(R.id.activity_device_list);
		devicelv.setAdapter(deviceListAdapter);
		addDevice = (Button) findViewById(R.id.activity_device_add_btn);
		upgradeBtn=(Button) findViewById(R.id.list_device_upgrade_btn);

		addDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceActivity.this,
						AddDeviceActivity.class);
				// Request code 0 is not checked later; onActivityResult looks only at the result
				// code, so any RESULT_OK return reloads the list.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Reads every device row from the local database, logs the count and each row, and returns the
	 * list; an empty table gives an empty list.
	 */
	public List<BRCDevice> getData() {
		BRCDeviceDao brcDeviceDao = new BRCDeviceDao(this);
		List<BRCDevice> device = brcDeviceDao.queryAll();
		L.i("device.size()=" + device.size());
		// 遍历一个表
		for (int i = 0; i < device.size(); i++) {
			L.i("遍历" + device.get(i).toString());
		}
		return device;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload; a cancelled add keeps the current list.
		switch (resultCode) {
		case RESULT_OK:
			deviceList = getData();
			deviceListAdapter.updateData(deviceList);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAdpterClick(int which, int postion) {
		switch (which) {
		case R.id.list_device_del_btn:
			// The position indexes deviceList, which must match what the adapter shows; the two
			// are replaced together on every refresh.
			int brcDeviceId = deviceList.get(postion).getBrcDeviceId();
			int brcOwnerId = preferencesUtil.getOwnerId(this, 1);
			delBrcDevice(brcOwnerId, brcDeviceId, postion);
			// The dialog is closed either by the listener's onFaild or by
			// DelDeviceRespTask.onPostExecute, depending on how the request ends.
			loadingDialog.show();
			break;
		case R.id.list_device_add_btn:
			Intent intentToCreateInviteCode = new Intent(this,
					CreateInviteCodeActivity.class);
			L.i("" + deviceList.get(postion).getBrcDeviceId());
			// The raw field values are passed here, so a null field reaches
			// CreateInviteCodeActivity as a null extra.
			intentToCreateInviteCode.putExtra("brcDeviceId", deviceList
					.get(postion).getBrcDeviceId());
			intentToCreateInviteCode.putExtra("wifiSsid", deviceList
					.get(postion).getWifiSsid());
			intentToCreateInviteCode.putExtra("deviceCode", deviceList
					.get(postion).getDeviceCode());
			intentToCreateInviteCode.putExtra("deviceName", deviceList
					.get(postion).getDeviceName());
			startActivity(intentToCreateInviteCode);
			break;
		case R.id.list_device_manage_btn:
			Intent intentToInviteCode = new Intent(this,
					InviteCodeActivity.class);
			intentToInviteCode.putExtra("brcDeviceId", deviceList
					.get(postion).getBrcDeviceId());
			// Appending an empty string turns a null field into the text "null" instead of a null
			// extra, unlike the add case above.
			intentToInviteCode.putExtra("deviceCode",
					deviceList.get(postion).getDeviceCode() + "");
			intentToInviteCode.putExtra("deviceName",
					deviceList.get(postion).getDeviceName() + "");
			intentToInviteCode.putExtra("wifiSsid",
					deviceList.get(postion).getWifiSsid() + "");
			
			startActivity(intentToInviteCode);
			break;
			
		case R.id.list_device_upgrade_btn://设备升级
			int device_ID = deviceList.get(postion).getBrcDeviceId();
			boolean isOpen = HomeFragment.isNetworkAvailable(this);
			// Ignores the tap when offline or within 8000 ms of the last accepted one. For
			// example, after an accepted tap at 5000, a tap at 10000 is dropped (gap 5000) and a
			// tap at 14000 goes through (gap 9000).
			if(isOpen&&System.currentTimeMillis() - lastClick > 8000) {
				lastClick=System.currentTimeMillis();
				upGrade(device_ID);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the server delete for this owner and device; brcDeviceId is final so the listener can
	 * hand it on to DelDeviceRespTask.
	 */
	public void delBrcDevice(int brcOwnerId, final int brcDeviceId, int postion) {
		LLingPostRequest delDelvice = BRCPostRequestFactory.getSingle()
				.createDelBrcDeviceRequest(brcOwnerId, brcDeviceId,
						new OnHttpConnectListener() {

							@Override
							public void onSuccess(String result) {
								L.i("result=" + result);
								// An empty response body starts no task and counts as a failure.
								if (!TextUtils.isEmpty(result)) {
									new DelDeviceRespTask(DeviceActivity.this,
											brcDeviceId).execute(result);
								} else {
									onFaild(null);
								}

							}

							@Override
							public void onFaild(Exception e) {
								// Transport failures and empty bodies both come here, so both show
								// the same toast and release the dialog.
								showToast(R.string.toast_delete_faild);
								loadingDialog.dismiss();
							}
						});
		delDelvice.doRequest();

	}

	/**
	 * Parses the delete response in the background and updates the local table; the Boolean it
	 * returns selects either a refresh or an error toast on the main thread.
	 */
	class DelDeviceRespTask extends AsyncTask<String, Void, Boolean> {
		private int deviceId;
		private Context mContext;

		public DelDeviceRespTask(Context context, int brcDeviceId) {
			mContext = context;
			deviceId = brcDeviceId;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			String result = params[0];
			boolean success = true;
			JsonParseUtil parse = JsonParseUtil.getSingle();
			String statusCodeStr = parse.getJsonString(result, "statusCode");
			// Any statusCode other than "1", including a missing one, counts as a failure and
			// leaves the local row untouched.
			if (!"1".equals(statusCodeStr)) {

				success = false;
			} else {

				String respResult = parse.getJsonString(result,
						"responseResult");
				String args[] = new String[] { String.valueOf(deviceId) };
				// With statusCode "1" but a responseResult other than "success", no row is
				// deleted, yet the task still returns true, so the list is simply reloaded
				// unchanged.
				if (!TextUtils.isEmpty(respResult)
						&& respResult.equals("success")) {
					BRCDeviceDao brcDeviceDao = new BRCDeviceDao(mContext);
					brcDeviceDao.del("brcDeviceId=?", args);

				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Reloading from the database shows the row as removed only if the local delete ran.
			if (result) {
				deviceList = getData();
				deviceListAdapter.updateData(deviceList);
			} else {
				showToast(R.string.toast_delete_faild);
			}
			loadingDialog.dismiss();
		}
	}
	/**
	 * 升级固件
	 */
	public void upGrade(final int brcDeviceId){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The body is a single MESSAGE form field holding JSON: a header object with token
				// and signature, and a requestParam object carrying brcDeviceId.
				HashMap<String, HashMap<String, Object>> MessageParam = new HashMap<String, HashMap<String, Object>>();
				HashMap<String, Object> header = new HashMap<String, Object>();
				  String tokens = "YOUR_TOKEN";
			      String signature = "YOUR_SIGNATURE";
			      header.put("token",tokens);  
			      header.put("signature",signature);
			
				HashMap<String, Object> requestParam = new HashMap<String, Object>();
				requestParam.put("brcDeviceId", brcDeviceId);
				MessageParam.put("requestParam", requestParam);
				MessageParam.put("header", header);
				
				HashMap<String, String> serverParam = new HashMap<String, String>();
				serverParam.put("MESSAGE", GsonUtils.objectToJson(MessageParam));
				
				 // Posts to HOST_SERVER plus "Open/Brc", with the action path "UpgradeFirmware/"
				 // followed by OPEN_TOKEN.
				 HttpConnectHelper.getSingle().doConnectServer(1,
						 HttpConfigs.HOST_SERVER+"Open/Brc",
						 "UpgradeFirmware/"+HttpConfigs.OPEN_TOKEN, serverParam,
                        new OnHttpConnectListener() {
                            @Override
                            @SuppressLint("NewApi")
							public void onSuccess(String result) {
                            	L.i("升级固件请求成功"+result);
                            	try {
									JSONObject obj =new JSONObject(result);
									//取得jsonfirstString 
									 String responseResult = obj.getString("responseResult");
									 
									// responseResult is itself a JSON string, so it is parsed a
									// second time to reach respStatus.
									JSONObject json =new JSONObject(responseResult);
									//取得json secodstring
									String upgradeStatu=json.getString("respStatus");
									L.i("json ="+upgradeStatu);
									L.i("升级状态:"+upgradeStatu);
									// Status "32" shows the success toast, "33" and "34" both show
									// toast_upgrade_new, and "35" shows the download-failed toast;
									// any other value shows nothing.
									if(upgradeStatu.equals("32")){
										showToast(R.string.toast_upgrade_success);
									}
									if(upgradeStatu.equals("33")){
										showToast(R.string.toast_upgrade_new);
									}
									if(upgradeStatu.equals("34")){
										showToast(R.string.toast_upgrade_new);
									}
									if(upgradeStatu.equals("35")){
										showToast(R.string.toast_upgrade_downloadfaild);
									}
									
									
								} catch (JSONException e) {
								
									// A malformed body or a missing key ends here with only a
									// stack trace and no toast.
									e.printStackTrace();
								}
                            }
                            	
                            

                            @Override
                            public void onFaild(Exception e) {
                            	// Failure is only logged, so the user sees nothing, and lastClick
                            	// still blocks another try for 8000 ms.
                            	L.i("===========升级固件请求失败==========");
                            }
                        });
			}
		}).start();
		

	}
	

}
