/*
 * Reacts to an autofocus result by resetting the focus button's background, passing the result to
 * CamActivity.setAdsEnabled, and showing a green frame on success or a red one on failure. The
 * frame then fades out. Both views must be set through the setters before autofocus completes,
 * since the callback uses them without null checks.
 */
package app.cymero.magnifier;

import android.hardware.Camera;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Handle auto focus and interactions with the main on-screen button
 */
class FocusFrameCallback implements Camera.AutoFocusCallback {

    private ImageView frameView;
    private Button focusButton;

    public void setFocusButton(Button btn)
    {
        focusButton = btn;
    }

    public void setFrameView(ImageView imgView)
    {
        frameView = imgView;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

        // The frame stays fully opaque for one second because of the start offset, then fades to
        // transparent over one second. fillAfter keeps it transparent afterwards even though the
        // view stays VISIBLE.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000);
        fadeOut.setStartOffset(1000);
        animationSet.addAnimation(fadeOut);
        animationSet.setFillBefore(false);
        animationSet.setFillAfter(true);
        focusButton.setBackgroundResource(R.drawable.focus_1_0);

        CamActivity.setAdsEnabled(success);

        if (success) {
            frameView.setBackgroundResource(R.drawable.frame_green);
            frameView.setVisibility(View.VISIBLE);
        } else {
            frameView.setBackgroundResource(R.drawable.frame_red);
            frameView.setVisibility(View.VISIBLE);
        }

        frameView.startAnimation(animationSet);

    }

}
