// Stand-in for Google Analytics: it sends nothing over the network. The members keep the short names
// the app calls them by.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    // The instance shared by the whole app.
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    // The dispatch period in seconds. Hits are logged at once, so it has no use here.
    public void a(int seconds) {
    }

    // A tracker for the given tracking id.
    public Tracker a(String trackingId) {
        return new Tracker(trackingId);
    }
}
