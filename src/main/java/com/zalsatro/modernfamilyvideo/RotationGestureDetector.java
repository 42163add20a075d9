package com.zalsatro.modernfamilyvideo;

import android.view.MotionEvent;

/**
 * Follows a two-finger turn: getAngle is the angle in degrees between the fingers' first line and
 * their current one, 0 as the gesture starts.
 */
public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        void OnRotation(RotationGestureDetector rotationDetector);
    }

    private final OnRotationGestureListener mListener;
    private float mAngle, mInicial;
    private boolean girando;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        mListener = listener;
    }

    public float getAngle() {
        return mAngle;
    }

    private static float linea(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    girando = true;
                    mInicial = linea(event);
                    mAngle = 0;
                    mListener.OnRotation(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (girando && event.getPointerCount() >= 2) {
                    // Kept within -180..180 so that crossing the horizontal does not jump by 360.
                    mAngle = ((mInicial - linea(event)) % 360 + 540) % 360 - 180;
                    mListener.OnRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                girando = false;
                break;
        }
        return true;
    }
}
