// Stand-in for Google Play services' ad listener: AdView calls onAdLoaded once the banner is ready.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
