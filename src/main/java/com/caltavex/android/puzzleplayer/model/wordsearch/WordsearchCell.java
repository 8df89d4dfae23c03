/*
 * Draws one letter square of a word search grid: a bitmap picked by the cell's transient state, an
 * optional blue ring on end cells, then the letter. The state starts as Default in the constructor
 * and again after deserialization, so only the end-cell flag and what the parent stores outlast a
 * save. The last rectangle drawn is kept for getDrawRect.
 */
package com.caltavex.android.puzzleplayer.model.wordsearch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class WordsearchCell extends Cell implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private transient WordsearchCellState state;
	private transient RectF drawRect = null;
	private boolean isEndCell = false;

    private final int endCellColor = Color.rgb(0,0,255); //blue
	
	public WordsearchCell(int x, int y) {
		super(x, y);
		init();
	}

	/**
	 * Read object from Serialized object
	 * @param stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// Without this the transient state would be null, and getCellState would return null even
		// though Draw would still take its Default branch.
		init();
	}
	
	public void init() {
		
		state = WordsearchCellState.Default;
	}
	
	public void SetCellState(WordsearchCellState s) {
		
		state = s;
	}
	
	public WordsearchCellState getCellState() {
		return state;
	}
	
	public void Draw(Canvas c, Paint p, RectF r, boolean solved) {
		
		super.Draw(c, p, r, solved);
		
		//calculate the needed variables
		float marginTop = r.height() * .21f;

		//set regular paint properties
		p.setColor(Color.WHITE);
		
		Bitmap cellImg;
		if (state == WordsearchCellState.Selected) {
			cellImg = ResourceManager.getBitmap("wordsearch_playerpopupsquareselected", false);
		} else if (state == WordsearchCellState.Correct) {
			cellImg = ResourceManager.getBitmap("wordsearch_playerpopupsquarecorrect", false);
		} else if (state == WordsearchCellState.Incorrect) {
			cellImg = ResourceManager.getBitmap("wordsearch_playerpopupsquarefalse", false);
		} else {
				// Only the Default state, or a null one, gets here; the letter is black while
				// unsolved and gray once the grid reports solved.
				if (!solved) {
					p.setColor(Color.BLACK);
				} else {
					p.setColor(Color.GRAY);
				}
			//draw default cell	
			cellImg = ResourceManager.getBitmap("wordsearch_playerpopupsquarenormal", false);
		}
		Rect src = new Rect(0, 0, cellImg.getWidth(), cellImg.getHeight());
		c.drawBitmap(cellImg, src, r, p);


        // The ring's radius is 42% and its stroke 5% of the width: in a 100 px cell it sits 42 px
        // from center and reaches 44.5 px, inside the 50 px half width.
        if(isEndCell){
            Paint endCellPnt = new Paint();
            endCellPnt.setColor(endCellColor);
            endCellPnt.setAntiAlias(true);
            endCellPnt.setStyle(Paint.Style.STROKE);
            endCellPnt.setStrokeWidth(r.width() * 0.05f);
            c.drawCircle(r.centerX(), r.centerY(), r.width() * 0.42f, endCellPnt);
        }

		//draw char
		c.drawText(getValue(), r.centerX(), r.centerY() + marginTop, p);
		// The letter above has its baseline 21% of the rect height below center, 21 px in a 100 px
		// cell. This field stays null until the first Draw.
		drawRect = r;
	}

	public RectF getDrawRect(){
		return drawRect;
	}

    public void setEndCell(boolean isEndCell) {
        this.isEndCell = isEndCell;
    }
}
