/*
 * Sudoku view that places a square grid, a number pad, logos and menu buttons as fractions of the
 * view height, draws them, and turns presses into cell edits, pencil-mark toggles, layout
 * switches, help and reset. Layout is built lazily: onDraw creates each rectangle, bitmap and
 * animation while its field is null, working outward from the grid rectangle, so onTouchEvent
 * needs at least one draw to have happened. Touch handling changes state, sets redrawGrid or nulls
 * layout fields, and calls invalidate so the next onDraw rebuilds what was cleared. Puzzle state
 * round-trips as a string through GetPuzzleState and SetPuzzleState, and the incorrect-solution
 * dialog reports back through onClick.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own dialog click listener, so the buttons of the incorrect-solution dialog come back
 * to onClick.
 */
class SudokuPlayer extends PuzzlePlayer implements DialogInterface.OnClickListener
{
	/**
	 * Preview image drawn inside the help popup; it is decoded together with the other bitmaps.
	 */
	private Bitmap sudokuSnapShot = null;
	/**
	 * topLogo also serves as the flag for the whole bitmap batch: while it is null, onDraw decodes
	 * every bitmap below and rebuilds the menu and switch rectangles and both popups.
	 */
	private Bitmap topLogo = null;
	private Bitmap topLogoFill = null;
	private Bitmap sudokuLogo = null;
	private Bitmap switchButton = null;
	private Bitmap brandLogo = null;
	private Bitmap helpButton = null;
	private Bitmap refreshButton = null;
	/**
	 * View-sized offscreen bitmap that holds the logos and buttons; null forces
	 * DrawPlayerStaticComponents to repaint it.
	 */
	private Bitmap playerComponents = null;
	private SudokuHelper sudokuHelper;
	private SudokuGrid grid;
	private SudokuCell selectedCell;
	private NumberPad pad;
	/**
	 * Pad button under the last press: 1 to 9 enter digits, 10 toggles pencil-mark mode and 11
	 * clears the selected cell. A handled digit or toggle sets it to -1.
	 */
	private int buttonDown;
	/**
	 * When true, digit buttons toggle pencil marks instead of setting the cell value.
	 */
	private boolean pencilmarkmode;
	/**
	 * Once true, presses other than the refresh button are ignored until a reset clears it.
	 */
	private boolean solved;
	/**
	 * Layout rectangles stay null until the first onDraw; an orientation switch nulls
	 * gridRectangle and numberPadRectangle to force a relayout.
	 */
	private RectF gridRectangle = null;
	private RectF numberPadRectangle = null;
	private RectF topLogoRectangle = null;
	private RectF sudokuLogoRectangle = null;
	private RectF switchButtonRectangle = null;
	private RectF helpButtonRectangle = null;
	private RectF refreshButtonRectangle = null;
	/**
	 * Chooses the side the number pad sits on; each Set...Rectangle method and the top logo bitmap
	 * branch on it.
	 */
	private boolean useRightHandOrientation = false;
	/**
	 * Passed to grid.Draw and cleared after each draw, so the grid repaints only on the frame
	 * after a change.
	 */
	private boolean redrawGrid = true;
	
	private SpriteAnimation cellSelectAnimation;
	/**
	 * Both popups are created in onDraw with the bitmap batch; onTouchEvent calls them without
	 * null checks.
	 */
	private PopupAnimation onWinAnimation;
	private PopupAnimation helpBoxAnimation;
	
	
    /**
     * Loads the default puzzle through the helper before any layout exists; the number pad gets
     * its images later, on the first draw.
     */
    public SudokuPlayer(Context context, SudokuHelper sudokuhelper, int defaultpuzzle)
    {
    	super(context, sudokuhelper);
    	sudokuHelper = sudokuhelper;
    	selectedCell = null;
    	grid = sudokuHelper.LoadSudokuPuzzle(this, defaultpuzzle);
		pad = new NumberPad();
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) 
	{		
    	int motionevent = event.getAction();
    	
    	
    	if (motionevent == MotionEvent.ACTION_DOWN)
    	{
    		// While solved, a press reaches only the refresh check further down.
    		if (!solved)
    		{
    			// The same point is tested against both the pad and the grid, so one press yields
    			// a button number and possibly a cell, and each is handled below.
    			buttonDown = pad.GetButton(event.getX(), event.getY());
    			SudokuCell clickedcell = grid.GetCell(event.getX(), event.getY());
    			
    			// Buttons 1 to 11 get pressed feedback; the view repaints only when ButtonPressed
    			// reports a change.
    			if (buttonDown > 0 && buttonDown < 12)
    			{
    				buttonDown = pad.GetButton(event.getX(), event.getY());
    		
    				if (pad.ButtonPressed(buttonDown))
    				{
    					invalidate();
    				}
    			}
    		
    			// Digits act only when a cell is already selected; with no selection the button
    			// still highlights but nothing changes.
    			if (selectedCell != null && buttonDown > 0 && buttonDown < 10)
    			{
    				redrawGrid = true;
    				// In pencil-mark mode the digit is toggled as a mark, and the solved check is
    				// skipped.
    				if (pencilmarkmode)
    				{
    					grid.ToggleCellPencilmark(selectedCell.x, selectedCell.y, buttonDown);
    					invalidate();
    				}
    				else
    				{
    					grid.SetCellValue(selectedCell.x, selectedCell.y, buttonDown);
    					
    					// A grid that is full but not solved opens the incorrect dialog, and a
    					// partial grid shows nothing. Example: placing a wrong digit in the last
    					// empty cell gives IsSolved false and IsGridFilled true.
    					solved = grid.IsSolved();
    					if (solved)
    					{
    						onWinAnimation.Start();
    					}
    					else if (grid.IsGridFilled())
    					{
    						ShowIncorrectDialog();
    					}
    					invalidate();
    				}

    				// Marks the digit press as consumed.
    				buttonDown = -1;
    			}
    			else if (selectedCell != null && buttonDown == 11)
    			{
    				redrawGrid = true;
    				// The clear button writes -1 into the selected cell. Without a selection, the
    				// press falls through to the switch and help checks instead.
    				grid.SetCellValue(selectedCell.x,  selectedCell.y, -1);
    				invalidate();
    			}
    			else if (switchButtonRectangle.contains(event.getX(), event.getY()))
    			{
    				// Nulling these fields makes the next onDraw rebuild the grid, pad and logo
    				// rectangles, reload bitmaps for the new side, and recreate the
    				// static-component cache, both popups and the cell glow.
    				useRightHandOrientation = !useRightHandOrientation;
    				gridRectangle = null;
    				numberPadRectangle = null;
    				cellSelectAnimation = null;
    				topLogo = null;
    				playerComponents = null;
    				invalidate();
    			}
    			else if (helpButtonRectangle.contains(event.getX(), event.getY()))
    			{
    				// The help button toggles the popup between shown and hidden.
    				if (!helpBoxAnimation.IsShown())
    				{
    					helpBoxAnimation.Start();
    				}
    				else
    				{
    					helpBoxAnimation.End();
    				}
    				invalidate();
    			}
    		
    			// Checked after the branches above, so pencil mode toggles even when no cell is
    			// selected.
    			if (buttonDown == 10)
    			{
    				redrawGrid = true;
    				pencilmarkmode = !pencilmarkmode;
    				buttonDown = -1;
    				invalidate();
    			}
    			
    			// Cells flagged isAssignment cannot be selected. Any other cell under the finger
    			// becomes the selection and replays the glow at that cell's rectangle.
    			if (clickedcell!=null && clickedcell.isAssignment==false)
    			{
    				selectedCell = clickedcell;
    				RectF cellbounds = grid.GetCellRectangle(selectedCell.x, selectedCell.y);
    				cellSelectAnimation.SetBounds(cellbounds);
    				cellSelectAnimation.Start();
    				invalidate();
    			}
    		}
			
			// Sits outside the !solved block, so a solved puzzle can still be reset; this also
			// clears solved and hides the win popup.
			if (refreshButtonRectangle.contains(event.getX(), event.getY()))
			{
				if (ReallyReset())
				{
					grid.Reset();
					redrawGrid = true;
    				solved = false;
					onWinAnimation.End();
					invalidate();
				}
			}
    	}
    		
		if (motionevent == MotionEvent.ACTION_UP)
		{
			// Any release clears the pad's pressed highlight, wherever the finger lifts.
			pad.ButtonPressed(-1);
			invalidate();
		}
		
		// Consuming every event keeps later events of the same gesture arriving at this view.
		return true;
	}
    
    private void ShowIncorrectDialog()
    {
		// setButton and setButton2 map to BUTTON1 and BUTTON2, which onClick switches on.
		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
		
		alertDialog.setTitle("Puzzel is niet correct");
			
		alertDialog.setButton("Speel verder", this);
		alertDialog.setButton2("Alles Wissen", this);

		alertDialog.show();
    }
    
    // Reset is always confirmed
    private boolean ReallyReset()
    {
    	return true;
    }
    
    
	@Override
	protected void onDraw(Canvas canvas) 
    {
    	float canvasheight = getHeight();
    	float canvaswidth = getWidth();
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

      	// Pad images are loaded on the first draw, while the pad has no buttons yet.
      	if (pad.Buttons() == null)
    	{
    		InitButtons();
    	}
      	
     	// The background covers the whole view and is drawn first so everything else paints over
     	// it.
     	canvas.drawBitmap(GetBackgroundImage(this, canvaswidth, canvasheight), 0, 0, paint);
    	
    	paint.setARGB(0xff, 0x00, 0x00, 0x00);		
		
    	// Rectangles are built in dependency order: the grid from the view size, the pad from the
    	// grid, the top logo from the grid and pad, and the Sudoku logo from the top logo and pad.
    	// Reordering these calls would read null rectangles.
    	if (gridRectangle == null)
    	{
    		SetGridRectangle(canvaswidth, canvasheight);
    	}
    	
    	if (numberPadRectangle == null)
    	{
    		SetNumberPadRectangle();
    		
    		SetTopLogoRectangle(canvasheight);
    		SetSudokuLogoRectangle(canvasheight);
    	}
    	
    	if (topLogo == null)
    	{
    		BitmapFactory.Options options = new BitmapFactory.Options();
			// inScaled false keeps each bitmap at its stored pixel size, so the aspect ratios
			// computed later come straight from the source images.
			options.inScaled = false;
			if (useRightHandOrientation)
			{
				topLogo = BitmapFactory.decodeResource(getResources(), PuzzleHelper.GetResourceId(this, "caltavex_top_logo_right"), options);
			}
			else
			{
				topLogo = BitmapFactory.decodeResource(getResources(), PuzzleHelper.GetResourceId(this, "caltavex_top_logo_left"), options);
			}
			topLogoFill = BitmapFactory.decodeResource(getResources(), com.caltavex.android.puzzleplayer.plugin.PuzzleHelper.GetResourceId(this, "caltavex_top_logo_fill"), options);
			sudokuLogo = BitmapFactory.decodeResource(getResources(), com.caltavex.android.puzzleplayer.plugin.PuzzleHelper.GetResourceId(this, "caltavex_sudoku_logo"), options);
			switchButton = BitmapFactory.decodeResource(getResources(), com.caltavex.android.puzzleplayer.plugin.PuzzleHelper.GetResourceId(this, "caltavex_switch_left_right"), options);
			brandLogo = BitmapFactory.decodeResource(getResources(), com.caltavex.android.puzzleplayer.plugin.PuzzleHelper.GetResourceId(this, "caltavex_denksport_logo_nl"), options);
			helpButton = BitmapFactory.decodeResource(getResources(), com.caltavex.android.puzzleplayer.plugin.PuzzleHelper.GetResourceId(this, "caltavex_menubuttonhelp"), options);
			refreshButton = BitmapFactory.decodeResource(getResources(), com.caltavex.android.puzzleplayer.plugin.PuzzleHelper.GetResourceId(this, "caltavex_menubuttontefresh"), options);
			sudokuSnapShot = BitmapFactory.decodeResource(getResources(), PuzzleHelper.GetResourceId(this, "caltavex_sudokusnapshot"), options);
			// These calls need the bitmaps just decoded and topLogoRectangle. The help popup also
			// needs helpButtonRectangle and the win popup needs gridRectangle, so this order
			// matters.
			SetSwitchButtonRectangle(canvasheight);
    		SetMenuButtonRectangle(canvasheight);
			SetHelpBoxAnimation();
			SetWinAnimation();
    	}
		
    	if (cellSelectAnimation == null)
    	{
    		SetAnimation();
    	}
    	
    	// Restarts the win popup when the puzzle is solved but the popup is hidden, for instance
    	// after an orientation switch rebuilt it or SetPuzzleState loaded a solved grid.
    	if (solved && !onWinAnimation.IsShown())
    	{
    		onWinAnimation.Start();
    	}
    	
    	// The static components are repainted into the cache only when playerComponents was
    	// nulled; otherwise the cached bitmap is simply drawn.
    	DrawPlayerStaticComponents(canvas, paint, playerComponents == null);

    	grid.Draw(canvas, gridRectangle, redrawGrid, pencilmarkmode);
    	
    	// The selected cell's pencil marks go to the pad only while that cell has no value;
    	// otherwise the pad gets an empty list.
    	List<Integer> selectedpencilmarks = new ArrayList<Integer>();
    	if (selectedCell != null && !selectedCell.isFilled)
    	{
    		selectedpencilmarks = selectedCell.GetSelectedPencilMarks();
    	}
    	
    	pad.Draw(canvas, numberPadRectangle, pad.Buttons() == null, pencilmarkmode, selectedpencilmarks);
    	// This frame has consumed the grid repaint request.
    	redrawGrid = false;
    	
    	// Each animation's Draw returns true while it still needs frames, and invalidating then
    	// schedules the next one. The popups keep requesting frames only while shown.
    	if (cellSelectAnimation.Draw(canvas))
    	{
    		invalidate();
    	}
    	
    	if (onWinAnimation.Draw(canvas) && onWinAnimation.IsShown())
    	{
    		invalidate();
    	}
    	
    	if (helpBoxAnimation.Draw(canvas) && helpBoxAnimation.IsShown())
    	{
    		invalidate();
    	}
    }

	/**
	 * When redraw is true, paints the logos and buttons into a new view-sized ARGB bitmap; each
	 * frame then draws that cache onto the canvas. The Sudoku logo is drawn after the top logo
	 * because their rectangles overlap.
	 */
	private void DrawPlayerStaticComponents(Canvas canvas, Paint paint, boolean redraw)
	{
		if (redraw)
		{
			playerComponents = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(playerComponents);
			
			DrawTopLogo(c, paint);
			DrawSudokuLogo(c, paint);
			DrawSwitchButton(c, paint);
			DrawHelpButton(c, paint);
		}
		
		canvas.drawBitmap(playerComponents, 0, 0, paint);
	}

	
	
	/**
	 * Renders the help popup once into a bitmap sized from the view height and wraps it in a
	 * PopupAnimation anchored at the help button. Example: a view height of 480 gives a popup of
	 * 369 by 297.
	 */
	private void SetHelpBoxAnimation()
	{
		int width = (int)((float)getHeight() * 0.77f);
		int height = (int)((float)getHeight() * 0.62f);
		
		RectF popuprect = new RectF(0, 0, width, height);
		RectF rect;
		RectF rectInner;
		// A 5% strip on the side facing the help button is left free to hold the pointer triangle.
		// rectInner sits 3 pixels inside rect and takes the white fill.
		if (useRightHandOrientation)
		{
			rect = new RectF(width * 0.05f, 4, width - 4, height - 4);
			rectInner = new RectF(3 + width * 0.05f, 7, width - 7, height - 7);
		}
		else
		{
			rect = new RectF(4, 4, width - width * 0.05f, height - 4);
			rectInner = new RectF(7, 7, (width - width * 0.05f) - 3, height - 7);
		}
		
		Bitmap popupimage = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		Canvas c = new Canvas( popupimage );
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setDither(true);
		
		p.setStrokeWidth(8.0f);
		p.setColor(Color.WHITE);
		p.setStyle(Style.FILL);
		c.drawRoundRect(rectInner, 0.01f * width, 0.01f * width, p);
		
		p.setColor(Color.rgb(0, 0, 0x00));
		p.setStyle(Style.STROKE);
		// The gradient runs from white at y = -width/4 to black at width/5 and is clamped, so the
		// border is grey at the top and solid black lower down. It also shades the triangle drawn
		// next.
		LinearGradient g = new LinearGradient(0, -width / 4, 0, width / 5, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		p.setShader(g);
		c.drawRoundRect(rect, 0.01f * width, 0.01f * width, p);
		
		
		PointF tr = new PointF();
		PointF tl = new PointF();
		PointF bl = new PointF();
		Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
		
        // The triangle sticks 0.04 width outward from the border into the free strip, between 0.04
        // and 0.12 width below the top. Example: a width of 369 puts the tip 14.8 pixels out,
        // inside the 18.5 pixel strip.
        if (useRightHandOrientation)
		{
			path.moveTo(rect.left, rect.top + 0.04f * width);
			path.lineTo(rect.left, rect.top + 0.12f * width);
			path.lineTo(rect.left - 0.04f * width, rect.top + 0.08f * width);
			path.lineTo(rect.left, rect.top + 0.04f * width);
		}
		else
		{
			path.moveTo(rect.right, rect.top + 0.04f * width);
			path.lineTo(rect.right, rect.top + 0.12f * width);
			path.lineTo(rect.right + 0.04f * width, rect.top + 0.08f * width);
			path.lineTo(rect.right, rect.top + 0.04f * width);
		}
        path.close();
        p.setStyle(Style.FILL);
        c.drawPath(path, p);
		
		// Clearing the shader lets the text and lines below use plain colours.
		p.setShader(null);
		
		p.setSubpixelText(true);
		
		p.setTextSize(width * 0.052f);
		p.setColor(Color.rgb(0x06, 0x63, 0x31));
		p.setStyle(Style.FILL);
		p.setTextAlign(Align.LEFT);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		c.drawText("Sudoku classic", rectInner.left + 0.04f * width, rectInner.top + 0.063f * width, p);
		
		p.setColor(Color.rgb(160, 160, 160));
		p.setStrokeWidth(1.0f);
		p.setStyle(Style.STROKE);
		c.drawLine(rectInner.left + 0.04f * width, rectInner.top + 0.11f * width, rectInner.right - 0.04f * width, rectInner.top + 0.11f * width, p);
	
		// The snapshot is scaled to 0.30 width tall at its own aspect ratio. Example: a square
		// image at width 369 becomes 110.7 square and ends at 0.35 width, just left of the text
		// that starts at 0.37 width.
		float snapshothorizontalratio = (float)sudokuSnapShot.getWidth() / (float)sudokuSnapShot.getHeight();
		Rect snapshotsourcerectangle = new Rect(0, 0, sudokuSnapShot.getWidth(), sudokuSnapShot.getHeight());
		RectF snapshottargetrectangle = new RectF(rectInner.left + width * 0.05f, rectInner.top + width * 0.16f, rectInner.left + width * 0.05f + width * 0.30f * snapshothorizontalratio, rectInner.top + width * 0.16f + width * 0.30f);
		c.drawBitmap(sudokuSnapShot, snapshotsourcerectangle, snapshottargetrectangle, p);
		
		// The paint is still in stroke style, so this outlines the snapshot in grey.
		p.setColor(Color.rgb(80, 80, 80));
		c.drawRect(snapshottargetrectangle, p);
		
		p.setStyle(Style.FILL);
		p.setTypeface(Typeface.DEFAULT);
		p.setTextSize(width * 0.031f);
		p.setColor(Color.rgb(60, 60, 60));
		c.drawText("Vul het diagram zo in, dat in elke rij, in", rectInner.left + 0.37f * width, rectInner.top + 0.19f * width, p);
		c.drawText("elke kolom en in elk blok van 3x3", rectInner.left + 0.37f * width, rectInner.top + 0.23f * width, p);
		c.drawText("vakjes de getallen 1 tot en met 9 een", rectInner.left + 0.37f * width, rectInner.top + 0.27f * width, p);
		c.drawText("keer voorkomen.", rectInner.left + 0.37f * width, rectInner.top + 0.31f * width, p);
		
		// start is a zero-size rectangle at the help button's bottom corner that faces inward. end
		// places a popup-wide box at y = 0.01 width, to the right of the button in the right-hand
		// layout or to its left otherwise, overlapping the button by 0.01 width.
		Rect start;
		Rect end;
		if (useRightHandOrientation)
		{
			start = new Rect((int)helpButtonRectangle.right, (int)helpButtonRectangle.bottom, (int)helpButtonRectangle.right, (int)helpButtonRectangle.bottom);
			end = new Rect((int)(helpButtonRectangle.right - 0.01f * width), (int)(0.01f * width), (int)(helpButtonRectangle.right + width * 0.99f), (int)(0.01f * width) + height);
		}
		else
		{
			start = new Rect((int)helpButtonRectangle.left, (int)helpButtonRectangle.bottom, (int)helpButtonRectangle.left, (int)helpButtonRectangle.bottom);
			end = new Rect((int)(helpButtonRectangle.left - 0.99f * width), (int)(0.01f * width), (int)(helpButtonRectangle.left + 0.01f * width), (int)(0.01f * width) + height);
		}
		
		helpBoxAnimation = new PopupAnimation(new BitmapDrawable(popupimage), start, end,  200.0f);
	}
	
	/**
	 * Builds the solved popup from the grid side: the bitmap is 0.8 by 0.25 of it, placed 0.2 in
	 * from the grid's left and 0.43 down. Example: a 400 pixel grid gives a 320 by 100 popup at
	 * grid.left + 80, grid.top + 172, starting from a zero-size point at the top centre of the
	 * view.
	 */
	private void SetWinAnimation()
	{
		int left = (int)(gridRectangle.left + gridRectangle.height() * 0.2f);
		int top = (int)(gridRectangle.top + gridRectangle.height() * 0.43f);
		
		Bitmap popup = Bitmap.createBitmap( (int)(gridRectangle.height() * 0.8f), (int)(gridRectangle.height()* 0.25f), Bitmap.Config.ARGB_8888 );
		Canvas c = new Canvas( popup );
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setSubpixelText(true);
		
		p.setTextSize(gridRectangle.height() * 0.15f);
		p.setColor(Color.rgb(0xD3, 0xC4, 0x1B));
		p.setStyle(Style.FILL);
		p.setTextAlign(Align.LEFT);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		c.drawText("Opgelost", 0.01f * gridRectangle.height(), 0.12f * gridRectangle.height(), p);


		Rect start = new Rect(getWidth() / 2, 0, getWidth() / 2, 0);
		Rect end = new Rect(left, top, left + popup.getWidth(), top + popup.getHeight());
		
		onWinAnimation = new PopupAnimation(new BitmapDrawable(popup), start, end, 200.0f);
	}

	/**
	 * Fits the logo into sudokuLogoRectangle at its aspect ratio, height first; if that is too
	 * wide, the width is clamped and the height shrinks. Example: a 200 by 300 rectangle and a 2:1
	 * logo give a width of 600, clamped to 200 with the bottom at top + 100.
	 */
	private void DrawSudokuLogo(Canvas canvas, Paint paint)
	{
		Rect src = new Rect(0, 0, sudokuLogo.getWidth(), sudokuLogo.getHeight());
		float aspectratio = (float)sudokuLogo.getWidth() / (float)sudokuLogo.getHeight();
		
		float right = sudokuLogoRectangle.left + sudokuLogoRectangle.height() * aspectratio;
		float bottom = sudokuLogoRectangle.bottom;
		if (right > sudokuLogoRectangle.right)
		{
			right = sudokuLogoRectangle.right;
			bottom = (sudokuLogoRectangle.top + sudokuLogoRectangle.width() / aspectratio);
		}
		
		RectF dest = new RectF(sudokuLogoRectangle.left, sudokuLogoRectangle.top, right, bottom);
		
		canvas.drawBitmap(sudokuLogo, src, dest, paint);
		
		// Text size and position are fractions of the rectangle, so the title scales with the
		// layout. The shared paint is left in this state for the draws that follow.
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias(true);
	    paint.setSubpixelText(true);
	    paint.setTextSize(sudokuLogoRectangle.width() * 0.085f);
	    paint.setAlpha(0xFF);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.LEFT);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.rgb(0x00, 0x00, 0x00));
		canvas.drawText("SUDOKU", sudokuLogoRectangle.left + sudokuLogoRectangle.width() * 0.32f, sudokuLogoRectangle.top + sudokuLogoRectangle.height() * 0.18f, paint);
		
		paint.setTextSize(sudokuLogoRectangle.width() * 0.075f);
		paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD | Typeface.ITALIC));
		paint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
		canvas.drawText("Classic", sudokuLogoRectangle.left + sudokuLogoRectangle.width() * 0.36f, sudokuLogoRectangle.top + sudokuLogoRectangle.height() * 0.31f, paint);
	}
	
	/**
	 * Draws the top logo at the band's height, anchored to the outer side, then tiles the fill
	 * image across the remaining width and finally places the brand logo and the difficulty text.
	 */
	private void DrawTopLogo(Canvas canvas, Paint paint)
	{
		Rect logosourcerectangle = new Rect(0, 0, topLogo.getWidth(), topLogo.getHeight());
		Rect fillsourcerectangle = new Rect(0, 0, topLogoFill.getWidth(), topLogoFill.getHeight());
		float logohorizontalratio = (float)topLogo.getWidth() / (float)topLogo.getHeight();
		float fillhorizontalratio = (float)topLogoFill.getWidth() / (float)topLogoFill.getHeight();
		if (useRightHandOrientation)
		{
			RectF targetrectangle = new RectF(topLogoRectangle.right - topLogoRectangle.height() * logohorizontalratio, topLogoRectangle.top, topLogoRectangle.right, topLogoRectangle.bottom);
			canvas.drawBitmap(topLogo, logosourcerectangle, targetrectangle, paint);
			
			float fillerleft = 0;
			// The right-hand layout tiles from x = 0 up to the logo's left edge. A last tile that
			// would overrun is shifted left so it ends at the edge and overlaps its neighbour
			// instead of being squeezed; fillerleft then equals the edge and the loop stops.
			// Example: a gap of 250 and a tile width of 100 give 0–100, 100–200, then 200–300
			// moved to 150–250.
			while (fillerleft < (targetrectangle.left))
			{
				float fillerright = fillerleft + targetrectangle.height() * fillhorizontalratio;
				if (fillerright > (targetrectangle.left))
				{
					fillerleft -= fillerright - (targetrectangle.left);
					fillerright = (targetrectangle.left);
				}
						
				RectF fillerrectangle = new RectF(fillerleft, targetrectangle.top, fillerright, targetrectangle.top + targetrectangle.height());
				canvas.drawBitmap(topLogoFill, fillsourcerectangle, fillerrectangle, paint);
				fillerleft = fillerright;
			}
		}
		else
		{
			RectF targetrectangle = new RectF(topLogoRectangle.left, topLogoRectangle.top, topLogoRectangle.left + topLogoRectangle.height() * logohorizontalratio, topLogoRectangle.bottom);
			canvas.drawBitmap(topLogo, logosourcerectangle, targetrectangle, paint);
			
			// The mirror case tiles from the logo's right edge to the canvas width, with the same
			// shift for the last tile.
			float fillerleft = targetrectangle.right;
			while (fillerleft < canvas.getWidth())
			{
				float fillerright = fillerleft + targetrectangle.height() * fillhorizontalratio;
				if (fillerright > (canvas.getWidth()))
				{
					fillerleft -= fillerright - (canvas.getWidth());
					fillerright = (canvas.getWidth());
				}
						
				RectF fillerrectangle = new RectF(fillerleft, targetrectangle.top, fillerright, targetrectangle.top + targetrectangle.height());
				canvas.drawBitmap(topLogoFill, fillsourcerectangle, fillerrectangle, paint);
				fillerleft = fillerright;
			}
		}

		Rect brandsourcerectangle = new Rect(0, 0, brandLogo.getWidth(), brandLogo.getHeight());
		float brandhorizontalratio = (float)brandLogo.getWidth() / (float)brandLogo.getHeight();
		// The brand logo is 0.75 of the band height tall at its own aspect ratio and 0.18 of the
		// height down. It sits 2.9 band heights in from the right edge in the right-hand layout,
		// or at the left edge otherwise.
		float brandtargetheight = topLogoRectangle.height() * 0.75f;
		float brandtargetwidth = brandtargetheight * brandhorizontalratio;
		float brandtargettop = topLogoRectangle.top + topLogoRectangle.height() * 0.18f;
		float brandtargetleft;
		if (useRightHandOrientation)
		{
			brandtargetleft = topLogoRectangle.right - topLogoRectangle.height() * 2.9f;
		}
		else
		{
			brandtargetleft = topLogoRectangle.left + topLogoRectangle.height() * 0.001f;
		}
		RectF brandtargetrectangle = new RectF(brandtargetleft, brandtargettop, brandtargetleft + brandtargetwidth, brandtargettop + brandtargetheight);
		canvas.drawBitmap(brandLogo, brandsourcerectangle, brandtargetrectangle, paint);

		
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias(true);
	    paint.setSubpixelText(true);
	    paint.setTextSize(topLogoRectangle.height() * 0.16f);
	    paint.setAlpha(0xFF);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.LEFT);
		paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD | Typeface.ITALIC));
		paint.setColor(Color.rgb(0x00, 0x00, 0x00));
		float difficultytop = topLogoRectangle.top + topLogoRectangle.height() * 0.45f;
		float difficultyleft;
		if (this.useRightHandOrientation)
		{
			difficultyleft = topLogoRectangle.right - topLogoRectangle.width() * 0.435f;
		}
		else
		{
			difficultyleft = topLogoRectangle.left + topLogoRectangle.width() * 0.405f;
		}
		// The difficulty value is followed by a star character, with its baseline at 45% of the
		// band height.
		canvas.drawText(grid.getDifficulty() + "\u2605", difficultyleft, difficultytop, paint);
	}
	
	/**
	 * Draws both menu buttons, each stretched into the rectangle that SetMenuButtonRectangle sized
	 * from its aspect ratio.
	 */
	private void DrawHelpButton(Canvas canvas, Paint paint)
	{
		Rect helpsourcerectangle = new Rect(0, 0, helpButton.getWidth(), helpButton.getHeight());
		Rect refreshsourcerectangle = new Rect(0, 0, refreshButton.getWidth(), refreshButton.getHeight());
		canvas.drawBitmap(helpButton, helpsourcerectangle, helpButtonRectangle, paint);
		canvas.drawBitmap(refreshButton, refreshsourcerectangle, refreshButtonRectangle, paint);
	}
	
	private void DrawSwitchButton(Canvas canvas, Paint paint)
	{
		Rect src = new Rect(0, 0, switchButton.getWidth(), switchButton.getHeight());
		canvas.drawBitmap(switchButton, src, switchButtonRectangle, paint);
	}
	
	/**
	 * Builds the selection glow from fifteen frames of 100 each, stepping up through the glow
	 * images to the brightest one and back down in mirror order. It is set to run once, so each
	 * new selection replays it through Start.
	 */
	private void SetAnimation() 
	{
		cellSelectAnimation = new SpriteAnimation();
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow65")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow70")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow75")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow80")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow85")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow90")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow95")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow100")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow95")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow90")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow85")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow80")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow75")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow70")), 100);
		cellSelectAnimation.AddFrame(getResources().getDrawable(PuzzleHelper.GetResourceId(this, "caltavex_sudokucellglow65")), 100);
		cellSelectAnimation.SetRunOnce(true);
	}
    
    /**
     * Loads the normal and selected button images and the glow and pencil-mark effects through the
     * inherited puzzleHelper.
     */
    private void InitButtons()
    {
    	pad.SetButtonImages(puzzleHelper.LoadStandardButtonImages(this), puzzleHelper.LoadSelectedButtonImages(this));
    	pad.SetButtonEffects(puzzleHelper.LoadButtonGlowEffect(this), puzzleHelper.LoadButtonPencilMarkSelectedEffect(this));
    }
    
    /**
     * The grid is a square 0.82 of the view height, with its top at 0.15 of the height. In the
     * left-hand layout a quarter of the grid lies left of centre, and in the right-hand layout
     * three quarters, leaving room on the other side for the pad. Example: 800 by 480 gives a
     * 393.6 square at left 301.6 (left-hand) or 104.8 (right-hand).
     */
    private void SetGridRectangle(float canvaswidth, float canvasheight)
    {
    	float size = canvasheight * 0.82f;
    	float center = canvaswidth / 2.0f;
    	float top = canvasheight * 0.15f;
    	float left;
    	if (useRightHandOrientation)
    	{
    		left = center - 0.75f * size;
    	}
    	else
    	{
    		left = center - 0.25f * size;
    	}
    	gridRectangle = new RectF(left, top, left + size, top + size);
    }
    
    /**
     * The pad starts at 52% of the grid height and is 0.35 grid widths wide and 0.6 tall. It ends
     * 0.25 widths left of the grid, or starts 0.2 widths right of it. Example: a grid left of
     * 301.6 and side of 393.6 put the pad from 65.4 to 203.2.
     */
    private void SetNumberPadRectangle()
    {
    	float top = gridRectangle.top + 0.52f * gridRectangle.height();
    	float left;
    	if (useRightHandOrientation)
    	{
    		left = gridRectangle.right + gridRectangle.width() * 0.2f;
    	}
    	else
    	{
    		left = gridRectangle.left - gridRectangle.width() * 0.6f;
    	}
    	numberPadRectangle = new RectF(left, top, left + gridRectangle.width() * 0.35f, top + gridRectangle.height() * 0.6f);
    }
    
    /**
     * The help and refresh buttons share one row from 0.21 to 0.50 of the top logo height, with
     * widths from their aspect ratios. The right-hand layout puts help at x = 0 with refresh after
     * it; the left-hand layout puts help flush with the view's right edge and refresh just left of
     * it.
     */
    private void SetMenuButtonRectangle(float canvasheight)
    {
    	float top = topLogoRectangle.top + topLogoRectangle.height() * 0.21f;
    	float height = topLogoRectangle.height() * 0.29f;
    	float helpleft;
    	float helpright;
    	float refreshleft;
    	float refreshright;
    	float helpbuttonratio = (float)helpButton.getWidth() / (float)helpButton.getHeight();
    	float refreshbuttonratio = (float)refreshButton.getWidth() / (float)refreshButton.getHeight();
    	if (useRightHandOrientation)
    	{
    		helpleft = 0.0f;
    		helpright = helpleft + height * helpbuttonratio;
    		refreshleft = helpright;
    		refreshright = helpright + height * refreshbuttonratio;
    	}
    	else
    	{
    		helpright = (float)this.getWidth();
    		helpleft = helpright - height * helpbuttonratio;
    		refreshright = helpleft;
    		refreshleft = refreshright - height * refreshbuttonratio;
    	}
    	helpButtonRectangle = new RectF(helpleft, top, helpright, top + height);
    	refreshButtonRectangle = new RectF(refreshleft, top, refreshright, top + height);
    }
    
    /**
     * Since SetGridRectangle places the grid top at 0.15 of the height, this top comes out as 0.
     * The band is 0.21 of the height tall, so it overlaps the grid's top strip, and it spans the
     * grid and pad plus a margin beyond the pad.
     */
    private void SetTopLogoRectangle(float canvasheight)
    {
    	float top = gridRectangle.top - 0.15f * canvasheight;
    	float height = 0.21f * canvasheight;
    	float left;
    	float right;
    	if (this.useRightHandOrientation)
    	{
    		left = gridRectangle.left;
    		right = numberPadRectangle.right + 0.158f * canvasheight;
    	}
    	else
    	{
    		left = numberPadRectangle.left - 0.115f * canvasheight;
    		right = gridRectangle.right;
    	}
    	
    	topLogoRectangle = new RectF(left, top, right, top + height);
    }
    
    /**
     * Overlaps the top logo band by 0.045 of the height, reaches 0.05 of the height below the
     * pad's top, and widens the pad's span by 0.04 on the left and 0.07 on the right.
     */
    private void SetSudokuLogoRectangle(float canvasheight)
    {
    	float top = topLogoRectangle.bottom - 0.045f * canvasheight;
    	float left = numberPadRectangle.left - 0.04f * canvasheight;
    	float right = numberPadRectangle.right + 0.07f * canvasheight;
    	float bottom = numberPadRectangle.top + 0.05f * canvasheight;
    	sudokuLogoRectangle = new RectF(left, top, right, bottom);
    }
    
    /**
     * The button is 0.12 of the height wide, with its height from the bitmap's aspect ratio. Its
     * bottom lines up with the grid's bottom, just outside the top logo band on the side away from
     * the pad.
     */
    private void SetSwitchButtonRectangle(float canvasheight)
    {
    	float horizontalaspectratio = (float)(switchButton.getWidth()) / (float)switchButton.getHeight();
    	float left;
    	if (this.useRightHandOrientation)
    	{
    		left = topLogoRectangle.left - 0.13f * canvasheight;
    	}
    	else
    	{
    		left = topLogoRectangle.right + 0.005f * canvasheight;
    	}
    	float width = 0.12f * canvasheight;
    	float height = width / horizontalaspectratio;
    	float top = gridRectangle.bottom - height;
    	switchButtonRectangle = new RectF(left, top, left + width, top + height);
    }
    
	@Override
	public String GetPuzzleState()
	{				
		// Serializes the grid through its toString; SetPuzzleState reads this form back.
		return grid.toString();
	}

	@Override
	public void SetPuzzleState(String newstate)
	{
		grid.LoadFromStateString(newstate);
		// solved is recomputed here, so loading a solved state brings back the win popup on the
		// next draw.
		solved = grid.IsSolved();
		invalidate();
	}
	
	// The second dialog button clears the whole grid
	@Override
	public void onClick(DialogInterface dialog, int selectedbutton) 
	{
		// BUTTON1 only lets the dialog close, while BUTTON2 resets and repaints the grid. solved
		// is left alone because the dialog opens only on a full, unsolved grid.
		switch (selectedbutton)
		{
		case DialogInterface.BUTTON1:
			break;
		case DialogInterface.BUTTON2:
			grid.Reset();
			redrawGrid = true;
			invalidate();
			break;
		}
	}

}
