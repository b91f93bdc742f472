/*
 * Shows a yes/no dialog layout with the not-yet-studied message: confirm opens StudyActivity, and
 * cancel only closes the dialog.
 */
package com.ralrelia.brc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrelia.brc.R;

/**
 * 未学习提示：确认进入学习，取消关闭
 */
public class DialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_cust_dialog);
		((TextView) findViewById(R.id.view_cust_dialog_content_txt)).setText(R.string.show_unstudy);
		findViewById(R.id.view_cust_dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DialogActivity.this, StudyActivity.class));
				// Finishing after starting StudyActivity takes the dialog off the back stack, so
				// Back from the study screen does not return here.
				finish();
			}
		});
		findViewById(R.id.view_cust_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
