/*
 * Rectangle made of four measures, so its position and size scale with a BaseStyle; it goes into
 * the style's rects list, and its measures go into the measures list. Contains and the Center
 * methods read the scaled vals directly, but the RectF is only rebuilt by Resized, so it is null
 * until the first call and stale after scaling until called again.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.RectF;
import android.view.MotionEvent;

public class MeasureMentRect {
        public RectF rect;
        public MeasureMent x;
        public MeasureMent y;
        public MeasureMent w;
        public MeasureMent h;
        
        public MeasureMentRect(int x, int y, int w, int h, BaseStyle B, int xl, int yl, int wl, int hl) {
        	B.rects.add(this);
        	this.x = new MeasureMent(x, xl, B);
        	this.y = new MeasureMent(y, yl, B);
        	this.w = new MeasureMent(w, wl, B);
        	this.h = new MeasureMent(h, hl, B);
        }

        public MeasureMentRect(int x, int y, int w, int h, BaseStyle B) {
        	B.rects.add(this);
        	this.x = new MeasureMent(x, B);
        	this.y = new MeasureMent(y, B);
        	this.w = new MeasureMent(w, B);
        	this.h = new MeasureMent(h, B);
        }

        /**
         * Copies base's unscaled values for both orientations, shifting x and y by the same
         * offsets in each; the copy then scales independently of base.
         */
        public MeasureMentRect(MeasureMentRect base, BaseStyle B, int offx, int offy) {
        	B.rects.add(this);
        	this.x = new MeasureMent(base.x.eik + offx, base.x.eikland + offx, B);
        	this.y = new MeasureMent(base.y.eik + offy, base.y.eikland + offy, B);
        	this.w = new MeasureMent(base.w.eik, base.w.eikland, B);
        	this.h = new MeasureMent(base.h.eik, base.h.eikland, B);
        }

		/**
		 * Edges are inclusive: with x.val 10 and w.val 20, both tx 10 and tx 30 hit.
		 */
		public boolean Contains(float tx, float ty) {
		     boolean cx = tx>=x.val && tx<=x.val+w.val;
		     boolean cy = ty>=y.val && ty<=y.val+h.val;
		     return cx && cy;
		}
		
		public void Resized() {
			rect = new RectF(x.val, y.val, x.val + w.val, y.val + h.val);			
		}

		public boolean Contains(MotionEvent ev) {
			return Contains(ev.getX(), ev.getY());
		}

		/**
		 * Only x and y are offset, and the change shows in val at the next scale call.
		 */
		public void SetOffset(float posx, float posy) {
			x.SetOffset(posx);
			y.SetOffset(posy);
		}

		public float CenterX() {
			// Integer halving: x.val 10 and w.val 5 give 12.
			return x.val + (w.val/2);
		}
		
		public float CenterY() {
			return y.val + (h.val/2);
		}
	}
