/*
 * Reveals the activity's ad container after an ad has loaded, sizing it to the ad's height and
 * updating the activity's bottom margin. It reads and writes the activity's adContainer, adView
 * and adHeight fields directly.
 */
package app.cymero.magnifier;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class AdLoadedListener extends AdListener {

    final CamActivity activity;

    AdLoadedListener(CamActivity act) {
        activity = act;
    }

    @Override
    public void onAdLoaded() {
        // Show the ad container sized to the loaded ad
        if (activity.adContainer.getVisibility() == LinearLayout.GONE) {
            // This branch runs only while the container is still GONE, so a later load leaves the
            // container as it is. The 2 extra pixels match the 2-pixel top margin set below.
            activity.adHeight = activity.adView.getAdSize().getHeightInPixels(activity.getApplication()) + 2;
            activity.updateBottomMargin();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.height = activity.adHeight;
            param.topMargin = 2;
            activity.adContainer.setLayoutParams(param);
            activity.adContainer.setVisibility(LinearLayout.VISIBLE);
            activity.adContainer.addView(activity.adView);

        }
    }
}
