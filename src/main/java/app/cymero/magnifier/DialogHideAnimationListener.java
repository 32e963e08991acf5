package app.cymero.magnifier;

import android.view.animation.Animation;

class DialogHideAnimationListener implements Animation.AnimationListener {

    final SavePicturePreview activity;

    DialogHideAnimationListener(SavePicturePreview act) {
        activity = act;
    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    /**
     * Closes the dialog when the check mark finishes, which also sets the mark back to INVISIBLE.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {


    	activity.setDialogVisible(false);
    }
}
