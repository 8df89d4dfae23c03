/*
 * Connects a fitword puzzle to touch input. Init sets up the grid, the renderer and a
 * MouseHandler, and Start then uses them, so Init must run first. Touches select cells, drag a
 * wheel of word groups, pick words from a list, and delete or solve words. After each change to
 * placements, ValidatePuzzleState recomputes the solved and filled flags and triggers the solved,
 * incorrect or partly filled reaction. Input is ignored once the puzzle is solved or the
 * controller is suspended.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordLengthPair;
import com.caltavex.android.puzzleplayer.model.shared.IMouseHandlerTarget;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseHandler;

/**
 * Controller for fitword puzzles
 *
 */
public class FitwordController extends JSController implements IMouseHandlerTarget{

	private FitwordPuzzle puzzle;
	private FitwordRenderer renderer;
	private MouseHandler mouseHandler;
	/**
	 * Set by a down inside the wheel and cleared on the next up; onMove scrolls only while it is
	 * set.
	 */
	private boolean wheeldragging;
	
	/**
	 * Horizontal scroll of the wheel in pixels: 0 shows the first group, and more negative values
	 * reach later groups.
	 */
	float wheeloffset;
	
	/**
	 * Creates a new FitwordController for the specified PuzzlePanel.
	 * @param panel The PuzzlePanel to create the controller for.
	 */
	public FitwordController(PuzzlePanel panel) {
		super("fitwordclassic.html");
		this.panel = panel;
	}
	
	/**
	 * Initializes the Fitword puzzle with the specified puzzle.
	 * @param puzzle The Fitword puzzle to initialize.
	 */
	@Override
	public void Init(Puzzle puzzle){
		super.Init(puzzle);
		
		this.puzzle = (FitwordPuzzle) puzzle;
		this.puzzle.AddPuzzleListener(this);
		
		this.panel.setPuzzle(puzzle);
		
		((FitwordGrid) this.puzzle.grid).Init();
		this.puzzle.PrepGridDepedancies();
		
		// The renderer is built after the grid is prepared, and the mouse handler takes the
		// renderer's style, so both share one layout.
		this.renderer = new FitwordRenderer(this.puzzle, this);
		this.mouseHandler = new MouseHandler(renderer.style);
		this.mouseHandler.swipeMinDistance.SetBothEiks(75);
		this.puzzle.renderer = renderer;
		
		ValidatePuzzleState();

	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	/**
	 * Starts the Fitword puzzle.
	 */
	public void Start() {
		super.Start();
		final FitwordController controller = this;
		
		invalidateFullGrid();
		puzzle.SetHighlights( ((FitwordGrid)puzzle.grid) ) ;
		// Each touch on the panel goes to the MouseHandler, with this controller passed as its
		// target.
		this.panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	return mouseHandler.onTouch(event, controller);
            }
        });
		
		ValidatePuzzleState();
	}
	
	@Override
	public void onDown(MotionEvent e) {
		// A wheel drag begins only when the touch starts inside the wheel's rectangle.
		if (renderer.style.wheel.Contains(e)){
			wheeldragging = true;
		}
	}

	@Override
	public void onMove(MotionEvent e) {
		if (wheeldragging){
			// The delta is the horizontal distance since the handler's previous pointer position,
			// so the wheel follows the finger.
			float dif =e.getX() - mouseHandler.mousePrevx;
			SetWheel(dif);
			invalidateFullGrid();
		}
	}
	
	/**
	 * Clamps the offset between min and 0 and rounds it to an item index. With item size 100 and 4
	 * groups, min is -350. An offset of -240 gives round(-2.4) = -2, so item 2. The half-item
	 * margin lets -350 round to -3, which is the last item.
	 */
	private int SetWheel(float dif){
		FitwordGrid grid = (FitwordGrid)this.puzzle.grid;
		float size = renderer.style.wheelitemsize.val;
		float min = size * -(grid.availGroups.length-.5f);
		
		wheeloffset += dif;
		if(wheeloffset>0){
			wheeloffset = 0;
		}
		if(wheeloffset<min){
			wheeloffset = min;
		}
		
		int item = -Math.round(wheeloffset/size);
		
		Log.w("SetWheel", dif  + " "+ wheeloffset +" "+ item +" "+ min);
		return item;
	}

	@Override
	public void onUp(MotionEvent e) {
		if (wheeldragging){
			// A delta of 0 leaves the offset as it is and only reads which item it rests on.
			int item = SetWheel(0);
			FitwordGrid grid = (FitwordGrid)this.puzzle.grid;
			// Only an in-range item changes the selected group, and choosing a group clears the
			// selected shape.
			if (item >= 0 && item < grid.availGroups.length){
				puzzle.wheelselected = grid.availGroups[item];
				puzzle.selectedShape = -1;
				puzzle.SetHighlights(grid);
				
			}
			// Snaps the offset to the exact position of the item; item 2 with size 100 becomes
			// -200.
			FocusWheel(item);
		}
		wheeldragging =false;
	}
	
	private void FocusWheel(int item) {
		float size = renderer.style.wheelitemsize.val;
		wheeloffset = -item*size;
		FitwordGrid grid = ((FitwordGrid)this.puzzle.grid);
		puzzle.SetHighlights(grid);
		
		invalidateFullGrid();
	}

	private void SelectCell(float x, float y){
		FitwordGrid grid = (FitwordGrid) this.puzzle.grid;
		FitwordCell cell = (FitwordCell) grid.getCellByPoint(x, y);
		// A tap off the grid does nothing. On a cell, the wheel then scrolls to the group that
		// Select leaves in wheelselected.
		if(cell!=null){
			this.puzzle.Select(cell, true, false);
			FocusWheelOnSelected(this.puzzle.wheelselected);
		}
	}
	
	/**
	 * Finds the group key's position in the sorted availGroups array; if the key is absent, the
	 * wheel stays where it is.
	 */
	private void FocusWheelOnSelected(int selectedgroup) {
		FitwordGrid grid = (FitwordGrid)this.puzzle.grid;
		for (int i = 0; i< grid.availGroups.length;i++){
			if (grid.availGroups[i] == selectedgroup){
				FocusWheel(i);
				break;
			}
		}
	}

	/**
	 * Handles a selection in the word list.
	 * @param event The MotionEvent to handle the event for.
	 */
	private void OnWordListSelect(MotionEvent event) {
		// A shape must be selected before a word can be placed, and giveaway words (giveaway == 1)
		// are never placed from the list.
		if(MayHandleInput()){
			if(this.puzzle.selectedShape!=-1){
				
				ClueWord selectedword = GetWordToPlace(event);
				if(selectedword.giveaway!=1){
					FitwordPuzzleShape shape = ((FitwordGrid) this.puzzle.grid).shapes[this.puzzle.selectedShape];
						this.puzzle.placeWord(selectedword, shape, this.puzzle.wasInverseDrag);
						ValidatePuzzleState();
					
					invalidateFullGrid();
				}
			}
		} 
	}
	
	/**
	 * Takes the word from the group shown on the wheel, at the row worked out from the touch.
	 */
	private ClueWord GetWordToPlace(MotionEvent event) {
		FitwordGrid grid = (FitwordGrid) this.puzzle.grid;
		int itemoff = GetItemOffsetForWordList();
		int selectedWord = GetSelectedItem(event, 	itemoff);
		int group = this.puzzle.wheelselected;
		WordLengthPair wordContainer = grid.wordgroups.byLength.get(group);
		return wordContainer.words.get(selectedWord);
	}

	/**
	 * Rows are worditemheight tall, counted from the list's top, and a touch in the right half of
	 * the list counts six rows further on. With height 50 and a touch 120 below the top, the left
	 * half gives row 2 and the right half gives floor(420/50) = 8. Rows past the end clamp to the
	 * last word.
	 */
	private int GetSelectedItem(MotionEvent event, int itemoff) {
		
		FitwordGrid grid = (FitwordGrid) this.puzzle.grid;
		WordLengthPair group = grid.wordgroups.byLength.get(this.puzzle.wheelselected);
		
		float itemsize = renderer.style.worditemheight.val;
		
		float mousey = event.getY() - this.renderer.style.wordlistCanvas.y.val + itemoff*itemsize;
		if(event.getX() - this.renderer.style.wordlistCanvas.x.val> this.renderer.style.wordlistCanvas.w.val/2){
			mousey+= (6*itemsize);
		}
		
		int selected =  (int) Math.floor(mousey/itemsize);
		if(selected>=group.words.size()){
			selected = group.words.size()-1;
		}
		return selected;
	}

	/**
	 * When the list is split, a list canvas placed beyond picksplitwordx shifts rows by six.
	 */
	private int GetItemOffsetForWordList() {
		int itemoff = 0;
		if( this.renderer.splitwordlist){
			float inElement = this.renderer.style.wordlistCanvas.x.val;
			if(inElement > this.renderer.style.picksplitwordx.val){
				itemoff = 6;
			}
		}
		return itemoff;
	}

	/**
	 * Validate the puzzle state.
	 */
	public void ValidatePuzzleState() {
		// Both flags start true and are cleared at the first counterexample.
		this.puzzle.solved = true;
		this.puzzle.filled = true;
		FitwordGrid grid = ((FitwordGrid)this.puzzle.grid);
		
		// To be solved, every non-giveaway, non-block cell must hold in each direction the shape
		// originally placed there, unless that original is absent (-1) or a giveaway shape.
		for(int i = 0; i < grid.castcells.length; i ++)
		{
			FitwordCell cell = grid.castcells[i];
			if (!cell.giveaway && !cell.isblock){
				if(cell.placements[0].oriPlacedShapeI != -1 && grid.shapes[cell.placements[0].oriPlacedShapeI].giveaway == false  ){
					if (cell.placements[0].placedShapeI!= cell.placements[0].oriPlacedShapeI){
						Log.w("needs 0", "shape "+cell.placements[1].placedShapeI+ " "+ cell.placements[1].oriPlacedShapeI  );
						this.puzzle.solved = false;
						break;
						
					}
				}
				if(cell.placements[1].oriPlacedShapeI != -1 && grid.shapes[cell.placements[1].oriPlacedShapeI].giveaway == false  ){
					if (cell.placements[1].placedShapeI!= cell.placements[1].oriPlacedShapeI){
						Log.w("needs 1", "shape "+cell.placements[1].placedShapeI+ " "+ cell.placements[1].oriPlacedShapeI  );
						this.puzzle.solved = false;
						break;
						
					}
				}
			}
		}
		
		// To be filled, every non-giveaway word in wordgroups.all must be marked in placedWords at
		// the same index.
		for (int i= 0; i < this.puzzle.placedWords.length; i ++){
			if ( grid.wordgroups.all.get(i).giveaway == 0 && ! this.puzzle.placedWords[i]){
				Log.w("needs ", "word "+ grid.wordgroups.all.get(i).content  );
				this.puzzle.filled = false;
				
				break;
			}
		}

		// A full but wrong grid shows the incorrect window, and a solved grid greys out the
		// renderer and reports success. Otherwise only partial progress is checked.
		if(this.puzzle.solved == false && this.puzzle.filled == true)
		{
			puzzleIncorrectWindowShow(this.puzzle);
		} else if (this.puzzle.solved == true) {
			this.renderer.greyedOut = true;
			OnPuzzleSolved(this.renderer.style, "fitword" , this.puzzle.puzzleType, false);
		} else if (this.puzzle.solved == false) {
			CheckPuzzleState();
		}
	}
	
	/**
	 * Sends one notification if any non-giveaway cell holds a word the player placed in either
	 * direction.
	 */
	private void CheckPuzzleState() {
		FitwordGrid grid = ((FitwordGrid)this.puzzle.grid);
		for(int i = 0; i < grid.castcells.length; i ++)
		{
			FitwordCell cell = grid.castcells[i];
			if (cell.giveaway == false && cell.HasPlayerVal()	){
				this.puzzle.NotifyPartiallyFilled();
				break;
			}
		}
	}
	
	private boolean MayHandleInput() {
		return !isSuspended && !this.puzzle.solved;
	}
	
	/**
	 * Reloads the Fitword puzzle with the specified puzzle.
	 * @param puzzle The Fitword puzzle to reload.
	 */
	@Override
	public void ReloadPuzzle(final Puzzle puzzle){
		// Posted to the panel so that Init and the redraw run on the UI thread.
		this.panel.post(new Runnable() {
	        @Override
	        public void run() {
	        	Init(puzzle);
	    		invalidateFullGrid();
	        }
	    }
		);
	}
	
	/**
	 * Handles the puzzle data changed event.
	 */
	@Override
	public void PuzzleDataChanged(){
		super.PuzzleDataChanged();
		invalidateFullGrid();
		
	}
	
	@Override
	public void onClick(MotionEvent event) {
		// While input is allowed, a tap is tested against the word list, the delete button and the
		// help button in that order, and falls back to selecting a cell. OtherButtonsClick sees
		// every such tap. Once the puzzle is solved, a tap on the grid shows the solved reaction
		// again.
		if(MayHandleInput()){
			if(this.renderer.style.wordlistCanvas.Contains(event.getX(), event.getY()) == true){
				OnWordListSelect(event);
			}else if(this.renderer.style.deletebuttonrect.Contains(event.getX(), event.getY()) == true){
				DeleteWord();
				ValidatePuzzleState();
				invalidateFullGrid();
			}else if(this.renderer.style.helpbuttonrect.Contains(event.getX(), event.getY()) == true){
				this.puzzle.SolveWord(this.puzzle.selectedShape);
				ValidatePuzzleState();
				invalidateFullGrid();
			}else{
				SelectCell(event.getX(), event.getY());
			}
			OtherButtonsClick(this.renderer.style, event.getX(), event.getY());
		}else if (puzzle.grid.drawRect.contains(event.getX(), event.getY())){
			if(puzzle.solved){
				OnPuzzleSolved(this.renderer.style, "fitword" , this.puzzle.puzzleType, false);
			}
			
		}
		invalidateFullGrid();
	}
	
	/**
	 * Delete word from grid in selected shape word
	 */
	private void DeleteWord(){
		// Reads the placement from the shape's first cell in the shape's own direction. The word
		// held there is found by that player shape's cluewordgroupI within the group now on the
		// wheel.
		if(this.puzzle.selectedShape!=-1){
			FitwordGrid grid = ((FitwordGrid) this.puzzle.grid);
			FitwordPuzzleShape shape = grid.shapes[this.puzzle.selectedShape];
			FitwordCell cell= grid.castcells[shape.cells[0]];
			FitwordPlacement place = cell.GetPlacement(shape.isHorizontal);
			if (place.placedShapeI !=-1){
				FitwordPuzzleShape playershape = grid.shapes[place.placedShapeI];
				WordLengthPair words = grid.wordgroups.byLength.get(this.puzzle.wheelselected);
				this.puzzle.removeWord(words.words.get(playershape.cluewordgroupI));
				ValidatePuzzleState();
			}
		}
	}

	/**
	 * Handles the swipe event.
	 * @param event The MotionEvent to handle the event for.
	 * @param direction The float array containing the swipe direction.
	 */
	@Override
	public void onSwipe(MotionEvent event, float[] direction) {
		if (MayHandleInput()) {
			// The larger axis sets the direction, and a positive component along it marks the drag
			// as inverse. For direction (30, -80) the swipe is down and not inverse.
			boolean across = (Math.abs(direction[0]) > Math.abs(direction[1]));
			float val = across? direction[0]:direction[1];
			boolean inverse = (val > 0);
			// The cell is looked up at the swipe's start point, not at its end.
			SelectedGrid(across, inverse, this.mouseHandler.mouseStartx, this.mouseHandler.mouseStarty);
			invalidateFullGrid();
		}
	}
	
	private void SelectedGrid(boolean across, boolean inverse, float x, float y) {
		this.puzzle.wasInverseDrag = inverse;
		Log.w("inverse 1", this.puzzle.wasInverseDrag+"");
		// Inverse drags count only when the factory found at least one inverse shape.
		if(this.puzzle.allowInverse == false)
			this.puzzle.wasInverseDrag = false;
		Log.w("inverse 2", this.puzzle.wasInverseDrag+"");
		FitwordGrid grid = ((FitwordGrid)this.puzzle.grid);
		FitwordCell cell = (FitwordCell) grid.getCellByPoint(x, y);
		if(cell!=null){
			this.puzzle.Select(cell, across, true);
			FocusWheelOnSelected(this.puzzle.wheelselected);
		}
	}

}
