package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google app indexing's page action, which can't be had here: nothing is indexed.
 */
public class Action {

	/**
	 * All four arguments are ignored, and the Action returned carries none of them.
	 */
	public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
		return new Action();
	}
}
