/*
 * Shared drawing helpers for puzzle renderers: the grid border, the menu buttons placed by
 * BaseStyle, and bitmaps or rects given as MeasureMent values.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public abstract class JSRenderer {	
	/**
	 * Bitmap filtering smooths bitmaps that are scaled into their target rects.
	 */
	public Paint bmppaint=new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Leaves p in STROKE style with the border colour and width, so later fills must reset it.
	 */
	public void DrawMainBorder(Puzzle puzzle,BaseStyle s,Canvas g,Paint p){
		p.setColor(s.canvasbordercolor);
		p.setStrokeWidth(s.canvasborder.val);
		p.setStyle(Paint.Style.STROKE);
		g.drawRect(puzzle.grid.drawRect, p);		
	}
	public void DrawSettings(Puzzle puzzle,BaseStyle s,Canvas g,Paint p,RectF drawrect,boolean solved){
		// A null source rect draws the whole bitmap scaled into the target rect.
		g.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad",false), null,s.optionsRect,bmppaint);		
		g.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad",false), null,s.helpRect,bmppaint);
		g.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad",false), null,s.homeRect,bmppaint);	
		if(puzzle.isFreePuzzle || (!solved && !puzzle.isFreePuzzle)){//free puzzles always show refresh, others only while unsolved
			g.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad",false), null,s.refreshRect,bmppaint);
		}
	}
	/**
	 * Fills the 768x1024 reference rect in red, which shows where the scaled layout area lies.
	 */
	public void Draw1024Bg(BaseStyle s,Canvas g,Paint p){		
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.RED);							 

		g.drawRect(s.debug1024.rect, p);
	}
	public void DrawBitmap(Canvas g,DrawBmp bmp,MeasureMentRect s,Paint bmppaint){
		g.drawBitmap(bmp.bmp, bmp.bmpR,s.rect,bmppaint);
	}
	public void drawRect(float x, float y, float w,float h,Canvas g,Paint p){
		g.drawRect(x, y,x+w,y+h, p);
	}
	public void drawRect(int x, int y, int w,int h,Canvas g,Paint p){
		g.drawRect(x, y,x+w,y+h, p);
	}
	/**
	 * Builds the rect from the x, y, w and h values and adds no offset of its own.
	 */
	public void DrawRect(MeasureMentRect r,Canvas g,Paint p) {
		g.drawRect(r.x.val, r.y.val,r.x.val+r.w.val,r.y.val+r.h.val, p);
	}
	/**
	 * 
	 * @param s - style providing the shadow color
	 * @param g - canvas
	 * @param p - paint
	 * @param buttonrect - area the button bitmaps are drawn into
	 * @param shadowrect - area of the shadow rounded rectangle
	 * @param shadowrad - radius of the shadow rect rounded corners
	 */
	public void DrawOptionsButtonAt(BaseStyle s,Canvas g, Paint p, RectF buttonrect,RectF shadowrect,MeasureMent shadowrad){		
		// Layering follows draw order: the shadow first, then the key gradient, then the options
		// icon on top.
		p.setColor(s.shadowcolor);
		p.setStyle(Paint.Style.FILL);
		g.drawRoundRect(shadowrect, shadowrad.val,shadowrad.val, p);
		g.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeygradient_portrait_ad",false), null,buttonrect,bmppaint);
		g.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyoptions_ad",false), null,buttonrect,bmppaint);
	}
	
}
