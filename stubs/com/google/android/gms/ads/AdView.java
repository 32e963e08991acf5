// Stand-in for Google Play services' banner view: it fetches no ad. loadAd reports a blank banner as
// loaded on the main thread, so the app's listener can show it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    // No ad is fetched, so the unit id has no use here.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // The view is not attached yet when this runs, so View.post would never run: a Handler on the
    // main Looper delivers the result.
    public void loadAd(AdRequest request) {
        // The request is ignored and loading never fails, unlike the real AdView, which fetches an
        // ad and may call onAdFailedToLoad instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
