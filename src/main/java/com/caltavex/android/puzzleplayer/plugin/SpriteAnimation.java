/*
 * Plays a sequence of drawables, each shown for its own duration in milliseconds, either once or
 * looping. Frames and durations are keyed by insertion order, and on each Draw the elapsed time
 * since Start picks the frame to show.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.Hashtable;

public class SpriteAnimation extends Animation {
    private Hashtable<Integer,Drawable> _frames;
    private Hashtable<Integer,Integer> _durations;
    private boolean _runOnce;

    public SpriteAnimation(){
        _current = 0;
        _frames = new Hashtable<Integer,Drawable>(1);
        _durations = new Hashtable<Integer,Integer>(1);
        _bounds = new Rect(0,0,0,0);
    }

    public void SetRunOnce(boolean runonce){
        _runOnce = runonce;
    }

    public void AddFrame(Drawable frame, Integer duration){
        // Keys are 0, 1, 2 in the order frames are added, which UpdateStatus relies on when it
        // walks the keys in sequence.
        int index = _frames.size();
        _frames.put(index,frame);
        _durations.put(index,duration);
    }

    @Override
    protected void UpdateStatus() {

        if(_isRunning){
            int endtimeforcurrent =0;
            // Durations are summed until the elapsed time falls inside one: with 100 and 50 ms
            // frames and 120 ms elapsed, the total passes 120 at key 1, so frame 1 is shown.
            for(int key = 0; key < _durations.size(); key++){
                endtimeforcurrent+=_durations.get(key);
                if(SystemClock.uptimeMillis()-_startTime < endtimeforcurrent){
                    _current = key;
                    _isRunning = true;
                    return;
                }
            }
            // Once the elapsed time exceeds the sum of all durations, a single-run animation stops
            // on its last frame, while a looping one restarts from the current time.
            if(_runOnce){
                _isRunning= false;
            }
            else
            {
                //Timer is out but there are no running animation frames restart.
                _startTime = SystemClock.uptimeMillis();
            }
        }
        else
        {
            _isRunning = false;
        }

    }

    @Override
    public boolean Draw(Canvas canvas) {
        // Called for its side effect of advancing the current frame before drawing.
        IsRunning();
        // Guards the case where no frames have been added, in which nothing is drawn.
        if(_current < _frames.size()){
            Drawable buffer = _frames.get(_current);
            buffer.setBounds(_bounds);
            _frames.get(_current).draw(canvas);
        }
        return _isRunning;
    }
}
