/*
 * Draws hint strings into renderspace as letter-spaced text, in columns of three in portrait or in
 * one centred column in landscape.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class HintRenderer {
	public int hintfontsize=30;
	public RectF renderspace;
	
	/**
	 * Each hint is spaced letter by letter. maxWidth is the widest spaced hint across all hints, so
	 * every column is centred on the same width. renderspace must be set first.
	 */
	public void RenderHints(Canvas g,String[] hintList,Paint p,boolean landscape)
	{
		if (hintList!=null)
		{
			float maxWidth=0;
			String[] modifiedhint = new String[hintList.length];
			for ( int i = 0;i<hintList.length ;i++)
			{
				modifiedhint[i] = "";
	
				// Builds the spaced form one char at a time, so "ABC" becomes "A B C", and
				// measures each partial string with p.
				for (int w = 0;w<hintList[i].length();w++)
				{				
					modifiedhint[i] = modifiedhint[i] + hintList[i].charAt(w);
					if (w<hintList[i].length()-1) modifiedhint[i] = modifiedhint[i] + " ";					
					float width=p.measureText(modifiedhint[i]);
					if(width>maxWidth) maxWidth=width;
				}
			}
			
			int counti=0;
			int countline=0;

			// In portrait, hints fill columns of three from top to bottom. For example, 7 hints in
			// 600 px leave 540 px, which gives 3 columns of 180. Hint 4 is row 1 of column 1, so
			// at hintfontsize 30 its y offset is 2*33=66 and its x offset is 180+90-maxWidth/2.
			if(!landscape){
				double totalwidth=renderspace.width()*0.9f;
				double cols=Math.ceil((double)hintList.length / 3.0);
				double colwidth=totalwidth/cols;
				for ( int i = 0;i<hintList.length ;i++)
				{
	
					int addy=(int)((counti+1)*(hintfontsize*1.1f)) ;
					int addx=(int)(countline*colwidth+(colwidth/2-maxWidth/2));
					g.drawText(modifiedhint[i],renderspace.left+addx,renderspace.top+addy,p);
					counti++;
					if (counti==3)
					{
						counti=0;
						countline++;
					}
				}
			}else{
				//landscape					
				counti=0;
				// All hints share one x and stack downwards because counti never resets.
				double totalwidth=renderspace.width();

				int x=(int)(totalwidth/2-maxWidth/2);
				for ( int i = 0;i<hintList.length ;i++)
				{
					int addy=(int)((counti+1)*(hintfontsize*1.1f));					 					
					g.drawText(modifiedhint[i],renderspace.left+x, renderspace.top+addy, p);
					counti++;
				}
			}
		}
	}
}
