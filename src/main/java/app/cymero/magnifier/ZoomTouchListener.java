/*
 * Turns touches on the image into panning, pinch zoom and double-tap zoom by editing the fields of
 * the shared ImageZoomHelper. Each gesture starts from a snapshot in savedMatrix, and every move
 * rebuilds currentMatrix from that snapshot, so movement is measured from the start of the gesture
 * rather than from the last event. After every event the zoom is clamped, the image is kept in
 * bounds and the result is shown. Returning true keeps the whole gesture coming to this listener.
 */
package app.cymero.magnifier;

import android.view.MotionEvent;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {

    final ImageZoomHelper zoomHelper;

    ZoomTouchListener(ImageZoomHelper zoomHelper) {
        this.zoomHelper = zoomHelper;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                zoomHelper.savedMatrix.set(zoomHelper.currentMatrix);//记录了当前状态
                zoomHelper.lastTouchPoint.set(event.getX(), event.getY());
                zoomHelper.touchMode = 1;
                break;
                
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (zoomHelper.touchMode == 1) {
                    long currentTime = System.currentTimeMillis();
                    // A second tap within 300 ms counts as a double tap
                    if ((currentTime - zoomHelper.lastTapTime) < 300) {
                        zoomHelper.zoomAt(event.getX(), event.getY());
                        // Zeroing the stored time means a third quick tap does not count as
                        // another double tap.
                        currentTime = 0;
                    }

                    zoomHelper.lastTapTime = currentTime;

                }
                // Lifting any finger ends the gesture, including the second finger of a pinch, so
                // the finger still down does not drag until a new ACTION_DOWN arrives.
                zoomHelper.touchMode = 0;
                break;
            // A pinch starts only if the two fingers are more than 10 pixels apart, so
            // startSpacing is above 10 whenever mode 2 later divides by it.
            case MotionEvent.ACTION_POINTER_DOWN:
                zoomHelper.startSpacing = zoomHelper.spacing(event);

                // If the user put down another pointer while holding the first one down...
                if (zoomHelper.spacing(event) > 10f) {
                    zoomHelper.savedMatrix.set(zoomHelper.currentMatrix);
                    zoomHelper.midPoint(zoomHelper.pinchCenter, event);
                    zoomHelper.touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomHelper.touchMode == 1 && zoomHelper.canDrag) {
                    zoomHelper.currentMatrix.set(zoomHelper.savedMatrix);

                    // Example: down at (100,100) and a move to (130,90) translate the snapshot by
                    // (30,−10). Requesting no interception keeps the parent from taking over the
                    // drag.
                    zoomHelper.currentMatrix.postTranslate(event.getX() - zoomHelper.lastTouchPoint.x, event.getY() - zoomHelper.lastTouchPoint.y);
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (zoomHelper.touchMode == 2) {
                    float currentSpacing = zoomHelper.spacing(event);
                    if (currentSpacing > 10f) {
                        zoomHelper.currentMatrix.set(zoomHelper.savedMatrix);
                        // The scale is the ratio of the current finger distance to the starting
                        // one: 200 px at the start and 300 px now give 1.5×, applied around the
                        // pinch midpoint.
                        float scale = currentSpacing / zoomHelper.startSpacing;
                        zoomHelper.currentMatrix.postScale(scale, scale, zoomHelper.pinchCenter.x, zoomHelper.pinchCenter.y);

                    }
                }
                break;
        }
        // Clamping and bounding adjust currentMatrix before the view shows it.
        zoomHelper.clampZoom();
        zoomHelper.fixImageBounds();
        zoomHelper.imageView.setImageMatrix(zoomHelper.currentMatrix);
        zoomHelper.lastAction = event.getAction();
        return true;
    }
}
