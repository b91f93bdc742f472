/*
 * Callback that reports a click on an adapter item by its outer and inner position.
 */
package com.ralrelia.brc.utils;

public interface AdpterOnItemClick {
	void onAdpterClick(int currentPos, int subCurrentPos);
}
