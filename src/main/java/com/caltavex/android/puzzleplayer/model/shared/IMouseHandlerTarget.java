/*
 * One method per gesture; each gets the MotionEvent behind it, and onSwipe also gets a float array
 * for the swipe's direction.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.view.MotionEvent;

/**
 * Receives the gestures MouseHandler recognises.
 */
public interface IMouseHandlerTarget {
	void onDown(MotionEvent event);

	void onMove(MotionEvent event);

	void onUp(MotionEvent event);

	void onClick(MotionEvent event);

	void onSwipe(MotionEvent event, float[] direction);
}
