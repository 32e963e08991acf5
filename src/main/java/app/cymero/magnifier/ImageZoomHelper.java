/*
 * Holds the pan and zoom state for one ImageView showing a bitmap, as a Matrix applied to the
 * view. The constructor installs a ZoomTouchListener, scales the bitmap to fit the screen and
 * centers it. The listener then edits currentMatrix and savedMatrix, calls zoomAt on a double tap,
 * and after every event runs clampZoom and fixImageBounds before pushing the matrix to the view.
 * touchMode is shared with the listener: 0 idle, 1 one finger, 2 pinch. Bounds come from the
 * screen's DisplayMetrics, not from the view's size.
 */
package app.cymero.magnifier;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageZoomHelper {

    ImageView imageView;
    /**
     * currentMatrix is what the view shows. savedMatrix is a snapshot taken when a drag or pinch
     * starts, so each move is applied to the snapshot rather than accumulated.
     */
    Matrix currentMatrix = new Matrix();
    private DisplayMetrics displayMetrics;
    private Bitmap bitmap;
    Matrix savedMatrix = new Matrix();
    int touchMode = 0;
    int lastAction = 0;

    private PointF scratchPointA = new PointF();
    private PointF scratchPointB = new PointF();
    PointF lastTouchPoint = new PointF();
    PointF pinchCenter = new PointF();
    private PointF scratchPointC = new PointF();

    float startSpacing = 1f;

    /**
     * Scale at which the whole bitmap fits on screen, capped at 1; it is set in fitImageToScreen.
     */
    private float minScale  = 0.1f;

    long lastTapTime = 0;
    /**
     * Set by constrainImage: it is true only when the image is at least screen-sized on every
     * checked axis.
     */
    boolean canDrag;

    public ImageZoomHelper(DisplayMetrics displayMetrics, ImageView imageView, Bitmap bitmap) {
        this.displayMetrics = displayMetrics;
        this.imageView = imageView;
        this.bitmap = bitmap;

        setupTouchListener();
        fitImageToScreen();
        fixImageBounds();
        imageView.setImageMatrix(currentMatrix);
        canDrag = false;
    }
    
    /**
     * Requires at least two pointers in the event.
     */
    public float spacing(MotionEvent event) {//计算两指之间的距离函数
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Example: a 3000×4000 bitmap on a 1080×1920 screen gives min(0.36, 0.48) = 0.36. Smaller
     * bitmaps keep scale 1 and are not enlarged. postScale multiplies onto the current matrix, so
     * each call compounds the scale.
     */
    public void fitImageToScreen() {


        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        minScale  = Math.min(displayMetrics.widthPixels / bitmapWidth, displayMetrics.heightPixels / bitmapHeight);

        if(minScale > 1.0f)
        	minScale = 1.0f;
        currentMatrix.postScale(minScale, minScale);//圖片放到符合螢幕
	}
	/**
	 * This is a double-tap toggle while touchMode is 1: any scale above minScale resets to the
	 * fitted scale, otherwise the image zooms to 2× around the tap point. setScale discards any
	 * translation, so fixImageBounds re-centers the image or pulls its edges in. Only the X scale
	 * is read because every scale applied in this code is uniform.
	 */
	protected void zoomAt(float x, float y) {
        final float[] v = new float[9];
        currentMatrix.getValues(v);
        if (touchMode == 1)
        { // double tap zooming

            if (v[Matrix.MSCALE_X] > minScale) {
                currentMatrix.setScale(minScale, minScale);
            } else {
                currentMatrix.setScale(2f, 2f, x, y);//以点击位置为中心放大
            }
            fixImageBounds();
        }
       
        imageView.setImageMatrix(currentMatrix);
	}

    public void midPoint(PointF point, MotionEvent event) {//取兩個觸點的中間位置
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

	/**
	 * Maps the bitmap rectangle through currentMatrix and translates it. On each checked axis, an
	 * image smaller than the screen is centered, and a larger one is moved so that no gap shows at
	 * either edge. Example: an image 800 tall on a 1920 screen with top at 100 gets deltaY = (1920
	 * − 800)/2 − 100 = 460.
	 */
	public void constrainImage(boolean horizontal, boolean vertical) {
        float deltaX = 0;

        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());//创建Rect
        currentMatrix.mapRect(bitmapRect);

        final float height = bitmapRect.height();//矩形的高度
        final float width = bitmapRect.width();//矩形的長度

        canDrag = true;
        float deltaY;
        if (vertical) {
            int imageViewHeight = displayMetrics.heightPixels;
            if (height < imageViewHeight) {
                deltaY = (imageViewHeight - height) / 2 - bitmapRect.top;
                canDrag = false;
            } else if (bitmapRect.top > 0) {
                deltaY = -bitmapRect.top;
            } else if (bitmapRect.bottom < imageViewHeight) {
                deltaY = imageViewHeight - bitmapRect.bottom;
            } else {
                deltaY = 0;
            }
        } else {
            deltaY = 0;
        }
        if (horizontal) {
            int viewWidth = displayMetrics.widthPixels;
            if (width < viewWidth) {
              deltaX = (viewWidth - width) / 2 - bitmapRect.left;
              canDrag = false;
            } else if (bitmapRect.left > 0) {
              deltaX = -bitmapRect.left;
            } else if (bitmapRect.right < viewWidth) {
              deltaX = viewWidth - bitmapRect.right;
            }
        }
        currentMatrix.postTranslate(deltaX, deltaY);//把圖平移, deltaX,deltaY是要移動的向量
    }
    public void fixImageBounds() {
      constrainImage(true, true);
    }

	/**
	 * This applies only during a pinch. Below minScale the matrix resets to the fitted scale and
	 * loses its translation. Above 10× it reverts to savedMatrix, the state from when the pinch
	 * began.
	 */
	protected void clampZoom() {
        final float[] v = new float[9];
        currentMatrix.getValues(v);
        if(touchMode == 2)
        {
        	if (v[Matrix.MSCALE_X] < minScale) {
             currentMatrix.setScale(minScale, minScale);
        	}
        	if (v[Matrix.MSCALE_X] > 10f) {
                currentMatrix.set(savedMatrix);
            }
        }
	}
    
    public void setupTouchListener() {
    	
		imageView.setOnTouchListener(new ZoomTouchListener(this));
        
    }
}
