/*
 * Grows or moves a drawable from a start rectangle to an end rectangle by linear interpolation
 * over a fixed number of milliseconds, then keeps drawing it at the end rectangle until End hides
 * it. Start must run before drawing, since it sets both the visibility flag and the end time.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class PopupAnimation extends Animation {
    private Drawable _popupimage;
    private float _duration;
    private Rect _startbounds;
    private Rect _currentbounds;
    private long _endtime;
    private RectF resizeincrement;
    private boolean _show;

    public PopupAnimation(Drawable popupimage, Rect start, Rect end, float duration)
    {
        _duration = duration;
        _currentbounds = start;
        _startbounds = start;
        _bounds = end;

        _popupimage = popupimage;
        // Per-millisecond change of each edge: moving the left edge from 0 to 100 over 200 ms
        // gives 0.5 per ms, so at 80 ms elapsed the left edge is at 40.
        resizeincrement = new RectF((float) (end.left - start.left) / duration, (float) (end.top - start.top) / duration, (float) (end.right - start.right) / duration, (float) (end.bottom - start.bottom) / duration);
        _show = false;
    }

    public void Start()
    {
        super.Start();
        // The end time uses the same uptime clock that UpdateStatus reads.
        _endtime = _startTime + (long)_duration;
        _show = true;
    }

    public void End(){
        _show = false;
    }

    public boolean Draw(Canvas canvas)
    {
        if(!_show){
            // While hidden, nothing is drawn and false tells the caller that no further frames are
            // needed.
            return false;
        }
        else{
            if(IsRunning()){
                _popupimage.setBounds(_currentbounds);
            }
            else{
                _popupimage.setBounds(_bounds);
            }
            _popupimage.draw(canvas);
            // Returns the flag IsRunning just refreshed, so the caller keeps redrawing until the
            // final frame has been drawn at the end bounds.
            return _isRunning;
        }
    }

    @Override
    protected void UpdateStatus()
    {
        long currenttime = SystemClock.uptimeMillis();

        if(currenttime >= _endtime)
        {
            _isRunning = false;
            _currentbounds = _bounds;
        }
        else
        {
            _isRunning = true;

            // Elapsed milliseconds since Start, multiplied by each edge's increment; the cast to
            // int truncates each edge toward zero.
            int step = (int) (currenttime - _startTime);
            _currentbounds = new Rect((int)(_startbounds.left+(step*resizeincrement.left)),
                (int)(_startbounds.top +(step*resizeincrement.top)),
                (int)(_startbounds.right + (step*resizeincrement.right)),
                (int)(_startbounds.bottom + (step*resizeincrement.bottom)));
        }
    }

    public boolean IsShown()
    {
        return _show;
    }
}
