/*
 * Turns touches on the puzzle panel into Kakuro moves. A down tap picks one empty cell and a drag
 * adds more cells. The up event either selects a run from a clue cell or extends the selection,
 * or, outside the grid, it types a digit, toggles a note or takes a hint through the numpad. After
 * every up event the controller recomputes the highlighted clue run, looks up digit combinations
 * for that clue's sum and run length, and revalidates fill and solved state. The selected list,
 * workdirverti, selectedclue and selectedregion are shared state read in that order, and Init must
 * run before Start.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.KillerCombinations;
import com.caltavex.android.puzzleplayer.model.shared.KillerCombinationsFactory;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;

public class KakuroController extends JSController
{
	/**
	 * Combinations for the highlighted clue's sum and run length, or null when none apply; rebuilt
	 * by SetCombinations after each up event.
	 */
	public String[] selectedCombinations;
	public ArrayList<KakuroCell> selected;
	private KakuroPuzzle puzzle;
	private KakuroRenderer renderer;
	
	private KillerCombinations combinations;
	
	/**
	 * Whether combinations are shown; loaded from and saved under kakuro_combivis, and flipped
	 * from the settings dialog.
	 */
	public boolean combivis;

	/**
	 * True means the down run is the working direction and false the right run; it decides which
	 * of a clue's two regions is highlighted and used for combinations.
	 */
	public boolean workdirverti = false;
	/**
	 * Index into puzzle.clues and the cell indices of the highlighted run; -1 and null when
	 * nothing is highlighted.
	 */
	int selectedclue = -1; int[] selectedregion;
	Keyboard numpad;

	private KakuroValidator validator;
	
	public KakuroController(PuzzlePanel panel)
	{
		super("kakuroclassic.html");
		
		this.panel = panel;
	}

	@Override
	public void Init(Puzzle puzzle)
	{
		super.Init(puzzle);

		String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		this.combivis = StringToBool(LoadSetting("kakuro_combivis", "0"));	
		this.numpad = new Keyboard(new ArrayList<String>(Arrays.asList(keys)), new ArrayList<String>(Arrays.asList(keys)), KeyboardType.Sudoku, null);
		numpad.init();
		
		this.puzzle = (KakuroPuzzle)puzzle;
		this.puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
		((KakuroGrid)this.puzzle.grid).Init();
		
		// Runs after KakuroGrid.Init because regions are stored as cell.index values, which that
		// Init assigns.
		this.puzzle.PrepGridDepedancies();
		this.selected = new ArrayList<KakuroCell>();
		
		this.combinations = KillerCombinationsFactory.Load("stageresult/www/puzzels/Sudoku/KillerCombinationTable.xml", App.context());

		this.validator = new KakuroValidator(this.puzzle);
		this.renderer = new KakuroRenderer(this.puzzle, this);
		this.puzzle.renderer = this.renderer;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void Start()
	{
		super.Start();
		invalidateFullGrid();

		// Each action goes to its handler and is followed by a full redraw; returning true
		// consumes the event so later events of the gesture keep arriving here.
		panel.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					onUp(event.getX(), event.getY());
					invalidateFullGrid();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					onMove(event.getX(), event.getY());
					invalidateFullGrid();
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					onDown(event.getX(), event.getY());
					invalidateFullGrid();
				}
				
				return true;
			}
		});

		ValidatePuzzleState();
	}

	private void onDown(float x, float y)
	{
		if (MayHandleInput() && puzzle.grid.drawRect.contains(x, y))
		{
			KakuroCell hit = (KakuroCell)puzzle.grid.getCellByPoint(x, y);

			// Checked before the clear below, since clearing empties the list this compares
			// against; tapping the sole selected cell again flips the direction.
			if (hit != null && selected.size() == 1 && selected.get(0) == hit)
			{
				workdirverti = workdirverti ? false : true;
			}

			selected.clear();

			if (hit != null && !hit.giveaway && hit.clue == null)
			{
				AddSelectedCell(hit);
			}
		}
	}

	private void onMove(float x, float y)
	{
		if (MayHandleInput() && puzzle.grid.drawRect.contains(x, y))
		{
			KakuroCell hit = (KakuroCell)puzzle.grid.getCellByPoint(x, y);

			if (hit != null && !hit.giveaway && hit.clue == null)
			{
				AddSelectedCell(hit);
			}
		}
	}

	/**
	 * Inside the grid, a clue cell selects the first cell of one of its runs, and a plain cell
	 * joins the selection after the direction is inferred. Outside the grid, with a selection, a
	 * digit key is tried first, then note and hint keys. Highlight, combinations and validation
	 * then run in that order, because SetCombinations reads the selectedclue that SetHighlighted
	 * sets.
	 */
	public void onUp(float x, float y)
	{
		if (MayHandleInput())
		{
			if (puzzle.grid.drawRect.contains(x, y))
			{
				KakuroCell hit = (KakuroCell)puzzle.grid.getCellByPoint(x, y);

				if (hit != null && !hit.giveaway)
				{
					if (hit.clue != null)
					{
						SelectFromClue(hit, x, y);
					}
					else
					{
						SwitchDirIfNeeded(hit);
						AddSelectedCell(hit);
					}
				}
			}
			else if (selected.size() > 0)
			{
				String current = numpad.keyAt(x, y, puzzle.isLandscape);
				if (current != null)
				{
					HandleNormalKeyTyped(x, y, current);
				}
				else
				{
					HandleNoteType(x, y);
				}
			}

			SetHighlighted();	
			SetCombinations();
			ValidatePuzzleState();
			invalidateFullGrid();
			OtherButtonsClick(renderer.style, x, y);
		}
		else if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved)
		{
			OnPuzzleSolved(renderer.style, "kakuro", "classic", true);
		}
	}


	/**
	 * Splits the clue cell along its diagonal. A touch with offsetY < offsetX (upper-right
	 * triangle) picks the right run, and any other touch picks the down run. For example, 30 px
	 * right and 10 px down from the corner gives 10 < 30, so the right run's first cell is
	 * selected and the direction becomes horizontal. A side with sum 0 does nothing.
	 */
	private void SelectFromClue(KakuroCell hit, float x, float y)
	{
		float offsetX = x - hit.rect.left; float offsetY = y - hit.rect.top;
		if (offsetY < offsetX)
		{
			if (hit.clue.right > 0)
			{
				int seli = hit.clue.rightregion[0];
				KakuroCell cellhit = ((KakuroGrid)(puzzle.grid)).castcells[seli];
				workdirverti = false;
				AddSelectedCell(cellhit);
			}
		}
		else if (offsetY >= offsetX)
		{
			if (hit.clue.down > 0)
			{
				int seli = hit.clue.downregion[0];
				KakuroCell cellhit = ((KakuroGrid)(puzzle.grid)).castcells[seli];
				workdirverti = true;
				AddSelectedCell(cellhit);
			}
		}
	}


	/**
	 * Only the positive button flips combivis, saves it and redraws. The dialog is sized to a
	 * square of 40% of the larger of puzzle.width and puzzle.height, so 800 by 1200 gives
	 * Math.round(480.0) = 480.
	 */
	private void showSettingsDialog()
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
							combivis = !combivis;
							SaveSetting("kakuro_combivis", combivis);
							invalidateFullGrid();
	            
							break;
					case DialogInterface.BUTTON_NEGATIVE:		
	             
							break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(App.context());
		AlertDialog dialog = builder.setMessage(combivis ? ResourceManager.translate("kakuro_disable_combinations") : ResourceManager.translate("kakuro_enable_combinations"))
							    .setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
							    .setNegativeButton(ResourceManager.translate("no"), dialogClickListener).show();
		
		((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

		int dialogSize = Math.round(Math.max(puzzle.width, puzzle.height) * 0.4f);
		dialog.getWindow().setLayout(dialogSize, dialogSize);
	}

	/**
	 * Looks up by run length first, then by the clue's sum in the current direction, so a down
	 * clue of 7 over a 3-cell run reads combinations.get(3).get(7). The result stays null when
	 * nothing is highlighted, the clue has no sum that way, or the table lacks that length or sum.
	 */
	private void SetCombinations()
	{
		selectedCombinations = null;

		if (selectedclue != -1)
		{
			KakuroClue clue = puzzle.clues[selectedclue];

			if (workdirverti && clue.down > 0)
			{
				SparseArray<String[]> options = combinations.get(clue.downregion.length);

				if (options != null)
				{
					selectedCombinations = options.get(clue.down);
				}
			}
			else if (!workdirverti && clue.right > 0)
			{
				SparseArray<String[]> options = combinations.get(clue.rightregion.length);

				if (options != null)
				{
					selectedCombinations = options.get(clue.right);
				}
			}
		}
	}
	
	/**
	 * With several cells selected, compares each cell to the first. A cell in the same column sets
	 * vertical and one in the same row sets horizontal, and the last such cell decides; diagonal
	 * offsets leave the direction as it was.
	 */
	private void SwitchDirIfNeeded(KakuroCell hit)
	{
		if (selected.size() == 1 && selected.get(0) == hit)
		{
		}
		else if (selected.size() > 1)
		{
			KakuroCell base = selected.get(0);

			for (int i = 0; i < selected.size(); i++)
			{
				KakuroCell selectedCell = selected.get(i);

				int dx = (selectedCell.x - base.x);
				int dy = (selectedCell.y - base.y);

				if (dx == 0 && dy != 0)
					workdirverti = true;

				else if (dx != 0 && dy == 0)
					workdirverti = false;
			}
		}
	}

	/**
	 * Clears the previous highlight, then scans clues in order and stops at the first whose run in
	 * the current direction holds the whole selection, marking those cells. If no clue qualifies,
	 * selectedregion stays null and nothing is highlighted.
	 */
	private void SetHighlighted()
	{
		ResetSelection();

		if (selected != null)
		{
			for (int i = 0; i < puzzle.clues.length; i++)
			{
				if (workdirverti)
				{
					if (TryFindSelectedRegion(i, puzzle.clues[i].downregion)) break;
				}
				else
				{
					if (TryFindSelectedRegion(i, puzzle.clues[i].rightregion)) break;
				}
			}
		}

		if (selectedregion != null)
		{
			for (int i = 0; i < selectedregion.length; i++)
			{
				((KakuroGrid)puzzle.grid).castcells[selectedregion[i]].selected = true;
			}
		}
	}

	/**
	 * Records region and clue i once any selected cell lies in region, then requires every
	 * selected cell to lie in it. Otherwise it resets the highlight state and returns false, so
	 * the caller tries the next clue. A null region, meaning the clue has no run that way, yields
	 * false.
	 */
	private boolean TryFindSelectedRegion(int i, int[] region)
	{
		if (region != null)
		{
			for (int j = 0; j < region.length; j++)
			{
				for (int si = 0; si < selected.size(); si++)
				{
					if (region[j] == selected.get(si).index)
					{
						selectedregion = region;
						selectedclue = i;
						break;
					}
				}

				// The inner break only leaves the loop over selected cells, so this stops the scan
				// of region as well.
				if (selectedregion != null)
					break;
			}

			if (selectedregion != null)
			{
				for (int si = 0; si < selected.size(); si++)
				{
					KakuroCell selectedCell = selected.get(si);
					boolean found = false;

					for (int j = 0; j < region.length; j++)
					{
						if (region[j] == selectedCell.index)
						{
							found = true;
						}
					}

					if (!found)
					{
						ResetSelection();
						return false;
					}
				}
			}
		}
		
		return selectedregion != null;
	}

	/**
	 * Unmarks the previously highlighted cells before dropping the region, so no stale highlight
	 * stays drawn.
	 */
	private void ResetSelection()
	{
		if (selectedregion != null)
		{
			for (int i = 0; i < selectedregion.length; i++)
			{
				((KakuroGrid)puzzle.grid).castcells[selectedregion[i]].selected = false;
			}
		}

		selectedregion = null;
		selectedclue = -1;
	}

	/**
	 * Acts only with exactly one cell selected. Pressing the key already marked on the numpad
	 * clears the cell, and any other digit is written into it and becomes the marked key.
	 */
	private void HandleNormalKeyTyped(float x, float y, String current)
	{
		String selectedKey = numpad.getSelectedNumpadKey(puzzle.isLandscape);

		if (selected.size() == 1)
		{
			for (int i = 0; i < selected.size(); i++)
			{
				KakuroCell selectedCell = selected.get(i);

				if (current.equalsIgnoreCase(selectedKey))
				{
					selectedCell.setValue("");
					numpad.clearSelection();
				}
				else
				{
					selectedCell.setValue(current);
					numpad.clearSelection();
					numpad.selectKey(x, y);
				}
			}
		}
	}

	/**
	 * Applies to every selected cell. A note key toggles that digit in each cell and shows the
	 * last cell's notes on the numpad. The Hint key fills each cell with its expected value and
	 * marks that digit. Other positions do nothing.
	 */
	private void HandleNoteType(float x, float y)
	{
		String current = numpad.noteKeyAt(x, y, puzzle.isLandscape);

		for (int i = 0; i < selected.size(); i++)
		{
			KakuroCell selectedCell = selected.get(i);

			if (current != null)
			{

				selectedCell.toggleNote(current);
				numpad.setSelectedNoteKeys(selectedCell.getNotes());
			}
			else
			{
				SpecialKey specialKey = numpad.specialKeyAt(x, y, puzzle.isLandscape);
				if (specialKey == SpecialKey.Hint)
				{
					HintPressed(selectedCell);
					numpad.selectKeyByCharacter(selectedCell.xmlCellContent, puzzle.isLandscape);
				}
			}
		}
	}


	/**
	 * Skips cells already selected; for a new cell, the numpad is reset to show that cell's entry
	 * and notes.
	 */
	private void AddSelectedCell(KakuroCell hit)
	{
		if (!selected.contains(hit))
		{
			selected.add(hit);
			numpad.clearSelection();

			if (selected != null)
			{
				numpad.selectKeyByCharacter(hit.playerval, puzzle.isLandscape);
			}
			numpad.setSelectedNoteKeys(hit.getNotes());
		}
	}

	private void HintPressed(KakuroCell cell)
	{
		cell.setValue(cell.xmlCellContent);
	}

	/**
	 * After the base buttons are handled, a tap on the style's counter button opens the
	 * combinations dialog.
	 */
	public void OtherButtonsClick(BaseStyle style, float x, float y)
	{
		super.OtherButtonsClick(style, x, y);

		if (renderer.style.counterButtonRect != null && renderer.style.counterButtonRect.contains(x, y))
		{
			showSettingsDialog();
		}
	}

	/**
	 * A filled grid is checked for a solution and leads either to the solved handling or to a
	 * delayed incorrect notice. An unfilled, unsolved grid only reports whether any cell has an
	 * entry.
	 */
	public void ValidatePuzzleState()
	{
		puzzle.filled = validator.IsGridFilled();

		if (puzzle.filled)
		{
			puzzle.solved = validator.IsPuzzleSolved();
			if (puzzle.solved)
			{
				OnPuzzleSolved(renderer.style, "kakuro", "classic", true);
			}
			else
			{
				FireDelayedIncorrectWindow(puzzle);
			}
		}
		else if (!puzzle.solved)
		{
			CheckPuzzleState();
		}
	}

	/**
	 * Stops at the first cell with a non-empty entry, so listeners are notified at most once per
	 * check.
	 */
	private void CheckPuzzleState()
	{
		KakuroGrid grid = (KakuroGrid)puzzle.grid;
		for (int i = 0; i < grid.castcells.length; i++)
		{
			if (!grid.castcells[i].PlayervalIs(""))
			{
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}
	}

	private boolean MayHandleInput()
	{
		return !isSuspended && !puzzle.solved;
	}

	/**
	 * Posted to the panel so that Init and the redraw run on the view's UI thread.
	 */
	@Override
	public void ReloadPuzzle(final Puzzle puzzle)
	{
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

	@Override
	public void PuzzleDataChanged()
	{
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
}
