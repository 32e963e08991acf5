/*
 * Closes the SavePicturePreview dialog when its animation ends, through setDialogVisible(false),
 * which also hides the check image. Start and repeat events do nothing.
 */
package app.cymero.magnifier;

import android.view.animation.Animation;

class DialogHideAnimationListener implements Animation.AnimationListener {

    final SavePicturePreview activity;

    DialogHideAnimationListener(SavePicturePreview act) {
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


    	activity.setDialogVisible(false);
    }
}
