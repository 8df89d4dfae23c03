/*
 * Draws one square of the puzzle grid onto an Android Canvas and holds that square's play state.
 * Draw paints, in order, the fill, any highlight, a triangle marker at the ends of the result word
 * column, a thin border, the selection glow, a small code number and the entered letter. A cell
 * that is not fillable but has a value is drawn as a black box with white text instead. Draw keeps
 * the canvas, paint and rect it was given so that drawOuterCellBorder, called afterwards by the
 * grid, can draw thick edges on the same square. Highlight, selection, clues and those drawing
 * references are transient and are not serialized.
 */
package com.caltavex.android.puzzleplayer.model.filippine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.Serializable;

public class FilippineCell extends Cell implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Runtime-only state reset by init; a deserialized cell starts unhighlighted and unselected.
	 */
	private transient boolean isHighlighted;
	private transient boolean isSelected;
	private boolean isFillable;
	private transient Clue clue1 = null;
	private transient Clue clue2 = null;
	//Cells of the result word column
	private boolean isResultWordCell = false;
	private boolean isBottomResultWordCell = false;
	/**
	 * A value of -1 or less means no code number is drawn; Draw shows it only when it is above -1.
	 */
	private int codeNumber = -1;
    private String filledValue = null;
	/**
	 * When false, the filled letter is drawn in red instead of black.
	 */
	private boolean isCodeConsistent=true;
	/**
	 * Set by every Draw call and read by drawOuterCellBorder, so that method only works once Draw
	 * has run at least once.
	 */
	private transient Canvas _canvas = null;
	private transient Paint _paint = null;
	private transient RectF _rect = null;
	private static int selectionColor = Color.rgb(225,226,236);
	
	private static int bonusColor = Color.rgb(149, 144, 182);
	private static int bonusSelectedColor = Color.rgb(149, 144, 182);
	
	protected int getSelectionColor() {
		return this.selectionColor;
	}
	
	public FilippineCell(int x, int y) {
		super(x,y);
		this.isCodeConsistent=true;
	}
	
	@Override	
	public void init() {
		super.init();
		isSelected = false;
		isHighlighted = false;
	}
	
	public Clue getClue1() {
		return clue1;
	}
	
	public void setClue1(Clue clue) {
		clue1 = clue;
	}
	
	public Clue getClue2() {
		return clue2;
	}
	
	public void setClue2(Clue clue) {
		clue2 = clue;
	}
	
	protected Bitmap GetCellGlowBitmap() {
		return ResourceManager.getBitmap("filippine_playercellglow_100", false);
	}	

	@Override
	public void Draw(Canvas c, Paint paint, RectF targetRect, boolean blank) {		
		super.Draw(c, paint, targetRect, blank);
		
		_canvas = c;
		_paint = paint;
		_rect = targetRect;
		
		paint.setAntiAlias(false);
		if (isFillable()) {
			//Special case: cells of the result word column use the bonus color regardless of state
			if(!isResultWordCell) {
				paint.setColor(Color.WHITE);
			}
			else {
				paint.setColor(bonusColor);
			}
			paint.setStyle(Paint.Style.FILL);
			c.drawRect(targetRect, paint);
		
			if (isHighlighted) {
				//Special case: cells of the result word column use the bonus color regardless of state
				if(!isResultWordCell) {
					paint.setColor(getSelectionColor());
				}
				else {
					paint.setColor(bonusSelectedColor);
				}				
				paint.setStyle(Paint.Style.FILL);
				c.drawRect(targetRect, paint);
			}
			
			paint.setColor(Color.BLACK);
		
			// The top cell of the result word column (row 0) gets a downward triangle along its
			// top edge, with its apex at the centre 25% of the height down; for a 40 px cell the
			// apex sits 10 px below the top.
			if(isResultWordCell && this.y==0)
			{
				paint.setStyle(Paint.Style.FILL);
				Point p1=new Point((int)targetRect.left,(int)targetRect.top);			
				Point p2=new Point((int)targetRect.right,(int)targetRect.top);		
				Point p3=new Point((int)targetRect.centerX(),(int)(targetRect.top + (targetRect.height() * 0.25f)));
				Path _path = new Path();
				_path.moveTo(p1.x, p1.y);
				_path.lineTo(p2.x, p2.y);
				_path.lineTo(p3.x, p3.y);
				_path.lineTo(p1.x, p1.y);
				_path.close();
				c.drawPath(_path, paint);	
			}
			else if(isResultWordCell && this.isBottomResultWordCell)
			{
				paint.setStyle(Paint.Style.FILL);
				Point p1=new Point((int)targetRect.left,(int)targetRect.bottom);			
				Point p2=new Point((int)targetRect.right,(int)targetRect.bottom);		
				Point p3=new Point((int)targetRect.centerX(),(int)(targetRect.bottom - (targetRect.height() * 0.25f)));
				Path _path = new Path();
				_path.moveTo(p1.x, p1.y);
				_path.lineTo(p2.x, p2.y);
				_path.lineTo(p3.x, p3.y);
				_path.lineTo(p1.x, p1.y);
				_path.close();
				c.drawPath(_path, paint);
			}
			
			paint.setStyle(Paint.Style.STROKE);
			c.drawRect(targetRect,paint);

			if (isSelected) {
				Bitmap glow = GetCellGlowBitmap();
				Rect srcRect = new Rect(0, 0, glow.getWidth(), glow.getHeight());
				c.drawBitmap(glow, srcRect, targetRect, paint);
			}
			
			// With the grid's centered text alignment, the number is centred 20% of the width from
			// the left edge, with its baseline 27% down and a size of a quarter of the width. For
			// an 80 px cell that is size 20, x = left + 16 and baseline = top + 21.6.
			if(codeNumber>-1)
			{
				// Typeface, size and color are saved and put back so the letter drawn next starts
				// from the caller's settings.
				Typeface _oldTypeFace = paint.getTypeface();
		        float _oldTextSize = paint.getTextSize();
		        int _oldColor = paint.getColor();
		        
		        float textSize = targetRect.width() * 0.25f;
		        float textYCoord = targetRect.height() * 0.27f;       
		        float textXCoord = targetRect.width() * 0.2f;

		        paint.setTypeface(ResourceManager.getDefaultFont());
				paint.setAntiAlias(true);
				paint.setSubpixelText(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(textSize);
				paint.setColor(Color.rgb(0,0,0));

				String s = "" + codeNumber ;		       
		        
		        c.drawText(s, targetRect.left + textXCoord, targetRect.top + textYCoord, paint);
		        
		        paint.setTypeface(_oldTypeFace);
		        paint.setTextSize(_oldTextSize);
		        paint.setColor(_oldColor);
			}
			
			//Handle the filled value for the cell
			if(filledValue!=null && filledValue.length()>0)
			{
				Typeface _oldTypeFace = paint.getTypeface();
		        float _oldTextSize = paint.getTextSize();
		        int _oldColor = paint.getColor();
		        
		        // The letter is 60% of the cell width, and its baseline sits 23% of the height
		        // below the centre so the glyph appears roughly centred vertically.
		        float textSize = targetRect.width() * 0.6f;
		        float textYCoord = targetRect.height() * 0.23f;       
		      
		        paint.setTypeface(ResourceManager.getDefaultFont());
				paint.setAntiAlias(true);
				paint.setSubpixelText(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(textSize);
				paint.setColor(Color.rgb(0,0,0));
				
				
			
				if(this.isCodeConsistent)
				{
					paint.setColor(Color.rgb(0,0,0));
				}
				else
				{
					paint.setColor(Color.rgb(239, 66, 111));
				}
				  
		        
				
				c.drawText(filledValue, targetRect.centerX(), targetRect.centerY() + textYCoord, paint);
		        
		        paint.setTypeface(_oldTypeFace);
		        paint.setTextSize(_oldTextSize);
		        paint.setColor(_oldColor);
			}
			
			//End of handling cell value
		}
		else
		{	
			//remap any text in a cell to the black cell rect, in order to show
			//the black cells with a word
			if(getValue().length()>0)
			{
				
				//Draw the black cell rect
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				c.drawRect(targetRect, paint);							
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE);
				c.drawRect(targetRect,paint);
				
				//remap the text
				float _cellWidthPercentage=targetRect.width() * 0.1f;
				RectF _rect = 
						new RectF(
								targetRect.left + _cellWidthPercentage, 
								targetRect.top + _cellWidthPercentage, 
								targetRect.right - _cellWidthPercentage,
								targetRect.bottom - _cellWidthPercentage);
				
				paint.setStyle(Paint.Style.FILL);
				c.drawRect(_rect, paint);
				
				Typeface _oldTypeFace = paint.getTypeface();
		        float _oldTextSize = paint.getTextSize();
		        int _oldColor = paint.getColor();
		        
		        float textSize = targetRect.width() * 0.6f;
		        float textYCoord = targetRect.height() * 0.23f;       
		      
		        paint.setTypeface(ResourceManager.getDefaultFont());
				paint.setAntiAlias(true);
				paint.setSubpixelText(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(textSize);
				// White text on the black inner box, using the same size and position as a filled
				// letter.
				paint.setColor(Color.WHITE);
				
			    c.drawText(getValue(), targetRect.centerX(), targetRect.centerY() + textYCoord, paint);
		        
		        paint.setTypeface(_oldTypeFace);
		        paint.setTextSize(_oldTextSize);
		        paint.setColor(_oldColor);
			}
		}
	}
	
	/**
	 * True for fillable cells and for any cell that shows a value; the grid uses this to decide
	 * where the thick outer border lies.
	 */
	public boolean isActive() {
		return (isFillable() || (getValue().length() > 0));
	}
	
	/**
	 * The thickness is 7% of the rect width saved by the latest Draw, so a 50 px cell gets 3.5 px
	 * lines. Each flag draws one edge, and the stroke width stays on the shared paint after the
	 * call.
	 */
	public void drawOuterCellBorder(boolean drawLeft, boolean drawRight, boolean drawTop, boolean drawBottom) {
		
		float blacklineThickness = _rect.width() * 0.07f;
		
		_paint.setStrokeWidth(blacklineThickness);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setColor(Color.BLACK);
		
		if (drawLeft) {			
			_canvas.drawLine(_rect.left, _rect.top, _rect.left, _rect.bottom, _paint);
		}
		
		if (drawRight) {			
			_canvas.drawLine(_rect.right, _rect.top, _rect.right, _rect.bottom, _paint);
		}
		
		if (drawTop) {			
			_canvas.drawLine(_rect.left, _rect.top, _rect.right, _rect.top, _paint);
		}
		
		if (drawBottom) {			
			_canvas.drawLine(_rect.left, _rect.bottom, _rect.right, _rect.bottom, _paint);
		}
	}

	public void DrawSelectedCell() {
		
	}
	
	public boolean isFillable() {
		return isFillable;
	}
	
	public void setFillable(boolean fillable) {
		isFillable = fillable;
	}
	
	public boolean getIsResultWordCell() {
		return isResultWordCell;
	}
	
	public void setIsResultWordCell(boolean value) {
		isResultWordCell = value;
	}
	
	public boolean getIsBottomResultWordCell() {
		return isBottomResultWordCell;
	}
	
	public void setIsBottomResultWordCell(boolean value) {
		isBottomResultWordCell = value;
	}

	public int getCodeNumber() {
		return codeNumber;
	}
	
	public void setCodeNumber(int value)
	{
		codeNumber=value;
	}

	public boolean isSelected() {
		return isSelected;
	}


	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}


	public boolean isHighlighted() {
		return isHighlighted;
	}


	public void setHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}
	
	public boolean getIsCodeConsistent()
	{
		return this.isCodeConsistent;
	}
	
	public void setIsCodeConsistent(boolean isconsistent){
		this.isCodeConsistent=isconsistent;
	}
	
	public String getFilledValue() {
		return filledValue;
	}
	
	/**
	 * Null, "" and " " are ignored unless forceClear is true. For example, ("", false) keeps the
	 * current letter, while (null, true) clears it. Any other string always replaces the current
	 * value.
	 */
	public void setFilledValue(String _filledValue, boolean forceClear) {
		if((_filledValue==null || "".equals(_filledValue) || " ".equals(_filledValue))){
			if(!forceClear)
				return;
		}
			      
		this.filledValue = _filledValue;
	}
}
