/*
 * Handles the touch and keyboard control for the six-digit Kadoku puzzle. Init builds the numpad,
 * grid cell array, validator and renderer, and Start installs a touch listener that sends down,
 * move and up events to onDown, onMove and onUp. Those events select cells, highlight their
 * region, and write digits, notes or hints. After each up event, ValidatePuzzleState checks for a
 * filled or solved grid. It also tracks which digits appear six times, and each such digit starts
 * a highlight animation through the renderer's animation list.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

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

public class KadokuController extends JSController{
	
	//Puzzle
	private KadokuPuzzle puzzle;
	private KadokuRenderer renderer;
	private KadokuValidator validator;
	
	//Special keyboard
	Keyboard numpad;

    //Controller variables
    public ArrayList<KadokuCell> selected;
	public boolean workdirverti=false;

    /**
     * Entry i-1 is true while digit i is counted six times by allNumbersCollected.
     */
    public boolean[]  collectedNumbers; 
    
    //Long press fields
    private transient HashSet<KadokuCell> longPressDownCollection = new HashSet<KadokuCell>();
	private long lpStartTime=0;
	private boolean retapped=false;
    
	public KadokuController(PuzzlePanel panel){
		super("k-dokuclassic.html");
		
		this.panel = panel;
		
	}
	
	@Override
	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		
		String[] keys = {"1","2","3","4","5","6"};
		
		collectedNumbers = new boolean[6];
		
		numpad = new Keyboard(
				new ArrayList<String>(Arrays.asList(keys)), 
				new ArrayList<String>(Arrays.asList(keys)), 
				KeyboardType.Kadoku,
				null);
		numpad.init();
		
		this.puzzle = (KadokuPuzzle)puzzle;
		this.puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
		
		((KadokuGrid)this.puzzle.grid).Init();
		
		selected = new ArrayList<KadokuCell>();  
		
		validator = new KadokuValidator(this.puzzle);
		initAllNumberCollected();
		
		renderer = new KadokuRenderer(this.puzzle, this);
		this.puzzle.renderer = renderer;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility") public void Start() {
		super.Start();
		
		invalidateFullGrid();
		
		// Each of up, move and down is handled and followed by a full grid redraw; the listener
		// always consumes the event.
		panel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

	           	 if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
	           		onUp(event.getX(),event.getY());
	           		invalidateFullGrid();
	           	 }
	           	 if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
	           		onMove(event.getX(),event.getY());
	           		invalidateFullGrid();
	            }
	           	 if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
	           		onDown(event.getX(),event.getY());
	           		invalidateFullGrid();
	            }
	           	 
	           	 return true;
            }
        });
		
		ValidatePuzzleState();
	}
	
	private void onDown(float x, float y) {
		
		if(MayHandleInput() && puzzle.grid.drawRect.contains(x, y)){
			KadokuCell c = (KadokuCell) puzzle.grid.getCellByPoint(x, y);
			
			// Computed before the selection is cleared. On the next up event, SwitchDirIfNeeded
			// uses it to flip the work direction when the same single cell is tapped again.
			retapped = c!=null && selected.size()==1 && selected.get(0)==c;
			
			selected.clear();
			
			if(c!=null){
				if(!c.giveaway){
					AddSelectedCell(c);
				}

				// Only filled cells can start a long press; the press time is recorded here.
				if(!c.playerval.isEmpty()){
					addLongPressedDownCell(c);
					lpStartTime = System.currentTimeMillis();
				}

				setHighlightedAndValidate();
			}
		}
	}
	
	private void onMove(float x, float y) {
        // Dragging adds each non-giveaway cell passed over to the current selection.
        if(MayHandleInput() && puzzle.grid.drawRect.contains(x, y)){
			KadokuCell c = (KadokuCell) puzzle.grid.getCellByPoint(x, y);
			
			if(c!=null){
				if(!c.giveaway){
					AddSelectedCell(c);
				}
				
	        	if(!c.playerval.isEmpty()){
					addLongPressedDownCell( c);
				}
			}
		}
	}
	
	public void onUp(float x, float y){ 
		
		// A press held for more than 1000 ms on exactly one filled cell shows all cells holding
		// that digit.
		if(lpStartTime>0 && (System.currentTimeMillis()-lpStartTime)>1000 && longPressDownCollection.size()==1){
			KadokuCell c =longPressDownCollection.iterator().next();
			
			if(!c.playerval.isEmpty()){
				showAllSameNumbers(Integer.parseInt(c.playerval));
			}
		}
		
		lpStartTime = 0;
		longPressDownCollection.clear();

		if(MayHandleInput()){
			
	    	if (puzzle.grid.drawRect.contains(x, y)){
	    		KadokuCell c = (KadokuCell) puzzle.grid.getCellByPoint(x, y);
				 
				if(c!=null && !c.giveaway){
	        		 
		    		 SwitchDirIfNeeded(c);	    		 
		    		 AddSelectedCell(c);
	        	 }
		    }
		    else if(selected.size()>0) {
		    	String current = numpad.keyAt(x, y, puzzle.isLandscape); 
		    	
		    	if(current!=null){
		    		HandleNormalKeyTyped(x,y,current);
	    		}
	    		else{
	    			HandleNoteType(x,y);
	    		}
		    }

	    	SetHighlighted();
	    	ValidatePuzzleState();

	    	invalidateFullGrid();
	    	
	    	OtherButtonsClick(renderer.style,x,y);
	     }
         else if(puzzle.grid.drawRect.contains(x, y) && puzzle.solved)
         {
        	 OnPuzzleSolved(renderer.style,"kdoku","classic",true);
         }
	}

	private void addLongPressedDownCell( KadokuCell c) {
		longPressDownCollection.add(c);
	}

	private void SwitchDirIfNeeded(KadokuCell c) {
		 //Set dir
		 if(selected.size()==1 && selected.get(0) == c){
			if(retapped){
				workdirverti = workdirverti == false;
			}
		 }
		 else if(selected.size()>1){
 			KadokuCell first = selected.get(0);
 			for (int i = 0; i < selected.size(); i++) {
				KadokuCell cur = selected.get(i);
				
				int xdif = cur.x-first.x;
 				int ydif = cur.y-first.y;
 				
 				if(xdif==0 && ydif!=0){
					workdirverti = true;
					
				}
				else if(xdif!=0 && ydif==0){
					workdirverti = false;
				}
			}
		 }
	}

	/**
	 * Marks every cell that shares the region of the first selected cell.
	 */
	private void SetHighlighted() {
		ResetSelection();
		
	    if(selected.size()>0){
        	KadokuGrid grid = puzzle.CastGrid();
        	for (int i = 0; i < grid.castcells.length; i++) {
				if(grid.castcells[i].regionId==selected.get(0).regionId){
					grid.castcells[i].selected = true;
				}
			}
	    }
	}

	private void ResetSelection() {
		KadokuGrid grid = puzzle.CastGrid();
    	for (int i = 0; i < grid.castcells.length; i++) {
			grid.castcells[i].selected = false;
		}
	}

	private void HandleNormalKeyTyped(float x, float y, String current) {
		String selectedKey = numpad.getSelectedNumpadKey(puzzle.isLandscape); 
		
		 for (int i = 0; i < selected.size(); i++) {
			 KadokuCell c = selected.get(i);
			 
	    		// Pressing the key that is already shown as selected clears every selected cell.
	    		// Any other digit is written only when exactly one cell is selected, and that key
	    		// becomes the shown selection.
	    		if(current.equalsIgnoreCase(selectedKey)) {
					c.setValue("");
	    			numpad.clearSelection();
	    		}
	    		else if(selected.size()==1){
		    		c.setValue(current);
	    			numpad.clearSelection();
	    			numpad.selectKey(x,y);
	    		}
	    	}
	}

	private void HandleNoteType(float x, float y) {
		String current;
		current = numpad.noteKeyAt(x, y, puzzle.isLandscape);
		
		for (int i = 0; i < selected.size(); i++) {
			KadokuCell c = selected.get(i);

			// A note key toggles that note in every selected cell, and the numpad shows the notes
			// of the last cell toggled. Otherwise the hint key fills each selected cell with its
			// solution.
			if(current!=null){
				c.toggleNote(current);
    			numpad.setSelectedNoteKeys(c.getNotes());
			}
			else{
				SpecialKey currentSpecialKey = numpad.specialKeyAt(x, y, puzzle.isLandscape);
				if(currentSpecialKey == SpecialKey.Hint){
					HintPressed(c);
					numpad.selectKeyByCharacter(c.xmlCellContent,puzzle.isLandscape); 
				}
			}		
		}
	}
	

	private void AddSelectedCell(KadokuCell c) {
    	// Duplicate cells are ignored. The numpad selection and note keys are updated to show the
    	// cell just added.
    	if(!selected.contains(c)){
    		  selected.add(c);
    		  
    		  //Write last selected digit to selected keys
    		  numpad.clearSelection();
    		  
    		  if(selected!=null){
    			  numpad.selectKeyByCharacter(c.playerval,puzzle.isLandscape);  
    		  }
    		  
    		  //Set note keys
    		  numpad.setSelectedNoteKeys(c.getNotes());
    		  
	    }
	}

	private void HintPressed(KadokuCell c) {
		c.setValue(c.xmlCellContent);
	}

	@Override
	public void ValidatePuzzleState() {
		puzzle.filled = validator.IsGridFilled();
		if(puzzle.filled){
			
			puzzle.solved = validator.IsPuzzleSolved();
			
			if(puzzle.solved){
				
				OnPuzzleSolved(renderer.style,"kdoku","classic",true);
			}
			else{
				FireDelayedIncorrectWindow(puzzle);
			}
		}else if(!puzzle.solved){
			allNumberCollectedChanged();
			CheckPuzzleState();
		}
	}
	

	/**
	 * The existing animation for the same digit is killed first so two animations do not fight
	 * over the same cells; the long-press highlight uses grey 132,132,132.
	 */
	private void showAllSameNumbers(int val) {
		KillAnimationIfEquals(val);
		AllFoundAnimation a = new AllFoundAnimation(puzzle, val, 132, 132, 132);
		renderer.animation.add(a);
	}

	public void setHighlightedAndValidate() {
		ResetSelection();
		SetHighlighted();
		ValidatePuzzleState();
		invalidateFullGrid();
	}
	
	//Methods to deal with the check-if-all 6 numbers are present mechanism.
	private void initAllNumberCollected(){
		
		int[] cNum = validator.allNumbersCollected();
		
		int i=1;
		
		// Records the state only, without animating, so digits already complete at load do not
		// trigger animations. Example: cNum[2]==6 sets collectedNumbers[2] for digit 3.
		for (int j : cNum) {
			if(j==6){
				if(!collectedNumbers[i-1]){
					collectedNumbers[i-1]=true;
				}
			}
			else{
				collectedNumbers[i-1]=false;	
			}
			i++;
		}
	}
	
	private void allNumberCollectedChanged() {
		
		int[] cNum = validator.allNumbersCollected();
		
		int i=1;
		
		for (int j : cNum) {
			// An animation starts only on a change from incomplete to six. Dropping below six
			// resets the flag, so the animation can run again later.
			if(j==6){
				if(collectedNumbers[i-1]==false){
					collectedNumbers[i-1]=true;
					StartAnimation(i);
				}
			}
			else{
				collectedNumbers[i-1]=false;
			}
			i++;
		}
	}

	private void StartAnimation(int val) {
		KillAnimationIfEquals(val);
		AllFoundAnimation a = new AllFoundAnimation(puzzle, val, 0, 102, 52);
		renderer.animation.add(a);
	}

	private void KillAnimationIfEquals(int val) {
		// Matching animations are only marked as killed; they stay in the renderer's list.
		for (int i = 0; i < renderer.animation.size(); i++) {
			if(renderer.animation.get(i).val==val){
				renderer.animation.get(i).kill();
			} 
		} 
	}

	private void CheckPuzzleState() {
		KadokuGrid grid = (KadokuGrid)puzzle.grid;
		
		for (int i = 0; i < grid.castcells.length; i++) {
			// One non-empty player entry is enough to report partial filling, once per check.
			if(!grid.castcells[i].PlayervalIs("")){
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}
	}

	private boolean MayHandleInput() {
		return !isSuspended && !puzzle.solved;
	}

	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		
		// Posted to the panel so Init and the redraw run later on the panel's UI thread.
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
