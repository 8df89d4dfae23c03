/*
 * Pairs a typeface with a size measure registered on a BaseStyle; set applies the measure's
 * current val, so the text size follows later scaling.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Paint;
import android.graphics.Typeface;

public class MeasureFont {
    private MeasureMent size;
    private Typeface face;

    public MeasureFont(Typeface face, int eik, int eikl, BaseStyle style) {
    	size = new MeasureMent(eik, eikl, style);
    	this.face = face;
    }
    
    public void set(Paint paint) {
    	paint.setTypeface(face);    	    	
    	paint.setTextSize(size.val);
    }
}
