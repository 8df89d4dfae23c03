/*
 * Base for timed drawing effects: Start records the start time and marks the animation running,
 * and IsRunning has the subclass refresh that flag from the clock before returning it. Subclasses
 * supply UpdateStatus and Draw, and read the shared start time, running flag, bounds and current
 * index.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

public abstract class Animation {
    protected long _startTime = -1;
    protected boolean _isRunning;
    protected Rect _bounds;
    protected int _current;

    public void Start(){
        _isRunning = true;
        // Times are read from uptimeMillis, so every subclass must compare against the same clock.
        _startTime = SystemClock.uptimeMillis();
    }

    public boolean IsRunning(){
        UpdateStatus();
        return _isRunning;
    }

    protected abstract void UpdateStatus();

    public void SetBounds(float left, float top, float right, float bottom){
        _bounds = new Rect(Math.round(left),Math.round(top),Math.round(right),Math.round(bottom));
    }
    /**
     * Each edge is rounded here, and the float overload then rounds the already whole values
     * again, which leaves them unchanged.
     */
    public void SetBounds(RectF rectangle){
        SetBounds(Math.round(rectangle.left),Math.round(rectangle.top),Math.round(rectangle.right), Math.round(rectangle.bottom));
    }
    public void SetBounds(Rect rectangle){
        // The caller's Rect object itself is kept, so later edits to it move the animation.
        _bounds = rectangle;
    }
    public Rect GetBounds(){
        return _bounds;
    }
    public abstract boolean Draw(Canvas canvas);
}
