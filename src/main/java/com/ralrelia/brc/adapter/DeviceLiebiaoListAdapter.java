/*
 * Shows a list of SInviteCode entries, one row per entry with three labelled text lines. getView
 * inflates a row only when no recycled view is passed in. It caches the row's text views in a
 * ViewHolder2 stored as the view's tag, and rebinds text from the current list on every call.
 * updateData swaps the backing list and triggers a redraw.
 */
package com.ralrelia.brc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.model.SInviteCode;

import java.util.List;

public class DeviceLiebiaoListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SInviteCode> sinviteList;
	private Context context;

	public DeviceLiebiaoListAdapter(Context context, List<SInviteCode> data) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.sinviteList = data;
	}

	@Override
	public int getCount() {
		return sinviteList.size();
	}

	@Override
	public Object getItem(int position) {
		return sinviteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the passed list reference itself, so later changes made to that same list show up on
	 * the next redraw.
	 */
	public void updateData(List<SInviteCode> sinvite) {
		this.sinviteList = sinvite;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.layout_deviceliebiao_list, null);

			holder = new ViewHolder2();

			holder.deviceName = (TextView) convertView
					.findViewById(R.id.list_devicelb_devicename_txt);
			holder.validity = (TextView) convertView
					.findViewById(R.id.list_devicelb_validity_txt);
			holder.wifiname = (TextView) convertView
					.findViewById(R.id.list_devicelb_wifiname_txt);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		holder.deviceName.setText("设备名：" + sinviteList.get(position).getsBrcOwnerName());
		holder.validity.setText("有效期：" + sinviteList.get(position).getUse_effec_day());
		holder.wifiname.setText("WIFI名：" + sinviteList.get(position).getsWifiSsid());
		return convertView;
	}

}
