package app.cymero.magnifier;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the white mask when the animation ends
 */
class HideToolAnimationListener implements Animation.AnimationListener {

    final CamActivity activity;

    HideToolAnimationListener(CamActivity act) {
        activity = act;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    /**
     * Setting GONE after the fade removes the mask, so it no longer covers the preview or receives
     * touches.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {

            activity.whiteMask.setVisibility(View.GONE);
    }
}
