/*
 * A grid cell for fitword puzzles that holds two placements, one for the across word and one for
 * the down word that cross it. Removing a shape clears its letter, other methods check which
 * original words cover the cell, and validate marks the cell invalid when both crossing letters
 * are set and differ. GetContent shows whichever letter is present.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class FitwordCell extends JSCell implements Serializable{
	
	private static final long serialVersionUID = 2928694054845044798L;
	
	//info
	public boolean visiblity; //actual visiblity as in puzzle xml
	public boolean giveaway;
	public boolean isblock; 
	/**
	 * Index 0 is the across placement and index 1 the down placement, as built in the constructor
	 * and read by GetPlacement.
	 */
	public FitwordPlacement[] placements;
	
	//player data
	public boolean isValid = true;
	
	//view and controller
	public int highlightmode;
	
	//cloned from xml
	public String xmlCellContent; 
	
	public FitwordCell (int x, int y){
		super(x, y);
		placements = new FitwordPlacement[]{
				new FitwordPlacement(true), //doubles as across/down identifier
				new FitwordPlacement(false)
		};
		init();
	}
	
	@Override
	public void setValue(String val){
		super.setValue(val);
	}
	
	/**
	 * Restores the serialized fields first and then runs init again, in the same order as the
	 * constructor.
	 */
	private void readObject(ObjectInputStream in)
		     throws IOException, ClassNotFoundException {
		 //re-run init after deserialization
		 in.defaultReadObject();
		 init();
	}
	
	public void init(){

	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF draw, boolean isMobile) {
		super.Draw(canvas, paint, draw, isMobile);

	}
	
	@Override
	public String toString(){
		return x +"," + y + " "+hashCode();
	}
	
	public boolean xmlvalIs(String check){
		return xmlCellContent.equals(check);
	}
	
	public FitwordPlacement GetPlacement(boolean selectAcross){
		return selectAcross?placements[0]:placements[1];
	}
	
	/**
	 * Clears every placement holding the given shape (-1 means no shape, " " means no letter) and
	 * revalidates after each clear; if the same shape sits in both directions, both are cleared.
	 */
	public void removeShape(int shapeI){
		for (int i = 0; i < placements.length; i++){
			if (placements[i].placedShapeI == shapeI){
				placements[i].placedShapeI = -1;
				placements[i].chara = " ";
				this.validate();
			}
		}
	}
	
	public boolean ContainsOriginalShape(int shapeIndex){
		if (!isblock){
			for (int i = 0; i < placements.length; i ++){
				if (placements[i].oriPlacedShapeI ==shapeIndex){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads each original shape's cell count through grid.shapes and skips placements whose
	 * original index is -1; block cells always return false.
	 */
	public boolean HasShapeOfLength(FitwordGrid grid, int length){
		if (!isblock){
			for (int i = 0; i < placements.length; i ++){
				if (placements[i].oriPlacedShapeI !=-1){
					if (grid.shapes[placements[i].oriPlacedShapeI].cells.length==length){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * A conflict exists only when both letters are set and differ: "A" across with "B" down gives
	 * false, while "A" with " " gives true.
	 */
	public void validate() {
		if(!placements[0].chara.equals(" ") && !placements[1].chara.equals(" "))
		{
			if(!placements[0].chara.equals(placements[1].chara)){
				isValid = false;
			}else{
				isValid = true;
			}
		}else{
			isValid = true;
		}
	}
	
	/**
	 * Prefers the across letter and falls back to the down one, so a cell with neither returns the
	 * down placement's " ".
	 */
	public String GetContent(){
		return placements[0].chara.equals(" ")?placements[1].chara:placements[0].chara;
	}
	
	public boolean HasPlayerVal(){
		return placements[0].placedShapeI!=-1 || placements[1].placedShapeI!=-1;
	}
	
}
