/*
 * Loads a bitmap through ResourceManager and keeps a source rect covering the whole image, which
 * JSRenderer.DrawBitmap passes to drawBitmap.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class DrawBmp{
	public Rect bmpR;
	public Bitmap bmp;
	public DrawBmp(String filename){
		this.bmp=ResourceManager.getBitmap(filename,false);
		this.bmpR=BmpRect(this.bmp);
	}
	
	private Rect BmpRect(Bitmap bmp){
		return new Rect(0,0,bmp.getWidth(),bmp.getHeight());
	}
}
