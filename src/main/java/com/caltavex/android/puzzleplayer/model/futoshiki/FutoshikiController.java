/*
 * Connects a Futoshiki puzzle to the touch panel and the on-screen number pad. Init builds a 1–5
 * pad, the grid's flat cell array, a validator and a renderer, and must run before Start, which
 * installs the touch listener. Down, move and up events go to onDown, onMove and onUp, which keep
 * the `selected` list of non-clue cells, time a possible long press, and send taps outside the
 * grid to the pad as values, notes or hints. After input, ValidatePuzzleState updates the puzzle's
 * filled and solved flags and queues completion animations in the renderer's shared animation
 * list.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.shared.JSController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class FutoshikiController extends JSController {

	private FutoshikiPuzzle puzzle;
	private FutoshikiRenderer renderer;
	/**
	 * Cells chosen for input, in the order they were touched; the renderer reads this list to draw
	 * the selection glow, and clue (giveaway) cells never enter it because every AddSelectedCell
	 * call is guarded.
	 */
	public ArrayList<FutoshikiCell> selected;
	/**
	 * Becomes true when the multi-cell selection shares one x (a column) and false when it shares
	 * one y, and is flipped by tapping the only selected cell again.
	 */
	public boolean workdirverti=false;
	private FutoshikiValidator validator;
	/**
	 * One flag per number 1..5 at index value-1, so a completion animation starts only when a flag
	 * goes from false to true.
	 */
	public boolean[] collectedNumbers;
	Keyboard numpad;
	/**
	 * Cells with a player value touched since the last finger down; a long press counts only if
	 * exactly one was touched.
	 */
	private transient HashSet<FutoshikiCell> longPressDownCollection = new HashSet<FutoshikiCell>();
	private long lpStartTime=0;

	public FutoshikiController(PuzzlePanel puzzlePanel) {
		super("futoshikiclassic.html");
		this.panel = puzzlePanel;
	}

	@Override
	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		// The pad is fixed to 1 through 5, which matches the five entries of collectedNumbers.
		String[] numbers = new String[] { "1", "2", "3", "4", "5" };
		this.collectedNumbers=new boolean[5];
		numpad = new Keyboard(new ArrayList<String>(Arrays.asList(numbers)),
				new ArrayList<String>(Arrays.asList(numbers)), KeyboardType.Futoshiki, null);
		numpad.init();

		this.puzzle = (FutoshikiPuzzle) puzzle;
		puzzle.AddPuzzleListener(this);
		this.panel.setPuzzle(puzzle);
		((FutoshikiGrid)this.puzzle.grid).Init();
		this.selected = new ArrayList<FutoshikiCell>();
		this.validator = new FutoshikiValidator(this.puzzle);
		// Seeds the flags without animating, so numbers already complete on load do not flash.
		initAllNumberCollected();
		renderer = new FutoshikiRenderer(this.puzzle, this);
		// The puzzle needs the renderer for Draw and postMeasurement, so the renderer is attached
		// as the last step.
		this.puzzle.renderer = renderer;
	}
	

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void Start() {
		super.Start();
		invalidateFullGrid();
		// Every down, move and up event is handled and followed by a full redraw, and returning
		// true claims the gesture so Android keeps delivering its move and up events.
		panel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP){
					onUp(event.getX(), event.getY());
					invalidateFullGrid();
				}

				if (event.getAction() == MotionEvent.ACTION_MOVE){
					onMove(event.getX(), event.getY());
					invalidateFullGrid();
				}
				
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					onDown(event.getX(), event.getY());
					invalidateFullGrid();
				}
				return true;
			}
		});

		ValidatePuzzleState();
	}

	
	private void onDown(float x, float y){
		if (MayHandleInput() && puzzle.grid.drawRect.contains(x, y)) {
			FutoshikiCell hit=(FutoshikiCell) puzzle.grid.getCellByPoint(x,  y);
			// The hit is compared before the selection is cleared, so tapping the single selected
			// cell again flips the input direction.
			if(hit!=null && selected.size()==1 && selected.get(0)==hit){
				workdirverti=workdirverti?false:true;
			}
			// A new touch always starts a fresh selection, which then holds only the touched cell
			// if that cell is not a clue.
			selected.clear();
			if (hit!=null) {
				if(!hit.giveaway){
					AddSelectedCell(hit);
				}
				if(!hit.playerval.isEmpty()){
					addLongPressedDownCell(hit);
					lpStartTime=System.currentTimeMillis();
				}
				setHighlightedAndValidate();
			}
		}
	}
	
	private void onMove(float x, float y){
		if (MayHandleInput() && puzzle.grid.drawRect.contains(x, y)) {
			FutoshikiCell hit=(FutoshikiCell) puzzle.grid.getCellByPoint(x,  y);
			if (hit!=null) {
				if(!hit.giveaway){
					AddSelectedCell(hit);	
				}
				if(!hit.playerval.isEmpty()){
					// The timer starts only when the drag reaches its first cell that holds a
					// value.
					if(longPressDownCollection.isEmpty()){
						lpStartTime=System.currentTimeMillis();
					}
					addLongPressedDownCell(hit);
				}
			}
		}
	}
	
	
	public void onUp(float x, float y) {
		// Long press down ?
		if (System.currentTimeMillis() - lpStartTime > 1000 && longPressDownCollection.size() ==1){
			FutoshikiCell longPressedDown = longPressDownCollection.iterator().next();
			if(!longPressedDown.playerval.isEmpty()){
				showAllSameNumbers(Integer.parseInt(longPressedDown.playerval));
			}
		}
		lpStartTime=0;
		longPressDownCollection.clear();
		if(!MayHandleInput()){
			// While input is blocked, tapping the grid of a solved puzzle fires the solved
			// callback again.
			if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved) {
				this.OnPuzzleSolved(this.renderer.style, "futoshiki", "classic", true);
			}
		}
		else{
			if (puzzle.grid.drawRect.contains(x, y)) {
				FutoshikiCell hit=(FutoshikiCell) puzzle.grid.getCellByPoint(x,  y);
				if (hit!=null && !hit.giveaway) {
					// The direction is recomputed only when more than one cell is selected.
					if (selected.size()>1) {SwitchDirIfNeeded(hit);}
					AddSelectedCell(hit);
				}
			} else {
				if(selected.size()>0){
					// Touches outside the grid reach the pad only when a cell is selected; a value
					// key is tried first, otherwise the touch is tried as a note or special key.
					String s=numpad.keyAt(x, y, this.puzzle.isLandscape);
					if(s!=null){
						HandleNormalKeyTyped(x, y, s);
					}
					else {HandleNoteType(x, y);}
				}
			}
			ValidatePuzzleState();
			invalidateFullGrid();
			OtherButtonsClick(renderer.style,x,y);
		}
	}

	private void addLongPressedDownCell(FutoshikiCell longPressedDown) {
		longPressDownCollection.add(longPressedDown);
	}

	/**
	 * Each selected cell is compared with the first, and the last one that differs along exactly
	 * one axis decides. For example, with first (2,1) and another at (2,3) the result is vertical,
	 * while a diagonal cell at (3,2) changes nothing.
	 */
	private void SwitchDirIfNeeded(FutoshikiCell hit) {
		//switch dir or not?
		if(selected.size()==1 && selected.get(0)==hit){
			workdirverti=workdirverti?false:true;
		}
		else if(selected.size()>1){
			FutoshikiCell first=selected.get(0);
			for( int i=0;i<selected.size();i++){
				FutoshikiCell cur=selected.get(i);
				int offxq=cur.x-first.x;
				int offyq=cur.y-first.y;
				if(offxq==0 && offyq!=0){
					workdirverti=true;
				}
				else if(offxq!=0 && offyq==0){
					workdirverti=false;
				}
			}
		}
		
	}

	/**
	 * Clears the per-cell selected flag that DrawCell uses for its highlight fill; the
	 * controller's own selected list is left untouched.
	 */
	private void ResetSelection() {
		FutoshikiGrid grid = this.puzzle.CastGrid();
		for (int i = 0; i < grid.castcells.length; i++) {
			grid.castcells[i].selected = false;
		}
	}

	private void HandleNormalKeyTyped(float x, float y, String s) {
		String selKey=numpad.getSelectedNumpadKey(puzzle.isLandscape);
		for(int i=0;i<selected.size();i++){
			FutoshikiCell cur=selected.get(i);
		// Pressing the key already highlighted on the pad empties every selected cell; any other
		// key writes a value only when exactly one cell is selected and then highlights that key.
		if (s.equalsIgnoreCase(selKey)) {
				cur.setValue("");
				numpad.clearSelection();
			} else {
				if(selected.size()==1){
					cur.setValue(s);
					numpad.clearSelection();
					numpad.selectKey(x,y);
				}
			}
		}
	}

	private void HandleNoteType(float x, float y) {
		String key = numpad.noteKeyAt(x, y, puzzle.isLandscape);
		for(int i = 0; i < selected.size(); i++) {
			FutoshikiCell cur = selected.get(i);
			// A note key toggles that note in each selected cell, and the pad ends up showing the
			// notes of the last cell processed.
			if(key != null) {
				cur.toggleNote(key);
				numpad.setSelectedNoteKeys(cur.getNotes());
			}
			else {
				SpecialKey special = numpad.specialKeyAt(x, y, puzzle.isLandscape);
				// The Hint key fills each selected cell with its solution value.
				if (special == SpecialKey.Hint) {
					HintPressed(cur);
					numpad.selectKeyByCharacter(cur.xmlCellContent, puzzle.isLandscape);
				}
			}			
		}	
	}

		private void AddSelectedCell(FutoshikiCell hit) {
			// Duplicates are ignored, and the pad's value and note highlights follow the newly
			// added cell.
			if (!selected.contains(hit)) {
				selected.add(hit);
				numpad.clearSelection();
				if (selected!=null) {
					numpad.selectKeyByCharacter(hit.playerval, puzzle.isLandscape);
				}
				numpad.setSelectedNoteKeys(hit.getNotes());
			}
		}
		
	// Fill the cell with its solution value
		private void HintPressed(FutoshikiCell cell) {
			cell.setValue(cell.xmlCellContent);
		}

		@Override
		public void ValidatePuzzleState() {
			puzzle.filled = validator.IsGridFilled();
			// If filled, check is completed
			if (puzzle.filled) {
				puzzle.solved = validator.IsPuzzleSolved();
				if (puzzle.solved) {
					OnPuzzleSolved(renderer.style, "futoshiki", "classic", true);
				} else {
					FireDelayedIncorrectWindow(puzzle);
				}
			} else if (!puzzle.solved) {
				//start animation Here
				allNumberCollectedChanged();
				// Not filled and not solving, is it partially solved?
				CheckPuzzleState();
			}
		}

		// Kill any running animation for val and highlight all cells holding val
		private void showAllSameNumbers(int val){
			KillAnimationIfEquals(val);
			// This call differs from StartAnimation only in its three numeric arguments.
			AllFoundAnimation anim = new AllFoundAnimation(puzzle, val,132,132,132);
			this.renderer.animation.add(anim);
		}
		
		/**
		 * The renderer also calls this on every frame while animations are running.
		 */
		public void setHighlightedAndValidate() {

			ResetSelection();
			ValidatePuzzleState();
			invalidateFullGrid();
		}
		private void initAllNumberCollected() {
			
			// Entry i of the validator's array belongs to number i+1, and a number counts as
			// complete when its entry equals the grid width.
			int[] arr=validator.allNumbersCollected();
			int val=1;
			for(int cur:arr){
				if(cur==puzzle.grid.width){
					if(!this.collectedNumbers[val-1]){
						this.collectedNumbers[val-1]=true;
					}
				}
				else{
					this.collectedNumbers[val-1]=false;
				}
				val++;
			}
		}
		private void allNumberCollectedChanged() {
			
			int[] arr=validator.allNumbersCollected();
			int val=1;
			for(int cur:arr){
				// A number whose entry drops below 5 has its flag reset, so completing it again
				// plays the animation again. For example, placing the fifth 3 turns flag[2] from
				// false to true and starts an animation for 3.
				if(cur==5){
					if(!this.collectedNumbers[val-1]){
						this.collectedNumbers[val-1]=true;
						this.StartAnimation(val);
					}
				}
				else{
					this.collectedNumbers[val-1]=false;
				}
				val++;
			}
		}
		private void StartAnimation(int num){
			KillAnimationIfEquals(num);
			AllFoundAnimation anim = new AllFoundAnimation(puzzle, num,0,102,52);
			this.renderer.animation.add(anim);
		}
		/**
		 * Matching animations are only marked with kill(); removal from the list happens in the
		 * renderer's HandleAnimation.
		 */
		private void KillAnimationIfEquals(int num){
			for(int j=0;j<renderer.animation.size();j++){
				if(renderer.animation.get(j).val==num){
					renderer.animation.get(j).kill();
				}
			}
		}
		private void CheckPuzzleState() {
			FutoshikiGrid grid = (FutoshikiGrid) this.puzzle.grid;
			for (int i = 0; i < grid.castcells.length; i++) {
				// PuzzleDataChanged is sent once, as soon as any cell holds a player value.
				if (!grid.castcells[i].PlayervalIs("")) {
					this.puzzle.NotifyPartiallyFilled();
					break;
				}
			}
		}
		private boolean MayHandleInput() {
			if (isSuspended || this.puzzle.solved)
				return false;
			return true;
		}
	

		@Override
		public void ReloadPuzzle(final Puzzle puzzle) {
			// View.post runs the reload and redraw on the panel's UI thread.
			panel.post(new Runnable() {
				@Override
				public void run() {
					Init(puzzle);
					invalidateFullGrid();
				}
			});
		}
		@Override
		public void PuzzleDataChanged() {
			super.PuzzleDataChanged();
			invalidateFullGrid();
		}
	}
