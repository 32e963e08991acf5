/*
 * Shows the preview screen's ad container, holding its banner view, once the banner has loaded.
 */
package app.cymero.magnifier;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class PreviewAdListener extends AdListener {

    final SavePicturePreview activity;

    PreviewAdListener(SavePicturePreview act) {
        activity = act;
    }

    @Override
    public void onAdLoaded() {
        // Show the ad container with the loaded banner
        if (activity.adContainer.getVisibility() == LinearLayout.GONE) {
            // This runs only while the container is still GONE, so a repeated onAdLoaded never
            // adds adView twice.
            activity.adContainer.setVisibility(LinearLayout.VISIBLE);
            activity.adContainer.addView(activity.adView);
        }
    }
}
