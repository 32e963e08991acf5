/*
 * Hosts one SurfaceView that shows the live camera preview and sizes it against this view's
 * bounds. setCamera stores the camera and its supported preview sizes and requests a layout.
 * onMeasure then picks a preview size for the measured area, and onLayout centers the surface
 * using that size. Once the surface exists, surfaceCreated attaches the camera with a 90° display
 * rotation. surfaceChanged applies the preview and picture sizes, starts the preview and runs an
 * autofocus pass whose callback updates the focus button and frame view, and surfaceDestroyed
 * stops the preview.
 */
package app.cymero.magnifier;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Used to setup the camera preview so that it always takes up the full screen
 */
class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

    private final String TAG = "Preview";

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Chosen in onMeasure from supportedSizes. It stays null until a camera is set and a measure
     * pass has run; while it is null, onLayout falls back to the view's own dimensions.
     */
    private Camera.Size previewSize;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Raw list of Camera.Size elements, filled by setCamera from the camera's supported preview
     * sizes.
     */
    private List supportedSizes;
    private Camera camera;
    private Context context;

    /**
     * Largest layout bounds seen so far. onLayout uses maxHeight to offset the surface vertically
     * when the current layout is shorter than that.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;

    private Button focusButton;
    private ImageView frameView;

    CameraPreview(Context context) {
        super(context);
        this.context = context;

        surfaceView = new SurfaceView(context);
        addView(surfaceView);

        // Install a surfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are the surface type that the older camera preview API expects for a
        // preview display.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Returns the size whose width/height ratio is within 0.1 of surfaceWidth/surfaceHeight and
     * whose height is closest to surfaceHeight. If no size passes the ratio test, the closest
     * height wins regardless of shape. Example with a 1920×1080 target (ratio 1.78): 640×480
     * (1.33) is skipped and 1280×720 (1.78) is taken. On ties the earlier size is kept because the
     * comparison is strict. The method returns null for a null or empty list.
     */
    private Camera.Size chooseOptimalSize(List sizeList, int surfaceWidth, int surfaceHeight) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) surfaceWidth / surfaceHeight;
        if (sizeList == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = surfaceHeight;

        // Try to find an size match aspect ratio and size
        for (Iterator i = sizeList.iterator(); i.hasNext();) {
            Camera.Size size = (Camera.Size) i.next();
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Iterator i = sizeList.iterator(); i.hasNext();) {
                Camera.Size size = (Camera.Size) i.next();
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Scans in list order and accepts a size only if it is strictly under both bounds and both
     * taller and wider than the current pick, so the result depends on order. Example with bounds
     * 2048×2048: 1920×1080 is taken first, and then 1600×1200 is rejected because it is narrower.
     * The method returns null if no size lies under both bounds, and sizeList must be non-null.
     */
    private Camera.Size choosePictureSize(List sizeList, int surfaceWidth, int surfaceHeight) {
        Camera.Size optimalSize = null;
        int maxSize = 0;
        int maxPictureWidth = 0;

        int targetHeight = surfaceHeight;

        // Find the largest size below the given bounds
        for (Iterator i = sizeList.iterator(); i.hasNext();) {
            Camera.Size size = (Camera.Size) i.next();
            if(    size.height < targetHeight
                   && size.height > maxSize
                   && size.width < surfaceWidth
                   && size.width > maxPictureWidth
                    )
            {
                 maxSize = size.height;
                 maxPictureWidth = size.width;
                 optimalSize = size;
            }
        }
        if (optimalSize == null) {
            for (Iterator i = sizeList.iterator(); i.hasNext();) {
                Camera.Size size = (Camera.Size) i.next();
                if(    size.height < targetHeight
                        && size.height > maxSize
                        && size.width < surfaceWidth
                        && size.width > maxPictureWidth
                        )
                {
                    maxSize = size.height;
                    maxPictureWidth = size.width;
                    optimalSize = size;
                }
            }
        }
        
        return optimalSize;
    }

    /**
     * Passing null only clears the field, and the old supportedSizes and previewSize remain. A
     * non-null camera triggers requestLayout so that onMeasure can pick from its size list.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {

            supportedSizes = camera.getParameters().getSupportedPreviewSizes();

            requestLayout();
        }
    }

    /**
     * This button and the view passed to setFrameView are handed to the FocusFrameCallback built
     * in surfaceChanged, which uses both without null checks.
     */
    public void setFocusButton(Button fb)
    {
        focusButton = fb;
    }

    public void setFrameView(ImageView fv)
    {
        frameView = fv;
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child, the SurfaceView, is laid out, and only when the bounds changed.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            if(maxWidth < width || maxHeight < height) {
                maxWidth = width;
                maxHeight = height;
            }

            // The preview is rotated by 90 degrees, so its width runs along the view's height
            int previewWidth;
            int previewHeight;
            // Without a preview size, the view's own sides are swapped in. The comparison below is
            // then equal, so the else branch runs and places the surface at full width with height
            // − 20, inset 10 px at the top and at the bottom.
            if (previewSize != null) {
            	previewWidth = previewSize.width;
            	previewHeight = previewSize.height;
            } else {
                previewWidth = height;
                previewHeight = width;
            }

            // Center the child SurfaceView within the parent.
            if (width * previewWidth < height * previewHeight) {
                // This branch is taken when width/height < previewHeight/previewWidth, compared by
                // cross-multiplying. Example: a 1000×2000 view with a 1280×720 preview gives
                // 720*2000/1280 − 20 = 1105, laid out from −52 to 1052, so the surface overflows
                // both sides equally. The vertical span keeps the full height but shifts down by
                // (maxHeight − height)/2.
                final int scaledChildWidth = (previewHeight * height / previewWidth)-20;
                child.layout((width - scaledChildWidth) / 2, (maxHeight - height) / 2,(width + scaledChildWidth) / 2, (height + (maxHeight - height) / 2));
            } else {
                // Otherwise the height is scaled to the full width, reduced by 20 pixels, and
                // centered vertically.
                final int scaledChildHeight = (previewWidth * width / previewHeight)-20;
                child.layout(0, (height - scaledChildHeight) / 2,
                        width, (height + scaledChildHeight) / 2);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the parent's measure spec through resolveSize. A preview size is
        // then chosen to match it, with width and height swapped for the 90° rotation.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);
        measuredWidth = width;
        measuredHeight = height;
        // Width and height are passed swapped. For example, a 1080×1920 view asks for sizes near
        // the ratio 1920/1080 ≈ 1.78, which matches landscape camera sizes.
        if(supportedSizes != null)
        	previewSize = chooseOptimalSize(supportedSizes, height, width);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Now that the size is known, set up the camera parameters and begin
        // the preview.
        Camera.Parameters parameters = camera.getParameters();
    	parameters.setPreviewSize(previewSize.width, previewSize.height);

        // The picture size is bounded to under 2048 pixels on each side, regardless of the surface
        // size w×h.
        Camera.Size pictureSize = choosePictureSize(camera.getParameters().getSupportedPictureSizes(), 2048, 2048);

        parameters.setPictureFormat(ImageFormat.JPEG);//設照片格式為JPEG
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        requestLayout();

        // The parameters are applied before startPreview, and autoFocus is called only after the
        // preview is running.
        camera.setParameters(parameters);
        camera.startPreview();

        FocusFrameCallback focusCallback = new FocusFrameCallback();
        focusCallback.setFrameView(frameView);
        focusCallback.setFocusButton(focusButton);
        // The result arrives later on FocusFrameCallback, which shows a green or red frame and
        // resets the focus button.
        camera.autoFocus(focusCallback);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, tell the camera where to draw.
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                // The preview is shown rotated by 90°, which is why onMeasure and onLayout swap
                // width and height.
                camera.setDisplayOrientation(90);
            }
        } catch (IOException exception) {
            // On failure the error is only logged and the camera is left without a preview
            // display.
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so stop the preview.
        if (camera != null) {
        	camera.stopPreview();
        }
    }

}
