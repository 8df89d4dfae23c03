/*
 * Holds a slitherlink puzzle's state: the edges (sliths) with each one's player state and
 * solution, the cells, and transient counting and drawing fields. LoadFromXml loads the document
 * and then builds the sliths, in that order. Layout goes through postMeasurement to the renderer's
 * style, and drawing goes to the base class first and then the renderer. solvePuzzle and
 * EraseWrongCells rewrite slith states in place and then notify listeners, so listeners see the
 * changed grid.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class SlitherlinkPuzzle extends Puzzle implements Serializable, JSPuzzle {
    private static final long serialVersionUID = -8269279054842474322L;

	public static final transient String TAG = "slitherlink";

    /** Count for each column and row. */
    public transient int[] countX;
    public transient int[] countY;
    
    /** Current count for each column and row. */
    public transient int[] currentcountX;
    public transient int[] currentcountY;

	public ArrayList<SlitherlinkSlith> slithsSolution = new ArrayList<SlitherlinkSlith>();

	public SlitherlinkCell[] cells;
	public SlitherlinkSlith[] sliths;
	
	// Players state
	public transient MouseState mouse;

	/**
	 * Transient, so it is null after deserialization until assigned again; postMeasurement and
	 * Draw both dereference it.
	 */
	transient SlitherlinkRenderer renderer;

    /** True when the puzzle is solved. */
    public transient boolean solved;

    /** True when the grid is filled. */
    public transient boolean filled;
    

	@Override
	public void init() {
		super.init();
	}

	public void LoadFromXml(Document doc) {
		// LoadSliths runs on this puzzle after Load has filled it from the document.
		SlitherlinkFactory.Load(this, doc);		
		SlitherlinkFactory.LoadSliths(this);
	}

	public boolean isSolved() {
		return false;
	}


	/**
	 * Allocates the four count arrays on the first call that finds a grid, the Y arrays sized by
	 * height and the X arrays by width. Later calls keep them, because only countY is tested.
	 */
	void PrepGridDepedancies() {

        if (grid == null)
            return;

        if (countY == null) {
            countY = new int[grid.height];
            countX = new int[grid.width];
            currentcountY = new int[grid.height];
            currentcountX = new int[grid.width];
        }
    }

	@Override
	protected void resetMeasurement() {
		super.resetMeasurement();
	}

	@Override
	protected void postMeasurement() {
		// Resize places cells, sliths and buttons relative to grid.drawRect, and the renderer
		// draws from those rectangles.
		renderer.style.Resize(this);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint) {
		// The base class draws first, then the renderer paints the board over it.
		super.Draw(canvas, paint);

		renderer.Draw(canvas, paint);
	}

	@Override
	public void solvePuzzle() {
	    for (int i=0; i < sliths.length; i++) {
	      SlitherlinkSlith slith = sliths[i];
	      
	      // A slith is set to its solution unless it is a Cross whose solution is Empty, so the
	      // player's crosses on edges without a line stay. Example: Cross with solution Empty
	      // stays Cross; Empty with solution Slith becomes Slith.
	      if (slith.state != SlitherlinkSlithContent.Cross || slith.solution != SlitherlinkSlithContent.Empty) { 
	          slith.state = slith.solution;
	      }
	    }
		
        // Notify listeners of the state change.
        NotifyListeners();
    }

	@Override
	public void EraseWrongCells() {
	    for (int i=0; i < sliths.length; i++) {
          SlitherlinkSlith slith = sliths[i];
          
          // Only wrong marks are cleared: a line where the solution has none, and a cross where
          // the solution has a line. Correct marks and empty edges are left as they are.
          if (slith.state == SlitherlinkSlithContent.Slith && slith.solution != SlitherlinkSlithContent.Slith) {
              slith.state = SlitherlinkSlithContent.Empty;
          }
          
           if (slith.state == SlitherlinkSlithContent.Cross && slith.solution == SlitherlinkSlithContent.Slith) {
                slith.state = SlitherlinkSlithContent.Empty;
           }
	    }
      
        // Notify listeners of the state change.
        NotifyListeners();
    }

    @Override
    public boolean IsSolved() {
        // Returns the stored flag without re-checking the sliths.
        return solved;
    }
    
    @Override
    public boolean IsGridFilled() {
        return filled;
    }    
}
