/*
 * Animates a highlight over every Futoshiki cell currently showing one value. The cells are
 * gathered once when the animation is built. Each runFrame call then advances a frame counter and
 * steps through fade in, hold and fade out, writing colours onto those cells. The caller keeps
 * calling runFrame with elapsed milliseconds; once the fade out ends, each further call clears the
 * cells' animated flag.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Color;

import java.util.ArrayList;

public class AllFoundAnimation {

	public FutoshikiPuzzle puzzle;
	public int val;
	
	// rgb 0-255
	int r = 255;
	int g = 255;
	int b = 255;

	int currentframe = 0;
	int phase = 0; //0=fade in, 1=hold, 2=fade out, 4=done, 5=killed
	
	int fps = 40; // animate @ 40 fps
	float frameRate = ((1f/fps) * 1000);
	
	float animationTime = 700; // mS
	/**
	 * At 40 fps a frame is 25 ms, a fade lasts 40 × 0.7 = 28 frames, and step is 255 / 28, about
	 * 9.1 alpha per frame.
	 */
	float framesPerColor = fps*(animationTime/1000);
	float step = 255f/framesPerColor;
	
	ArrayList<FutoshikiCell> cells = new ArrayList<FutoshikiCell>();
	
	float timer;
	
	public AllFoundAnimation()
	{		
		
	}
	
	public AllFoundAnimation(FutoshikiPuzzle puzzle, int val, int ri,int gi,int bi)
	{
		this.puzzle = puzzle;
		this.r = ri; //bind rgb
		this.g = gi;
		this.b = bi;
		
		Start(puzzle,val);
	}
	
	/**
	 * A cell counts when its player value parses to val, or, when getValue is null, when it is a
	 * giveaway whose XML content parses to val. Non-numeric text throws NumberFormatException.
	 */
	private void Start(FutoshikiPuzzle puzzle, int val) {
		this.val = val;
		this.phase = 0;
		this.currentframe = 0;
		
		FutoshikiGrid grid = (FutoshikiGrid)puzzle.grid;
		
		cells.clear();
		
		//populate animation array
		for(int i=0; i<grid.castcells.length; i++)
		{
			FutoshikiCell cell = grid.castcells[i];
			if(cell.getValue() != null){
				if(!cell.playerval.isEmpty()){
					if(Integer.parseInt(cell.playerval) == val)
						this.cells.add(cell);
				}
			}else{
				if(cell.giveaway)
					if(Integer.parseInt(cell.xmlCellContent) == val)
						cells.add(cell);
			}
				
		}
	}

	public void runFrame(float timesincelastframe)
	{
		// At most one frame is added per call and the remainder is kept: a call with 60 ms moves
		// one frame and leaves 35 ms, so a following call with no elapsed time still advances
		// another frame.
		this.timer += timesincelastframe;
		
		if(timer > frameRate){
			currentframe++;
			timer -= frameRate;
		}
		
		if(phase == 0){
			AnimateAlphaPlus();
		}else if(phase == 1){
			// The hold lasts fps frames, one second at 40 fps.
			if(currentframe >= fps){
				phase = 2;
				this.currentframe = 0;
			}
		}else if(phase == 2){
			AnimateAlphaMin();
		}else if(phase == 4){
			// Phase 4 keeps clearing the animated flag on every call. Phase 5, set by kill,
			// matches no branch, so runFrame then leaves the cells as they are.
			for(FutoshikiCell cell : cells){
				cell.setAnimated(false);
			}
		}
	}
	
	/**
	 * Use the rgb and frame counter to fade out the highlight color
	 */
	private void AnimateAlphaMin() {
		
		int alpha = (int)Math.min(255f,(step*currentframe));
		int hlColor = Color.argb(255-alpha, r, g, b);
		// Text goes from white back to black while the highlight loses its alpha, the reverse of
		// AnimateAlphaPlus.
		int tColor = Color.rgb(255-alpha,255-alpha,255-alpha);
		
		for (FutoshikiCell cell : cells) {
			cell.setAnimated(true);
			cell.setAnimationColor(hlColor);
			cell.setAnimationTextColor(tColor);
		}
		
		if(currentframe >= framesPerColor)
			phase = 4;
	}

	/**
	 * Use the rgb and frame counter to fade in the highlight color
	 */
	private void AnimateAlphaPlus() {
		
		int alpha = (int)Math.min(255f,(step*currentframe));
		int hlColor = Color.argb(alpha, r, g, b);
		int tColor = Color.rgb(alpha,alpha,alpha);
		
		for (FutoshikiCell cell : cells) {
			cell.setAnimated(true);
			cell.setAnimationColor(hlColor);
			cell.setAnimationTextColor(tColor);
		}
		
		if(currentframe >= framesPerColor){
			phase = 1;
			this.currentframe = 0;
		}
	}

	public void kill() {
		this.phase = 5;
	}

}
