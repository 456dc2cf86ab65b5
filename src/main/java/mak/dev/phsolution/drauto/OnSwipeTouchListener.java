/*
 * Gives a View.OnTouchListener that feeds every touch event to a GestureDetector. The detector's
 * fling callback classifies the gesture and calls the matching overridable method; that method's
 * return value tells the view whether the event was consumed.
 */
package mak.dev.phsolution.drauto;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling into onSwipeLeft / onSwipeRight, which the user of this listener overrides
 */

public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Minimum horizontal travel, in pixels, between the down and up events.
     */
    private static final int SWIPE_DISTANCE = 100;

    private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event keeps the later move and up events coming, and without them
            // no fling is reported.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            float distanceX = end.getX() - start.getX();
            // Rejects short flings and flings that travel further vertically than horizontally: a
            // move from x=300 to x=20 with no vertical change passes.
            if (Math.abs(distanceX) < SWIPE_DISTANCE || Math.abs(distanceX) < Math.abs(end.getY() - start.getY())) {
                return false;
            }
            // A positive dx means a rightward movement; the -280 from the example above calls
            // onSwipeLeft.
            return distanceX > 0 ? onSwipeRight() : onSwipeLeft();
        }
    });

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }
}
