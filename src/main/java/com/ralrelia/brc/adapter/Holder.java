package com.ralrelia.brc.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Holds the name, code and delete button of one row. InviteCodeListAdapter declares its own inner
 * Holder, which takes precedence there.
 */
final class Holder {
	public TextView userName;
	public TextView userCode;
	public ImageButton del;
}
