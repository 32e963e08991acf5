/*
 * Sets CamActivity's controlsLayout to GONE at the end of the animation it listens to, so the
 * controls leave the layout only after the animation has finished playing. Start and repeat events
 * are ignored.
 */
package app.cymero.magnifier;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the controls layout when the animation ends
 */
class HideViewAnimationListener implements Animation.AnimationListener {

    final CamActivity activity;

    HideViewAnimationListener(CamActivity act) {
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

            activity.controlsLayout.setVisibility(View.GONE);
    }
}
