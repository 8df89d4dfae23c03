/*
 * Turns touch events into down, move, swipe, click and up callbacks on an IMouseHandlerTarget.
 * Down records the start time and position; on up, a gesture is a swipe when it lasted 150 to 500
 * ms and travelled at least swipeMinDistance, otherwise a click if it ended within
 * clickMaxDistance of the start. Both distances are measures registered with the BaseStyle, so
 * they scale with the layout.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.view.MotionEvent;

import java.util.Date;

public class MouseHandler {
	private long swipeStartTime;
	private long swipeMinTime = 150;
	private long swipeMaxTime = 500;
	public MeasureMent swipeMinDistance;
	public MeasureMent clickMaxDistance;

	public float mouseStartx;
	public float mouseStarty;
	public float mousePrevx;
	public float mousePrevy;

	public MouseHandler(BaseStyle B) {
		swipeMinDistance = new MeasureMent(150, B);
		clickMaxDistance = new MeasureMent(25, B);
	}

    public boolean onTouch(MotionEvent ev, IMouseHandlerTarget L) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                swipeStartTime = new Date().getTime();
                mouseStartx = ev.getX();
                mouseStarty = ev.getY();
                mousePrevx = ev.getX();
                mousePrevy = ev.getY();
                L.onDown(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // onMove runs before mousePrev is updated, so the target can still read the
                // previous position.
                L.onMove(ev);
                mousePrevx = ev.getX();
                mousePrevy = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                HandleUp(ev, L);
            }
            // Every event is reported as consumed, including actions that are not handled.
            return true;
        }

	public boolean HasSwiped(MotionEvent ev) {
            boolean swiped = false;
            long swipeEnd = new Date().getTime();
            long timediff = swipeEnd - swipeStartTime;
            // E.g. 300 ms and 200 units is a swipe at unscaled sizes; 600 ms is never a swipe,
            // whatever the distance.
            if (timediff >= swipeMinTime && timediff <= swipeMaxTime) {
                    float dist = GetPositionDiffVectorLength(ev.getX(), ev.getY());
                    if (dist >= swipeMinDistance.val) {
                            swiped = true;
                    }
            }
            return swiped;
        }

	public void HandleUp(MotionEvent ev, IMouseHandlerTarget L) {
            boolean swiped = HasSwiped(ev);
            if (swiped) {
                    L.onSwipe(ev, GetPositionDiff(ev.getX(), ev.getY()));
            } else {
		// A move that is neither a swipe nor within click distance gets only onUp.
		float dist = GetPositionDiffVectorLength(ev.getX(), ev.getY());
        	if (dist <= clickMaxDistance.val) {
                    L.onClick(ev);
		}
            }
            // onUp follows every up event, after any swipe or click callback.
            L.onUp(ev);
        }

	private float GetPositionDiffVectorLength(float mouseCurrentx, float mouseCurrenty) {
            float[] dif = GetPositionDiff(mouseCurrentx, mouseCurrenty);		
            return (float) Math.sqrt(dif[0] * dif[0] + dif[1] * dif[1]);
        }

	private float[] GetPositionDiff(float mouseCurrentx,float mouseCurrenty) {
            // Differences are start minus current, so moving right or down gives negative values;
            // dy stays 0 when the start y is negative.
            float dx = (mouseStartx - mouseCurrentx);
            float dy = 0;
            if (mouseStarty >= 0){ 
            	dy = mouseStarty - mouseCurrenty;
            }
            return new float[] { dx, dy };
        }

}
