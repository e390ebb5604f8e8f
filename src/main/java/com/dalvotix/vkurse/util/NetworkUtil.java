/*
 * Checks connectivity through the system ConnectivityManager.
 */
package com.dalvotix.vkurse.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	private Context context;

	public NetworkUtil(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null and so false; a network that is still connecting counts as
		// available.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

}
