/*
 * Manages the invite codes of one device. It reads the device's id, code, name and Wi-Fi SSID from
 * the launching intent, lists the matching local invite-code rows, and offers adding and deleting.
 * Adding launches CreateInviteCodeActivity with the same four extras and reloads the list only
 * when that screen returns result code 2016. Deleting goes to the server first, then to the local
 * table. DelInviteCode posts the request, DelInviteCodeRespTask parses the reply in the
 * background, removes the row by brcInviteId and reloads the list by deviceCode; both the success
 * and failure paths close the loading dialog.
 */
package com.ralrelia.brc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.adapter.InviteCodeListAdapter;
import com.ralrelia.brc.db.InviteCodeDao;
import com.ralrelia.brc.http.BRCPostRequestFactory;
import com.ralrelia.brc.http.LLingPostRequest;
import com.ralrelia.brc.http.OnHttpConnectListener;
import com.ralrelia.brc.layout.HeadLayout;
import com.ralrelia.brc.model.InviteCode;
import com.ralrelia.brc.ui.LoadingDialog;
import com.ralrelia.brc.utils.AdpterOnItemClick;
import com.ralrelia.brc.utils.JsonParseUtil;
import com.ralrelia.brc.utils.L;

import java.util.List;

/*
 * 邀请码管理列表
 */
public class InviteCodeActivity extends BaseActivity implements AdpterOnItemClick{
	private InviteCodeListAdapter shareListAdapter;
	private List<InviteCode> inviteList ;
	private ListView shareList;
	private Button add;
	private HeadLayout mHead;
	private LoadingDialog loadingDialog;
	/**
	 * brcOwnerId comes from preferences and deviceId from the intent; a missing brcDeviceId extra
	 * gives 0.
	 */
	private int brcOwnerId,deviceId;
	private String deviceCode;
	private String deviceName;
	private String  wifiSsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitecode);
		brcOwnerId=preferencesUtil.getOwnerId(this, 1);
		deviceId = getIntent().getIntExtra("brcDeviceId", 0);
		L.i("sssss="+deviceId);
		deviceCode = getIntent().getStringExtra("deviceCode");
		deviceName = getIntent().getStringExtra("deviceName");
		wifiSsid = getIntent().getStringExtra("wifiSsid");
		// The list is filtered by deviceCode, so that extra has to be read before this query.
		inviteList = getData(deviceCode);
		shareListAdapter = new InviteCodeListAdapter(this,inviteList,deviceName);
		shareListAdapter.onListener(this);
		mHead = (HeadLayout) findViewById(R.id.activity_invitecode_head);
		mHead.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteCodeActivity.this.finish();
			}
		});
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		shareList = (ListView) findViewById(R.id.activity_invitecode_list);
		shareList.setAdapter(shareListAdapter);
		add = (Button) findViewById(R.id.activity_invitecode_add_btn);

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(InviteCodeActivity.this,CreateInviteCodeActivity.class);
				intent.putExtra("brcDeviceId",deviceId);
				L.i("InviteCodeActivity = "+deviceId);
				intent.putExtra("deviceCode",deviceCode);
				intent.putExtra("deviceName", deviceName);
				intent.putExtra("wifiSsid", wifiSsid);
				startActivityForResult(intent, 0);
			}
		});
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2016 reloads; RESULT_OK or a cancel leaves the list as it was.
		switch (resultCode) {
		case 2016:
			inviteList = getData(deviceCode);
			shareListAdapter.updateData(inviteList);
			break;
		default:
			break;
		}
	}
	/**
	 * 查询邀请码并转为列表
	 */
	private List<InviteCode> getData(String deviceCode) {
		InviteCodeDao inviteCodeDao = new InviteCodeDao(this);
		String arg[] = new String[] { deviceCode };
		return inviteCodeDao.query("deviceCode=?",arg, null, null, null);
	}
	/**
	 * brcInviteId is final so the listener can pass it to DelInviteCodeRespTask, which deletes the
	 * local row with that id.
	 */
	public void DelInviteCode( int brcOwnerId, final int brcInviteId){
		LLingPostRequest delInvite = BRCPostRequestFactory.getSingle().createDelInviteCodeRequest(brcOwnerId, brcInviteId, new OnHttpConnectListener() {
			
			@Override
			public void onSuccess(String result) {
				L.i("result="+result);
				if(!TextUtils.isEmpty(result)){
					new DelInviteCodeRespTask(InviteCodeActivity.this, brcInviteId).execute(result);
				}else{
					// An empty body is sent to the failure branch, so the toast shows and the
					// dialog closes.
					onFaild(null);
				}
			}
			
			@Override
			public void onFaild(Exception e) {
				showToast(R.string.toast_delete_faild);
				loadingDialog.dismiss();
			}
		});
		delInvite.doRequest();
	}
	
	@Override
	public void onAdpterClick(int which, int postion) {
		switch (which) {
			// 删除
			case R.id.list_share_trash_btn:
				// The position indexes inviteList, which is replaced together with the adapter's
				// data on each refresh, so the two stay in step; the dialog opened next is closed
				// by the request callbacks.
				DelInviteCode(brcOwnerId,inviteList.get(postion).getBrcInviteId());
				loadingDialog.show();
				break;
		default:
			break;
		}
	}
	/**
	 * Handles the response like the device delete: false only when statusCode is not 1.
	 */
	class DelInviteCodeRespTask extends AsyncTask<String, Void, Boolean> {
		private Context context;
		private int inviceCodeId;
		
		public DelInviteCodeRespTask(Context context, int inviteCodeId) {
			this.context = context;
			inviceCodeId =inviteCodeId;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			String result = params[0];
			boolean success = true;
			JsonParseUtil parse = JsonParseUtil.getSingle();
			String statusCodeStr = parse.getJsonString(result, "statusCode");
			if (!"1".equals(statusCodeStr)) {

				success = false;
			} else {

				String respResult = parse.getJsonString(result,
						"responseResult");
				String args[] = new String[] { String.valueOf(inviceCodeId) };
				// With statusCode "1" and any responseResult other than "success", the row stays
				// and the list reloads unchanged.
				if (!TextUtils.isEmpty(respResult)
						&& respResult.equals("success")) {
					InviteCodeDao inviteCodeDao = new InviteCodeDao(context);
					inviteCodeDao.del("brcInviteId=?", args);
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Reloads by the same deviceCode, so the deleted code disappears only if the local
			// delete ran.
			if (result) {
				inviteList = getData(deviceCode);
				shareListAdapter.updateData(inviteList);
			} else {
				showToast(R.string.toast_delete_faild);
			}
			loadingDialog.dismiss();
		}
	}
}
