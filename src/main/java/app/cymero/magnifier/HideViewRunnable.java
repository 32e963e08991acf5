/*
 * When run, reads CamActivity.canAnimateHide at that moment and, if it is set, calls
 * setControlsVisibility(View.GONE); otherwise it does nothing.
 */
package app.cymero.magnifier;

import android.view.View;

/**
 * Hides the controls when hiding is allowed
 */
class HideViewRunnable implements Runnable {

    final CamActivity activity;

    HideViewRunnable(CamActivity act)
    {
        activity = act;
    }

    @Override
    public void run() {
        if (activity.canAnimateHide) {
            activity.setControlsVisibility(View.GONE);
        }
    }
}
