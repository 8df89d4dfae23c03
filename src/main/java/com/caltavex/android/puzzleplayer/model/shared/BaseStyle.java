/*
 * Holds screen layout: MeasureMent values and MeasureMentRect areas, shared colours and an erasing
 * paint. Resize must run before anything is drawn or hit-tested. SetScale fits a 768x1024
 * reference area to the canvas with one uniform scale and centring offsets. Every measurement and
 * rect is then rescaled, the grid and its cells are laid out, and the four option-button rects are
 * rebuilt.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Puzzle;

import java.util.Vector;

public class BaseStyle {	
	public Vector<MeasureMent> measures=new Vector<MeasureMent>(); 
	public Vector<MeasureMentRect> rects=new Vector<MeasureMentRect>();
	//shared graphics options
	public MeasureMent canvassize=new MeasureMent(640,640,this),
			canvasborder=new MeasureMent(3,this),	
			canvasx=new MeasureMent(60,this),
			canvasy=new MeasureMent(77,this),
			cellsize=new MeasureMent(71,this),
			optionbuttonw=new MeasureMent(48,this),
			optionbuttonh=new MeasureMent(38,this),
			optionbuttonmargin=new MeasureMent(8,this),
			optionposx=new MeasureMent(544,800,this),
			optionposy=new MeasureMent(20,20,this),
	
			levelx=new MeasureMent(30,this),
			levely=new MeasureMent(15,this);
	
	public MeasureMentRect
			debug1024=new MeasureMentRect(0,0,768,1024,this,0,0,1024,768)	;
	
	public RectF eikrect;
	public int 	cellborder= Color.parseColor("#404040");
	public int 	canvasbordercolor= Color.parseColor("#000000");
	public int popupColor=parseColor("#a2aaad");
	public int shadowcolor=Color.argb(50, 110, 110, 110);
	public Paint eraser=new Paint();
	public RectF refreshRect,homeRect,helpRect,optionsRect;
	protected float scale;
	public BaseStyle(){
		eraser.setColor(Color.WHITE);
		// The CLEAR transfer mode makes shapes drawn with eraser turn the covered pixels
		// transparent rather than white.
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
	}
	public static int parseColor(String str){
		return Color.parseColor(str);
	}
	protected float offx;
	protected float offy;
	/**
	 * Takes the smaller of the short-side and long-side ratios so the whole reference area fits,
	 * then centres it. For example, portrait 1080x1920 gives ratios 1.40625 and 1.875, so the
	 * scale is 1.40625, the scaled area is 1080x1440, offx is 0 and offy is 240.
	 */
	public void SetScale(Puzzle pz){
		int shortside=pz.canvasWidth,longside=pz.canvasHeight;
		if(pz.isLandscape){
			shortside=pz.canvasHeight;
			longside=pz.canvasWidth;
		}
		float gw=768;
		float gh=1024;
		float scaleshort=shortside/gw;
		float scalelong=longside/gh;
		Log.w("short ",shortside+" "+longside);
		Log.w("scale",scaleshort+" "+scalelong);
		scale=scaleshort;
		if(scalelong<scaleshort) scale=scalelong;
		float w=gw*scale,g=gh*scale;
		// Landscape swaps the axes, so 1920x1080 gives offx 240, offy 0 and eikrect
		// (240,0,1680,1080).
		if(pz.isLandscape){
			offy=(shortside-w)/2;
			offx=(longside-g)/2;			
			eikrect=RectF(0,0,gh*scale,gw*scale);
		}
		else{
			offx=(shortside-w)/2;
			offy=(longside-g)/2;
			eikrect=RectF(0,0,gw*scale,gh*scale);
		}
		
		for(int i=0;i<rects.size();i++){
			rects.get(i).SetOffset(offx,offy);
		}
		Log.w(" w h",w+" "+g);
		Log.w("scale",scale+" "+offx+" "+offy);
	}
	/**
	 * Offsets come first because every RectF helper adds them, and SetOffsetsIfNeeded is the
	 * subclass hook at that point. The button rects come last because they are built from already
	 * scaled values.
	 */
	public void Resize(Puzzle pz){
		SetScale(pz);
		SetOffsetsIfNeeded();
		
		for(int i=0;i<measures.size();i++){			
			measures.get(i).landscape=pz.isLandscape;
			measures.get(i).scale(scale);				
		}
		
		for(int i=0;i<rects.size();i++){			
			rects.get(i).Resized();
		}
		
		ResizeGrid(pz);
		
		
		
		// The buttons sit in one row, each shifted by the scaled width plus margin. With 48 and 8
		// they start at optionposx, then +56, +112 and +168.
		int off=0;
		refreshRect=RectF(optionposx.val+off,optionposy.val,optionbuttonw.val,optionbuttonh.val);
		off+=optionbuttonw.val+optionbuttonmargin.val;
		homeRect=RectF(optionposx.val+off,optionposy.val,optionbuttonw.val,optionbuttonh.val);
		off+=optionbuttonw.val+optionbuttonmargin.val;
		helpRect=RectF(optionposx.val+off,optionposy.val,optionbuttonw.val,optionbuttonh.val);
		off+=optionbuttonw.val+optionbuttonmargin.val;
		optionsRect=RectF(optionposx.val+off,optionposy.val,optionbuttonw.val,optionbuttonh.val);

	}
	protected void SetOffsetsIfNeeded(){
		
	}
	
	protected void ResizeGrid(Puzzle pz) {
		RectF rect=RectF(canvasx.val,canvasy.val, canvassize.val,canvassize.val);
		ResizeGrid(pz,rect);		
	}
	protected void ResizeGrid(Puzzle pz,RectF gridRect) {
		pz.grid.ResizeTo(gridRect);
		SetCellRects(pz);
	}
	protected void ResizeGrid(Puzzle pz,RectF gridRect,float multipier) {
		pz.grid.ResizeTo(gridRect,multipier);
		SetCellRects(pz);
	}
	/**
	 * Every cell must be a JSCell. This must follow ResizeTo because each cell reads the grid's
	 * new drawRect.
	 */
	private void SetCellRects(Puzzle pz) {
		for(int x=0;x<pz.grid.width;x++){
			for(int y=0;y<pz.grid.height;y++){
				JSCell cell=(JSCell) pz.grid.cellAt(x, y);
				cell.Resize(pz.grid);	
			}
		}
	}
	
	/**
	 * Takes x, y, width and height and returns left, top, right and bottom shifted by the centring
	 * offsets; RectFNoOff skips the shift.
	 */
	protected RectF RectF(float x, float y, float w, float h){
		return new RectF(offx+x, offy+y, offx+x+w, offy+y+h);		
	} 
	protected RectF RectFNoOff(float x, float y, float w, float h){
		return new RectF(x, y, x+w, y+h);		
	} 
	/**
	 * The offsets are truncated to int before they are added.
	 */
	public Rect Rect(int x, int y, int w, int h){
		return new Rect((int)offx+x, (int)offy+y, (int)offx+x+w, (int)offy+y+h);		
	}
	protected RectF RectF(int x, int y, int w, int h){
		return new RectF(offx+x, offy+y, offx+x+w, offy+y+h);		
	} 
	
	
	
	
	

}
