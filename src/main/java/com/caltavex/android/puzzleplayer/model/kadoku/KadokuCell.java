/*
 * Holds one cell's state: the solution text, the player's entry, region id, colour and sum, pencil
 * notes, selection and the colours of any running highlight animation. setValue keeps the base
 * value and playerval in step. After deserialization, init makes sure the notes list exists, while
 * transient fields come back at their defaults.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class KadokuCell extends JSCell implements Serializable {

	private static final long serialVersionUID = 2655207738320102471L;

	public KadokuCell(int x, int y){
		super(x,y);
		init();
	}
	
	//Controller fields
	public boolean giveaway=false;
	
	//Content
	public String sum; //Region has a sum
	/**
	 * An empty string means the player has entered nothing; the factory and the erase actions set
	 * it to "".
	 */
	public String playerval; //Player has given a value
	public String xmlCellContent; //Internal value
	
	//Region
	public int regionColor=0;
	public int regionId=0;
	
	//Collection of notes
	ArrayList<Integer> notes;
	
	transient public boolean selected;
	public boolean visible;
	
	transient public RectF visrect;
	
	@Override
	public void setValue(String val){
		super.setValue(val);
		playerval = val;
	}
	
    /**
     * Any cell-specific setup runs again after default deserialization, so notes is never left
     * null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        
        // Cell specific work
        init();
    }
    
    @Override
    public void init(){
    	if(notes==null){
    		notes = new ArrayList<Integer>();
    	}
    }
	
	@Override
	public void Draw(Canvas c, Paint p, RectF visrect, boolean isGridSolved) {
		super.Draw(c, p, visrect, isGridSolved);
	}
	
	@Override
	public String toString(){
		return x + "," + y + " " + hashCode();
	}

	public boolean PlayervalIs(String val) {
		return playerval.equals(val);
	}

	public boolean xmlvalIs(String val) {
		return xmlCellContent.equals(val);
	}
	
	public ArrayList<Integer> getNotes(){
		return notes;
	}

	/**
	 * The key is parsed as an int and toggled. Removal uses Integer.valueOf so that the list
	 * removes the element, not an index. Example: notes [2,5], key "5" gives [2].
	 */
	public void toggleNote(String key) {
		int no = Integer.parseInt(key);
		
		if(notes.contains(no)){
			notes.remove(Integer.valueOf(no));
		}
		else{
			notes.add(no);
		}
	}

	public void setRegionColor(int regionColor) {
		this.regionColor=regionColor;
	}
	
	/**
	 * Transient, so a deserialized cell starts out not animated.
	 */
	private transient boolean isAnimated=false;
	private int animationColor;
	private int animationTextColor;
	
	public boolean isAnimated() {
		return isAnimated ;
	}
	
	public void setAnimated(boolean val) {
		isAnimated=val;
	}

	public void setAnimationColor(int hlColor) {
		animationColor = hlColor;
	}

	public void setAnimationTextColor(int tColor) {
		animationTextColor = tColor;
	}
	
	public int getAnimationColor() {
		return animationColor;
	}

	public int getAnimationTextColor() {
		return animationTextColor;
	}
}
