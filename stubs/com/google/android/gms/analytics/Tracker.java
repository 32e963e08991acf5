// Stand-in for a Google Analytics tracker: a hit is written to the Android log, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

    private final String trackingId;
    private final boolean[] switches = new boolean[3];
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean enabled) {
        switches[0] = enabled;
    }

    public void b(boolean enabled) {
        switches[1] = enabled;
    }

    public void c(boolean enabled) {
        switches[2] = enabled;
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
