/*
 * Decodes the JPEG delivered by the camera into CamActivity.capturedBitmap, rotates it 90° to
 * match the rotated preview, and shows it in savePreview. The save bar then fades in over
 * animDuration, and the focus frame is made non-clickable.
 */
package app.cymero.magnifier;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows the taken picture, rotated upright, and fades in the save bar
 */
class PictureTakenCallback implements Camera.PictureCallback {

    final CamActivity activity;

    PictureTakenCallback(CamActivity act) {
        activity = act;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    	activity.capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        Matrix matrix = new Matrix();

        matrix.postRotate(90);

        // Rotating through the matrix swaps the sides, so a 1600×1200 capture becomes 1200×1600.
        // filter=true smooths the resampling.
        activity.capturedBitmap = Bitmap.createBitmap(activity.capturedBitmap , 0, 0, activity.capturedBitmap.getWidth(), activity.capturedBitmap.getHeight(), matrix, true);

    	activity.savePreview.setImageBitmap(activity.capturedBitmap);

        activity.layoutSlideAnim  = new AlphaAnimation(0, 1);
        activity.layoutSlideAnim.setDuration(CamActivity.animDuration);
        activity.animSet.addAnimation(activity.layoutSlideAnim);
        activity.saveBar.startAnimation(activity.layoutSlideAnim);
        activity.saveBar.setVisibility(View.VISIBLE);

        activity.focusFrame.setClickable(false);
    }
}
