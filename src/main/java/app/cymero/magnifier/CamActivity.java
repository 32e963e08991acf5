/*
 * Runs a full-screen camera magnifier screen whose setup happens in onResume: it inflates the
 * layout, opens the last back-facing camera it finds, attaches that camera to a CameraPreview and
 * seeds the zoom, exposure and flash controls. onPause releases the camera and clears the preview
 * container, so the next resume rebuilds everything. Button clicks and seek-bar moves arrive
 * through onClick and onProgressChanged, which read the camera parameters, change them and write
 * them back. The frozen flag, shared by freeze, take-picture and resumePreview, decides whether
 * live preview runs and whether the seek bars may show. A picture bitmap is loaded from, or saved
 * over, one fixed file in the app's files directory and shown as a thumbnail.
 */
package app.cymero.magnifier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint({ "NewApi", "Override", "InlinedApi" })
public class CamActivity extends Activity implements OnClickListener,
		OnSeekBarChangeListener {
	// Google analytics
	public static Tracker tracker;
	// Both analytics fields are static, so every instance shares them, and onStart replaces both
	// each time any instance starts.
	public static GoogleAnalytics analytics;
	// Our base filesystem folders
	private static String bufferDirName = "buffer";
	// Together with bufferDirName this names one fixed file, so each save overwrites the previous
	// picture and only the latest one is reloaded on resume.
	private static String imageFileName = "camera.jpg"; // The captured picture
														// location
	private Camera camera; /* The openned camera instance */
	// Created in onResume and set to null in onPause; a new instance is built for every resume.
	private CameraPreview cameraPreview; /* The camera preview layer */
	// The container layout of cameraPreview
	private FrameLayout previewContainer;
	// These animations are rebuilt on every show or hide in setControlsVisibility, and each new
	// one is also added to animSet.
	Animation layoutSlideAnim;
	private Animation seekSlideAnim;
	private Animation fadeOutAnim;
	private Animation hideSlideAnim;
	private Animation adSlideAnim;
	AnimationSet animSet = new AnimationSet(true);

	private RelativeLayout mainLayout;

	/*
	 * The upper settings bar layout, which contains upper and bottom settings
	 * bar
	 */
	LinearLayout controlsLayout;
	/* The thumbnail layout */
	private RelativeLayout thumbnailLayout;
	/* The base-height of controls layout, changed with different models. */
	private int controlsHeight = 0;
	/* The base-height of main activity layout, changed with different models. */
	private int baseHeight = 0;
	// The google-play sercice ad related layout and view instances
	LinearLayout adContainer;
	AdView adView;
	// Added into the bottom margin by updateBottomMargin; while it is 0 the ad container is never
	// given a slide animation.
	int adHeight = 0;
	// The bottom save picture layout
	RelativeLayout saveBar;
	// The mask layer of click "Take a picture"
	RelativeLayout whiteMask;
	private Button freezeButton;
	private Button lightButton;
	private Button styleButton;
	private Button countDownButton;
	private Button takePicButton;
	// The focus button in the focus layout
	private Button focusButton;
	// The thumbnail image view in the thumbnail layout
	private ImageView thumbnailPreview;
	// The shot pre-view image that is presented after Take Picture clicked
	ImageView savePreview;
	/* The actual zoom rate text view */
	private TextView zoomText;

	private int cameraCount;
	private int cameraId;
	// Index into the four color effects cycled by the style button; onClick wraps it so it stays
	// within 0..3.
	private int styleIndex = 0;
	// True while the preview is stopped, by freeze or after take-picture. resumePreview and
	// onPause clear it, and while it is true setControlsVisibility keeps the seek bars hidden.
	private boolean frozen = false;
	private boolean controlsHidden = false; // tracks while controls are
											// hidden, triggered by: freeze
											// and take photo
	boolean canAnimateHide = true;

	// Created with the activity object, so posted tasks run on the thread that built it; only
	// hintTask is posted here.
	private Handler handler = new Handler();

	// Leaves the captured bitmap unsaved, re-enables taps on the focus frame and returns to live
	// preview.
	public void btnCancelPicture(View v) {
		focusFrame.setClickable(true);
		resumePreview();
	}

	// Set in onResume from the camera's reported flash mode; when false, onClick and resumePreview
	// skip every flash change.
	private boolean flashSupported = false;
	private static boolean adsEnabled = false;


	// The seek bars
	private SeekBar zoomSeekBar;
	private SeekBar exposureSeekBar;
	/* The focus rectangle frame */
	ImageView focusFrame;

	// Created with the field, so one callback object receives every picture this activity instance
	// takes.
	Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

	// Ensures the buffer folder exists under the app's private files directory. It then points
	// imageFile at the fixed picture there, whether or not that file exists yet, so btnSavePicture
	// and entryGridViewActivity need this to have run in onResume. Returns true only when the file
	// already exists, after decoding it into capturedBitmap.
	private boolean loadSavedImage() {
		File dirFile = new File(
				getApplication().getFilesDir().getAbsolutePath(), bufferDirName);
		if (!dirFile.canWrite()) {
			dirFile = new File(getApplication().getFilesDir()
					.getAbsolutePath(), bufferDirName);
			dirFile.setReadable(true, false);
		}
		// mkdirs also creates any missing parent folders.
		if (!dirFile.exists())
			dirFile.mkdirs();
		imageFile = new File(dirFile, imageFileName);

		if (imageFile.exists()) {
			capturedBitmap = BitmapFactory.decodeFile(imageFile
					.getAbsolutePath());
			return true;
		}
		return false;
	}

	// The actual captured bitmap
	Bitmap capturedBitmap;
	// The saved file instance
	private File imageFile;

	// Writes capturedBitmap as a JPEG at quality 100 over the fixed imageFile, so both must
	// already be set. The thumbnail is refreshed only when the write finishes without an
	// exception. Any exception is printed, and live preview resumes in both cases.
	public void btnSavePicture(View v) {
		focusFrame.setClickable(true);
		try {
			// setReadable(true, false) grants read permission to all users, not only the owner.
			imageFile.setReadable(true, false);
			FileOutputStream out = new FileOutputStream(
					imageFile.getAbsolutePath());
			try {
				capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				// Closing in finally releases the file even when compress or flush throws.
				out.close();
			}
			showThumbnail();
		} catch (Exception e) {
			e.printStackTrace();
		}
		resumePreview();
	}

	private void showThumbnail() {
		thumbnailLayout.setVisibility(View.VISIBLE);
		// CENTER_CROP fills the thumbnail view while keeping the aspect ratio, cutting off
		// whatever extends past its edges.
		thumbnailPreview.setScaleType(ScaleType.CENTER_CROP);
		thumbnailPreview.setImageBitmap(capturedBitmap);

	}

	private void hideThumbnail() {
		thumbnailLayout.setVisibility(View.GONE);
	}

	// Undoes a freeze or capture: hides the save bar, clears frozen, restarts preview and restores
	// the focus and style buttons.
	private void resumePreview() {
		Parameters p = camera.getParameters();
		saveBar.setVisibility(View.GONE);
		frozen = false;
		if (camera != null) {
			camera.startPreview();
			if (flashSupported) {
				// An OFF flash stays off, and any other mode becomes TORCH. Example: after
				// take-picture set the mode to ON, this turns it back to TORCH.
				p.setFlashMode(p.getFlashMode().compareTo(Parameters.FLASH_MODE_OFF) == 0 ? Parameters.FLASH_MODE_OFF
						: Parameters.FLASH_MODE_TORCH);
				camera.setParameters(p);
			}

			focusButton.setVisibility(View.VISIBLE);
			styleButton.setClickable(true);
			styleButton.setBackgroundResource(R.drawable.style_btn_upbar_left);

			// Passing the bar's current visibility takes the early-return path in
			// setControlsVisibility. The bar itself is not animated, and only the seek bars are
			// matched to it.
			setControlsVisibility(controlsLayout.getVisibility());

		}

	}

	// Inflates the layout again and rebinds every view field and listener. onResume calls it each
	// time, so views from an earlier resume are replaced.
	private void bindViews() {
		setContentView(R.layout.activity_cam);
		controlsLayout = (LinearLayout) findViewById(R.id.layoutOpenAll);

		saveBar = (RelativeLayout) findViewById(R.id.saveLayoutBar);
		previewContainer = (FrameLayout) findViewById(R.id.previewSurface);
		mainLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
		whiteMask = (RelativeLayout) findViewById(R.id.maskWhiteScreen);
		
		thumbnailLayout = (RelativeLayout) findViewById(R.id.thumbnailLayout);
		
		zoomSeekBar = (SeekBar) findViewById(R.id.seekBarZoom);
		exposureSeekBar = (SeekBar) findViewById(R.id.seekBarBW);
		focusFrame = (ImageView) findViewById(R.id.imgFocusFrame);
		
		thumbnailPreview = (ImageView) findViewById(R.id.thumbnailPreview);
		savePreview = (ImageView) findViewById(R.id.savePreview);
		
		takePicButton = (Button) findViewById(R.id.btnCamTakePic);
		freezeButton = (Button) findViewById(R.id.btnCamFreeze);
		lightButton = (Button) findViewById(R.id.btnCamLight);
		focusButton = (Button) findViewById(R.id.btnFocus);
		styleButton = (Button) findViewById(R.id.btnCamStyle);
		countDownButton = (Button) findViewById(R.id.btnCntDown);
		// Set click listeners to those frequently-used views
		zoomText = (TextView) findViewById(R.id.textZoom);
		focusFrame.setOnClickListener(this);
		zoomSeekBar.setOnSeekBarChangeListener(this);
		exposureSeekBar.setOnSeekBarChangeListener(this);
		takePicButton.setOnClickListener(this);
		freezeButton.setOnClickListener(this);
		lightButton.setOnClickListener(this);
		focusButton.setOnClickListener(this);
		styleButton.setOnClickListener(this);
		countDownButton.setOnClickListener(this);
	}

	// Builds a banner AdView with AdLoadedListener as its listener and starts loading it while the
	// ad container is kept GONE.
	private void setupAds(boolean adsEnabled) {
		if (adsEnabled) {
			adContainer = (LinearLayout) findViewById(R.id.adMob);
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);
			adView.setAdListener(new AdLoadedListener(this));
			adContainer.setVisibility(View.GONE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	// Shows or hides the controls bar with a slide, then recalculates the bottom margin and sets
	// the seek bars. If the bar already has the requested visibility, only the seek bars change,
	// and the frozen check further down is skipped.
	void setControlsVisibility(int visibility) {
		if (controlsLayout.getVisibility() == visibility) {
			zoomSeekBar.setVisibility(visibility);
			exposureSeekBar.setVisibility(visibility);
			return;
		}
		if (visibility == View.VISIBLE) {
			// Records the bar's declared height so updateBottomMargin reserves room for it.
			controlsHeight = controlsLayout.getLayoutParams().height;
			// RELATIVE_TO_SELF from 1.0 to 0.0 on the Y axis starts the bar one of its own heights
			// below its place and slides it up into position.
			layoutSlideAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			layoutSlideAnim.setDuration(animDuration);
			animSet.addAnimation(layoutSlideAnim);
			controlsLayout.startAnimation(layoutSlideAnim);
			controlsLayout.setVisibility(visibility);
			adSlideAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			adSlideAnim.setDuration(animDuration);
			animSet.addAnimation(adSlideAnim);
			if (adHeight > 0)
				adContainer.startAnimation(adSlideAnim);
			// The seek bars start a full parent height below and rise. setAnimation only attaches
			// the animation, so it runs when the bars are next drawn.
			seekSlideAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			seekSlideAnim.setDuration(animDuration);
			animSet.addAnimation(seekSlideAnim);
			zoomSeekBar.setAnimation(seekSlideAnim);
			exposureSeekBar.setAnimation(seekSlideAnim);
		} else {
			controlsHeight = 0;
			// This flag is cleared here and nothing in this method sets it back. A later hide
			// animates only if other code restores it; otherwise visibility is set directly.
			if (canAnimateHide) {
				canAnimateHide = false;
				hideSlideAnim = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				hideSlideAnim.setDuration(animDuration);
				hideSlideAnim.setAnimationListener(new HideViewAnimationListener(this));
				controlsLayout.startAnimation(hideSlideAnim);
				// Set INVISIBLE rather than to the requested value, so the bar keeps its layout
				// space even for a GONE request.
				controlsLayout.setVisibility(View.INVISIBLE);
				adSlideAnim = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				adSlideAnim.setDuration(animDuration);
				animSet.addAnimation(adSlideAnim);
				if (adHeight > 0)
					adContainer.startAnimation(adSlideAnim);
			} else {
				controlsLayout.setVisibility(visibility);
			}
		}
		// Runs after controlsHeight changes above, so a hide removes the bar's share of the margin
		// and a show adds it back.
		updateBottomMargin();
		if (frozen) {
			zoomSeekBar.setVisibility(View.GONE);
			exposureSeekBar.setVisibility(View.GONE);
		} else {
			zoomSeekBar.setVisibility(visibility);
			exposureSeekBar.setVisibility(visibility);
		}
	}

	// In milliseconds, as Animation.setDuration expects; shared by every slide and the capture
	// fade.
	static int animDuration = 500;

	static public void setAdsEnabled(boolean enabled) {
		adsEnabled = enabled;
	}

	// Replaces mainLayout's params with fresh MATCH_PARENT ones, so only the bottom margin is set
	// and any earlier rules or margins are dropped. Example: base 40, controls 120 and ad 50 give
	// a bottom margin of 210.
	final void updateBottomMargin() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.bottomMargin = baseHeight + controlsHeight + adHeight;
		mainLayout.setLayoutParams(params);
	}

	// Opens SavePicturePreview with the fixed picture's absolute path in the "FILE_URI" extra;
	// imageFile must already be set by loadSavedImage.
	public void entryGridViewActivity(View v){
		Intent intent = new Intent(this, SavePicturePreview.class);
		intent.putExtra("FILE_URI", imageFile.getAbsolutePath());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Parameters are read once here. Only cases that break reach setParameters at the end;
		// cases that return write their own changes or none.
		Parameters p = camera.getParameters();
		switch (v.getId()) {
		case R.id.imgFocusFrame:
			setControlsVisibility(View.VISIBLE);
			return;
		case R.id.btnFocus:
			// Stop previous focus animation and set frame visible
			focusFrame.clearAnimation();
			focusFrame.setVisibility(View.VISIBLE);
			// Reset frame background color to gray
			focusFrame.setBackgroundResource(R.drawable.frame_gray);
			// Callback used by the focus request callback
			FocusFrameCallback focusCallback = new FocusFrameCallback();
			focusCallback.setFrameView(focusFrame);
			focusCallback.setFocusButton(focusButton);
			// Reset focus button background
			focusButton.setBackgroundResource(R.drawable.focus_1_1);
			// Do auto focus
			camera.autoFocus(focusCallback);
			return;
		// The countdown button only hides the controls.
		case R.id.btnCntDown:
			setControlsVisibility(View.GONE);
			return;
		case R.id.btnCamLight:
			// Toggles between TORCH and OFF, with any other current mode becoming TORCH. The
			// setParameters call after the switch applies it.
			if (flashSupported)
				p.setFlashMode(p.getFlashMode().compareTo(
						Parameters.FLASH_MODE_TORCH) == 0 ? Parameters.FLASH_MODE_OFF
						: Parameters.FLASH_MODE_TORCH);

			break;
		case R.id.btnCamStyle:
			String[] effects = new String[] { Parameters.EFFECT_NEGATIVE,
					Parameters.EFFECT_SEPIA, Parameters.EFFECT_MONO,
					Parameters.EFFECT_NONE };
			// Applies the current effect, then advances. Example: styleIndex 3 sets EFFECT_NONE,
			// the index becomes 4 and wraps to 0, so the next press gives EFFECT_NEGATIVE.
			p.setColorEffect(effects[styleIndex]);
			styleIndex += 1;
			if (styleIndex > 3)
				styleIndex = 0;
			break;
		case R.id.btnCamFreeze:
			// Each press flips frozen: the first stops preview, and the second resumes it through
			// resumePreview.
			frozen = !frozen;
			if (frozen) {
				camera.stopPreview();
				// Controls are hidden and the style button disabled only when the bar was showing;
				// otherwise preview just stops.
				if (controlsLayout.getVisibility() == View.VISIBLE) {
					controlsHidden = true;
					setControlsVisibility(View.GONE);
					focusButton.setVisibility(View.GONE);
					focusFrame.setBackgroundColor(Color
							.parseColor("#00FFFFFF"));
					styleButton.setClickable(false);
					styleButton
							.setBackgroundResource(R.drawable.button_left_press_new);
				}
			} else {
				resumePreview();
			}
			return;
		case R.id.btnCamTakePic:
			// Shares the frozen flag with freeze, so pressing this while frozen resumes preview
			// instead of taking a picture.
			frozen = !frozen;
			if (frozen) {
				fadeOutAnim = AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out);
				fadeOutAnim.setDuration(animDuration);
				fadeOutAnim.setAnimationListener(new HideToolAnimationListener(this));
				whiteMask.startAnimation(fadeOutAnim);
				whiteMask.setVisibility(View.VISIBLE);
				if (flashSupported) {
					// For the capture, an OFF flash stays off and any other mode switches to ON.
					p.setFlashMode(p.getFlashMode().compareTo(Parameters.FLASH_MODE_OFF) == 0 ? Parameters.FLASH_MODE_OFF
							: Parameters.FLASH_MODE_ON);
					camera.setParameters(p);
				}
				// Picture data goes to pictureCallback; no shutter or raw callbacks are passed.
				camera.takePicture(null, null, pictureCallback);
				if (controlsLayout.getVisibility() == View.VISIBLE) {
					controlsHidden = true;
					setControlsVisibility(View.GONE);
					focusButton.setVisibility(View.GONE);
					focusFrame.setBackgroundColor(Color
							.parseColor("#00FFFFFF"));
					styleButton.setClickable(false);
					styleButton
							.setBackgroundResource(R.drawable.button_left_press_new);
				}
			} else {
				resumePreview();
			}
			return;
		default:
			break;
		}
		// Reached only by light, style and unknown ids, and writes the parameters read at the top.
		camera.setParameters(p);
	}

	// Makes only window settings: full screen brightness (1.0f) and keep-screen-on. Layout and
	// camera setup happen in onResume instead.
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = 1.0f;
		getWindow().setAttributes(lp);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// Releases the camera for other users, drops the preview and empties its container, so
	// onResume starts from a clean state.
	@Override
	protected void onPause() {
		super.onPause();
		// onResume posts the hide task again.
		handler.removeCallbacks(hintTask);
		if (camera != null) {
			// Detaches the camera from the preview before stopping and releasing it.
			cameraPreview.setCamera(null);
			cameraPreview = null;
			camera.stopPreview();
			camera.release();
			camera = null;
			frozen = false;
			previewContainer.removeAllViews();
		}
	}

	// fromUser is ignored, so programmatic changes such as setProgress in onResume also reach the
	// camera here.
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Parameters p;
		switch (seekBar.getId()) {
		case R.id.seekBarBW:
			p = camera.getParameters();
			// The bar's 0..max range is passed straight through, so only zero and positive
			// compensation steps can be chosen.
			p.setExposureCompensation(progress);
			camera.setParameters(p);
			break;
		case R.id.seekBarZoom:
			p = camera.getParameters();
			// Progress is a zoom index. Example: progress 3 sets index 3 and shows " 3X "; at 0
			// the label is hidden.
			p.setZoom(progress);
			camera.setParameters(p);
			zoomText.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
			zoomText.setText(" " + zoomSeekBar.getProgress() + "X ");
			break;
		}
	}

	// Posted 3000 ms after each resume and removed in onPause.
	private Runnable hintTask = new HideViewRunnable(this);

	// Rebuilds the screen on every return to the front. It binds views, sets up ads, then picks
	// and opens the camera and configures zoom, exposure and flash. Finally it loads any saved
	// picture, shows the controls and schedules hintTask.
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		bindViews();

		// Setup google-play service ad layout and view instance
		setupAds(true);
		// Current device camera count
		cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// The loop keeps overwriting cameraId, so the last back-facing camera wins; if none is
		// found, cameraId keeps its previous value, 0 at first.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
			}
		}
		cameraPreview = new CameraPreview(this);
		// Setup the focus frame layout
		cameraPreview.setFrameView(focusFrame);
		// Setup the focus button
		cameraPreview.setFocusButton(focusButton);
		previewContainer.addView(cameraPreview);
		// Read before any margin change, so updateBottomMargin adds the controls and ad heights to
		// the layout's declared height.
		baseHeight = mainLayout.getLayoutParams().height;
		controlsHeight = 0;
		// Setup the default zoom value text
		zoomText.setText(" " + zoomSeekBar.getProgress() + "X ");

		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			// The camera is in use by another app, so the screen closes instead of crashing.
			e.printStackTrace();
			finish();
			return;
		}
		cameraPreview.setFrameView(focusFrame);
		cameraPreview.setCamera(camera);
		// Set max-zoom and default zoom value
		zoomSeekBar.setMax(camera.getParameters().getMaxZoom());
		// Starts at a third of the range. Example: max zoom 30 gives progress 10, which
		// onProgressChanged applies as zoom index 10.
		zoomSeekBar.setProgress(camera.getParameters().getMaxZoom() / 3);
		Parameters p = camera.getParameters();
		// Flash counts as supported only when a mode is reported and it is one of these five;
		// otherwise the relayout4 view is hidden.
		if (p.getFlashMode() != null
				&& (p.getFlashMode().compareTo(Parameters.FLASH_MODE_OFF) == 0
						|| p.getFlashMode().compareTo(Parameters.FLASH_MODE_AUTO) == 0
						|| p.getFlashMode().compareTo(Parameters.FLASH_MODE_ON) == 0
						|| p.getFlashMode().compareTo(Parameters.FLASH_MODE_RED_EYE) == 0 || p
						.getFlashMode().compareTo(Parameters.FLASH_MODE_TORCH) == 0))
			flashSupported = true;
		else {
			flashSupported = false;
			findViewById(R.id.relayout4).setVisibility(View.GONE);
		}
		if (flashSupported) {
			// TORCH becomes OFF and any other mode becomes TORCH, so a camera that opens with
			// flash off starts with the torch lit.
			p.setFlashMode(p.getFlashMode().compareTo(Parameters.FLASH_MODE_TORCH) == 0 ? Parameters.FLASH_MODE_OFF
					: Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
		}
		exposureSeekBar.setMax(camera.getParameters()
				.getMaxExposureCompensation());
		// Runs after bindViews, because the thumbnail views it touches are created there.
		if (loadSavedImage()) {
			showThumbnail();
		} else {
			hideThumbnail();
		}
		setControlsVisibility(View.VISIBLE);
		handler.postDelayed(hintTask, 3000);
	}

	// Runs on every start, rebuilding the static analytics and tracker fields before sending a
	// screen name and one event hit.
	@Override
	public void onStart() {
		super.onStart();
		analytics = GoogleAnalytics.a(this);
		analytics.a(30 * 60);
		tracker = analytics.a("UA-00000000-0");
		tracker.a(true);
		tracker.c(true);
		tracker.b(true);
		// Set screen name.
		tracker.a("CamMainScr");
		// Send an event hit.
		tracker.a(new HitBuilders.EventBuilder().a("UX1")
				.b("click1").c("help popup1").a());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Only progress changes matter, so the start and end of a touch need no handling.
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
