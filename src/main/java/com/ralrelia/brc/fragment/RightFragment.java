/*
 * Empty fragment with no view or behavior of its own.
 */
package com.ralrelia.brc.fragment;

import android.support.v4.app.Fragment;

public class RightFragment extends  Fragment {

}
