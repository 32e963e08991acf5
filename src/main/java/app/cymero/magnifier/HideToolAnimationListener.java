/*
 * When the animation it is attached to ends, sets CamActivity's whiteMask to GONE, so the mask
 * leaves the layout only after the animation has played. Start and repeat events are ignored.
 */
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
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

            activity.whiteMask.setVisibility(View.GONE);
    }
}
