/*
 * Holds the player state of a fit-word puzzle on top of the shared Puzzle base: which words are
 * placed, which grid shape is selected, and which word length the wheel shows. Words enter the
 * grid through placeWord. It first clears the word already sitting in the target shape and any
 * earlier placement of the same word, then writes the letters cell by cell in normal or reversed
 * order. initInput records in each cell the shape and direction the puzzle expects, and
 * EraseWrongCells and Select compare against those recorded originals. Drawing and resizing go to
 * a FitwordRenderer, which has to be assigned before Draw or postMeasurement runs.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordLengthPair;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class FitwordPuzzle extends Puzzle implements Serializable, JSPuzzle {


	private static final long serialVersionUID = 6085005153345366106L;
	public boolean filled;
	public boolean solved;
	/**
	 * -1 means no selection; otherwise an index into the grid's shapes, matched against each
	 * cell's original placed-shape index.
	 */
	public int selectedShape = -1;
	/**
	 * Word length picked on the wheel; it chooses the word group the renderer lists and which
	 * cells SetHighlights marks with mode 1.
	 */
	public int wheelselected  = 3;
	public boolean allowInverse;
	/**
	 * One flag per word in the grid's full word list, indexed by the word's allIndex.
	 */
	boolean[] placedWords;	
	/**
	 * Index within the currently listed length group; -1 means none, and the renderer paints the
	 * matching entry in the highlight colour.
	 */
	public int selectedWord = -1;
	public boolean wasInverseDrag;
	
	/**
	 * Transient, so it is null after deserialization until a renderer is assigned again.
	 */
	transient FitwordRenderer renderer;
	
	
	
	
	@Override
	public void init() 
	{
		super.init();
	}

	public void LoadFromXml(Document doc) {
		FitwordFactory.Load(this, doc);
	}
	/**
	 * Does nothing while no grid is loaded.
	 */
	void PrepGridDepedancies() {
		if (grid != null)
			initInput();
	}
	private void initInput()
	{
		FitwordGrid grid = (FitwordGrid)this.grid;
		// The flags are allocated only when absent, so a restored puzzle keeps its placed-word
		// state; new entries start false.
		if (placedWords == null)
		{
			placedWords = new boolean[grid.wordgroups.all.size()];
			for (int i=0; i < grid.wordgroups.all.size(); i++)
			{
				placedWords[i] = false;
			}
		}
		
		SetGroupSelection(grid);
		
		// Cells are allocated only if the grid has none, sized width*height.
		if (grid.castcells == null)
			grid.Init(new FitwordCell[grid.width*grid.height]);


		// For each non-block cell of every shape, the placement for that shape's orientation
		// records the expected shape index and direction; giveaway shapes are also written as
		// already placed.
		for (int i=0; i < grid.shapes.length; i++)
		{
			for (int c=0; c < grid.shapes[i].cells.length; c++)
			{
				FitwordCell cell = grid.castcells[grid.shapes[i].cells[c]];
				if (!cell.isblock)
				{
					FitwordPlacement place = cell.GetPlacement(grid.shapes[i].isHorizontal);
					if (grid.shapes[i].giveaway)
					{
						 place.isInverse = grid.shapes[i].isInverse;
						 place.placedShapeI = grid.shapes[i].myIndex;
					}
					place.oriIsInverse= grid.shapes[i].isInverse;
					place.oriPlacedShapeI = grid.shapes[i].myIndex;
				}
			}	
		}
	}
	/**
	 * Finds the smallest key in the length map and sets wheelselected from that group's length
	 * field.
	 */
	private void SetGroupSelection(FitwordGrid grid) {
		int min = Integer.MAX_VALUE;
		for (Integer i : grid.wordgroups.byLength.keySet()) 
		{
			if (i < min) min = i;
		}
		wheelselected = grid.wordgroups.byLength.get(min).length;
	}
	public boolean isSolved() {
		
		return false;
	}

	@Override
	protected void resetMeasurement() {
		super.resetMeasurement();
	}

	@Override
	protected void postMeasurement() {
		
		renderer.style.Resize(this);
	}

	@Override
	public void Draw(Canvas g, Paint paint) {
		super.Draw(g, paint);
		renderer.Draw(g,paint);
	}

	/**
	 * -1 is ignored; otherwise the shape's expected word is placed in the shape's own direction.
	 */
	public void SolveWord(int shapeI)
	{
		if (shapeI != -1)
		{
			FitwordGrid grid = (FitwordGrid)this.grid;
			FitwordPuzzleShape shape = grid.shapes[shapeI];
			ClueWord word = shape.GetWord(grid.wordgroups);
			placeWord(word, shape, shape.isInverse);
		}
	}
	@Override
	public void solvePuzzle() {
		FitwordGrid grid = (FitwordGrid)this.grid;
		for (int i=0; i < grid.shapes.length; i++)
		{
			SolveWord(i);
		}
		this.NotifyListeners();
	}
	@Override
	public void EraseWrongCells() {
		FitwordGrid grid = (FitwordGrid)this.grid;
		for (int i=0; i < grid.castcells.length; i++)
		{
			FitwordCell cell = grid.castcells[i];
			RemovePlacementIfInvalid(grid, cell, 0);
			RemovePlacementIfInvalid(grid, cell, 1);
		}
		this.NotifyListeners();
	}
	
	
	
	/**
	 * Empty placements (-1) are skipped. A placement is removed when it holds a different shape,
	 * or the expected shape in the other direction; for example, expected shape 4 forward but
	 * shape 4 placed inverse. The whole word is then cleared from every cell, not just this one.
	 */
	private void RemovePlacementIfInvalid(FitwordGrid grid, FitwordCell cell,
			int p) {
		if (cell.placements[p].placedShapeI != -1)
		{
			if ((cell.placements[p].placedShapeI != cell.placements[p].oriPlacedShapeI
					||
					((cell.placements[p].placedShapeI == cell.placements[p].oriPlacedShapeI)
						&& (cell.placements[p].isInverse != cell.placements[p].oriIsInverse)
					)
				))
			{
				FitwordPuzzleShape shape = grid.shapes[cell.placements[p].placedShapeI];
				WordLengthPair words = grid.wordgroups.byLength.get(shape.cells.length);
				ClueWord word = words.words.get(shape.cluewordgroupI);
				removeWord(word);
			}
		}
	}
	@Override
	public boolean IsSolved() {
		return solved;
	}
	@Override
	public boolean IsGridFilled() {
		return filled;
	}
	
	
	
	/**
	 * Strips the word's shape index from every cell, then marks the word unplaced.
	 */
	public void removeWord(ClueWord word)
	{
		FitwordGrid grid = (FitwordGrid)this.grid;
		for (int i=0; i < grid.castcells.length; i++)
		{
			grid.castcells[i].removeShape(word.shapeIndex);
		}
		placedWords[word.allIndex] = false;
	}
	
	
	
	/**
	 * Removal happens before writing: first whatever word occupies this shape, found through its
	 * first cell, then this word from its previous location. As a result, the word does not stay
	 * in its old shape.
	 */
	public void placeWord(ClueWord word, FitwordPuzzleShape shape, boolean placedInverse)
	{
		Log.w(" place  ", shape.myIndex+" " + shape.isHorizontal + " " +  word.content);
		
		FitwordGrid grid = (FitwordGrid)this.grid;
		FitwordCell cell = grid.castcells[shape.cells[0]];
		
		FitwordPlacement place = cell.GetPlacement(shape.isHorizontal);
		if (place.placedShapeI != -1)
		{
			//if already a shape placed first remove that one
			int wi = grid.shapes[place.placedShapeI].cluewordgroupI;
			WordLengthPair grp = grid.wordgroups.byLength.get(grid.shapes[place.placedShapeI].cells.length);
			removeWord(grp.words.get(wi));
		}
		removeWord(word);
		if (placedInverse)
		{	
			PlaceInverse(word, shape, placedInverse, grid);
		}
		else
		{
			PlaceNormal(word, shape, placedInverse, grid);
		}
		
		
		placedWords[word.allIndex] = true;
	}
	private void PlaceNormal(ClueWord word, FitwordPuzzleShape shape,
			boolean placedInverse, FitwordGrid grid) {
		for (int i=0; i < shape.cells.length; i++)
		{
			PutLetter(word, shape, placedInverse, grid, i, i);
		}
	}
	/**
	 * Reads letters first to last while walking the cells last to first; "CAT" on shape cells
	 * [a,b,c] writes C into c, A into b and T into a.
	 */
	private void PlaceInverse(ClueWord word, FitwordPuzzleShape shape,
			boolean placedInverse, FitwordGrid grid) {
		for (int i=shape.cells.length-1, ci=0; i >= 0; i--, ci++)
		{
			PutLetter(word, shape, placedInverse, grid, ci, i);
		}
	}
	/**
	 * Takes the letter at word position ci and writes it into shape cell i; the placement stores
	 * the word's shapeIndex, and the cell then revalidates itself.
	 */
	private void PutLetter(ClueWord word, FitwordPuzzleShape shape,
			boolean placedInverse, FitwordGrid grid, int ci, int i) {
		FitwordCell cell;
		FitwordPlacement place;
		cell = grid.castcells[shape.cells[i]];
		
		place = cell.GetPlacement(shape.isHorizontal);
		
		place.isInverse = placedInverse;
		place.placedShapeI = word.shapeIndex;
		place.chara = word.letters[ci];
		cell.validate();
	}
	
	/**
	 * Only cells of the previously selected shape have their highlight reset; other cells keep
	 * their mode.
	 */
	public void clearSelection() {
		FitwordGrid grid = (FitwordGrid)this.grid;
		if (selectedShape != -1)
		{
			for (int i=0; i < grid.castcells.length; i++)
			{
				if (grid.castcells[i].ContainsOriginalShape(selectedShape))
				{
					grid.castcells[i].highlightmode = 0;
				}
			}
		}
		selectedShape = -1;
	}
	
	/**
	 * Block and giveaway cells ignore taps. The placement in the startAtOri direction is tried
	 * first, falling back to the other direction when no shape is expected there. A tap inside the
	 * selected shape switches direction unless ignoreselected is set, so repeated taps toggle
	 * across and down. A successful selection clears the old highlights, sets the wheel to the
	 * shape's length and recomputes the highlights.
	 */
	public void Select(FitwordCell cell, boolean startAtOri,  boolean ignoreselected)
	{
		if (!cell.isblock)
		{
		if (!cell.giveaway)
		{
			FitwordGrid grid = (FitwordGrid)this.grid;
			FitwordPlacement place = cell.GetPlacement(startAtOri);
			Log.w("Select",place.oriPlacedShapeI+"");
			if (place.oriPlacedShapeI == -1)
			{
				 place = cell.GetPlacement(!startAtOri);
				 Log.w("select",place.oriPlacedShapeI+"");
				 
			}
			if (selectedShape != -1) 
			{ 
				if (!ignoreselected)
				//if the cell is part of the selected word, take the other direction
				{
					FitwordPuzzleShape cu = grid.shapes[selectedShape];
					if (cu.ContainsCell(grid, cell.index))
					{
						place = cell.GetPlacement(!cu.isHorizontal);
					}
				}
			}
			if (place.oriPlacedShapeI != -1)
			{
				this.clearSelection();
				selectedShape = place.oriPlacedShapeI;
				wheelselected = grid.shapes[selectedShape].cells.length;
				this.SetHighlights(grid);
			}
		}
		}
	}
	
	/**
	 * Cells of the selected shape get mode 2; other cells get mode 1 if they hold a shape of the
	 * wheel's length, else 0.
	 */
	public void SetHighlights(FitwordGrid grid)
	{
		for (int i=0; i < grid.castcells.length; i++)
		{
				if ((selectedShape != -1) && grid.castcells[i].ContainsOriginalShape(selectedShape))
				{
					grid.castcells[i].highlightmode = 2;
				}
				else
				{
					if (grid.castcells[i].HasShapeOfLength(grid, wheelselected))
					{
						grid.castcells[i].highlightmode = 1;
					}
					else
					{
						grid.castcells[i].highlightmode = 0;
					}
				}
		}
	}
}
