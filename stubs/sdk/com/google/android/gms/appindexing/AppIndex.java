package com.google.android.gms.appindexing;

/**
 * Stand-in for Google app indexing, which can't be had here: the API handed to GoogleApiClient.
 */
public class AppIndex {

	public static final Object API = new Object();
}
