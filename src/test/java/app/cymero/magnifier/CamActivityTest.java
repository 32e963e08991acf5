/*
 * Robolectric tests that drive CamActivity through the launcher intent and check what it sets on
 * the shadow camera, the window and its views. Each test that needs the full screen calls open
 * first, which sets the camera's zoom range and keeps the controller and activity in fields for
 * the other helpers. createSurface plays the phone's part of creating the preview surface; the
 * preview size and previewing state are checked only after it. takePicture swaps the activity's
 * picture callback so that the kept callback can be fed a made-up JPEG. savedPicture writes the
 * buffer file that the screen shows as its thumbnail, and SavePicturePreviewTest reuses it and
 * jpeg.
 */
package app.cymero.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CamActivityTest {

    private ActivityController<CamActivity> controller;
    private CamActivity activity;

    /**
     * Encodes an unfilled ARGB bitmap of the given size as a JPEG at quality 90. Decoding it gives
     * back the same width and height, which the rotation checks rely on.
     */
    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // The picture that CamActivity saves and shows as its thumbnail.
    static File savedPicture(int width, int height) throws IOException {
        // The tests below read and write this path as CamActivity's saved picture. mkdirs makes
        // the buffer folder first, since FileOutputStream fails when the folder is missing.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "buffer/camera.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(width, height));
        }
        return file;
    }

    // Starts the app as the launcher does, on a camera whose zoom runs from 0 to 30.
    private CamActivity open(int cameraId) {
        // The test relies on parameters set on this camera reaching the camera the activity opens
        // next, so that the zoom bar gets a maximum of 30.
        Camera.open(cameraId).getParameters().set("max-zoom", "30");
        // Launching through the package manager's launch intent also checks that CamActivity is
        // the app's launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.cymero.magnifier");
        assertEquals(CamActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, resume and visible, so when open returns the camera is open
        // and the views are laid out.
        controller = Robolectric.buildActivity(CamActivity.class, launch).setup();
        activity = controller.get();
        return activity;
    }

    private Camera camera() {
        // camera is a private field of CamActivity, read by reflection. It changes after a pause
        // and resume, so the tests read it again each time instead of keeping it.
        return ReflectionHelpers.getField(activity, "camera");
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private static int resId(Drawable drawable) {
        // Gives the drawable resource that a drawable was loaded from, so a test can tell which
        // frame or button image is shown.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void idle(long millis) {
        // Runs the main looper's posted and delayed tasks up to the given time, such as the one
        // that hides the controls within 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The phone creates the preview's surface: CameraPreview gets its callbacks.
    private void createSurface() {
        // previewSurface holds one view, and the first child of that view is the SurfaceView whose
        // holder has CameraPreview's callbacks.
        ViewGroup preview = (ViewGroup) ((ViewGroup) view(R.id.previewSurface)).getChildAt(0);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric never makes a real surface, so the registered callbacks are called by hand:
        // created first, then changed with the preview view's own width and height.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
        }
    }

    private static Camera.CameraInfo facing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    @Test
    public void openingSetsUpCameraPreviewControlsAndAd() {
        // Cameras 0 and 2 both face back. The helper's own Camera.open runs before the activity's,
        // so the assertion after open reads the id the activity chose, which must be 2.
        ShadowCamera.addCameraInfo(0, facing(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, facing(Camera.CameraInfo.CAMERA_FACING_FRONT));
        ShadowCamera.addCameraInfo(2, facing(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(3, facing(Camera.CameraInfo.CAMERA_FACING_FRONT));
        open(2);
        assertEquals(2, ShadowCamera.getLastOpenedCameraId());
        // The screen is expected to run at full brightness and to keep the display on.
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertEquals(1.0f, window.screenBrightness, 0f);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Sizes and previewing are read after createSurface, since surfaceChanged is where
        // CameraPreview picks the preview size.
        createSurface();
        Camera.Parameters p = camera().getParameters();
        // 320x240 has the height closest to the 320 px preview width; 800x600 is the largest picture.
        assertEquals(320, p.getPreviewSize().width);
        assertEquals(800, p.getPictureSize().width);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());

        assertEquals(30, ((SeekBar) view(R.id.seekBarZoom)).getMax());
        // Zoom starts at 10, and the label shows it padded with a space on each side.
        assertEquals(10, p.getZoom());
        assertEquals(" 10X ", ((TextView) view(R.id.textZoom)).getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, p.getFlashMode());
        assertEquals(6, ((SeekBar) view(R.id.seekBarBW)).getMax());
        assertEquals(View.GONE, view(R.id.thumbnailLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        assertSame(activity.adView, activity.adContainer.getChildAt(0));
        // base 10 + controls 120 + banner 50 and its 2 px gap
        assertEquals(182, ((RelativeLayout.LayoutParams) view(R.id.mainRelativeLayout)
                .getLayoutParams()).bottomMargin);
        // The stub Tracker logs each hit under the tag Tracker; the first logged hit must carry
        // both the screen name and the help popup event.
        String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
        assertTrue(hit, hit.contains("CamMainScr") && hit.contains("help popup1"));

        // After 3000 ms the controls are hidden. assertNotEquals accepts either INVISIBLE or GONE.
        idle(3000);
        assertNotEquals(View.VISIBLE, activity.controlsLayout.getVisibility());

        // A pause must release the camera and remove the preview view. A resume must open a new
        // camera and add exactly one preview view again.
        Camera first = camera();
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        assertEquals(0, ((FrameLayout) view(R.id.previewSurface)).getChildCount());
        controller.resume();
        assertNotSame(first, camera());
        assertEquals(1, ((FrameLayout) view(R.id.previewSurface)).getChildCount());
    }

    // The phone's camera is held by another app: opening it fails.
    @Implements(Camera.class)
    public static class ShadowCameraInUse extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowCameraInUse.class)
    public void cameraInUseClosesTheScreen() {
        // With open throwing, the activity is expected to finish itself during setup instead of
        // letting the exception escape.
        assertTrue(Robolectric.buildActivity(CamActivity.class).setup().get().isFinishing());
    }

    @Test
    public void previewSizeKeepsTheSurfaceRatioElseTheClosestHeight() {
        // CameraPreview is used here without an activity: setCamera, measure and surfaceChanged
        // are called in turn on a bare camera.
        CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication());
        Camera camera = Camera.open(0);
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);

        // The preview turns by 90 degrees, so 640x480 has the 300x400 view's ratio.
        camera.getParameters().set("preview-size-values", "352x288,640x480");
        preview.setCamera(camera);
        preview.measure(width, height);
        preview.surfaceChanged(null, 0, 300, 400);
        assertEquals(640, camera.getParameters().getPreviewSize().width);

        // Neither 1280x720 (16:9) nor 352x288 (11:9) gives 4:3, so the size whose height is
        // closest to the 300 px view width wins: 288 is 12 away, while 720 is 420 away.
        camera.getParameters().set("preview-size-values", "1280x720,352x288");
        preview.setCamera(camera);
        preview.measure(width, height);
        preview.surfaceChanged(null, 0, 300, 400);
        assertEquals(352, camera.getParameters().getPreviewSize().width);
    }

    @Test
    public void zoomBarSetsZoomAndLabel() {
        open(0);
        SeekBar zoom = (SeekBar) view(R.id.seekBarZoom);
        TextView label = (TextView) view(R.id.textZoom);
        zoom.setProgress(20);
        assertEquals(20, camera().getParameters().getZoom());
        assertEquals(" 20X ", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        // At zoom 0 the label is hidden instead of reading 0X.
        zoom.setProgress(0);
        assertEquals(0, camera().getParameters().getZoom());
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void exposureBarSetsExposureCompensation() {
        open(0);
        ((SeekBar) view(R.id.seekBarBW)).setProgress(4);
        // Progress 4 gives compensation 4, so the bar's progress is passed on with no offset.
        assertEquals(4, camera().getParameters().getExposureCompensation());
    }

    @Test
    public void lightButtonTogglesTorch() {
        open(0);
        // The torch is on after open, so the first click turns the flash off and the second click
        // turns the torch back on.
        click(R.id.btnCamLight);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        click(R.id.btnCamLight);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
    }

    @Test
    public void withoutFlashModeTheLightRowIsHidden() {
        // Removing flash-mode before the activity opens makes getFlashMode null. The activity must
        // then hide the light row and set no flash mode itself.
        Camera.open(0).getParameters().remove("flash-mode");
        open(0);
        assertEquals(View.GONE, view(R.id.relayout4).getVisibility());
        assertNull(camera().getParameters().getFlashMode());
    }

    @Test
    public void styleButtonCyclesColourEffects() {
        open(0);
        // The effects cycle in a fixed order that begins after none, and the fifth click wraps
        // from none back to negative.
        String[] expected = { "negative", "sepia", "mono", "none", "negative" };
        for (String effect : expected) {
            click(R.id.btnCamStyle);
            assertEquals(effect, camera().getParameters().getColorEffect());
        }
    }

    @Test
    public void focusButtonFramesAutofocusResult() {
        open(0);
        // A click shows the grey frame and the pressed button image and asks for autofocus; the
        // frame's colour then reports the result.
        click(R.id.btnFocus);
        assertEquals(View.VISIBLE, activity.focusFrame.getVisibility());
        assertEquals(R.drawable.frame_gray, resId(activity.focusFrame.getBackground()));
        assertEquals(R.drawable.focus_1_1, resId(view(R.id.btnFocus).getBackground()));
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());

        // ShadowCamera holds the autofocus callback until it is invoked. Success must turn the
        // frame green, reset the button image and set the static adsEnabled to true.
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        assertEquals(View.VISIBLE, activity.focusFrame.getVisibility());
        assertEquals(R.drawable.frame_green, resId(activity.focusFrame.getBackground()));
        assertEquals(R.drawable.focus_1_0, resId(view(R.id.btnFocus).getBackground()));
        assertTrue((Boolean) ReflectionHelpers.getStaticField(CamActivity.class, "adsEnabled"));
    }

    @Test
    public void failedAutofocusFramesRed() {
        open(0);
        click(R.id.btnFocus);
        // A failed focus turns the frame red and leaves adsEnabled false.
        shadowOf(camera()).invokeAutoFocusCallback(false, camera());
        assertEquals(View.VISIBLE, activity.focusFrame.getVisibility());
        assertEquals(R.drawable.frame_red, resId(activity.focusFrame.getBackground()));
        assertFalse((Boolean) ReflectionHelpers.getStaticField(CamActivity.class, "adsEnabled"));
    }

    @Test
    public void freezeStopsPreviewAndSecondPressResumes() {
        open(0);
        createSurface();
        // Freeze needs previewing to be running, which createSurface starts. The first press stops
        // the preview and hides the controls and the focus button; the second press restores both.
        click(R.id.btnCamFreeze);
        assertFalse(shadowOf(camera()).isPreviewing());
        assertNotEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        assertEquals(View.GONE, view(R.id.btnFocus).getVisibility());
        click(R.id.btnCamFreeze);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(View.VISIBLE, view(R.id.btnFocus).getVisibility());
    }

    // Robolectric's camera hands the picture callback an empty picture, so the shot is caught and
    // the app's own callback gets a real JPEG.
    private void takePicture() {
        // The real callback is kept and a no-op is put in its place before the click, so the empty
        // picture from Robolectric never reaches it.
        Camera.PictureCallback taken = activity.pictureCallback;
        activity.pictureCallback = (data, camera) -> { };
        // The shutter click is expected to show the white mask and switch the flash from torch to
        // on for the shot.
        click(R.id.btnCamTakePic);
        assertEquals(View.VISIBLE, activity.whiteMask.getVisibility());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
        // A 4x2 JPEG is handed to the kept callback as the camera's picture, after which the save
        // bar shows.
        taken.onPictureTaken(jpeg(4, 2), camera());
        assertEquals(View.VISIBLE, activity.saveBar.getVisibility());
    }

    @Test
    public void takenPictureIsRotatedShownAndSaved() {
        open(0);
        takePicture();
        // The 4x2 shot is shown as 2x4, so the picture is turned a quarter turn before it is
        // displayed.
        Bitmap shown = ((BitmapDrawable) activity.savePreview.getDrawable()).getBitmap();
        assertEquals(2, shown.getWidth());
        assertEquals(4, shown.getHeight());

        ((ViewGroup) activity.saveBar).getChildAt(2).performClick();
        Bitmap saved = BitmapFactory.decodeFile(
                new File(activity.getFilesDir(), "buffer/camera.jpg").getPath());
        assertEquals(2, saved.getWidth());
        assertEquals(4, saved.getHeight());
        // After child 2 of the save bar is clicked, the file is saved turned as shown, the
        // thumbnail appears, the save bar goes, preview restarts and the torch is back.
        assertEquals(View.VISIBLE, view(R.id.thumbnailLayout).getVisibility());
        assertEquals(View.GONE, activity.saveBar.getVisibility());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
    }

    @Test
    public void cancelledPictureIsNotSaved() {
        open(0);
        takePicture();
        ((ViewGroup) activity.saveBar).getChildAt(1).performClick();
        // Child 1 of the save bar discards the shot: no buffer file is written, the focus frame
        // takes taps again and the torch returns.
        assertFalse(new File(activity.getFilesDir(), "buffer/camera.jpg").exists());
        assertEquals(View.GONE, activity.saveBar.getVisibility());
        assertTrue(activity.focusFrame.isClickable());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
    }

    @Test
    public void focusFrameTapShowsControlsAndHideButtonHidesThem() {
        open(0);
        idle(3000);
        // The tap brings back the controls that the 3000 ms timer hid, and btnCntDown hides them
        // again.
        click(R.id.imgFocusFrame);
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        click(R.id.btnCntDown);
        assertNotEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
    }

    @Test
    public void thumbnailOpensViewerWithSavedPicture() throws IOException {
        // Because the picture is written before the activity opens, the thumbnail is visible from
        // the start. Its click starts SavePicturePreview with the file's absolute path in
        // FILE_URI.
        File picture = savedPicture(4, 2);
        open(0);
        assertEquals(View.VISIBLE, view(R.id.thumbnailLayout).getVisibility());
        click(R.id.thumbnailLayout);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavePicturePreview.class.getName(), started.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), started.getStringExtra("FILE_URI"));
    }
}
