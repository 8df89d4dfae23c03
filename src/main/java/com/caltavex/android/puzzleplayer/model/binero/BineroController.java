package com.caltavex.android.puzzleplayer.model.binero;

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
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

/**
 * The BineroController handles user-interaction and logic (about the puzzle type).
 * It extends the abstract JSController, which handles user-interaction that is the same for all puzzle-types.
 */
public class BineroController extends JSController
{	
	private BineroValidator validator;
	private BineroPuzzle puzzle;
	private BineroRenderer renderer;
	boolean hintmode;
	boolean countervis;

	public BineroController(PuzzlePanel panel)
	{
        super("bineroclassic.html");
		this.panel = panel;
	}
	
	/**
	 * This method starts a new game by initializing a new <code>BineroPuzzle</code>.
	 */
	@Override
	public void Init(Puzzle puzzle)
	{
		super.Init(puzzle);
		
		// The counter display defaults to off when no setting is stored.
		countervis = StringToBool(LoadSetting("binero_countervis", "0"));
		
		//set and prep puzzle
		this.puzzle = (BineroPuzzle) puzzle;
		
		// Register to get events from puzzle
		puzzle.AddPuzzleListener(this);
		
		// Give puzzlepanel a puzzle so it can start drawing
		panel.setPuzzle(puzzle);

		((BineroGrid)this.puzzle.grid).Init();
        // castcells must exist before validation below, which walks it in CheckPuzzleState.
        this.puzzle.PrepGridDepedancies();
        UpdateCount();

		// Setup validator now that playfield is loaded
		validator = new BineroValidator(this.puzzle);


		// setup renderer and give to puzzle
		renderer = new BineroRenderer(this.puzzle, this);
		// The renderer must be set before ValidatePuzzleState, which reads renderer.style when the
		// puzzle is solved.
		this.puzzle.renderer = renderer;
		
		ValidatePuzzleState();
	}

	/**
	 * countY[row] and countX[column] hold the number of "0" entries at [0] and "1" entries at [1].
	 * Empty cells count in neither. For example, the row "0","1","","1" gives {1,2}.
	 */
	private void UpdateCount()
    {
        int x,y;
        for(y=0;y<puzzle.grid.height;y++)
        {
            puzzle.countY[y][0] = 0;
            puzzle.countY[y][1] = 0;
            for(x=0;x<puzzle.grid.width;x++)
            {
                if(((BineroCell) puzzle.grid.cellAt(x, y)).PlayervalIs("1"))
                {
                    puzzle.countY[y][1] += 1;
                }
                else if(((BineroCell) puzzle.grid.cellAt(x, y)).PlayervalIs("0"))
                {
                    puzzle.countY[y][0] += 1;
                }
            }
        }

        for(x=0;x<puzzle.grid.width;x++)
        {
            puzzle.countX[x][0] = 0;
            puzzle.countX[x][1] = 0;
            for(y=0;y<puzzle.grid.height;y++)
            {
                if(((BineroCell) puzzle.grid.cellAt(x, y)).PlayervalIs("1"))
                {
                    puzzle.countX[x][1] += 1;
                }
                else if(((BineroCell) puzzle.grid.cellAt(x, y)).PlayervalIs("0"))
                {
                    puzzle.countX[x][0] += 1;
                }
            }
        }
    }
	
	/**
	 * Sets the OnTouchListener on the body-view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void Start()
	{
		super.Start();
		invalidateFullGrid();
		panel.setOnTouchListener( new View.OnTouchListener() {
			@Override
            public boolean onTouch(View v, MotionEvent event)
			{    
				// Down and move are ignored. Returning true consumes them so that ACTION_UP is
				// still delivered.
				if (event.getAction() == MotionEvent.ACTION_DOWN
				 || event.getAction() == MotionEvent.ACTION_MOVE) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					onUp(event.getX(),event.getY());
					invalidateFullGrid();
				}
                return true;
            }
        });

        // Re-read on every start, so a change saved from the dialog holds after resuming.
        countervis = JSController.loadSetting("binero_countervis").equals("1");

        ValidatePuzzleState();

    }

    private void showSettingsDialog()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        countervis = !countervis;

                        // Written through both setting calls, so the value read in Init and the
                        // one read in Start stay equal.
                        saveSetting("binero_countervis", (countervis ? "1" : "0"));
                        SaveSetting("binero_countervis", countervis);

                        invalidateFullGrid();
                        break;
                }
            }

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(App.context());
        AlertDialog dialog = builder.setMessage( !countervis? ResourceManager.translate("binero_enable_counters"):ResourceManager.translate("binero_disable_counters"))
                .setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
                .setNegativeButton(ResourceManager.translate("no"), dialogClickListener).show();

        TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);

        // A square dialog of 40% of the larger puzzle dimension, for example 1000 becomes 400.
        int val = Math.round(Math.max(puzzle.width,puzzle.height) *0.4f);
        dialog.getWindow().setLayout(val,val);
    }


	/**
	 * This method is called by OnTouchListener.
	 * Changes the state of the corresponding cell to the next state ("" -> "0" -> "1" -> ""), or reveals it in hint mode.
	 * Checks for puzzle completion (empty, incorrect, correct).
	 * 
	 * @param x The x position on the screen of the up event
	 * @param y The y position on the screen of the up event
	 */
	public void onUp(float x, float y)
	{
		if (MayHandleInput())
		{
			// Taps outside a cell give null. Giveaway cells are never changed.
			final BineroCell hit = (BineroCell) puzzle.grid.getCellByPoint(x, y);
			if(hit != null && !hit.giveaway)
			{
                if(hintmode)
                {
                    HintPressed(hit);
                }
                else
                {
                    IterateCellContent(hit);
                }
			}

			// Validation, redraw and button checks run even when no cell was hit.
			ValidatePuzzleState();
			invalidateFullGrid();

			OtherButtonsClick(renderer.style, x, y);
		
		}
		else if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved)
		{
			OnPuzzleSolved(renderer.style, "binero", "classic", true);			
		}
	}

    /**
     * Cycles "" to "0" to "1" to "". Any other value also resets to "".
     */
    private void IterateCellContent(BineroCell hit)
    {
        Log.w("iter" , hit.playerval);
        if(hit.PlayervalIs(""))
        {
            hit.setValue("0");
        }
        else if(hit.PlayervalIs("0"))
        {
            hit.setValue("1");
        }
        else
        {
            hit.setValue("");
        }
    }

    private void HintPressed(BineroCell cell)
    {
        // Hint mode copies the solution value into the cell.
        cell.setValue(cell.xmlCellContent);
    }

    /**
	 * Checks if the click was on the hint (solve) button or the counter button.
	 * 
	 * @param x The x position on the screen of the up event
	 * @param y The y position on the screen of the up event
	 */
	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y)
	{
		super.OtherButtonsClick(style, x, y);
		
		if (renderer.style.solveButtonRect != null && renderer.style.solveButtonRect.contains(x, y))
		{
            // Hint mode stays on until the button is tapped again.
            hintmode = !hintmode;
		}

        if(renderer.style.counterButtonRect != null && renderer.style.counterButtonRect.contains(x,y))
        {
            showSettingsDialog();
        }
	}
	
	/**
	 * Validates whether the player has now filled the whole playing field and/or solved the puzzle.
	 * The results are stored to puzzle.filled and puzzle.solved respectivly.
	 *  
	 */
	@Override
	public void ValidatePuzzleState()
	{

		// Check if the grid is already filled, and if so, check if the solution is correct
        UpdateCount();
		puzzle.filled = validator.IsGridFilled();
		
		Log.w("filled" , puzzle.filled + "");
		if (puzzle.filled)
		{
			puzzle.solved = validator.IsPuzzleSolved();
			Log.w("solved" , puzzle.solved + "");


            if (puzzle.solved)
			{
				OnPuzzleSolved(renderer.style,"binero", "classic", true);
			}
			// If grid is filled and not solved
			else
			{
                FireDelayedIncorrectWindow(puzzle);
			}
		}
		// If grid is not filled, check if the player has entered any value in the grid
		else if (!puzzle.solved)
		{
		    CheckPuzzleState();
		}
	}
	
	/**
	 * Notifies the puzzle once the player has entered a value in a non-giveaway cell.
	 * 		 
	 */
	private void CheckPuzzleState()
	{
		BineroGrid grid = ((BineroGrid)puzzle.grid);
		for(int i=0;i<grid.castcells.length;i++)
		{
			// The loop stops at the first player entry, so the notice fires at most once per
			// validation.
			if(!grid.castcells[i].giveaway && !grid.castcells[i].PlayervalIs(""))
			{
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}
	}
	
	/**
	 * Input is only handled while the controller is not suspended and the puzzle is not solved.
	 * 		 
	 */
	private boolean MayHandleInput()
	{
		return !isSuspended && !puzzle.solved;
	}
	
	@Override
	public void ReloadPuzzle(final Puzzle puzzle)
	{
		// Posted to the panel's thread, because Init touches the panel and the renderer.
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
