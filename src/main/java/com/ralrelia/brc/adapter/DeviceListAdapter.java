/*
 * Backs a device list where each BRCDevice row shows its name and Wi-Fi SSID plus four action
 * buttons. Rows are recycled through a ViewHolder kept in the view's tag. Every getView call
 * rebinds both texts and all four click listeners for the given position. A button click reaches
 * the AdpterOnItemClick set with onListener as the clicked view's id plus the row position, so one
 * handler tells the four actions apart by id.
 */
package com.ralrelia.brc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.utils.AdpterOnItemClick;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BRCDevice> deviceList;
	private Context context;
	private AdpterOnItemClick myAdpterOnclick;

	public DeviceListAdapter(Context context, List<BRCDevice> data) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.deviceList = data;
	}

	/**
	 * May be called after rows exist: each click reads this field at click time, so a new handler
	 * also applies to rows already drawn.
	 */
	public void onListener(AdpterOnItemClick myAdpterOnclick) {
		this.myAdpterOnclick = myAdpterOnclick;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference and redraws; getCount and getView always read whichever list is
	 * current.
	 */
	public void updateData(List<BRCDevice> devices) {
		this.deviceList = devices;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_device_list, null);

			holder = new ViewHolder();

			holder.deviceName = (TextView) convertView
					.findViewById(R.id.list_device_name_txt);
			holder.wifiname = (TextView) convertView
					.findViewById(R.id.list_device_wifiname_txt);
			holder.del = (Button) convertView
					.findViewById(R.id.list_device_del_btn);
			holder.add = (Button) convertView
					.findViewById(R.id.list_device_add_btn);
			holder.manage = (Button) convertView
					.findViewById(R.id.list_device_manage_btn);
			holder.upgrade = (Button) convertView
					.findViewById(R.id.list_device_upgrade_btn);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.deviceName.setText("设备名：" + deviceList.get(position).getDeviceName());
		holder.wifiname.setText("WIFI名：" + deviceList.get(position).getWifiSsid());
		// Listeners are replaced on every bind because a recycled row may now show another
		// position, so the captured position matches the row's current data. With no handler set,
		// a click does nothing.
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myAdpterOnclick != null) {
					final int which = v.getId();
					myAdpterOnclick.onAdpterClick(which, position);
				}

			}
		});
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myAdpterOnclick != null) {
					final int which = v.getId();
					myAdpterOnclick.onAdpterClick(which, position);
				}

			}
		});
		holder.manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myAdpterOnclick != null) {
					final int which = v.getId();
					myAdpterOnclick.onAdpterClick(which, position);
				}

			}
		});
		holder.upgrade.setOnClickListener(new View.OnClickListener() {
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

}
