package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' API client, which can't be had here: it connects to nothing.
 */
public class GoogleApiClient {

	/**
	 * This does nothing, whereas the Play services client starts connecting in the background.
	 */
	public void connect() {
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
