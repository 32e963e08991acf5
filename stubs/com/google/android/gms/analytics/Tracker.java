// Stand-in for a Google Analytics tracker: a hit is written to the Android log, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    // The tracker's three switches change nothing in what is logged.
    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    // The screen name that later hits are sent with.
    public void a(String screenName) {
        this.screenName = screenName;
    }

    // Sends a hit: here it is logged with the screen name.
    public void a(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " screen " + screenName + " hit " + hit);
    }
}
