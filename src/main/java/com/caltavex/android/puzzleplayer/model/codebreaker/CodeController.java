/*
 * Runs a codebreaker puzzle on Android. Init builds the validator, renderer and touch handler and
 * places the cursor, and it must run before Start, which attaches the touch listener and reads the
 * autocomplete setting. Touches pass through MouseHandler back into onDown, onClick, onSwipe and
 * onUp: keyboard presses write letters, erase, move or give hints, and grid taps select a cell.
 * Input paths update the shared state (selected cell, typing direction, code bar entry,
 * highlighted word) and then redraw. After each edit ValidatePuzzleState checks for a solved or
 * full grid, and once the puzzle is solved MayHandleInput blocks further input.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.IMouseHandlerTarget;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseHandler;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class CodeController extends JSController implements IMouseHandlerTarget
{
	private CodeRenderer renderer;
	private MouseHandler mouseHandler;
	/**
	 * Same object as the puzzle passed to Init, kept cast to CodePuzzle; it stays null until Init
	 * runs.
	 */
	public CodePuzzle puzzle;
	private CodeValidator validator;
	
	/**
	 * The HTML name goes to the JSController base; dest is the view that gets the puzzle and, from
	 * Start on, the touch listener.
	 */
	public CodeController(PuzzlePanel dest)
	{
		super("codebreakerclassic.html");
		panel = dest; 
	}

	/**
	 * Start relies on the mouse handler and puzzle set here. The last four steps check the loaded
	 * state, then place the cursor and highlight.
	 */
	@Override
	public void Init(Puzzle puzzle)
	{
		super.Init(puzzle);
		
		this.puzzle = (CodePuzzle) puzzle;
		puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
				
		((CodeGrid)this.puzzle.grid).Init();
		this.puzzle.PrepGridDepedancies();		
		validator = new CodeValidator(this.puzzle);
		renderer = new CodeRenderer(this.puzzle, this);
		mouseHandler = new MouseHandler(renderer.style);
		mouseHandler.swipeMinDistance.SetBothEiks(75);
		this.puzzle.renderer = renderer;
		this.puzzle.InitCodebreakerKeyboard();
		
		ValidatePuzzleState();
		// typeDirection starts as Vertical, so this single switch makes play begin Horizontal and
		// sets the keyboard tabs to match.
		SwitchTypeDirection();
		// Moves forward from the stored selection to a fillable cell, ignoring the skip setting;
		// it does nothing when no cell is selected.
		GotoNext(1, true);
		SetHighlighted();
	}

	/**
	 * filled is refreshed even when the puzzle is solved. A full but wrong grid shows the
	 * incorrect window, and any unsolved grid is also checked for partial progress.
	 */
	private void CheckForSolvedLetters()
	{
		puzzle.solved = validator.IsPuzzleSolved();
		
		if(puzzle.solved == true)
		{
			invalidateFullGrid();
			OnPuzzleSolved(renderer.style, "codebreaker", "codebreaker_classic", false);
		}
		
		puzzle.filled = validator.IsGridFilled();
		
		if(puzzle.solved == false)
		{
			if(puzzle.filled == true)
				puzzleIncorrectWindowShow(puzzle);
		}
		
		if(puzzle.solved == false)
			CheckPuzzleState();
	}
	
	/**
	 * Notifies listeners of partial progress as soon as one cell holds something other than a
	 * blank, then stops scanning.
	 */
	private void CheckPuzzleState()
	{
		CodeGrid tgrid = puzzle.CastGrid();
		for(int i = 0; i < tgrid.castcells.length; i++)
		{
			if(tgrid.castcells[i].PlayervalIs(" ") == false)
			{
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void Start()
	{
		super.Start();
		invalidateFullGrid();
		// Captured so the anonymous listener can pass this controller to the mouse handler as its
		// target.
		final CodeController controller = this;
		this.panel.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mouseHandler.onTouch(event, controller);
			}
		});

		// Only a stored "1" turns autocomplete on; any other stored value leaves it off.
		puzzle.autocomplete = loadSetting("codebreaker_autocomplete").equals("1");
		ValidatePuzzleState();
	}

	@Override
	public void ValidatePuzzleState()
	{
		validator.ValidatePuzzleState();
		CheckForSolvedLetters();
	}

	private boolean MayHandleInput()
	{
		// Input is ignored while the controller is suspended and after the puzzle is solved.
		return isSuspended == false && puzzle.solved == false;
	}
	
	@Override
	public void onClick(MotionEvent event)
	{
		if(MayHandleInput())
		{
			CodeCell targetedCell = (CodeCell) puzzle.grid.getCellByPoint(event);
			if(targetedCell != null)
			{
				// Blocks and giveaway cells can't be selected, and a tap that hits no cell (null)
				// changes nothing.
				if(targetedCell.isCellBlock() == false && targetedCell.giveaway == false)
					SelectGridSpace(targetedCell.index, true);
			}
		}
	}

	/**
	 * A true flag lets a tap flip the typing direction when the tapped cell has no word of two or
	 * more cells in the current direction.
	 */
	private void SelectGridSpace(int index, boolean horizontalswap)
	{
		puzzle.selectedCell = index;		
		SetCodeBarSelected();
		SetHighlighted();
		if(horizontalswap)SwitchIfHighlightedIs1();
		invalidateFullGrid();
	}

	private void SetHighlighted()
	{		
		if(puzzle.selectedCell == -1)
			puzzle.SetHighlighted(new int[0]);
		else
		{
			int[] ints = GetWord(puzzle.selectedCell);
			// A one-cell word counts as no word, so SwitchIfHighlightedIs1 sees length 0 and flips
			// the direction.
			if(ints.length == 1)ints = new int[0];
			puzzle.SetHighlighted(ints);
		}		
	}
	
	/**
	 * Returns the grid indices of the run of non-block cells through index along the typing
	 * direction, ordered left to right or top to bottom. Each walk stops at the grid edge (null)
	 * or at a block, and safety caps it at the row or column length.
	 */
	private int[] GetWord(int index)
	{
		CodeGrid grid = puzzle.CastGrid();
		int[] dir = new int[]{0,0};
		
		int maxsize = grid.getWidth();

		if(typeDirection == TypeDirection.Horizontal)dir[0] = 1;
		else
		{
			maxsize = grid.getHeight();
			dir[1] = 1;
		}		
		
		CodeCell first = grid.castcells[index];
		CodeCell cell = first;
		
		CodeCell tofind = cell;
		CodeCell last = cell;
		
		int safety = 0;
		while(true)
		{
			if(safety++ >= maxsize)break;
			tofind = cell;
			cell = (CodeCell) grid.cellAt(cell.x - dir[0], cell.y - dir[1]);
			if(cell == null)break;
			if(cell.isCellBlock())break;
		}
		cell = first;
		
		safety = 0;
		while(true)
		{
			if(safety++ >= maxsize)break;
			last = cell;
			cell = (CodeCell) grid.cellAt(cell.x + dir[0], cell.y + dir[1]);
			if(cell == null)break;
			if(cell.isCellBlock())break;
		}
		
		// One of the two deltas is always 0, so this is the word length. For example, Horizontal
		// with tofind at x=2 and last at x=5 gives 4 cells, the indices of (2,y) to (5,y).
		int[] ints = new int[(last.x - tofind.x) + (last.y - tofind.y) + 1];
		for(int i = 0; i < ints.length; i++)
		{
			ints[i] = ((CodeCell) grid.cellAt(tofind.x + (dir[0]*i), tofind.y + (dir[1]*i))).index;
		}		
		
		return ints;
	}
	
	/**
	 * Picks the code bar entry for the selected cell. In number order it looks up the cell's code
	 * number. In letter order it uses the player letter, or the giveaway's XML content when the
	 * cell is blank. The entry stays -1 if nothing matches or no cell is selected. Needs a numeric
	 * codenumber.
	 */
	private void SetCodeBarSelected()
	{	
		puzzle.selectedCodeEntry = -1;
		if(puzzle.selectedCell == -1)return;

		if(puzzle.codebarsortbyletter == false)
		{
			CodeCell cell = puzzle.CastGrid().castcells[puzzle.selectedCell];
			String codenumber = cell.codenumber;
			int number = Integer.parseInt(codenumber);
			puzzle.selectedCodeEntry = puzzle.codebar.getEntryIndexByNumber(number);
		}
		else
		{
			CodeCell cell = puzzle.CastGrid().castcells[puzzle.selectedCell];
			String letter = cell.playerval;
			if(letter.equals(" ") == false)
			{
				// There is no break here, so if several letter-ordered entries share the letter,
				// the last one wins.
				for (int i = 0; i < puzzle.codebar.letters; i++)
				{
					if(puzzle.codebar.entriesByLetter.get(i).letter.equals(letter))
					{
						puzzle.selectedCodeEntry = i;					
					}
				}
			}
			else
			{
				if(cell.giveaway)
				{
					puzzle.selectedCodeEntry = puzzle.codebar.getEntryByLetter(cell.xmlCellContent).index;
				}
			}
		}
		invalidateFullGrid();	
	}
	
	/**
	 * Used after a tap. When the current direction highlights nothing, the direction flips and the
	 * word is highlighted again, so the other direction is tried.
	 */
	private void SwitchIfHighlightedIs1()
	{
		if(puzzle.highlighted.length <= 1)
		{
			SwitchTypeDirection();
			SetHighlighted();
		}
	}
	
	private void SwitchTypeDirection()
	{		
		if(typeDirection == TypeDirection.Horizontal)
		{
			typeDirection = TypeDirection.Vertical;
		}
		else
			typeDirection = TypeDirection.Horizontal;
		
		// The keyboard shows horizontal tabs only in Horizontal mode; onSwipe keeps the tabs in
		// step in the same way.
		puzzle.keyboard.setDrawHorizontalTabs(typeDirection == TypeDirection.Horizontal);
	}
	
	/**
	 * Declared Vertical, but Init switches it once, so typing starts Horizontal.
	 */
	private TypeDirection typeDirection = TypeDirection.Vertical;
	
	/**
	 * Runs on touch down. A letter key writes at the selection and a special key runs its action;
	 * in every case OtherButtonsClick is then checked at the same point.
	 */
	private void CheckKeyboardClick(MotionEvent event)
	{
		puzzle.keyboard.selectKey(event.getX(), event.getY());
		String selectedKey = puzzle.keyboard.getSelectedKey(puzzle.isLandscape);
		if(selectedKey != null)
		{
			PlayerWritesLetterAtSelected(selectedKey);
		}
		else
		{
			SpecialKey specialKey = puzzle.keyboard.getSelectedSpecialKey();
			if(specialKey != null)
			{
				if(SpecialKey.Backspace == specialKey)BackSpace();
				if(SpecialKey.Tab == specialKey)TabPressed();
				if(SpecialKey.Hint == specialKey)HintPressed();				
				if(SpecialKey.Next == specialKey)GotoNextIgnoreSkip(1);
				if(SpecialKey.Previous == specialKey)GotoNextIgnoreSkip(-1);
				if(specialKey == SpecialKey.Setting)showSettingsDialog();
			}
		}
		OtherButtonsClick(renderer.style, event.getX(), event.getY());
	}
	
	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y)
	{
		// The base class handles its own buttons first. abc and 123 then set the code bar order,
		// which SetCodeBarSelected uses when it picks the entry.
		super.OtherButtonsClick(style, x, y);
		if(renderer.style.abcbutton.Contains(x, y))
		{
			puzzle.codebarsortbyletter = true;
			invalidateFullGrid();
		}
		if(renderer.style.button123.Contains(x, y))
		{
			puzzle.codebarsortbyletter = false;
			invalidateFullGrid();
		}
	}
		
	/**
	 * Toggles autocomplete and saves it as "1" or "0", the value Start reads back.
	 */
	public void SwitchAutoComplete()
	{
		puzzle.autocomplete = !puzzle.autocomplete;
		
		saveSetting("codebreaker_autocomplete", puzzle.autocomplete?"1":"0");
		
		if(puzzle.autocomplete)
		{
			// Validation runs first. Then every code number whose binding holds exactly one player
			// letter and is marked valid has that letter copied into all its cells.
			ValidatePuzzleState();
			for(int i = 0; i < puzzle.codebar.letters; i++)
			{
				CodeBarEntry entry = puzzle.codebar.entries.get(i);
				PlayerCodeBinding playercodebindings = puzzle.playerCodeBindings.get(entry.number + "");
				if(playercodebindings.playerBound.size() == 1 && playercodebindings.valid == true)
				{
					FillSyblingsFromMap(entry.number + "", playercodebindings);
				}
			}
		} 
		
		// Validates again after the fills; when autocomplete is turned off, this is the only
		// validation.
		ValidatePuzzleState();
		invalidateFullGrid();
	}
		
	/**
	 * Writes the first bound letter into every cell whose code number equals codenumber, and logs
	 * each write.
	 */
	public void FillSyblingsFromMap(String codenumber, PlayerCodeBinding playerCodeBinding)
	{			
		CodeGrid grid = puzzle.CastGrid();
		for(int i = 0; i < grid.castcells.length; i++)
		{
			if(grid.castcells[i].codenumber.equals(codenumber))
			{
				puzzle.CastGrid().castcells[i].playerval = playerCodeBinding.playerBound.get(0);
				Log.w("set " + i +" "+grid.castcells[i].codenumber, codenumber+" = "+playerCodeBinding.playerBound.get(0));
			}
				
		}
	}
		
	/**
	 * Only the positive button acts: it toggles autocomplete and notifies listeners. The negative
	 * button closes the dialog with no change.
	 */
	private void showSettingsDialog()
	{
	   	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
	   	{
	       @Override
	        public void onClick(DialogInterface dialog, int which)
	       	{
	            switch (which)
	            {
	            	case DialogInterface.BUTTON_POSITIVE: SwitchAutoComplete(); puzzle.NotifyListeners(); break;
	            }
	      	}
	   };

		AlertDialog.Builder builder = new AlertDialog.Builder(App.context());
		AlertDialog alertDialog = builder				
			.setMessage(puzzle.autocomplete?ResourceManager.translate("codebreaker_disable_autocomplete"):ResourceManager.translate("codebreaker_enable_autocomplete"))
		    .setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
		    .setNegativeButton(ResourceManager.translate("no"), dialogClickListener).show();
			
		TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);  
		textView.setGravity( Gravity.CENTER );
		
		// The dialog is made square, 40% of the larger puzzle dimension; for example, 1000 by 600
		// gives 400 by 400.
		float size = Math.max(puzzle.width, puzzle.height);
		int calc = Math.round(size * 0.4f);
		alertDialog.getWindow().setLayout(calc, calc);	   
	}
	
	/**
	 * Looks up the code bar entry for the cell's number and types its letter. A hint therefore
	 * goes through the same letter check, autocomplete and cursor move as a typed key.
	 */
	private void HintPressed()
	{
		if(puzzle.selectedCell != -1)
		{
			CodeCell cell = puzzle.CastGrid().castcells[puzzle.selectedCell];
			String codenumber = cell.codenumber;
			CodeBarEntry entry = puzzle.codebar.getEntryByNumber(Integer.parseInt(codenumber));
			String chara = entry.letter;
			PlayerWritesLetterAtSelected(chara);
		}
	}

	private void TabPressed()
	{
		GotoNextWord();
		SelectionChanged();
	}

	/**
	 * Clears the selected cell, and with autocomplete on, FillSyblingsFor copies the blank to
	 * every cell with the same code number. The cursor then steps back one cell in the typing
	 * direction, ignoring the skip setting.
	 */
	private void BackSpace()
	{
		if(puzzle.selectedCell != -1)
		{
			puzzle.CastGrid().castcells[puzzle.selectedCell].playerval = " ";
			if(this.puzzle.autocomplete)FillSyblingsFor(puzzle.selectedCell);
			GotoNextIgnoreSkip(-1);
			
			ValidatePuzzleState();
			SelectionChanged();
			
			invalidateFullGrid();
		}
	}
	
	private void SelectionChanged()
	{
		SetCodeBarSelected();
		SetHighlighted();		
	}
	
	/**
	 * Keys that are not code bar letters are ignored. After the write, a solved grid clears the
	 * selection; otherwise the cursor moves forward following skipoverletters, and the code bar
	 * entry follows it.
	 */
	private void PlayerWritesLetterAtSelected(String key)
	{
		if(puzzle.selectedCell != -1)
		{
			if(LetterExists(key) == false)
			{
				return;
			}
			puzzle.CastGrid().castcells[puzzle.selectedCell].playerval = key;
			if(this.puzzle.autocomplete)FillSyblingsFor(puzzle.selectedCell);
			ValidatePuzzleState();
			
			if(puzzle.solved == true)
			{
				puzzle.clearSelection();
			}
			else
			{
				GotoNext(1, false);
				SetCodeBarSelected();
			}
			SetHighlighted();
			invalidateFullGrid();
		}
	}

	
	/**
	 * Refreshes the code bar selection, the highlight and the drawing without moving the cursor.
	 */
	public void UpdateAll()
	{
		SetCodeBarSelected();
		SetHighlighted();
		invalidateFullGrid();
	}

	/**
	 * Moves the cursor one cell in dir (1 forward, -1 back) with the skip setting ignored, then
	 * refreshes the code bar, highlight and drawing.
	 */
	private void GotoNextIgnoreSkip(int dir)
	{
		GotoNext(dir, true);
		SetCodeBarSelected();		
		
		SetHighlighted();
		invalidateFullGrid();
	}
	
	/**
	 * Scans past the selection row by row (Horizontal) or column by column (Vertical), wrapping
	 * around the grid. Each block it meets is selected, GotoNext moves to the next fillable cell,
	 * and the scan stops once that cell's word is longer than one cell. Getting back to the start
	 * cell ends the scan, and selectedCell is then left on the last cell tried.
	 */
	private void GotoNextWord()
	{
		if(puzzle.selectedCell == -1)return;
		
		CodeCell selected = puzzle.CastGrid().castcells[puzzle.selectedCell];	
		
		if(typeDirection == TypeDirection.Horizontal)
		{
			int start = selected.index;
			int x = 1 + selected.x;
			int y = selected.y;
			
			CodeCell cell = puzzle.grid.cellAt(x, y, selected);
			while(true)
			{
				if(cell != null)
				{
					if(cell.index == start)return;
				}
				
				cell = puzzle.grid.cellAt(x, y, selected);
				x++;
				
				// A null lookup ends the row. The scan wraps to column 0 of the next row, and from
				// the last row back to row 0.
				if(cell == null)
				{
					x = 0;
					y++;
					if(y >= puzzle.grid.height)y = 0;
				}
				else if(cell.isCellBlock())
				{
					puzzle.selectedCell = cell.index;
					GotoNext(1, true);
					SetHighlighted();
										
					if(puzzle.highlighted.length > 1)
						return;
				}				
			}
		}
		else
		{
			int start = selected.index;
			int x = selected.x;
			int y = 1 + selected.y;

			CodeCell cell = puzzle.grid.cellAt(x, y, selected);
			while(true)
			{
				if(cell != null)
				{
					if(cell.index == start)return;
				}

				cell = puzzle.grid.cellAt(x, y, selected);
				y++;
				
				if(cell == null)
				{
					y = 0;
					x++;
					if(x >= puzzle.grid.width)x = 0;
				}
				else if(cell.isCellBlock())
				{
					puzzle.selectedCell = cell.index;
					GotoNext(1, true);
					SetHighlighted();
					
					if(puzzle.highlighted.length > 1)
						return;
				}				
			}			
		}
	}
	
	private void GotoNext(int dir, boolean ignoreSkipSpaces)
	{
		if(puzzle.selectedCell == -1)return;
		
		CodeCell selected = puzzle.CastGrid().castcells[puzzle.selectedCell];
		
		if(typeDirection == TypeDirection.Horizontal)
			GoNextHorizontal(dir, ignoreSkipSpaces, selected);
		else
			GoNextVertical(dir, ignoreSkipSpaces, selected);
	}

	/**
	 * Accepts a cell that is not a block and where the skip setting is ignored, skipoverletters is
	 * off, or the cell is blank. Getting back to start ends the loop, and start then stays
	 * selected.
	 */
	private void GoNextVertical(int dir, boolean ignoreSkipSpaces, CodeCell selected)
	{
		int start = selected.index;
		int x = selected.x;
		int y = selected.y + dir;
		
		// walks down the columns, wrapping around the grid, until a fillable cell is found
		CodeCell cell = puzzle.grid.cellAt(x, y, selected);
		while(cell == null || cell.index != start)
		{
			cell = puzzle.grid.cellAt(x, y, selected);
			y+=dir;
			
			if(cell == null)
			{
				// For example, in a 5x5 grid at (2,4) with dir 1, y is 6 after the null at y=5, so
				// Revolve gives 0, x becomes 3 and the next lookup is (3,0). With dir -1 at (2,0),
				// the next lookup is (1,4).
				y = Revolve(y, 0, puzzle.grid.height - 1);			
				x+=dir;				
				x = Revolve(x, 0, puzzle.grid.width - 1);
				
				Log.w("next", x+" "+y);
				continue;
			}
			
			if(cell.isCellBlock() == false && (ignoreSkipSpaces || puzzle.skipoverletters == false || cell.PlayervalIs(" ")))
				break;
		}	
		
		puzzle.selectedCell = cell.index;
	}
	
	// wraps a value that left [min, max] around to the opposite bound
	private int Revolve(int i, int min, int max)
	{
		if(i < min)i = max;
		if(i > max)i = min;
		return i;
	}
	
	private void GoNextHorizontal(int dir, boolean ignoreSkipSpaces, CodeCell selected)
	{
		int start = selected.index;
		int x = selected.x + dir;
		int y = selected.y;
		
		// walks along the rows, wrapping around the grid, until a fillable cell is found
		CodeCell cell = puzzle.grid.cellAt(x, y, selected);
		while(cell == null || cell.index != start)
		{
			cell = puzzle.grid.cellAt(x, y, selected);
			x+=dir;
			
			if(cell == null)
			{				
				// This is the vertical wrap with the axes swapped: after a null, dir 1 continues
				// at column 0 of the next row and dir -1 at the last column of the previous row.
				x = Revolve(x, 0, puzzle.grid.width - 1);
				
				y+=dir;				
				y = Revolve(y, 0, puzzle.grid.height - 1);
				
				Log.w("next", x+" "+y);
				continue;
			}
			
			if(cell.isCellBlock() == false && (ignoreSkipSpaces || puzzle.skipoverletters == false || cell.PlayervalIs(" ")))
				break;
		}			
		
		puzzle.selectedCell = cell.index;
	}
		
	/**
	 * Copies the cell's player value, letter or blank, to every cell sharing its code number, the
	 * cell itself included.
	 */
	private void FillSyblingsFor(int cellIndex)
	{		
		CodeGrid grid = puzzle.CastGrid();
		String code = grid.castcells[cellIndex].codenumber;
		for(int i = 0; i < grid.castcells.length; i++)
			if(grid.castcells[i].codenumber.equals(code))
				grid.castcells[i].playerval = grid.castcells[cellIndex].playerval;
	}
		
	private boolean LetterExists(String key)
	{
		boolean contains = false;
		for (int i = 0; i < puzzle.codebar.entriesByLetter.size(); i++)
		{
			if(puzzle.codebar.entriesByLetter.get(i).letter.equals(key))
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	@Override
	public void onMove(MotionEvent event)
	{
	}

	/**
	 * Keyboard and button presses act on touch down; selecting a grid cell comes through onClick.
	 */
	@Override
	public void onDown(MotionEvent event)
	{
		if(MayHandleInput())
			CheckKeyboardClick(event);
	}

	/**
	 * After solving, lifting a finger inside the grid area runs the solved handling again. While
	 * suspended and unsolved, nothing happens.
	 */
	@Override
	public void onUp(MotionEvent event)
	{
		if(MayHandleInput() == false)
		{			
			if(puzzle.grid.drawRect.contains(event.getX(), event.getY()) && puzzle.solved == true)
			{
				OnPuzzleSolved(renderer.style, "codebreaker", "codebreaker_classic", false);
			}
		}
	}

	/**
	 * Picks the typing direction from the larger swipe component, with ties going Vertical, then
	 * treats the swipe as a tap at the event point. That tap may still flip the direction for a
	 * one-cell word. The direction array is overwritten with absolute values.
	 */
	@Override
	public void onSwipe(MotionEvent event, float[] direction)
	{		
		if(MayHandleInput())
		{
			direction[1] = Math.abs(direction[1]);
			direction[0] = Math.abs(direction[0]);
			
			if(direction[1] < direction[0])
				typeDirection = TypeDirection.Horizontal;
			else
				typeDirection = TypeDirection.Vertical;
			
			puzzle.keyboard.setDrawHorizontalTabs(typeDirection == TypeDirection.Horizontal);
			onClick(event);
		}
	}
}
