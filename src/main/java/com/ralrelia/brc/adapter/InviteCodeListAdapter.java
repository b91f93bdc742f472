/*
 * Lists InviteCode entries, one row per code showing the owner name and the code, with a trash
 * button per row. Rows reuse an inner Holder stored as the view's tag, and each bind sets the text
 * and a fresh click listener for that position. A trash click hands the button's view id and the
 * row position to the AdpterOnItemClick given through onListener; without one, clicks are ignored.
 */
package com.ralrelia.brc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.model.InviteCode;
import com.ralrelia.brc.utils.AdpterOnItemClick;

import java.util.List;

public class InviteCodeListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<InviteCode> userList;
	private Context context;
	private AdpterOnItemClick myAdpterOnclick;
	private String deviceName;

	public InviteCodeListAdapter(Context context, List<InviteCode> userList,
			String deviceName) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.userList = userList;
		this.deviceName = deviceName;
	}

	public void onListener(AdpterOnItemClick myAdpterOnclick) {
		this.myAdpterOnclick = myAdpterOnclick;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void updateData(List<InviteCode> users) {
		this.userList = users;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_share_list, null);

			holder = new Holder();

			holder.userName = (TextView) convertView
					.findViewById(R.id.list_share_user_name_txt);
			holder.userCode = (TextView) convertView
					.findViewById(R.id.list_share_user_code_txt);
			holder.del = (ImageButton) convertView
					.findViewById(R.id.list_share_trash_btn);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.userName.setText(userList.get(position).getBrcOwnerName());
		holder.userCode.setText(userList.get(position).getInviteCode());
		// A new listener on every bind keeps the reported position correct when a recycled row is
		// shown for another entry.
		holder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myAdpterOnclick != null) {
					final int which = v.getId();
					myAdpterOnclick.onAdpterClick(which, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the three row views found once at inflation, so later binds of a recycled row skip
	 * findViewById.
	 */
	final class Holder {
		public ImageButton del;
		public TextView userCode;
		public TextView userName;
	}

}
