/*
 * Replacement for the Swipe library's listener, which no registry serves: the eight callbacks
 * that the screens implement. Written from its callers.
 */
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

public interface SwipeListener {

    void onSwipingLeft(MotionEvent event);

    void onSwipedLeft(MotionEvent event);

    void onSwipingRight(MotionEvent event);

    void onSwipedRight(MotionEvent event);

    void onSwipingUp(MotionEvent event);

    void onSwipedUp(MotionEvent event);

    void onSwipingDown(MotionEvent event);

    void onSwipedDown(MotionEvent event);
}
