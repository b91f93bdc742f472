/*
 * Holds the custom permission name string used by this package.
 */
package com.ralrelia.brc;

public final class Manifest {
	public static final class permission {
		public static final String brc = "getui.permission.GetuiService.com.ralrelia.brc";
	}
}
