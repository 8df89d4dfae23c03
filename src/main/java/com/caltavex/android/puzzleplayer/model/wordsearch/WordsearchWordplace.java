/*
 * Draws a word search answer in two places: as an uppercase entry in the word list, grayed once
 * found or given away, and as a line through its cells on the grid. The line runs between cell
 * centers worked out from the grid origin and cell size the caller passes.
 */
package com.caltavex.android.puzzleplayer.model.wordsearch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Wordplace;

import java.io.Serializable;
import java.util.Locale;

public class WordsearchWordplace extends Wordplace implements Serializable {


	private static final long serialVersionUID = 1L;

	private final int selectionColor = Color.rgb(0,135,61); //green
    private final int giveawayColor = Color.rgb(0,0,255); //blue

	public void DrawWordlistItem(Canvas c, Paint p, float x, float y) {

        //define colors
		if (!isFound && !isGiveaway)
			p.setColor(Color.BLACK);
		else
			p.setColor(Color.GRAY);

        //draw word
		c.drawText(word.toUpperCase(Locale.US), x, y, p);
	}
	
	/**
	 * draw lines when word is found 
	 * @param c
	 * @param p
	 * @param gridStartX
	 * @param gridStartY
	 * @param cellSize
	 * @param hasChildren
	 */
	public void DrawFoundWordplaces(Canvas c, Paint p, float gridStartX, float gridStartY, float cellSize, boolean hasChildren) {

		//check if found
		if (isFound || isGiveaway) {

            // A giveaway is drawn in blue even when it is also marked found; otherwise the line is
            // green.
            if(isGiveaway) p.setColor(giveawayColor);
                else p.setColor(selectionColor);
			// Here each consecutive pair of cells is joined, so a bent path is traced one segment
			// at a time; fewer than two cells draws nothing.
			if (hasChildren) {
				float firstX = 0;
				float firstY = 0;
				float lastX = 0;
				float lastY = 0;
				float cellMargin = 0;
				for(int i = 0; i < cells.size() - 1; i++) {
					
					Cell f = cells.get(i);
					Cell l = cells.get(i+1);

					// cellMargin is always 0, so a center is origin + index × cellSize + cellSize
					// / 2; origin 10, size 40 and x = 2 give 110.
					firstX = (gridStartX+(f.getX() * cellSize)) + ((cellSize / 2) - cellMargin);
					firstY = (gridStartY +(f.getY() * cellSize)) + ((cellSize / 2) - cellMargin);
					lastX = (gridStartX+(l.getX() * cellSize)) + ((cellSize / 2) - cellMargin);
					lastY = (gridStartY +(l.getY() * cellSize)) + ((cellSize / 2) - cellMargin);
					c.drawLine(firstX, firstY, lastX, lastY, p);
				}
			}
			else {
				//calculate end pixels
				float firstX = 0;
				float firstY = 0;
				float lastX = 0;
				float lastY = 0;
				float cellMargin = 0;
				// Only the first and last cells count here, giving one straight line; an empty
				// cells list makes get(0) throw.
				Cell f = cells.get(0);
				Cell l = cells.get(cells.size() - 1);
				
				firstX = (gridStartX+(f.getX() * cellSize)) + ((cellSize / 2) - cellMargin);
				firstY = (gridStartY +(f.getY() * cellSize)) + ((cellSize / 2) - cellMargin);
				lastX = (gridStartX+(l.getX() * cellSize)) + ((cellSize / 2) - cellMargin);
				lastY = (gridStartY +(l.getY() * cellSize)) + ((cellSize / 2) - cellMargin);
				c.drawLine(firstX, firstY, lastX, lastY, p);
			}
		}
	}

}
