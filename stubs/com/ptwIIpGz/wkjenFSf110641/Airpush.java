package com.ptwIIpGz.wkjenFSf110641;

import android.content.Context;

/**
 * Stand-in for the Airpush ad service, which is not to be had here. It shows no ads and sends no
 * notifications: it only lets InitialAct make the calls it makes.
 */
public class Airpush {

	public Airpush(Context context) {
	}

	/** The real service shows a full-screen ad; this shows nothing. */
	public void startSmartWallAd() {
	}

	/** The real service turns its push ads on or off; this does nothing. */
	public void startPushNotification(boolean test) {
	}
}
