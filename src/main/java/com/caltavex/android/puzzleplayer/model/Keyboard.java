/*
 * Lays out, draws and hit-tests an on-screen puzzle keyboard in one of two forms: a numbered pad
 * with large entry keys, small note keys and a hint key, or a letter keyboard with tab, backspace,
 * previous, hint, next, settings and border-selection keys. Draw picks the layout from the
 * keyboard type and orientation. On the first draw after the rectangle list is empty, it records
 * each key's rectangle, and keyAt, noteKeyAt, specialKeyAt and selectKey later test touch points
 * against those recorded rectangles. Press state lives in pressedKeyIndex and pressedSpecialKey,
 * which selectKey sets and the getSelected methods read and mostly reset. The popup keys (Y/IJ and
 * the four borders) get their rectangles only while drawing, so a draw must happen between opening
 * a popup and tapping one of its keys.
 */
package com.caltavex.android.puzzleplayer.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.continuous.BorderType;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Keyboard implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Key labels in landscape order; index i is the key whose rectangle sits at keyRectangles
	 * index i when the last layout was built in landscape, and the lookup methods map a hit index
	 * back through this list.
	 */
	public ArrayList<String> landscapeKeys;
	/**
	 * Key labels in portrait order; same index correspondence with keyRectangles as the landscape
	 * list, split into rows by portraitSplits.
	 */
	public ArrayList<String> portraitKeys;
	/**
	 * Chooses the numbered pad (Sudoku, Kadoku, Futoshiki) or the letter keyboard, and which extra
	 * special keys the letter keyboard shows.
	 */
	private KeyboardType keyboardType;
	// The indexes where the keys should switch rows: 0 -> portraitKeys.lenght - 1
	private ArrayList<Integer> portraitSplits;
	/**
	 * -1 means nothing pressed, 0 and up is an index into the current orientation's key list, -2
	 * is the Y popup key and -3 the IJ popup key; getSelectedKey translates these values.
	 */
	private transient int pressedKeyIndex = -1;
	/**
	 * The special key last touched; SelectBorder is kept by getSelectedSpecialKey so the border
	 * popup stays drawn until the next touch.
	 */
	private transient SpecialKey pressedSpecialKey = null;
	/**
	 * Filled in draw order on a layout pass; an empty list is the signal the draw methods use to
	 * rebuild every rectangle list and map, so clearing it forces a new layout.
	 */
	public transient ArrayList<RectF> keyRectangles = null;
	/**
	 * Numbered pad only: index i holds the rectangle of small note key i+1.
	 */
	private transient ArrayList<RectF> noteKeyRectangles = null;
	/**
	 * Rectangles of special keys drawn outside any popup, mapped to the key they stand for; filled
	 * only on a layout pass.
	 */
	private transient HashMap<RectF, SpecialKey> specialKeys = null;
	/**
	 * Rectangles of the four border keys inside the border popup; emptied by selectKey and
	 * getSelectedSpecialKey and refilled the next time the popup is drawn.
	 */
	private transient HashMap<RectF, SpecialKey> specialPopupKeys = null;	
	/**
	 * Box of the Y/IJ popup, computed while the key labelled Y/IJ is drawn pressed and used by
	 * drawPopupKey as the popup background.
	 */
	private transient RectF ijRect = null;
	/**
	 * Hit area of the Y choice in the Y/IJ popup; set when the popup is drawn and cleared once a
	 * letter or a normal special key is taken.
	 */
	private transient RectF keyRectY = null;
	/**
	 * Hit area of the IJ choice; follows the same life cycle as keyRectY.
	 */
	private transient RectF keyRectIJ = null;
	/**
	 * Box of the border popup, set while SelectBorder is drawn pressed and cleared by the next
	 * selectKey call.
	 */
	private transient RectF selectBorderRect = null;
	/**
	 * 1-based numbers of the small note keys to draw in their selected state; replaced as a whole
	 * by setSelectedNoteKeys.
	 */
	private transient ArrayList<Integer> pressedNoteKeys;
	/**
	 * Border sides currently set; the matching border popup keys are drawn with the pushed
	 * background.
	 */
	private transient ArrayList<BorderType> selectedBorders;
	/**
	 * 1-based numbers of large pad keys drawn with the finished bitmap. init replaces it with an
	 * empty list, including after deserialization.
	 */
	private ArrayList<Integer> disabledNumpadKeys;
	/**
	 * Chooses back/forward icons instead of up/down icons for the Previous and Next keys.
	 */
	private boolean drawHorizontalTabs;
	/**
	 * When true, the letter keyboard of the Continuous type draws neither the SelectBorder key nor
	 * its settings key.
	 */
	private boolean hideBorderTools = false;

	public boolean isDrawHorizontalTabs() {
		return drawHorizontalTabs;
	}

	public void setDrawHorizontalTabs(boolean drawHorizontalTabs) {
		this.drawHorizontalTabs = drawHorizontalTabs;
	}
	
	/**
	 * Hit-testing uses the recorded rectangles, so this must be called whenever the drawing
	 * rectangle changes; the next draw then rebuilds keyRectangles and specialKeys, and also
	 * noteKeyRectangles in the numbered pad.
	 */
	public void resetKeyPositions(){
		keyRectangles.clear();
	}

	/**
	 * The lists are stored as given, not copied. In portrait, the letter keyboard reads the first
	 * two entries of portraitSplits. init is required here because the transient collections are
	 * not created at declaration.
	 */
	public Keyboard (ArrayList<String> lKeys, ArrayList<String> pKeys, KeyboardType keyboardType, ArrayList<Integer> portraitSplits) {
		
		this.landscapeKeys = lKeys;
		this.portraitKeys = pKeys;
		this.keyboardType = keyboardType;
		this.portraitSplits = portraitSplits;
		
		init();
	}
	
	/**
	 * Transient fields come back as null or zero after deserialization. Without init,
	 * pressedKeyIndex would read 0 rather than -1 and the first key would look pressed, and every
	 * collection access would fail on null.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		
		init();
	}
	
	/**
	 * Creates empty layout collections so the next draw counts as a layout pass. It resets
	 * pressedKeyIndex but leaves pressedSpecialKey and the popup rectangles untouched.
	 */
	public void init () {
		this.keyRectangles = new ArrayList<RectF>();
		this.noteKeyRectangles = new ArrayList<RectF>();
		this.specialKeys = new HashMap<RectF, SpecialKey>();
		this.specialPopupKeys = new HashMap<RectF, SpecialKey>();
		this.pressedNoteKeys = new ArrayList<Integer>();
		this.selectedBorders = new ArrayList<BorderType>();
		pressedKeyIndex = -1;
		setDisabledNumpadKeys(new ArrayList<Integer>());
	}
		
	/**
	 * Sudoku, Kadoku and Futoshiki all take the numbered pad, and any other type takes the letter
	 * keyboard; the Futoshiki differences are handled inside drawNumpad.
	 */
	public void Draw(Canvas canvas, Paint paint, RectF rect, boolean isLandscape) {
		
        if (keyboardType == KeyboardType.Sudoku){			
        	this.drawNumpad(canvas, paint, rect, isLandscape);
        }
        else if (keyboardType == KeyboardType.Kadoku || keyboardType == KeyboardType.Futoshiki){			
        	this.drawNumpad(canvas, paint, rect, isLandscape);
        }
        else {
        	this.drawKeyboard(canvas, paint, rect, isLandscape);
        }
	}
	
	/**
	 * Landscape stacks the keys in two columns and sizes everything from the width; portrait lays
	 * them in two rows and sizes from the height. For example, a landscape width of 100 gives big
	 * keys 42 wide at x 7, the first at y 8 and each next one 44.5 lower. It gives small keys 30
	 * wide at x 60, starting at y 70 (48 for Futoshiki) and stepping 31.5, and a hint key 40 wide
	 * at (55, 8).
	 */
	private void drawNumpad (Canvas canvas, Paint paint, RectF rect, boolean isLandscape)
	{
		if (isLandscape) {
			// Draw background
	        float cornerRadius = rect.width() * 0.04f;
	        // The shadow is drawn before the white fill, so only its offset edge stays visible
	        // around the pad.
	        float shadowOffset = rect.width() * 0.015f;
	        
	        RectF shadowRect = new RectF(rect.left + shadowOffset, rect.top - shadowOffset,
            		rect.right + shadowOffset, rect.bottom - shadowOffset);
            paint.setStyle(Style.FILL);
            paint.setColor(Color.argb(50, 140, 140, 140));
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, paint);            
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
            
            paint.setColor(Color.rgb(200, 200, 200));
            paint.setStrokeWidth(rect.width() * 0.01f);
            paint.setStyle(Style.STROKE);
            canvas.drawRect(rect, paint);
            
            // Bitmap filtering smooths the key bitmaps, which are scaled into rectangles of
            // whatever size the pad gets.
            Paint keyPaint = new Paint(new Paint(Paint.FILTER_BITMAP_FLAG));
            boolean firstTime = false;
            // Only the first draw after a reset records rectangles; later draws reuse them and
            // just repaint, so the rectangles follow the size of the layout pass.
            if (this.keyRectangles.size() == 0) {
            	firstTime = true;
            	keyRectangles.clear();
            	noteKeyRectangles.clear();
            	this.specialKeys.clear();
            }

            // Draw big buttons
            float leftPadding = rect.width() * 0.07f;
            float topPadding = rect.width() * 0.08f;
            float cellMargin = rect.width() * 0.025f;
            float cellSize = rect.width() * 0.42f;        
            String sizeName = "_big";     
            
            // Keys are counted from 1 because bitmap names, disabledNumpadKeys and pressedNoteKeys
            // use key numbers, while pressedKeyIndex is 0-based, hence the comparison with i - 1.
            for (int i = 1; i <= landscapeKeys.size(); i++) {
            	float keyY = rect.top + topPadding + (i - 1) * (cellSize + cellMargin);
            	RectF keyRect = new RectF(rect.left + leftPadding, 
            			keyY, 
            			rect.left + leftPadding + cellSize, 
            			keyY + cellSize);
            	
            	// A pressed key shows as selected even when it is also in the disabled list; the
            	// pressed check comes first.
            	if (pressedKeyIndex == i - 1) {
            		// Key selected
            		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_selected_ad", false), null, keyRect, keyPaint);
            	} else if(disabledNumpadKeys.contains(i)){
            		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_finished_ad", false), null, keyRect, keyPaint);
            	} else {
            		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_ad", false), null, keyRect, keyPaint);
            	}
            	
            	if (firstTime) {
            		// Appending in loop order keeps keyRectangles index i - 1 aligned with
            		// landscapeKeys index i - 1, which keyAt and selectKey rely on.
            		keyRectangles.add(keyRect);
            	}
            }
            
            // Draw small buttons   
            leftPadding = rect.width() * 0.60f;
            topPadding = rect.width() * 0.70f; 
            // Futoshiki starts the small-key column higher, at 0.48 of the width instead of 0.70.
            if(keyboardType == KeyboardType.Futoshiki){
            	topPadding = rect.width() * 0.48f; 
            }
            cellMargin = rect.width() * 0.015f;
            cellSize = rect.width() * 0.30f;     
            sizeName = "_small";
            
            // Note keys take their selected look only from pressedNoteKeys; they have no disabled
            // state.
            for (int i = 1; i <= landscapeKeys.size(); i++) {
            	float keyY = rect.top + topPadding + (i - 1) * (cellSize + cellMargin);
            	RectF keyRect = new RectF(rect.left + leftPadding, 
            			keyY, 
            			rect.left + leftPadding + cellSize, 
            			keyY + cellSize);
            	
            	// Check if note key is selected
            	if (pressedNoteKeys.contains(i)) {
            		// Key selected
            		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_selected_ad", false), null, keyRect, keyPaint);
            	} else {
            		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_ad", false), null, keyRect, keyPaint);
            	}
            	
            	if (firstTime) {
            		noteKeyRectangles.add(keyRect);	
            	}
            }    
            
            // Draw hint key
            cellSize = rect.width() * 0.4f;     

            // Null bitmaps make drawSpecialKeyAtPoint skip the shadow and key background and draw
            // only the icon; on a layout pass the hint rectangle goes into specialKeys.
            drawSpecialKeyAtPoint(keyPaint, canvas, rect.left + rect.width() * 0.55f, rect.top + rect.width() * 0.08f, cellSize, cellSize, shadowOffset, cornerRadius, null, null, firstTime, 0, SpecialKey.Hint, 1f);
		} else {
			// Draw background
	        float cornerRadius = rect.height() * 0.04f;
	        float shadowOffset = rect.height() * 0.015f;
	        
	        // Same background drawing as the landscape branch, but scaled by the height because
	        // the pad lies horizontally.
	        RectF shadowRect = new RectF(rect.left + shadowOffset, rect.top - shadowOffset,
	        		rect.right + shadowOffset, rect.bottom - shadowOffset);
	        paint.setStyle(Style.FILL);
	        paint.setColor(Color.argb(50, 140, 140, 140));
	        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, paint);            
	        paint.setColor(Color.WHITE);
	        canvas.drawRect(rect, paint);
	        paint.setColor(Color.rgb(200, 200, 200));
	        paint.setStrokeWidth(rect.height() * 0.01f);
	        paint.setStyle(Style.STROKE);
	        canvas.drawRect(rect, paint);
	        
	        Paint keyPaint = new Paint(new Paint(Paint.FILTER_BITMAP_FLAG));
	        boolean firstTime = false;
	        if (this.keyRectangles.size() == 0) {
	        	firstTime = true;
	        	keyRectangles.clear();
	        	noteKeyRectangles.clear();
	        	this.specialKeys.clear();
	        }

	        // Draw big buttons
	        float leftPadding = rect.height() * 0.07f;
	        float topPadding = rect.height() * 0.08f; 
	        float cellMargin = rect.height() * 0.025f;
	        float cellSize = rect.height() * 0.42f;        
	        String sizeName = "_big";     
	        
	        for (int i = 1; i <= portraitKeys.size(); i++) {
	        	float keyX = rect.left + leftPadding + (i - 1) * (cellSize + cellMargin);
	        	RectF keyRect = new RectF(keyX, 
	        			rect.top + topPadding, 
	        			keyX + cellSize, 
	        			rect.top + topPadding + cellSize);
	        	
	        	// Same precedence as landscape: pressed, then disabled, then normal.
	        	if (pressedKeyIndex == i - 1) {
	        		// Key selected
	        		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_selected_ad", false), null, keyRect, keyPaint);
	        	} else if(disabledNumpadKeys.contains(i)){
	        		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_finished_ad", false), null, keyRect, keyPaint);
	        	} else {
	        		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_ad", false), null, keyRect, keyPaint);
	        	}
	        	
	        	if (firstTime) {
	        		keyRectangles.add(keyRect);
	        	}
	        }
	        
	        // Draw small buttons   
	        leftPadding = rect.height() * 0.60f;
	        // Futoshiki moves the row of small keys left, starting at 0.30 of the height instead
	        // of 0.60.
	        if(keyboardType == KeyboardType.Futoshiki){
	        	leftPadding = rect.height() * 0.30f;
	        }
	        topPadding = rect.height() * 0.60f;
	        cellMargin = rect.height() * 0.015f;
	        cellSize = rect.height() * 0.30f;     
	        sizeName = "_small";
	        
	        // Small note keys run in a second row 0.60 of the height below the top, stepping by
	        // 0.315 of the height.
	        for (int i = 1; i <= portraitKeys.size(); i++) {
	        	float keyX = rect.left + leftPadding + (i - 1) * (cellSize + cellMargin);
	        	RectF keyRect = new RectF(keyX, 
	        			rect.top + topPadding, 
	        			keyX + cellSize, 
	        			rect.top + topPadding + cellSize);
	        	
	        	// Check if note key is selected
	        	if (pressedNoteKeys.contains(i)) {
	        		// Key selected
	        		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_selected_ad", false), null, keyRect, keyPaint);
	        	} else {
	        		canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + i + sizeName + "_ad", false), null, keyRect, keyPaint);
	        	}
	        	
	        	if (firstTime) {
	        		noteKeyRectangles.add(keyRect);	
	        	}
	        }  
	        cellSize = rect.height() * 0.37f;     
	        // The hint key sits 0.4 of the height in from the right edge, level with the small-key
	        // row.
	        drawSpecialKeyAtPoint(keyPaint, canvas, rect.right - rect.height() * 0.4f, rect.top + rect.height() * 0.6f, cellSize, cellSize, shadowOffset, cornerRadius, null, null, firstTime, 0, SpecialKey.Hint, 1f);
		}		
	}
	
	/**
	 * Cell size is a third of the width (landscape) or height (portrait) after padding. For
	 * example, a landscape width of 300 gives padding 18 and cells 88, so key i sits in column i %
	 * 3 and row i / 3, each step being 106. Special keys occupy rows 9 to 11, which lie below the
	 * letter grid only while it holds at most 27 keys.
	 */
	private void drawKeyboard (Canvas canvas, Paint paint, RectF rect, boolean isLandscape) {
    	
        // Both backgrounds are fetched once per draw and shared by every key drawn in it.
        Bitmap bgBitmap = ResourceManager.getBitmap("generic_keyboardkeygradient_portrait_ad", false);        
        Bitmap bgBitmapPushed = ResourceManager.getBitmap("generic_keyboardkeygradientpushed_portrait_ad", false);
            	
        // Text settings are applied once here; drawKeyAtPoint only switches the color between
        // black and white per key.
        paint.setTextAlign(Align.CENTER);
        paint.setTypeface(ResourceManager.getDefaultFont());
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        
        if (isLandscape) {
            paint.setTextSize(rect.width() * 0.13f);
            
            float padding = rect.width() * 0.06f;
            float cellSize = (rect.width() - (2 * padding)) / 3f;
            float keyTextPadding = cellSize * 0.20f;
            float bezelThickness = cellSize * 0.13f;
            float shadowOffset = cellSize * 0.06f;
            
            boolean firstTime = false;
            // Unlike the pad, this layout pass does not touch noteKeyRectangles, which stays empty
            // for letter keyboards.
            if (this.keyRectangles.size() == 0) {
            	firstTime = true;
            	keyRectangles.clear();
            	this.specialKeys.clear();
            }
            // Keys are laid out three per row
	        for (int i = 0; i < landscapeKeys.size(); i++) {
	            // Three keys per row: with cell 88 and padding 18, key 4 lands in column 1, row 1,
	            // at offset (106, 106).
	            int x = i % 3;
	            int y = i / 3;
	            this.drawKey(paint, canvas, rect, 0f, cellSize, keyTextPadding, padding, x, y, shadowOffset, bgBitmap, bgBitmapPushed, bezelThickness, firstTime, i, landscapeKeys);
	        }
	        
            // Options and borders key for the continuous keyboard
	        if (keyboardType == KeyboardType.Continuous && !hideBorderTools) {
	        	// Continuous keyboards put SelectBorder in column 2 of row 9 and a settings key in
	        	// column 1 of row 10.
	        	drawSpecialKeyAtPoint(paint, canvas, rect.left + 2 * (cellSize + padding), rect.top + 9 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.SelectBorder, 1f);
	        	drawSpecialKeyAtPoint(paint, canvas, rect.left + 1 * (cellSize + padding), rect.top + 10 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Setting, 1f);
	        }
	        
	        // Draw tab key
	        drawSpecialKeyAtPoint(paint, canvas, rect.left + 0 * (cellSize + padding), rect.top + 10 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Tab, 1f);
	        	// Draw backspace, with a settings key for these keyboard types
	        if (keyboardType == KeyboardType.ArrowWord || keyboardType == KeyboardType.CodeBreaker || keyboardType == KeyboardType.Filippine) {
	        	drawSpecialKeyAtPoint(paint, canvas, rect.left + 1 * (cellSize + padding), rect.top + 10 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Setting, 1f);
	        	drawSpecialKeyAtPoint(paint, canvas, rect.left + 2 * (cellSize + padding), rect.top + 10 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Backspace, 1.2f);
	        } else {
	        	drawSpecialKeyAtPoint(paint, canvas, rect.left + 2 * (cellSize + padding) - cellSize * 0.2f, rect.top + 10 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Backspace, 1.2f);
	        }
	        
	        // Draw previous/next/hint keys
	        drawSpecialKeyAtPoint(paint, canvas, rect.left + 0 * (cellSize + padding), rect.top + 11 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Previous, 1f);
	        drawSpecialKeyAtPoint(paint, canvas, rect.left + 1 * (cellSize + padding), rect.top + 11 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Hint, 1f);
	        drawSpecialKeyAtPoint(paint, canvas, rect.left + 2 * (cellSize + padding), rect.top + 11 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Next, 1f);          
            
            // Draw popup key if required
	        drawPopupKey(paint, canvas, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, landscapeKeys, keyTextPadding);
		} else {
			// With a height of 300: padding 15 and cells 90. Row 0 starts 27 left of the rectangle
			// (tabPosition -0.3 cell), row 1 starts 36 right, and row 2 starts 105 right, leaving
			// column 0 of row 2 for the tab key.
			paint.setTextSize(rect.height() * 0.13f);
            
            float padding = rect.height() * 0.05f;
            float cellSize = (rect.height() - (2 * padding)) / 3f;
            float keyTextPadding = cellSize * 0.20f;
            float tabPosition = cellSize * -0.3f;
            float bPosition = cellSize * 0.4f;
            float spacePosition = cellSize + padding;
            float bezelThickness = cellSize * 0.13f;
            float shadowOffset = cellSize * 0.06f;
            
            boolean firstTime = false;
            if (this.keyRectangles.size() == 0) {
            	firstTime = true;
            	keyRectangles.clear();
            	this.specialKeys.clear();
            }   
            
            // The first two split indexes end rows 0 and 1; for example, splits 10 and 19 on 26
            // keys give rows of 10, 9 and 7 keys.
            int startIndex = portraitSplits.get(0);
            int startIndex2 = portraitSplits.get(1);
            
            // Key positions, three rows split at the portrait splits
	        for (int i = 0; i < startIndex; i++) {
	            int x =  i;
	            int y = 0;
	            this.drawKey(paint, canvas, rect, tabPosition, cellSize, keyTextPadding, padding, x, y, shadowOffset, bgBitmap, bgBitmapPushed, bezelThickness, firstTime, i, portraitKeys);
	        }	        
	        for (int i = startIndex; i < startIndex2; i++) {
	            int x =  i - startIndex;
	            int y = 1;
	            this.drawKey(paint, canvas, rect, bPosition, cellSize, keyTextPadding, padding, x, y, shadowOffset, bgBitmap, bgBitmapPushed, bezelThickness, firstTime, i, portraitKeys);
	        }	        
	        for (int i = startIndex2; i < portraitKeys.size(); i++) {
	            int x =  i - startIndex2;
	            int y = 2;
	            this.drawKey(paint, canvas, rect, spacePosition, cellSize, keyTextPadding, padding, x, y, shadowOffset, bgBitmap, bgBitmapPushed, bezelThickness, firstTime, i, portraitKeys);
	        }
	        
	        // On the Continuous type, SelectBorder goes right after the last letter key, reading
	        // the rectangle just appended on this or an earlier layout pass.
	        if (keyboardType == KeyboardType.Continuous && !hideBorderTools) {
		        // Select border key next to the last key
		        RectF lastKeyRect = keyRectangles.get(keyRectangles.size() - 1);
	        	drawSpecialKeyAtPoint(paint, canvas, lastKeyRect.right + padding, lastKeyRect.top, cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.SelectBorder, 1f);
		        
		        drawSpecialKeyAtPoint(paint, canvas, rect.right - (0.7f * cellSize), rect.top + 1 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Setting, 1f);
	        }
	        
	        // Draw tab key
	        drawSpecialKeyAtPoint(paint, canvas, rect.left + 0 * (cellSize + padding), rect.top + 2 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Tab, 1f);
	        	// Draw backspace key
	        drawSpecialKeyAtPoint(paint, canvas, rect.right - 0.89f * cellSize, rect.top, cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Backspace, 1.2f);
	        
	        // These types get a settings key at the right edge of row 1, the same spot the
	        // Continuous type uses.
	        if (keyboardType == KeyboardType.ArrowWord || keyboardType == KeyboardType.CodeBreaker || keyboardType == KeyboardType.Filippine) {			        	
	        	drawSpecialKeyAtPoint(paint, canvas, rect.right - (0.7f * cellSize), rect.top + 1 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Setting, 1f);
	        }
	        
	        // Draw previous/next/hint keys
	        drawSpecialKeyAtPoint(paint, canvas, rect.right - 2.7f * cellSize - 2 * padding, rect.top + 2 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Previous, 1f);
	        drawSpecialKeyAtPoint(paint, canvas, rect.right - 1.7f * cellSize - padding, rect.top + 2 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Hint, 1f);
	        drawSpecialKeyAtPoint(paint, canvas, rect.right - 0.7f * cellSize, rect.top + 2 * (cellSize + padding), cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, firstTime, keyTextPadding, SpecialKey.Next, 1f);          
	        
	     // Draw popup key if required
	        drawPopupKey(paint, canvas, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, portraitKeys, keyTextPadding);
		}
	}
	
	/**
	 * The key rectangle is scopeWidth cells wide, but the icon stays one cell wide and centered.
	 * With scopeWidth 1.2 and cell 88, the key is 105.6 wide and the icon starts 8.8 in. Border
	 * keys are drawn pushed whenever their side is in selectedBorders. On a layout pass, border
	 * keys are registered in specialPopupKeys and every other key in specialKeys.
	 */
	private void drawSpecialKeyAtPoint(Paint paint, Canvas canvas, float keyX, float keyY, float cellSizeX, float cellSizeY, float shadowOffset, float bezelThickness, Bitmap bgBitmap, Bitmap bgBitmapPushed, boolean firstTime, float keyTextPadding, SpecialKey specialKey, float scopeWidth){
		boolean isPopupKey = false;
		
		RectF keyRect = new RectF(keyX,
        		keyY,
        		keyX + cellSizeX * scopeWidth,
        		keyY + cellSizeY);
		
		RectF imgRect = new RectF((keyX + (scopeWidth - 1) * cellSizeX / 2),
        		keyY,
        		keyX + (scopeWidth - 1) * cellSizeX / 2 + cellSizeX,
        		keyY + cellSizeY);
		
		RectF shadowRect = new RectF(keyX + shadowOffset,
        		keyY + shadowOffset,
        		keyX + cellSizeX * scopeWidth + shadowOffset,
        		keyY + cellSizeY + shadowOffset);
		
		Paint keyPaint = new Paint(new Paint(Paint.FILTER_BITMAP_FLAG));
		
		// draw key shadow
        keyPaint.setColor(Color.argb(50, 110, 110, 110));
        
        // A missing background, as on the numbered pad, also drops the shadow.
        if (bgBitmap != null) {
        	canvas.drawRoundRect(shadowRect, bezelThickness, bezelThickness, keyPaint);
        }
        
        keyPaint.setColor(Color.BLACK);
        
        // Are we drawing a selected border key?			        
        boolean specialKeyIsSelected = 
				(specialKey == SpecialKey.LeftBorder && selectedBorders.contains(BorderType.Left))
				|| (specialKey == SpecialKey.RightBorder && selectedBorders.contains(BorderType.Right))
				|| (specialKey == SpecialKey.TopBorder && selectedBorders.contains(BorderType.Top))
				|| (specialKey == SpecialKey.BottomBorder && selectedBorders.contains(BorderType.Bottom));
        
        // Draw pressed state
        if ((pressedSpecialKey == specialKey && bgBitmapPushed != null) || specialKeyIsSelected) {
        	// The pushed background gets a white paint so the icon contrasts with it.
        	canvas.drawBitmap(bgBitmapPushed, null, keyRect, keyPaint);
        	keyPaint.setColor(Color.WHITE);
        } else if (bgBitmapPushed != null) {
        	canvas.drawBitmap(bgBitmap, null, keyRect, keyPaint);
        }	
        
        // Each special key maps to one icon bitmap, fetched by name from ResourceManager.
        if (specialKey == SpecialKey.Tab) {
        	canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeytab_ad", false), null, imgRect, keyPaint);
        } else if (specialKey == SpecialKey.Setting) {
        	canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyoptions_ad", false), null, imgRect, keyPaint);
        } else if (specialKey == SpecialKey.Backspace) {
        	canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeybackspace_ad", false), null, imgRect, keyPaint);
        } else if (specialKey == SpecialKey.Previous) {
        	// Horizontal tabs use back and forward arrows; otherwise Previous and Next use up and
        	// down arrows.
        	if (drawHorizontalTabs) {
        		canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyback_ad", false), null, imgRect, keyPaint);
        	} else {
        		canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyup_ad", false), null, imgRect, keyPaint);
        	}
        } else if (specialKey == SpecialKey.Hint) {
        	canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyhelp_ad", false), null, imgRect, keyPaint);
        } else if (specialKey == SpecialKey.Next) {
        	if (drawHorizontalTabs) {
        		canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyforeward_ad", false), null, imgRect, keyPaint);
        	} else {
        		canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeydown_ad", false), null, imgRect, keyPaint);
        	}
        } else if (specialKey == SpecialKey.SelectBorder) {
        	canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyborderall_ad", false), null, imgRect, keyPaint);
        	
        	// Record position in case this key is selected
        	if (pressedSpecialKey == SpecialKey.SelectBorder) {
        		// The border popup is 4.7 cells wide and 1.2 cells high, and sits just above the
        		// key. Which side it extends to is decided by the canvas shape: on a wider canvas
        		// it reaches 3.35 cells left, on a taller one 1.85 left. Four keys at 0.12 + 3 ×
        		// 1.16 cells plus one cell end at 4.6 cells, inside the box.
        		if (canvas.getWidth() > canvas.getHeight()) {
        			selectBorderRect = new RectF(keyX - 3.35f * cellSizeX, keyY - 1.1f * cellSizeY, keyX + 1.35f * cellSizeX, keyY + 0.1f * cellSizeY);
        		} else {
        			selectBorderRect = new RectF(keyX - 1.85f * cellSizeX, keyY - 1.1f * cellSizeY, keyX + 2.85f * cellSizeX, keyY + 0.1f * cellSizeY);
        		}        		
        	}
        } else if (specialKey == SpecialKey.LeftBorder) {
        	canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyborderleft_ad", false), null, imgRect, keyPaint);
        	isPopupKey = true;
        } else if (specialKey == SpecialKey.TopBorder) {
        	canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeybordertop_ad", false), null, imgRect, keyPaint);
        	isPopupKey = true;
        } else if (specialKey == SpecialKey.RightBorder) {
        	canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyborderright_ad", false), null, imgRect, keyPaint);
        	isPopupKey = true;
        } else if (specialKey == SpecialKey.BottomBorder) {
        	canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyborderbottom_ad", false), null, imgRect, keyPaint);
        	isPopupKey = true;
        }
        
        // Popup border keys go to their own map so selectKey can check them first and drop them
        // when the popup closes.
        if (firstTime) {
	    		if (isPopupKey) {
	    			specialPopupKeys.put(keyRect, specialKey);
	    		} else {
	    			specialKeys.put(keyRect, specialKey);
	    		}        		
        }
	}
	
	/**
	 * Places a grid key: keyX = left + rowOffset + x × (cell + padding) and keyY = top + y × (cell
	 * + padding), so with cell 88 and padding 18, grid cell (2, 1) starts at (212, 106) with no
	 * row offset.
	 */
	private void drawKey(Paint paint, Canvas canvas, RectF rect, float tabPosition, float cellSize, float keyTextPadding, float padding, int x, int y, float shadowOffset, Bitmap bgBitmap, Bitmap bgBitmapPushed, float bezelThickness, boolean firstTime, int keyIndex, ArrayList<String> keys) {
        
        float keyX = rect.left + tabPosition + x * cellSize + x * padding;
        float keyY = rect.top + y * cellSize + y * padding;
        
        this.drawKeyAtPoint(paint, canvas, cellSize, keyX, keyY, shadowOffset, bezelThickness, keyIndex, bgBitmap, bgBitmapPushed, firstTime, keys, keyTextPadding, null);
    	
	}
	
	/**
	 * Letter keys pass their list index; popup keys pass -1 with a fixedKey label. Because the
	 * popup is drawn only while pressedKeyIndex is 0 or more, popup keys always appear unpressed.
	 */
	private void drawKeyAtPoint(Paint paint, Canvas canvas, float cellSize, float keyX, float keyY, float shadowOffset, float bezelThickness, int keyIndex, Bitmap bgBitmap, Bitmap bgBitmapPushed, boolean firstTime, ArrayList<String> keys, float keyTextPadding, String fixedKey) {
		RectF keyRect = new RectF(keyX,
        		keyY,
        		keyX + cellSize,
        		keyY + cellSize);
		
		RectF shadowRect = new RectF(keyX + shadowOffset,
        		keyY + shadowOffset,
        		keyX + cellSize + shadowOffset,
        		keyY + cellSize + shadowOffset);
		
        // draw key shadow
        paint.setColor(Color.argb(50, 110, 110, 110));
    	canvas.drawRoundRect(shadowRect, bezelThickness, bezelThickness, paint);
        // Reset to black so a previous pressed key's white text does not carry over.
        paint.setColor(Color.BLACK);
        
        // Draw pressed state
        if (pressedKeyIndex == keyIndex) {
        	canvas.drawBitmap(bgBitmapPushed, null, keyRect, paint);
        	paint.setColor(Color.WHITE);
        } else {
        	canvas.drawBitmap(bgBitmap, null, keyRect, paint);
        }
        
        // draw key text
        String key;
        if (keyIndex >= 0) {
        	// Uppercasing with Locale.US keeps labels such as "i" from taking a locale-specific
        	// form such as a dotted capital I.
        	key = keys.get(keyIndex).toUpperCase(Locale.US);
        } else {
        	key = fixedKey;
        }
        
	    // With center alignment, x is the key center; the baseline moves down by keyTextPadding so
	    // the capital letters appear vertically centered.
	    canvas.drawText(key,
	        		keyRect.centerX(),
	        		keyRect.centerY() + keyTextPadding,
	        		paint);
	    
	    // Appended in the same order the callers walk the key list; the popup calls pass firstTime
	    // false, so their keys are never added here.
	    if (firstTime) {
	    	keyRectangles.add(keyRect);
	    }   
	    
	    // Y/IJ popup position
	    if (key.equalsIgnoreCase("Y/IJ") && pressedKeyIndex == keyIndex) {						
			// The Y/IJ popup is 2.4 cells wide and 1.2 high, placed above the key and 0.7 cell to
			// its left; with cell 88 it is 211.2 wide.
			this.ijRect =  new RectF(keyX - 0.7f * cellSize, keyY - 1.1f * cellSize, keyX + 1.7f * cellSize, keyY + 0.1f * cellSize);
		}
	}	
	
	private void drawPopupKey(Paint paint, Canvas canvas, float cellSize, float shadowOffset, float bezelThickness, Bitmap bgBitmap, Bitmap bgBitmapPushed, ArrayList<String> keys, float keyTextPadding) {
		// Opens only while the pressed letter key is labelled Y/IJ; otherwise it falls through to
		// the border popup check.
		if (ijRect != null && pressedKeyIndex >= 0 && keys.get(pressedKeyIndex).equalsIgnoreCase("Y/IJ")) {			
			RectF shadow = new RectF(ijRect);
			// The shadow is a copy of the popup box shifted right by 0.8 and down by 1 shadow
			// offset.
			Matrix mat = new Matrix();							
			mat.postTranslate(0.8f * shadowOffset, shadowOffset);
			mat.mapRect(shadow);
			
			float radius = cellSize * 0.1f;
			paint.setColor(Color.argb(200, 0, 0, 0));
			canvas.drawRoundRect(shadow, radius, radius, paint);
			
			paint.setColor(Color.rgb(110, 110, 110));
			canvas.drawRoundRect(ijRect, radius, radius, paint);
            
            float keyY = ijRect.top + 0.1f * cellSize;
            
            // Y key
            float keyX = ijRect.left + 0.12f * cellSize;
            // The Y choice starts 0.12 cell inside the box and IJ starts at 1.28 cells, leaving
            // 0.16 cell between them; their rectangles are stored so selectKey can hit-test them.
            this.drawKeyAtPoint(paint, canvas, cellSize, keyX, keyY, shadowOffset, bezelThickness, -1, bgBitmap, bgBitmapPushed, false, keys, keyTextPadding, "Y");
            keyRectY = new RectF(keyX,
                    keyY,
                    keyX + cellSize,
                    keyY + cellSize);
            
            // IJ key            
            keyX = ijRect.left + 1.28f * cellSize;
            this.drawKeyAtPoint(paint, canvas, cellSize, keyX, keyY, shadowOffset, bezelThickness, -1, bgBitmap, bgBitmapPushed, false, keys, keyTextPadding, "IJ");
            keyRectIJ = new RectF(keyX,
                    keyY,
                    keyX + cellSize,
                    keyY + cellSize);
		} else if (pressedSpecialKey == SpecialKey.SelectBorder) {			
			// Draw popup box
			RectF shadow = new RectF(selectBorderRect);
			// Same shadow and box drawing as the Y/IJ popup, using the rectangle recorded when
			// SelectBorder was drawn pressed.
			Matrix mat = new Matrix();							
			mat.postTranslate(0.8f * shadowOffset, shadowOffset);
			mat.mapRect(shadow);
			
			float radius = cellSize * 0.1f;
			paint.setColor(Color.argb(200, 0, 0, 0));
			canvas.drawRoundRect(shadow, radius, radius, paint);
			
			paint.setColor(Color.rgb(110, 110, 110));
			canvas.drawRoundRect(selectBorderRect, radius, radius, paint);
            
            float keyY = selectBorderRect.top + 0.1f * cellSize;
            
            // Left border key
            float keyX = selectBorderRect.left + 0.12f * cellSize;
            // Each border key registers itself only if it is not already in the popup map, so the
            // rectangles are refilled after selectKey or getSelectedSpecialKey empties the map.
            this.drawSpecialKeyAtPoint(paint, canvas, keyX, keyY, cellSize, cellSize, shadowOffset, bezelThickness,  bgBitmap, bgBitmapPushed, !specialPopupKeys.containsValue(SpecialKey.LeftBorder),keyTextPadding, SpecialKey.LeftBorder, 1f);          
            
            // Top border key
            keyX += 1.16f * cellSize;
            this.drawSpecialKeyAtPoint(paint, canvas, keyX, keyY, cellSize, cellSize, shadowOffset, bezelThickness,  bgBitmap, bgBitmapPushed, !specialPopupKeys.containsValue(SpecialKey.TopBorder), keyTextPadding, SpecialKey.TopBorder, 1f);          
            
         // Right border key         
            keyX += 1.16f * cellSize;
            this.drawSpecialKeyAtPoint(paint, canvas, keyX, keyY, cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, !specialPopupKeys.containsValue(SpecialKey.RightBorder), keyTextPadding, SpecialKey.RightBorder, 1f);          
            
         // Bottom border key         
            keyX += 1.16f * cellSize;
            this.drawSpecialKeyAtPoint(paint, canvas, keyX, keyY, cellSize, cellSize, shadowOffset, bezelThickness, bgBitmap, bgBitmapPushed, !specialPopupKeys.containsValue(SpecialKey.BottomBorder),keyTextPadding, SpecialKey.BottomBorder, 1f);          
		}
	}
	
	/**
	 * Returns the label of the first recorded rectangle containing the point, or null when none
	 * does. The caller's orientation must match the one used for the last layout pass, since the
	 * index is read from that orientation's list.
	 */
	public String keyAt (float x, float y, boolean isLandscape) {
				
		String result = null;
		
		for(int i = 0; i < keyRectangles.size(); i++) {
			
			if (keyRectangles.get(i).contains(x, y)) {
				
				if (isLandscape) {
					result = landscapeKeys.get(i);
				} else {
					result = portraitKeys.get(i);
				}
				
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Same lookup over the note-key rectangles; letter keyboards record none, so they always yield
	 * null.
	 */
	public String noteKeyAt (float x, float y, boolean isLandscape) {
				
		String result = null;
		
		for(int i = 0; i < noteKeyRectangles.size(); i++) {
			
			if (noteKeyRectangles.get(i).contains(x, y)) {
				
				if (isLandscape) {
					result = landscapeKeys.get(i);
				} else {
					result = portraitKeys.get(i);
				}
				
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Checks only the non-popup special keys; HashMap iteration order is not defined, so if
	 * rectangles overlap, which key wins is not fixed.
	 */
	public SpecialKey specialKeyAt (float x, float y, boolean isLandscape) {
				
		SpecialKey result = null;
		
		for(RectF rect : specialKeys.keySet()) {
			
			if (rect.contains(x, y)) {					
				result = specialKeys.get(rect);				
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Matches case-insensitively without stopping, so the last matching label wins; with no match,
	 * pressedKeyIndex keeps its previous value.
	 */
	public void selectKeyByCharacter(String character, boolean landscape){
		ArrayList<String> charList;
		if(landscape){
			charList = landscapeKeys;
		} else {
			charList = portraitKeys;
		}
		
		for(int i = 0; i < charList.size(); i++){
			if(charList.get(i).equalsIgnoreCase(character)){
				pressedKeyIndex = i;
			}
		}
	}
	
	/**
	 * The order matters: close the border popup, then popup keys, then special keys, then the Y/IJ
	 * choices, then letter keys. Example: a tap on SelectBorder sets it as pressed and the draw
	 * registers four border rectangles. A following tap on the left border closes the popup but
	 * keeps the map, because it is emptied only when the popup was not open, so the tap resolves
	 * to LeftBorder.
	 */
	public void selectKey (float x, float y) {
		
		// Border popup keys only respond while their popup is open
		if (pressedSpecialKey != SpecialKey.SelectBorder) {
			// Outside an open border popup, stale border rectangles must not react to touches.
			specialPopupKeys.clear();
		}
		
		// Close the border popup state
		if (pressedSpecialKey == SpecialKey.SelectBorder) {
			pressedSpecialKey = null;
			selectBorderRect = null;
		}
		
		// Check if we clicked on any of the popup keys
		for(RectF rect : specialPopupKeys.keySet()) {
			
			if (rect.contains(x, y)) {					
				pressedSpecialKey = specialPopupKeys.get(rect);		
				return;
			}
		}
		
		// Check if we clicked on any of the normal special keys
		for(RectF rect : specialKeys.keySet()) {
			
			if (rect.contains(x, y)) {					
				// Dropping the Y/IJ choice areas stops a later tap there from selecting a popup
				// letter that is no longer on screen.
				keyRectY = null;
				keyRectIJ = null;
				pressedSpecialKey = specialKeys.get(rect);		
				return;
			}
		}
		
		// If we clicked to select "Y" or "IJ" in the popup
		if (keyRectY != null && keyRectY.contains(x, y)) {
			// Sentinel read by getSelectedKey as "Y"; -3 below stands for "IJ".
			pressedKeyIndex = -2;
			return;
		}
		if (keyRectIJ != null && keyRectIJ.contains(x, y)) {
			pressedKeyIndex = -3;
			return;
		}
		
		// Check if we clicked on any of the regular keys
		for(int i = 0; i < keyRectangles.size(); i++) {
			
			if (keyRectangles.get(i).contains(x, y)) {					
				pressedKeyIndex = i;
			}
		}
	}
	
	/**
	 * Leaves the Y/IJ choice areas and the border popup map as they are.
	 */
	public void clearSelection () {
		
		pressedKeyIndex = -1;
		pressedSpecialKey = null;
	}

	public void setSelectedNoteKeys(ArrayList<Integer> selectedKeys) {
		
		// Stored as given; the caller's later changes to the list show up on the next draw.
		this.pressedNoteKeys = selectedKeys;
	}
	
	/**
	 * Returns the label once and then resets the selection. Pressing Y/IJ returns null and keeps
	 * the index so the popup is drawn. Example: a tap on Y/IJ sets index k and this returns null;
	 * after the draw, a tap on Y sets -2, this returns "Y" and pressedKeyIndex goes back to -1.
	 */
	public String getSelectedKey (boolean isLandscape) {
				
		String result = null;
		
		if (pressedKeyIndex >= 0) {
			if (isLandscape) {
				result = landscapeKeys.get(pressedKeyIndex);
			} else {
				result = portraitKeys.get(pressedKeyIndex);				
			}
		} else if (pressedKeyIndex == -2) {
			result = "Y";				
		} else if (pressedKeyIndex == -3) {
			result = "IJ";
		}
		
		if (result == null || result.equalsIgnoreCase("Y/IJ")) {
			result = null;						
		} else {
			keyRectY = null;
			keyRectIJ = null;
			pressedSpecialKey = null;
			pressedKeyIndex = -1;
		}
		
		return result;
	}
	
	/**
	 * Unlike getSelectedKey, pressedKeyIndex is kept so the pad key stays highlighted; only
	 * pressedSpecialKey is cleared when a real key is returned.
	 */
	public String getSelectedNumpadKey (boolean isLandscape) {
				
		String result = null;
		
		if (pressedKeyIndex >= 0) {
			if (isLandscape) {
				result = landscapeKeys.get(pressedKeyIndex);
			} else {
				result = portraitKeys.get(pressedKeyIndex);				
			}
		}
		
		if (result != null && !result.equalsIgnoreCase("Y/IJ")) {
			pressedSpecialKey = null;
		}
		
		return result;
	}
	
	/**
	 * Returns each special key once, except SelectBorder, which stays pressed so the border popup
	 * remains open.
	 */
	public SpecialKey getSelectedSpecialKey () {
		
		SpecialKey result = null;
		
		if (pressedSpecialKey != null) {
			result = pressedSpecialKey;	
			
			// Once this is selected, don't send another one back
			if (pressedSpecialKey != SpecialKey.SelectBorder) {
				pressedSpecialKey = null;
				pressedKeyIndex = -1;
				// Emptying the popup map makes the next popup draw register the border keys again.
				specialPopupKeys.clear(); // Reset these keys to be refilled in later
			}
		}
		
		return result;
	}

	/**
	 * Stored as given; the list holds 1-based key numbers, matched against the loop counter in
	 * drawNumpad.
	 */
	public void setDisabledNumpadKeys(ArrayList<Integer> disabledNumpadKeys) {
		this.disabledNumpadKeys = disabledNumpadKeys;
	}
	
	public void setSelectedBorders(ArrayList<BorderType> borders) {
		// Stored as given; read on every draw of the border popup keys.
		selectedBorders = borders;
	}

	public void setHideBorderTools(boolean hideBorderTools) {
		// Takes effect on the next draw of the letter keyboard.
		this.hideBorderTools = hideBorderTools;		
	}
}
