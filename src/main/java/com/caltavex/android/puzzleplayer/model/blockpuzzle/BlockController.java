/*
 * Turns touch events on the puzzle panel into block moves and rechecks the puzzle after each
 * release. Init wires the puzzle, grid, renderer and a GridDropper together and must run before
 * Start, which installs the touch listener. A press inside the grid's draw rectangle goes to the
 * dropper as a board press. A press outside it lifts the tapped tray shape, or highlights that
 * shape if it is already placed. Moves redraw at the finger while a shape floats, and a release
 * drops or clears it, then ValidatePuzzleState compares playersetpiece against the solution.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;

public class BlockController extends JSController {

    private BlockPuzzle puzzle;
    private BlockRenderer renderer;
    /**
     * floatingpiece is -1 when no shape is lifted; board presses and releases are passed to it by
     * cell index.
     */
    GridDropper gridDropper;

    @Override
    public void Init(Puzzle puzzle) {
        super.Init(puzzle);

        //puzzle hookup:
        this.puzzle = (BlockPuzzle) puzzle;
        puzzle.AddPuzzleListener(this);
        panel.setPuzzle(puzzle);

        ((BlockGrid)this.puzzle.grid).Init();
        renderer = new BlockRenderer(this.puzzle, this);
        // The puzzle's postMeasurement reads renderer.style, so the renderer is handed to the
        // puzzle before any layout runs.
        this.puzzle.renderer = this.renderer;
        this.puzzle.PrepGridDepedancies();
        gridDropper = new GridDropper(this.puzzle, (BlockGrid)this.puzzle.grid);
        gridDropper.snap = 3;

        ValidatePuzzleState();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void Start() {
        super.Start();

        invalidateFullGrid();

        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DispatchMouseDown(event);
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    MovePiece(event);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    DispatchMouseUp(event);
                    // A drop may have changed playersetpiece, so the solved and filled flags are
                    // recomputed on every release.
                    ValidatePuzzleState();
                    invalidateFullGrid(); //simple touches without a drag need an extra invalidation
                }
                return true;
            }
        });
        ValidatePuzzleState();
    }



    private void MovePiece(MotionEvent event) {
        // Dragging only repositions and redraws while some shape is floating.
        if (gridDropper.floatingpiece != -1) {
            SetFloatMouse(event);
            invalidateFullGrid();
        }
    }

    private void DispatchMouseUp(MotionEvent event) {
        // Releases are ignored while suspended or solved, so the floating shape is neither dropped
        // nor cleared.
        if (!MayHandleInput() || puzzle.solved)
            return;

        // A release outside the grid clears the float rather than placing it.
        boolean inboard = CheckDispatchTarget(event);
        if (inboard)
            BoardMouseUp(this, null, event);
        else
            gridDropper.ClearFloat();

        // A tray highlight set on press lasts only until the next accepted release.
        renderer.highlight = -1;
        invalidateFullGrid();

        // Runs after the board handling, so buttons outside the grid are tested on every accepted
        // release.
        OtherButtonsClick(renderer.style, event.getX(), event.getY());
    }

    private void DispatchMouseDown(MotionEvent event) {
        if (puzzle.solved) return;

        boolean inboard = CheckDispatchTarget(event);

        if (inboard)
            BoardMouseDown(this, null, event);
        else
            PickUpPiece(this, event, event);

        invalidateFullGrid();
    }


    private void PickUpPiece(BlockController blockController, MotionEvent event, MotionEvent e2) {
        SetFloatMouse(event);
        int oldfloat = gridDropper.floatingpiece;
        // Any press outside the board first clears the current float, so a press that hits no tray
        // cell leaves nothing floating.
        gridDropper.ClearFloat();

        BlockGrid grid = ((BlockGrid)puzzle.grid);
        for(int i=0; i < grid.castcells.length; i++)
            if (grid.castcells[i].IsPickHit(event.getX(), event.getY())) {
                int mydisplayi = grid.castcells[i].shapeIndex;
             
                // Giveaway shapes are never lifted or highlighted; the loop moves on to later
                // cells.
                if (grid.shapes[mydisplayi].giveaway) continue;
                if (oldfloat != -1 && mydisplayi == oldfloat)
                    break; //trying to pick out the float we just put down, leave lifted.

                // A shape not yet on the board becomes the float; one already placed is only
                // highlighted.
                if (!gridDropper.IsOnBoard(mydisplayi))
                    gridDropper.SetFloat(mydisplayi);
                else
                    renderer.highlight = mydisplayi;

                break;

            }
        invalidateFullGrid();
    }

    private void BoardMouseDown(BlockController blockController, Object o, MotionEvent event) {
        SetFloatMouse(event);
        BlockCell cell  = (BlockCell) puzzle.grid.getCellByPoint(event.getX(), event.getY());
        // getCellByPoint can give null for a point inside drawRect, and such presses are ignored.
        if  (cell != null)
            gridDropper.MouseDown(cell.index);
    }

    private void SetFloatMouse(MotionEvent event) {

        renderer.floatpos[0] = event.getX();
        renderer.floatpos[1] = event.getY();
    }

    private void BoardMouseUp(BlockController blockController, Object o, MotionEvent event) {
        BlockCell cell  = (BlockCell) puzzle.grid.getCellByPoint(event.getX(), event.getY());
        if (cell != null)
            gridDropper.MouseUp(cell.index);
    }


    private boolean CheckDispatchTarget(MotionEvent event) {

        // Board versus tray is decided only by the grid's draw rectangle; any point outside it
        // counts as a tray touch.
        return puzzle.grid.drawRect.contains(event.getX(), event.getY());
    }

    @Override
    public void OtherButtonsClick(BaseStyle style, float mousex, float mousey) {
        super.OtherButtonsClick(style, mousex, mousey);
    }

    @Override
    public void ValidatePuzzleState() {
    	// Reset status
    	puzzle.solved = true;
    	// Both flags start true and the loop only clears them, so if every slot belongs to a
    	// giveaway shape the puzzle counts as solved and filled.
    	puzzle.filled = true;

    	BlockGrid grid = (BlockGrid)puzzle.grid;

        // Slot i is correct only when it holds i: with playersetpiece {0,-1,2}, slot 1 holds -1,
        // which clears filled and, since -1 is not 1, also clears solved.
        for(int i=0; i < puzzle.playersetpiece.length; i++) {
        	BlockCell cell = grid.castcells[i];
        	BlockShape shape = grid.shapes[cell.shapeIndex];

            // Slots whose cell belongs to a giveaway shape are not checked at all.
            if (shape.giveaway) continue;

            if (puzzle.playersetpiece[i] == -1)
            	puzzle.filled = false;

            if (puzzle.playersetpiece[i] != i) {
            	puzzle.solved = false;
            }
        }

        // The incorrect notice appears only when every checked slot holds some piece but at least
        // one is wrong.
        if (!puzzle.solved && puzzle.filled)
        	puzzleIncorrectWindowShow(puzzle);

        // An empty slot (-1) never equals its own index, so solved already implies filled here.
        renderer.greyedOut = puzzle.solved && puzzle.filled;

        if (puzzle.solved) {
            OnPuzzleSolved(renderer.style, "blockpuzzle", puzzle.puzzleType, false);
            invalidateFullGrid();
        }
        else
            CheckPuzzleState();
    }



    /**
     * Reports partial progress as soon as any slot holds a piece, giveaway slots included; with
     * every slot at -1 nothing is sent.
     */
    private void CheckPuzzleState() {
    	for(int i=0; i < puzzle.playersetpiece.length; i++) {


            if (puzzle.playersetpiece[i] != -1) {
            	puzzle.NotifyPartiallyFilled();
                break;
            }
        }
    }


    private boolean MayHandleInput() {
        return !isSuspended && !puzzle.solved;
    }


    public BlockController(PuzzlePanel panel) {
        super("blockpuzzleclassic.html");

        this.panel = panel;
    }

    @Override
    public void ReloadPuzzle(final Puzzle puzzle) {
        // Deferred through panel.post, so Init and the redraw run later from the panel's message
        // queue rather than inside this call.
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
