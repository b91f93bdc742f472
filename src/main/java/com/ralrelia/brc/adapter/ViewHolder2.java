/*
 * Caches one row's three text views for DeviceLiebiaoListAdapter.
 */
package com.ralrelia.brc.adapter;

import android.widget.TextView;

final class ViewHolder2 {
	public TextView deviceName;
	public TextView validity;
	public TextView wifiname;
}
