/*
 * Drives a Sudoku board from touch input. Init binds a Sudoku model to the panel and must run
 * before Start, which installs a touch listener that passes press, drag and release positions to
 * the model's selection methods and redraws. On each release the grid is checked: a full correct
 * grid opens an end screen, a full wrong grid opens a popup offering to solve or clear, and a
 * partly filled grid is scanned for digits that now appear grid-width times. Each newly completed
 * digit fades in and out on a background thread while isAnimating blocks touches, and redraws go
 * through panel.post so they reach the UI thread from that worker.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.sudoku.Sudoku;
import com.caltavex.android.puzzleplayer.model.sudoku.SudokuCell;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;

import java.util.ArrayList;
import java.util.Date;

public class SudokuController extends Controller
{
	Sudoku sudoku;
	
	/**
	 * Set only by checkSolution when the grid is full; once true, every touch re-runs the check
	 * before any selection work.
	 */
	boolean					isSolved				= false;
	/**
	 * Written by the animation thread and read by the touch handler, hence volatile; true from the
	 * moment a completed-digit animation is launched until its thread finishes.
	 */
	private volatile boolean	isAnimating			= false;

	public SudokuController(PuzzlePanel panel)
	{
		this.panel = panel;
	}

	// bind the puzzle to this controller and the panel
	@Override
	public void Init(Puzzle puzzle)
	{
		super.Init(puzzle);
		sudoku = (Sudoku) puzzle;
		sudoku.AddPuzzleListener(this);
		panel.setPuzzle(sudoku);
		
	}
	
	
	// Start the app (draw the puzzle)
	@Override
	public void Start()
	{
		super.Start();
		invalidateFullGrid();
		panel.setOnTouchListener(new View.OnTouchListener()
		{
			private long	lastClickTime	= 0;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (isAnimating)
					return true;

				// On a solved grid a touch re-runs the check, which can reopen the end screen at
				// most once per second; while the grid stays full the touch goes no further.
				if (isSolved && checkSolution())
				{
					return true;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					sudoku.selectionStart(event.getX(), event.getY());
					invalidateFullGrid();
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					sudoku.selectionMove(event.getX(), event.getY());
					invalidateFullGrid();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					long now = System.currentTimeMillis();
					// A release within 400 ms of the previous release is passed as a double tap,
					// e.g. releases at 1000 and 1300 ms give true.
					sudoku.selectionEnd(event.getX(), event.getY(), now - lastClickTime < 400);

					// Check solution
					if (!checkSolution())
					{
						checkCompleteValues();
					}

					invalidateFullGrid();
					lastClickTime = now;
				}

				return true;
			}
		});
		
		
	}
	/**
	 * Returns false at the first empty cell and leaves isSolved untouched; otherwise compares
	 * every filled value with the cell's answer, stores the outcome in isSolved, shows the end
	 * screen or the incorrect-solution popup, and returns true whether the answer was right or
	 * wrong.
	 */
	private boolean checkSolution()
	{
		int gridSize = sudoku.getGrid().getWidth();
		boolean isSolutionCorrect = true;
		for (int x = 0; x < gridSize; x++)
		{
			for (int y = 0; y < gridSize; y++)
			{
				SudokuCell cell = (SudokuCell) sudoku.getGrid().cellAt(x, y);
				if (cell.getFilledValue() == null)
					return false;

				if (!cell.getFilledValue().equals(cell.getValue()))
				{
					isSolutionCorrect = false;
				}
			}
		}
		isSolved = isSolutionCorrect;
		if (isSolutionCorrect)
		{
			sudoku.showResetButton(false);
			
			PuzzleStateChanged("filled");
			
			int color;
			color = Color.rgb(106, 176, 35);
			// Opens the end screen only if more than 1000 ms passed since the last one, so
			// repeated checks on a solved grid don't stack dialogs.
			if(new Date().getTime() - previousPopupOpenTime > 1000)
			{
				previousPopupOpenTime = new Date().getTime();
				EndScreenPopup endScreen;
				endScreen = new EndScreenPopup(color, "sudoku", sudoku.getPuzzleType(), sudoku.getLevel(), 
						controllerListener, panel.getPuzzle().isFreePuzzle());
				
				endScreen.show(((Activity)App.context()).getFragmentManager(), "endscreen");
			}
		}
		else
			showIncorrectSolutionPopup();

		return true;
	}
	
	
	@Override
	public void ReloadPuzzle(final Puzzle puzzle)
	{
		// Init and the redraw are posted to the panel's thread, so a reload can be requested from
		// any thread.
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
	
	public void showIncorrectSolutionPopup()
	{
		SolutionIncorrectPopup popup = new SolutionIncorrectPopup();
		popup.show(((Activity)App.context()).getFragmentManager(), "");
		popup.setResultListener(new IncorrectSolutionDialogListener()
		{
			
			@Override
			public void SolvePuzzle()
			{
				// The check runs again after the answers are filled in, so the solved state and
				// end screen follow at once.
				sudoku.solvePuzzle();
				checkSolution();
			}
			
			@Override
			public void ClearFields()
			{
				sudoku.clearFields();
			}
		});
	}
	
	// check if a complete value is filled
	private void checkCompleteValues()
	{
		int gridSize = sudoku.getGrid().getWidth();

		// count occurrance of values: [x] is value x
		int[] valueCount = new int[gridSize + 1];
		// The parsed value itself is the index, which is why the array has gridSize + 1 slots;
		// slot 0 is never read by the completeness loop.
		for (int x = 0; x < gridSize; x++)
		{
			for (int y = 0; y < gridSize; y++)
			{
				String val = ((SudokuCell) sudoku.getGrid().cellAt(x, y)).getFilledValue();
				if (val != null)
				{
					int intVal = Integer.parseInt(val);
					valueCount[intVal]++;
				}
			}
		}

		// check completeness and animate the newly completed values
		ArrayList<Integer> completeValues = new ArrayList<Integer>();
		// The new list replaces the model's old one, so a digit that drops below gridSize leaves
		// it and animates again when refilled.
		ArrayList<Integer> existingValues = sudoku.getCompleteValues();
		for (int v = 1; v <= gridSize; v++)
		{
			// A digit is complete once it appears at least gridSize times, e.g. nine 4s on a 9x9
			// grid.
			if (valueCount[v] >= gridSize)
			{
				completeValues.add(v);
				// Only digits missing from the previous list animate, so a digit completed on an
				// earlier release doesn't flash again.
				if (existingValues == null || !existingValues.contains(v))
				{
					AnimateCompleteValue(v);
				}
			}
		}

		// update completed values
		sudoku.setCompleteValues(completeValues);
	}

	// launch complete value animation
	private void AnimateCompleteValue(final int val)
	{
		final int gridSize = sudoku.getGrid().getWidth();
		// Set on the calling thread before the worker starts, so touches are refused at once
		// rather than once the thread is scheduled.
		isAnimating = true;

		// start overlay thread						
		(new Thread(new Runnable()
		{

			public void run()
			{

				// collect cells having this value
				ArrayList<SudokuCell> valueCells = new ArrayList<SudokuCell>();
				for (int x = 0; x < gridSize; x++)
				{
					for (int y = 0; y < gridSize; y++)
					{
						SudokuCell cell = (SudokuCell) sudoku.getGrid().cellAt(x, y);
						if (cell.getFilledValue() != null && Integer.parseInt(cell.getFilledValue()) == val)
						{
							valueCells.add(cell);
						}
					}
				}

				// animate background color
				AnimateCompleteCells(valueCells);
				isAnimating = false;

			}
		})).start();

	}

	// fade background of given cells
	private void AnimateCompleteCells(ArrayList<SudokuCell> cells)
	{
		// fade in highlight and text color
		float animationTime = 700;
		float frameRate = 50;
		// 700 ms at 50 frames per second gives 35 frames; step is 255/35, about 7.29 alpha per
		// frame, and each frame waits 700/35 = 20 ms.
		float frames = frameRate / 1000 * animationTime;
		float step = 255f / frames;
		for (int i = 0; i < frames; i++)
		{
			// The last frame, i = 34, reaches alpha 247, so the fade-in never hits the 255 cap.
			int alpha = (int) Math.min(255, i * step);
			int hlColor = Color.argb(alpha, 0, 102, 52);
			int tColor = Color.rgb(alpha, alpha, alpha);
			for (SudokuCell cell : cells)
			{
				cell.setAnimated(true);
				cell.setAnimationColor(hlColor);
				cell.setAnimationTextColor(tColor);
			}
			invalidateFullGrid();
			long frameDelay = (int) (animationTime / frames);

			try
			{
				Thread.sleep(frameDelay);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

		}

		// pause in fully colored state
		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// fade background again
		for (int i = 0; i < frames; i++)
		{
			int alpha = (int) Math.min(255, i * step);
			// The same ramp reversed: highlight alpha and text grey fall from 255 to about 8.
			int hlColor = Color.argb(255 - alpha, 0, 102, 52);
			int tColor = Color.rgb(255 - alpha, 255 - alpha, 255 - alpha);
			for (SudokuCell cell : cells)
			{
				cell.setAnimationColor(hlColor);
				cell.setAnimationTextColor(tColor);
			}
			invalidateFullGrid();
			long frameDelay = (int) (animationTime / frames);

			try
			{
				Thread.sleep(frameDelay);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

		}

		// reset animation flag
		for (SudokuCell cell : cells)
		{
			// Cells return to normal drawing only after both fades and the 1000 ms pause, about
			// 2.4 s in all.
			cell.setAnimated(false);
		}
		invalidateFullGrid();
	}

	// make sure the panel redraws the full grid
	private void invalidateFullGrid()
	{
		// Posting to the panel lets the animation thread request redraws; the null check covers a
		// post that runs while no puzzle is bound.
		panel.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (sudoku != null)
				{
					sudoku.setFullRedraw(true);
					panel.invalidate();
				}
			}
		});
	}

	// puzzle data has changed
	@Override
	public void PuzzleDataChanged()
	{
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
}
