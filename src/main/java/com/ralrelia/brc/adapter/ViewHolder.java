/*
 * Caches one device-list row's two text views and four buttons for reuse.
 */
package com.ralrelia.brc.adapter;

import android.widget.Button;
import android.widget.TextView;

final class ViewHolder {
	public TextView deviceName;
	public TextView wifiname;
	public Button del;
	public Button add;
	public Button manage;
	public Button upgrade;
}
