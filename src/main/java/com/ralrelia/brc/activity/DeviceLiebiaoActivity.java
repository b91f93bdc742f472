/*
 * Lists the invite codes stored locally through SInviteCodeDao; they are read once in onCreate and
 * handed to DeviceLiebiaoListAdapter, and the header's back button closes the screen.
 */
package com.ralrelia.brc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.adapter.DeviceLiebiaoListAdapter;
import com.ralrelia.brc.db.SInviteCodeDao;
import com.ralrelia.brc.layout.HeadLayout;
import com.ralrelia.brc.model.SInviteCode;
import com.ralrelia.brc.ui.LoadingDialog;
import com.ralrelia.brc.utils.L;

import java.util.List;

/*
 * 邀请码本地列表
 */
public class DeviceLiebiaoActivity extends BaseActivity {
	private DeviceLiebiaoListAdapter deviceLiebiaoListAdapter;
	private List<SInviteCode> sinviteList;
	private ListView sinvitelv;
	private HeadLayout mLbHead;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceliebiao);
		sinviteList = getData();
		// The adapter receives the same list instance that getData returned.
		deviceLiebiaoListAdapter = new DeviceLiebiaoListAdapter(this,
				sinviteList);
		mLbHead = (HeadLayout) findViewById(R.id.activity_devicelb_head);
		mLbHead.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceLiebiaoActivity.this.finish();
			}
		});
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		sinvitelv = (ListView) findViewById(R.id.activity_devicelb_list);
		sinvitelv.setAdapter(deviceLiebiaoListAdapter);
	}

	/**
	 * Returns every local invite-code row and logs the count and each row; an empty table gives an
	 * empty list.
	 */
	public List<SInviteCode> getData() {

		SInviteCodeDao sInviteDao = new SInviteCodeDao(this);
		List<SInviteCode> sInvite = sInviteDao.queryAll();
		L.i("sInvite.size()=" + sInvite.size());
		// 遍历一个表
		for (int i = 0; i < sInvite.size(); i++) {
			L.i("遍历" + sInvite.get(i).toString());
		}
		return sInvite;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the table for any result, whatever its code; the switch below adds no work
		// specific to a branch.
		sinviteList = getData();

		switch (resultCode) {
		case RESULT_OK:
			break;
		default:
			break;
		}
	}
}
