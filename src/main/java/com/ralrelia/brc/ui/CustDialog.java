/*
 * Shows a centered, title-less modal with a message and confirm and cancel buttons. Each button
 * press goes to an optional listener, and then the dialog dismisses itself. Every constructor
 * funnels into init, which builds the window and wires the buttons, so setContext and
 * setOnButtonClickListener can be called any time after construction.
 */
package com.ralrelia.brc.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.utils.L;

public class CustDialog extends Dialog {

	private TextView contextTxt;
	private Button confirmBtn;
	private Button cancelBtn;
	private OnButtonClickListener onButtonClickListener;

	public CustDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public CustDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public CustDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		getWindow().getAttributes().gravity = Gravity.CENTER;
		// The system-alert window type lets the dialog appear without an activity window, which
		// needs the overlay permission on the device.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_cust_dialog);
		// Overrides the cancelable flag passed to the first constructor, so back and outside
		// touches never close it; only the two buttons do.
		setCancelable(false);
		contextTxt = (TextView) findViewById(R.id.view_cust_dialog_content_txt);
		confirmBtn = (Button) findViewById(R.id.view_cust_dialog_confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onButtonClickListener) {
					onButtonClickListener.onConfirmBtnClick();
				}
				dismiss();

			}
		});
		cancelBtn = (Button) findViewById(R.id.view_cust_dialog_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onButtonClickListener) {
					onButtonClickListener.onCancelBtnClick();
				}
				dismiss();

			}
		});

	}

	@Override
	public void show() {
		super.show();
		L.i("show*************8");
	}

	public void setContext(int resid) {
		contextTxt.setText(resid);
	}

	public void setOnButtonClickListener(
			OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	public interface OnButtonClickListener {

		void onConfirmBtnClick();

		void onCancelBtnClick();
	}
}
