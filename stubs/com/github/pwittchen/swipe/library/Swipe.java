/*
 * Replacement for the Swipe library, which no registry serves: only the members the screens call.
 * It turns the touch events it is handed into swiping (while the finger moves) and swiped (when it
 * lifts) events to the left, right, up or down. Written from its callers.
 */
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

public class Swipe {

    /** Distance in pixels that a finger must travel before a move counts as a swipe. */
    private static final float SWIPE_THRESHOLD = 100;

    private SwipeListener listener;

    private float xDown, yDown;

    public void addListener(SwipeListener listener) {
        this.listener = listener;
    }

    /** Returns true when the event was part of a swipe that the listener was told of. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return report(event, false);
            case MotionEvent.ACTION_UP:
                return report(event, true);
            default:
                return false;
        }
    }

    private boolean report(MotionEvent event, boolean swiped) {
        float dx = event.getX() - xDown;
        float dy = event.getY() - yDown;
        if (Math.max(Math.abs(dx), Math.abs(dy)) < SWIPE_THRESHOLD) {
            return false;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx < 0) {
                if (swiped) listener.onSwipedLeft(event); else listener.onSwipingLeft(event);
            } else {
                if (swiped) listener.onSwipedRight(event); else listener.onSwipingRight(event);
            }
        } else if (dy < 0) {
            if (swiped) listener.onSwipedUp(event); else listener.onSwipingUp(event);
        } else {
            if (swiped) listener.onSwipedDown(event); else listener.onSwipingDown(event);
        }
        return true;
    }
}
