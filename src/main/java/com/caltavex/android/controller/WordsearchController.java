/*
 * Runs a word search board. Init binds a Wordsearch model to the panel, and Start installs a touch
 * listener that feeds press and drag positions into the model's selection and, on release, asks
 * the model whether the selection matches a word place. Matches and misses are shown by background
 * threads that step the selected cells through cell states one at a time; a match is marked found
 * and then the whole puzzle is checked. A solved puzzle sets ignoreInput, slides copies of the
 * result word's letters to the solution centre and back, and opens an end screen at most once per
 * second.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.model.wordsearch.Wordsearch;
import com.caltavex.android.puzzleplayer.model.wordsearch.WordsearchCell;
import com.caltavex.android.puzzleplayer.model.wordsearch.WordsearchCellState;
import com.caltavex.android.puzzleplayer.model.wordsearch.WordsearchGrid;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WordsearchController extends Controller
{
	
    private Wordsearch						wordsearch;	
	/**
	 * Delay between successive cells changing state in AnimateToState, so a 5-cell word takes 350
	 * ms per pass.
	 */
	private final int cellAnimationMS		= 70;
	/**
	 * Duration of each of the two solution moves, out and back.
	 */
	private final int solutionAnimationMS	= 1500;
	
	//if set, the word selection cannot be changed
    private boolean ignoreInput				= false;

	public Wordsearch getWordsearch() {
		return wordsearch;
	}


	/**
	 * Only swaps the model reference; unlike Init it registers no listener and leaves the panel's
	 * puzzle unchanged.
	 */
	public void setWordsearch(Wordsearch wordsearch) {
		this.wordsearch = wordsearch;
	}


	public WordsearchController(PuzzlePanel panel)
	{
		this.panel = panel;
	}
	
	
	// bind the puzzle to this controller and the panel
	@Override
	public void Init(Puzzle puzzle)
	{
		super.Init(puzzle);
		wordsearch = (Wordsearch) puzzle;
		// Cleared so a reloaded puzzle accepts input again after the previous one was solved.
		ignoreInput = false;
		wordsearch.AddPuzzleListener(this);
		panel.setPuzzle(wordsearch);		
	}
	
	// Start the app (draw the puzzle)
	@Override
	public void Start()
	{
		super.Start();
		isSuspended = false;
		panel.invalidate();
		// A puzzle that is already solved when started goes straight to the end screen without the
		// solution animation.
		checkSolved(false);
		panel.setOnTouchListener(new View.OnTouchListener()
        {
        	@Override
            public boolean onTouch(View v, MotionEvent event)
            {
        		
                 if(event.getAction() == MotionEvent.ACTION_DOWN)
                 {
                	// Presses on a solved or suspended board only re-run the solved check, which
                	// can reopen the end screen.
                	if(ignoreInput || isSuspended)
                	{
                		checkSolved(false);
                		return true;
                	}
                	
                	wordsearch.selectionStart(event.getX(), event.getY());
    				panel.invalidate();
                 }
                 
                 else if(event.getAction() == MotionEvent.ACTION_MOVE)
                 {
                	 if(ignoreInput || isSuspended)
                		 return true;
                         
                	 wordsearch.selectionMove(event.getX(), event.getY());
                	 // Redraws only when the model reports that the drag changed the selection,
                	 // then clears that flag so the next move is judged on its own.
                	 if(wordsearch.isChanged())
                	 {
                		 wordsearch.setChanged(false);
                		 panel.invalidate();
                	 }
                 }
                 
                 else if(event.getAction() == MotionEvent.ACTION_UP)
                 {
                	// Release is not gated by ignoreInput. The selection is evaluated, and for a
                	// miss copied into a new list, before selectionEnd, so the animation thread
                	// holds its own list of the cells that were selected.
                	Wordplace wordplace = wordsearch.getMatchingWordplaceForSelection();
                 	if(wordplace != null)
                 	{
                 		PuzzleStateChanged("partiallyfilled");
                 		AnimateValidWordplace(wordplace);
                 	}
                 	else
                 	{
                 		AnimateInvalidWordplace(new ArrayList<Cell>(wordsearch.GetSelectedCells()));
                 	}
                 	wordsearch.selectionEnd();
                 }
                                  
                 return true;
             }
        });
		
	}
	
	// make sure the panel redraws the full grid
	private void invalidateFullGrid()
	{

		// Calls invalidate directly rather than posting, so by Android's view rules it must be
		// called on the UI thread.
		wordsearch.setFullRedraw(true);
		panel.invalidate();

	}

	// puzzle data has changed
	@Override
	public void PuzzleDataChanged()
	{
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
	
	//check if the puzzle has been solved
	private void checkSolved(boolean animate)
	{
		// Called with animate true only from the valid-word thread, so the solution animation runs
		// off the UI thread; ignoreInput stays set until the next Init.
		if(wordsearch.isSolved())
		{
			wordsearch.showResetButton(false);
			ignoreInput = true;			
			PuzzleStateChanged("filled");
			if(animate)
				AnimateSolution();
			else
				showEndScreen();
		}			
	}
	
	// Animate a word place that is a set of cells, this method will also check
	// if the puzzle is finished.
	private void AnimateValidWordplace(final Wordplace wordplace)
	{
		final ArrayList<Cell> cells = wordplace.getCells();
		// The worker plays the sound, turns cells from Selected to Correct one by one, marks the
		// word found, turns them back to Default, and only then checks for a solved puzzle, so the
		// last word's animation completes before the solution animation.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Play sound
				playSoundCorrect();				
				// Animate selection
				AnimateToState(cells, WordsearchCellState.Selected,
						WordsearchCellState.Correct);
				wordplace.setFound(true);
				AnimateToState(cells, WordsearchCellState.Correct,
						WordsearchCellState.Default);
				// check if we are done
				checkSolved(true);
			}
		});
		thread.start();
	}

	// Animate an invalid set of selected cells
	private void AnimateInvalidWordplace(final ArrayList<Cell> cells)
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// An empty selection, such as a plain tap, plays no sound; both state passes still
				// run but each ends after a single 20 ms sleep.
				if (cells.size() > 0)
				{
					playSoundWrong();		
				}
				AnimateToState(cells, WordsearchCellState.Selected,
						WordsearchCellState.Incorrect);
				AnimateToState(cells, WordsearchCellState.Incorrect,
						WordsearchCellState.Default);
			}
		});
		thread.start();
	}

	/**
	 * Polls every 20 ms and switches the first elapsed/70 cells that are still in state from, e.g.
	 * cells 0 to 2 after 210 ms; cells in any other state are left alone. It returns once the
	 * elapsed time covers every cell, 350 ms for 5 cells, and uses postInvalidate because it runs
	 * on a worker thread.
	 */
	private void AnimateToState(final ArrayList<Cell> cells,
			WordsearchCellState from, WordsearchCellState to)
	{
		long start = System.currentTimeMillis();
		boolean animationReady = false;
		while (!animationReady)
		{
			long end = System.currentTimeMillis();
			// The cast applies to the elapsed millis before dividing, so this is integer division.
			int nrCellsShown = (int) (end - start) / cellAnimationMS;
			boolean isChanged = false;
			for (int i = 0; i < nrCellsShown && i < cells.size(); i++)
			{
				WordsearchCell cell = (WordsearchCell) cells.get(i);
				if (cell.getCellState() == from)
				{
					cell.SetCellState(to);
					isChanged = true;
				}
			}
			if (isChanged)
				panel.postInvalidate();

			if (nrCellsShown >= cells.size())
				animationReady = true;
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	// Animation the complete solution word
	private void AnimateSolution()
	{
		Wordplace wordplace = wordsearch.getResultword();
		if (wordplace != null)
		{
			int length = wordplace.getCells().size();
			float cellDrawSize = ((WordsearchGrid)wordsearch.getGrid()).getCellDrawSize();
			// Integer division happens before widening, so a 5-letter word gives 2.0 and a
			// 4-letter word also gives 2.0.
			float centerIndex = length / 2;
			PointF solutionCenter = wordsearch.getSolutionCenter();
			ArrayList<Cell> solutionCells = new ArrayList<Cell>();
			HashMap<WordsearchCell, Point> targetPoints = new HashMap<WordsearchCell, Point>();
			HashMap<WordsearchCell, Point> startPoints = new HashMap<WordsearchCell, Point>();
			ArrayList<Cell> cells = wordplace.getCells();
			float targetPointOffset;
			
			//make sure that the first cell is at least half the way to the center (for vertical and horizontal words, we want the centre of
			//the cell to be at the centre of the word)
			if(cells.size() % 2 == wordsearch.getGrid().getWidth() % 2)
				targetPointOffset = cellDrawSize / 2.0f;
			else
				targetPointOffset = 0.0f;			
			
			for (int i = 0; i < cells.size(); i++)
			{
				Cell cell = cells.get(i);
				RectF drawRect = ((WordsearchCell) cell).getDrawRect();
				
				// The solution cells are new copies at the original cells' draw positions, so
				// moving them leaves the grid's own cells in place.
				WordsearchCell solutionCell = new WordsearchCell(
						(int) drawRect.left, (int) drawRect.top);
				solutionCell.setValue(cell.getValue());
				solutionCell.SetCellState(WordsearchCellState.Correct);
				solutionCells.add(solutionCell);
				Point startPoint = new Point((int) drawRect.left,
						(int) drawRect.top);
				startPoints.put(solutionCell, startPoint);
				// Cell i goes (i - centerIndex) cell widths from the solution centre, less the
				// offset; e.g. 5 letters on a width-9 grid share parity, so cell 0 lands at
				// centre.x minus 2.5 widths.
				Point targetPoint = new Point(Math.round(solutionCenter.x
						+ (i - centerIndex) * cellDrawSize - targetPointOffset),
						Math.round(solutionCenter.y));
				targetPoints.put(solutionCell, targetPoint);
			}

			((WordsearchGrid) wordsearch.getGrid())
					.setSolutionCells(solutionCells);
			panel.postInvalidate();

			// pause a moment
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// move the solution cells linearly to their target positions
			float T = solutionAnimationMS;

			boolean animationReady = false;
			long start = System.currentTimeMillis();
			while (!animationReady)
			{
				float interval = (System.currentTimeMillis() - start);
				// Elapsed time is clamped to T so the last frame lands exactly on the target and
				// ends the loop; perc runs linearly from 0 to 1.
				if (interval >= T)
				{
					interval = T;
					animationReady = true;
				}
				float perc = (interval) / T;

				for (Cell cell : solutionCells)
				{
					WordsearchCell solutionCell = (WordsearchCell) cell;
					Point startPoint = startPoints.get(solutionCell);
					Point targetPoint = targetPoints.get(solutionCell);

					float deltaX = (targetPoint.x - startPoint.x);
					float deltaY = (targetPoint.y - startPoint.y);

					deltaX = deltaX * perc;
					deltaY = deltaY * perc;
					solutionCell.setX((int) (startPoint.x + deltaX));
					solutionCell.setY((int) (startPoint.y + deltaY));
				}

				panel.postInvalidate();

				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			panel.postInvalidate();
			try
			{
				Thread.sleep(900);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// Move back
			animationReady = false;
			start = System.currentTimeMillis();
			while (!animationReady)
			{
				float interval = (System.currentTimeMillis() - start);
				if (interval >= T)
				{
					interval = T;
					animationReady = true;
				}
				float perc = (interval) / T;

				for (Cell cell : solutionCells)
				{
					WordsearchCell solutionCell = (WordsearchCell) cell;
					Point startPoint = startPoints.get(solutionCell);
					Point targetPoint = targetPoints.get(solutionCell);

					float deltaX = (targetPoint.x - startPoint.x);
					float deltaY = (targetPoint.y - startPoint.y);

					// Same timing with 1 - perc, so the cells travel from their targets back to
					// their start positions.
					deltaX = deltaX * (1.0f - perc);
					deltaY = deltaY * (1.0f - perc);
					solutionCell.setX((int) (startPoint.x + deltaX));
					solutionCell.setY((int) (startPoint.y + deltaY));
				}

				panel.postInvalidate();

				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			showEndScreen();

		}
		else
			showEndScreen();

	}
	
	
	// Show the end screen
	private void showEndScreen()
	{
		int color;
		color = Color.rgb(237, 139, 0);
		try{
			// Skips the dialog when one opened within the last 1000 ms, e.g. a second solved check
			// 300 ms later shows nothing.
			if(new Date().getTime() - previousPopupOpenTime > 1000)
			{
				previousPopupOpenTime = new Date().getTime();
				EndScreenPopup endScreen;
				
				endScreen = new EndScreenPopup(color, "wordsearch", wordsearch.getPuzzleType(), wordsearch.getLevel(), 
						controllerListener, panel.getPuzzle().isFreePuzzle());
				
				endScreen.show(((Activity)App.context()).getFragmentManager(), "endscreen");
			}
		}
		catch(Exception e)
		{
			// failures while showing the dialog are ignored
		}		
	}
	

	@Override
	public void ReloadPuzzle(final Puzzle puzzle)
	{

		// Posted to the panel's thread; Init there also clears ignoreInput so the new puzzle
		// accepts touches.
		panel.post(new Runnable()
		{
			@Override
			public void run()
			{
				Init(puzzle);
				invalidateFullGrid();
			}
		});
	}
	
}
