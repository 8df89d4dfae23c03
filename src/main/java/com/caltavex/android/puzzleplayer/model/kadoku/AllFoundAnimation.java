/*
 * Runs a short highlight animation over every grid cell whose entered value equals one digit.
 * Start collects the matching cells once, and the caller must then call runFrame repeatedly with
 * elapsed milliseconds. runFrame steps through phases: fade in (0), hold for about one second (1),
 * fade out (2), then clear the cells' animated flag (4). kill moves the animation to a phase that
 * runFrame does not handle, so it stops changing the cells.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Color;

import java.util.ArrayList;

public class AllFoundAnimation {
    float timer;
	public int val;
	
	int r=255,g=255,b=255;
	
	int currentframe=0;

	int phase = 0;
	int fps = 40;
	/**
	 * Milliseconds per frame: (1/40)*1000 = 25 ms.
	 */
	float frameRate = (1f/fps)*1000;
	float animationTime=700;
	/**
	 * Frames used by each fade: 0.7 s * 40 fps = 28 frames.
	 */
	float framesPerColor = (animationTime/1000)*fps;
	
	/**
	 * Alpha added per frame, so 28 frames reach 255: 255/28 ≈ 9.1.
	 */
	float step = 255f/framesPerColor;  		
	
	ArrayList<KadokuCell> cells = new ArrayList<KadokuCell>();
	public KadokuPuzzle puzzle;
    
    public AllFoundAnimation(KadokuPuzzle puzzle, int val,int r, int g, int b){
    	this.puzzle=puzzle;
    	this.r = r;
    	this.g = g;
    	this.b = b;

        Start(puzzle,val); 
    }

    public AllFoundAnimation(){
    	
    }
    
    private void Start(KadokuPuzzle puzzle, int val) {
    	this.val=val;
    	phase = 0;
    	currentframe = 0;
        KadokuGrid grid = (KadokuGrid)puzzle.grid;
        
        for (int i = 0; i < grid.castcells.length; i++) {
        	
        	KadokuCell cell = grid.castcells[i];
        	
            // Only cells that hold a value, have a non-empty player entry and parse to the
            // requested digit are animated.
            if(cell.getValue()!=null && !cell.playerval.isEmpty() && Integer.parseInt(cell.getValue())==val){ 
            	cells.add(cell);
            }
        }
	}
    
    public void runFrame(float timesincelastframe){
    	
    	//Update frame
    	timer += timesincelastframe;
    	// At most one frame is advanced per call; any time left over stays in timer for the next
    	// call.
    	if(timer>frameRate){
    		timer -= frameRate;
    		currentframe++;
    	}
    	
    	//Run phase x - animation
    	if(phase==0){ 
    		AnimateAlphaPlus();
    	}
    	else if(phase==1){ 
    		//Wait for x seconds
    		if(currentframe>=fps){
    			phase=2;
    			currentframe=0;
    		}
    	} 
    	else if(phase==2){ 
    		AnimateAlphaMin();
    	}
    	else if(phase==4){ 
    		for (KadokuCell cell : cells) {
    			cell.setAnimated(false); 
        	}
    	}
    }

	private void AnimateAlphaMin() {
		// Alpha rises with the frame count, so 255-alpha fades from opaque to clear; it is capped
		// at 255.
		int alpha = (int) Math.min(255, step*currentframe);
		int hlColor = Color.argb(255-alpha, r, g, b);
		int tColor = Color.rgb(255-alpha, 255-alpha, 255-alpha);
		
		for (KadokuCell cell : cells) {
			cell.setAnimated(true); 
			cell.setAnimationColor(hlColor);
			cell.setAnimationTextColor(tColor);
    	}
		
		// phase is left at 4, so later runFrame calls clear the animated flag on each call.
		if(currentframe>=framesPerColor){
			phase = 4;
		}
	}

	private void AnimateAlphaPlus() {
		int alpha = (int) Math.min(255, step*currentframe);
		int hlColor = Color.argb(alpha, r, g, b);
		int tColor = Color.rgb(alpha, alpha, alpha);
		
		for (KadokuCell cell : cells) {
			cell.setAnimated(true); 
			cell.setAnimationColor(hlColor);
			cell.setAnimationTextColor(tColor);
    	}
		
		// currentframe is reset so the hold in phase 1 counts its 40 frames from zero.
		if(currentframe>=framesPerColor){
			phase = 1;
			currentframe = 0;
		}
	}
	

	public void kill() {
		phase = 5;
	}
	
	
}
