/*
 * Kakuro model that loads itself through KakuroFactory and, once grid indices exist, turns each
 * clue's right and down runs into arrays of cell indices. filled and solved are transient flags
 * set by the controller's validation and returned by IsGridFilled and IsSolved. solvePuzzle and
 * EraseWrongCells rewrite cell values and then notify listeners. Measurement and drawing go
 * through the attached renderer, so it must be set before either runs.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;

public class KakuroPuzzle extends Puzzle implements Serializable, JSPuzzle
{
	private static final long serialVersionUID = -6174832411922051633L;
	public KakuroClue[] clues;
	public transient boolean filled;
	public transient boolean solved;

	transient KakuroRenderer renderer;
	
	@Override
	public void init()
	{
		super.init();
	}
	
	public void LoadFromXml(Document doc)
	{
		KakuroFactory.Load(this, doc);
	}
	
	void PrepGridDepedancies()
	{
		LoadRegions();
	}

	private void LoadRegions()
	{
		for (int i = 0; i < clues.length; i++)
		{
			KakuroClue clue = clues[i];
			if (clue.right > 0)
			{
				Log.w("R region", clue.x + " " + clue.y);
				clue.rightregion = FindRegion(clue, grid, 1, 0);
			}
			if (clue.down > 0)
			{
				Log.w("D region", clue.x + " " + clue.y);
				clue.downregion = FindRegion(clue, grid, 0, 1);
			}
		}
	}

	/**
	 * Steps from the clue by (dx, dy) and collects indices while cellAt returns a visible cell
	 * with no clue. A right clue at (0,2) with visible cells at x 1 to 3 and a clue at x 4 yields
	 * three indices; an adjacent clue or hidden cell gives an empty array.
	 */
	private int[] FindRegion(KakuroClue clue, Grid grid, int dx, int dy)
	{
		int ix = clue.x + dx;
		int iy = clue.y + dy;

		KakuroCell cell = null;

		Vector<Integer> region = new Vector<Integer>(6);

		while (   (cell = (KakuroCell)grid.cellAt(ix, iy)) != null 
				  &&  cell.visible && cell.clue == null)
		{
			Log.w("region", cell.index + "");
			region.add(cell.index);
			ix += dx; iy += dy;
		}

		int[] result = new int[region.size()];
		for (int i = 0; i < result.length; i++) 
		{
			result[i] = region.get(i).intValue();	
		}

		return result;
	}
	
	public boolean isSolved()
	{
		return false;
	}

	@Override
	protected void resetMeasurement()
	{
		super.resetMeasurement();
	}
	
	@Override
	protected void postMeasurement()
	{
		renderer.style.Resize(renderer, this);
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint)
	{
		super.Draw(canvas, paint);
		renderer.Draw(canvas, paint);
	}
	
	/**
	 * Writes each non-giveaway cell's expected value as its entry, then notifies listeners once.
	 */
	@Override
	public void solvePuzzle()
	{
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				KakuroCell cell = (KakuroCell)grid.cellAt(x, y);				
				if (cell != null && cell.giveaway == false)
				{
					cell.setValue(cell.xmlCellContent);
				}
			}
		}
		NotifyListeners();
	}
	
	/**
	 * Blanks each non-giveaway cell whose entry differs from its expected value and clears the
	 * numpad marking through the renderer's controller.
	 */
	@Override
	public void EraseWrongCells()
	{
		for (int x = 0; x < grid.width; x++)
		{
			for (int y = 0; y < grid.height; y++)
			{
				KakuroCell cell = (KakuroCell)grid.cellAt(x, y);				
				if (cell != null && cell.giveaway == false && !cell.PlayervalIs(cell.xmlCellContent))
				{
					cell.setValue("");
					renderer.ctrl.numpad.clearSelection();
				}
			}
		}
		NotifyListeners();
	}
	
	@Override
	public boolean IsSolved()
	{
		return solved;
	}
	
	@Override
	public boolean IsGridFilled()
	{
		return filled;
	}
}
