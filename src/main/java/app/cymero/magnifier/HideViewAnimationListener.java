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
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    /**
     * Setting GONE here makes the hidden state last, since a view animation alone leaves
     * visibility and layout unchanged.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {

            activity.controlsLayout.setVisibility(View.GONE);
    }
}
