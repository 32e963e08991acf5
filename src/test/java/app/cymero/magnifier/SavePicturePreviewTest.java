/*
 * Robolectric tests for SavePicturePreview, the viewer of the picture that CamActivity saves. open
 * writes a buffer picture, opens CamActivity, clicks its thumbnail and builds the viewer from the
 * intent that click started, so the file path arrives as it does in the app. touch builds
 * multi-pointer MotionEvents for pictureView, tap and pinch are built on top of it, and matrix
 * reads back the image matrix that the gestures change. The saving and sharing tests check files
 * in the SuperMagnifier folder on external storage.
 */
package app.cymero.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SavePicturePreviewTest {

    private File picture;
    private SavePicturePreview activity;

    // Opens the viewer as the camera screen's thumbnail does, on a 640x480 picture. The screen is
    // 320x470, so the picture fits at scale 0.5.
    private SavePicturePreview open(boolean withPicture) throws IOException {
        picture = CamActivityTest.savedPicture(640, 480);
        if (!withPicture) {
            // When withPicture is false, the file is written and then deleted, so the viewer opens
            // on a path with no file behind it.
            picture.delete();
        }
        CamActivity camera = Robolectric.buildActivity(CamActivity.class).setup().get();
        camera.findViewById(R.id.thumbnailLayout).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        activity = Robolectric.buildActivity(SavePicturePreview.class, intent).setup().get();
        return activity;
    }

    private View tool(int index) {
        return ((ViewGroup) activity.findViewById(R.id.bottonToolLayout)).getChildAt(index);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The album folder at the external storage root, into which saving and sharing write.
     */
    private static File albumDir() {
        return new File(Environment.getExternalStorageDirectory(), "SuperMagnifier");
    }

    // One touch event on the picture, with a pointer at each x, y pair.
    private void touch(int action, float... xy) {
        // xy holds x, y pairs, so there are half as many pointers as numbers. Each pointer's id
        // equals its index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Every event has down and event time 0, so two taps in a row are never apart in time. The
        // remaining arguments are meta and button state 0, precision 1, and device, edge flags,
        // source and flags 0.
        activity.pictureView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties,
                coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    // Two fingers start at the given spacing around x 160 and move to the new one, then lift.
    private void pinch(float from, float to) {
        touch(MotionEvent.ACTION_DOWN, 160 - from / 2, 200);
        // The second finger goes down as pointer index 1, carried in the action's pointer-index
        // bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160 - from / 2, 200, 160 + from / 2, 200);
        touch(MotionEvent.ACTION_MOVE, 160 - to / 2, 200, 160 + to / 2, 200);
        // Pointer index 1 lifts at the pinched spacing before the first finger leaves.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160 - to / 2, 200, 160 + to / 2, 200);
        touch(MotionEvent.ACTION_UP, 160 - to / 2, 200);
    }

    private float[] matrix() {
        float[] values = new float[9];
        activity.pictureView.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void pictureFitsScreenAndDoubleTapZooms() throws IOException {
        open(true);
        assertNotNull(activity.pictureView.getDrawable());
        assertEquals(0.5f, matrix()[Matrix.MSCALE_X], 1e-4f);
        // 240 px high on a 470 px screen: centred
        assertEquals(115f, matrix()[Matrix.MTRANS_Y], 1e-3f);

        tap(100, 200);
        tap(100, 200);
        // The zoomed matrix is a scale of 2 with the tap as pivot, not a change relative to the
        // fit: the x offset is 100 - 2 x 100 = -100, and the fit offsets are dropped.
        assertEquals(2f, matrix()[Matrix.MSCALE_X], 1e-4f);
        assertEquals(100 - 2 * 100, matrix()[Matrix.MTRANS_X], 1e-3f);

        // A second double tap goes back to the 0.5 fit.
        tap(100, 200);
        tap(100, 200);
        assertEquals(0.5f, matrix()[Matrix.MSCALE_X], 1e-4f);
    }

    @Test
    public void pinchZoomStaysBetweenFitAndTenTimes() throws IOException {
        open(true);
        pinch(100, 300);
        // Spacing grows from 100 to 300, a factor of 3: 0.5 x 3 = 1.5.
        assertEquals(1.5f, matrix()[Matrix.MSCALE_X], 1e-4f);
        // 1.5 x 22 would pass 10x: the scale stays where the pinch started
        pinch(15, 330);
        assertEquals(1.5f, matrix()[Matrix.MSCALE_X], 1e-4f);
        // From 300 to 30 is a factor of 0.1, giving 0.15, which is below the fit. Unlike the
        // over-ten case, the scale ends at the 0.5 fit instead of at its start.
        pinch(300, 30);
        assertEquals(0.5f, matrix()[Matrix.MSCALE_X], 1e-4f);
    }

    // Each drag is checked while the finger is still down: lifting it would count as a tap.
    @Test
    public void dragPansOnlyAZoomedPicture() throws IOException {
        open(true);
        float[] fitted = matrix();
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        touch(MotionEvent.ACTION_MOVE, 140, 215);
        // At the fit scale, a drag leaves the offset unchanged.
        assertEquals(fitted[Matrix.MTRANS_X], matrix()[Matrix.MTRANS_X], 1e-3f);

        tap(160, 235);
        tap(160, 235);
        float[] zoomed = matrix();
        // The double tap at 160, 235 gives offsets 160 - 320 = -160 and 235 - 470 = -235.
        assertEquals(2f, zoomed[Matrix.MSCALE_X], 1e-4f);
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        touch(MotionEvent.ACTION_MOVE, 140, 215);
        assertEquals(zoomed[Matrix.MTRANS_X] - 20, matrix()[Matrix.MTRANS_X], 1e-3f);
        assertEquals(zoomed[Matrix.MTRANS_Y] - 20, matrix()[Matrix.MTRANS_Y], 1e-3f);
        // Dragged past its top left corner, the picture is shown bounded at once.
        touch(MotionEvent.ACTION_MOVE, 660, 735);
        // A move of 500 from the down point would give offsets of 340 and 265. Both are held at 0,
        // so the picture's corner stays at the view's corner.
        assertEquals(0f, matrix()[Matrix.MTRANS_X], 1e-3f);
        assertEquals(0f, matrix()[Matrix.MTRANS_Y], 1e-3f);
    }

    @Test
    public void missingPictureLeavesViewEmpty() throws IOException {
        open(false);
        assertNull(activity.pictureView.getDrawable());
    }

    @Test
    public void saveToAlbumWritesTimestampedCopy() throws IOException {
        open(true);
        tool(0).performClick();
        // Tool 0 opens the dialog with the save_as image, and btnLeftEven confirms it.
        assertEquals(View.VISIBLE, view(R.id.dialogMainLayout).getVisibility());
        assertEquals(R.drawable.save_as, shadowOf(((android.widget.ImageView)
                view(R.id.imageDialogView)).getDrawable()).getCreatedFromResId());

        view(R.id.btnLeftEven).performClick();
        File[] saved = albumDir().listFiles();
        assertEquals(1, saved.length);
        // The copy is named from the prefix plus a date and three more two-digit fields in
        // parentheses; the dialog then shows its path and the OK mark.
        assertTrue(saved[0].getName(), saved[0].getName()
                .matches("SuperMagnifier-\\(\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_\\d\\d\\)\\.jpg"));
        assertEquals(saved[0].getPath(), ((TextView) view(R.id.filePathView)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.imageOkView).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // After 2500 ms the dialog closes and the OK mark is hidden again.
        assertEquals(View.GONE, view(R.id.dialogMainLayout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.imageOkView).getVisibility());
    }

    @Test
    public void cancelClosesDialog() throws IOException {
        open(true);
        tool(0).performClick();
        ((ViewGroup) view(R.id.dialogMainLayout)).getChildAt(4).performClick();
        assertEquals(View.GONE, view(R.id.dialogMainLayout).getVisibility());
        // Child 4 of the dialog cancels. Since the album folder is not even created, it is made
        // only on confirm.
        assertFalse(albumDir().exists());
    }

    @Test
    public void deleteRemovesPictureAndClosesViewer() throws IOException {
        open(true);
        // Tool 2 opens the same dialog with the trash image; confirming deletes the buffer picture
        // and finishes the viewer.
        tool(2).performClick();
        assertEquals(R.drawable.picture_trash, shadowOf(((android.widget.ImageView)
                view(R.id.imageDialogView)).getDrawable()).getCreatedFromResId());
        view(R.id.btnLeftEven).performClick();
        assertFalse(picture.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteOfPictureAlreadyGoneKeepsViewerOpen() throws IOException {
        open(true);
        picture.delete();
        tool(2).performClick();
        view(R.id.btnLeftEven).performClick();
        // When the picture is already gone before confirming, the viewer stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsCopyAndDeletesItOnReturn() throws IOException {
        open(true);
        tool(1).performClick();
        // Sharing writes a copy under a fixed name in the album folder, so each share overwrites
        // the same file.
        File shared = new File(albumDir(), "SuperMagnifier-(SharedFile).jpg");
        assertTrue(shared.exists());

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 101, and wraps an image/jpeg send
        // intent that points at the copy's file URI.
        assertEquals(101, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Share", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The result for that request deletes the shared copy.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertFalse(shared.exists());
    }

    @Test
    public void toolbarHidesAndComesBack() throws IOException {
        open(true);
        assertEquals(View.GONE, activity.showToolLayout.getVisibility());
        // Tool 3 makes the toolbar INVISIBLE and shows showToolLayout, whose child 0 reverses
        // both.
        tool(3).performClick();
        assertEquals(View.INVISIBLE, activity.bottomToolLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.showToolLayout.getVisibility());
        ((ViewGroup) activity.showToolLayout).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.bottomToolLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.showToolLayout.getVisibility());
    }

    @Test
    public void adBannerShowsOnceLoaded() throws IOException {
        open(true);
        // The stub AdView posts onAdLoaded to the main looper, which Robolectric runs during
        // setup, so PreviewAdListener has already shown the container.
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        assertSame(activity.adView, activity.adContainer.getChildAt(0));
    }
}
