/*
 * Draws the Futoshiki board on each frame. It advances queued animations, fills the grid white,
 * and draws each cell's highlight, selection glow or animation fill, border, clue or player digit,
 * notes and inequality arrows. It then adds the main border, settings, level label and number pad.
 * It shares the selected list and pad with the controller, and the controller fills the animation
 * list.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.HintRenderer;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.ArrayList;

public class FutoshikiRenderer extends JSRenderer {

	public boolean greyedOut;

	FutoshikiStyle style = new FutoshikiStyle();
	/**
	 * Filled by the controller; finished entries are removed in HandleAnimation.
	 */
	public transient ArrayList<AllFoundAnimation> animation = new ArrayList<AllFoundAnimation>();
	/**
	 * Time of the end of the previous HandleAnimation call, used to compute the frame delta.
	 */
	long lastframe=0;
	FutoshikiController ctrl;
	private FutoshikiPuzzle puzzle;
	private FutoshikiGrid grid;
	public HintRenderer combiRender;

	public FutoshikiRenderer(FutoshikiPuzzle puzzle, FutoshikiController ctrl) {
		this.ctrl = ctrl;
		this.puzzle = puzzle;
		this.grid = (FutoshikiGrid) puzzle.grid;
		combiRender = new HintRenderer();
	}

	public void Draw(Canvas g,Paint p) {
		
		if(this.puzzle.fullRedraw){
			g.drawARGB(0, 255, 255, 255);
		}
		
		HandleAnimation();
		
		p.setAntiAlias(false);
		p.setStrokeWidth(this.style.cellBorderWidth.val);
		DrawBaseGrid(g, p, this.puzzle.grid.drawRect);
		DrawCells(g, p, this.puzzle.grid.drawRect);
		DrawMainBorder(this.puzzle,style,g,p);
		
		DrawSettings(this.puzzle,style,g,p,this.puzzle.grid.drawRect,this.puzzle.solved);
		this.puzzle.drawLevel(p, g, this.puzzle.grid.drawRect.left - 1f*this.puzzle.unit, this.puzzle.grid.drawRect.top - 3.1f*this.puzzle.unit, 2.8f*this.puzzle.unit);
		
		ctrl.numpad.Draw(g, p, this.style.keyboardRect, puzzle.isLandscape);
	}

	
	private void HandleAnimation() {
		long curTime=System.currentTimeMillis();
		long lastFrameTime=curTime-lastframe;
		
		// The delta is clamped: zero or negative becomes 1, and 1000 ms or more becomes 33. For
		// example, the first frame after an idle period uses 33 ms.
		if(animation.size()>0){
			if(lastFrameTime<=0){
				lastFrameTime=1;
			}
			else if(lastFrameTime>=1000){
				lastFrameTime=33;//not more then 1 sec
			}
			// The loop runs backwards so that removing a finished animation does not skip the next
			// one.
			for(int i=animation.size()-1;i>=0;i--){
				animation.get(i).runFrame(lastFrameTime);
				// An animation has finished once its phase reaches 4.
				if(animation.get(i).phase>=4){
					animation.remove(i);
					ctrl.setHighlightedAndValidate();
				}
			}
			// The grid is revalidated on every frame while any animation is running.
			ctrl.setHighlightedAndValidate();
		}
		// This is updated even when nothing is animating, so a new animation starts from a short
		// delta.
		lastframe=System.currentTimeMillis();
	}
	
		private void DrawCells(Canvas g,Paint p ,RectF rect) {

		for (int x = 0; x < this.grid.width; x++) {
			for (int y = 0; y < this.grid.height; y++) {
				FutoshikiCell cell = (FutoshikiCell) this.grid.cellAt(x, y);
				DrawCell(cell, g,p);
			}
		}
		p.setTypeface(ResourceManager.getDefaultFont());
	}

	/**
	 * Fills the grid area white and sets the font and size that later text drawing starts from.
	 */
	private void DrawBaseGrid(Canvas g,Paint p , RectF rect) {
		
		p.setAntiAlias(false);
		
		p.setColor(0xFFFFFFFF);
		p.setStyle(Paint.Style.FILL);
		g.drawRect(rect, p);
		
		p.setStyle(Paint.Style.FILL);
		
		p.setTypeface(ResourceManager.getDefaultFont());
		p.setTextSize(style.cellcluefontsize.val);
	}

	
	private void DrawCell(FutoshikiCell cell,Canvas g,Paint p) {
		p.setAntiAlias(false);
		
		// The selected flag fill is drawn first, so the glow or animation fill and the border are
		// painted on top of it.
		if (cell.selected) {
			p.setColor(style.highlightcolor);
			g.drawRect(cell.rect, p);
		}
		
		// The selection glow takes priority over the animation fill.
		if(	this.ctrl.selected.contains(cell)){
			Bitmap bmp = ResourceManager.getBitmap("Camping_PlayerCellglow_100", false);
			g.drawBitmap(bmp, null, cell.visrect, bmppaint);
		}
		else if (cell.isAnimated()) { //Animation to show all selected
			p.setColor(cell.getAnimationColor());
			g.drawRect(cell.visrect, p);
		}
		

		p.setColor( this.style.cellborder);
		p.setStyle(Paint.Style.STROKE);
		g.drawRect(cell.visrect, p);
		
		p.setStrokeWidth(this.style.cellBorderWidth.val);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setStyle(Paint.Style.FILL);
		
		//Determine the text color
		if(cell.isAnimated()&& !this.ctrl.selected.contains(cell)){
			p.setColor(cell.getAnimationTextColor());
		}
		else{
			p.setColor(style.color_celltext);
		}
		p.setTextSize(this.style.celltextsize.val);
		// Moving the baseline 0.33 of the text size below the centre roughly centres the digit
		// vertically.
		float sy = (cell.rect.centerY() + 0.33f * this.style.celltextsize.val);
		
		// Clue cells
		if (cell.giveaway && !cell.isAnimated() ) {
			p.setTypeface(ResourceManager.getDefaultFont());
			g.drawText(cell.xmlCellContent,cell.rect.centerX(), sy,p);
		} else if (cell.giveaway && cell.isAnimated()){
			p.setTypeface(ResourceManager.getDefaultFont());
			p.setColor(cell.getAnimationTextColor());
			g.drawText(cell.xmlCellContent,cell.rect.centerX(), sy,p);
		} // Empty cells in normal font (some can have notes, more complex)
		else if (cell.playerval.equals("")) {
			p.setTypeface(ResourceManager.getDefaultFont());
			DrawNotes(cell, p, g);
		} else {
			// Player fills in handwritten font
			p.setTypeface(ResourceManager.getHandwrittenFont());
			g.drawText(cell.playerval,cell.rect.centerX(), sy,p);
		}
		if(!cell.arrowRight.isEmpty()){
			Bitmap bmp ;
			// "SignLargerThan" selects the right-pointing bitmap, and any other non-empty marker
			// selects the left-pointing one.
			if(cell.arrowRight.equals("SignLargerThan")){		 bmp = ResourceManager.getBitmap("NumberLogic_PlayerGridArrowRight_Futoshiki", false);}
			else {  bmp = ResourceManager.getBitmap("NumberLogic_PlayerGridArrowLeft_Futoshiki", false);}
			g.drawBitmap(bmp, null, cell.arrirect, bmppaint);
		}
		if(!cell.arrowBottom.isEmpty()){
			Bitmap bmp;
			// The bottom marker follows the same rule, with down and up bitmaps.
			if(cell.arrowBottom.equals("SignLargerThan")){		 bmp = ResourceManager.getBitmap("NumberLogic_PlayerGridArrowDown_Futoshiki", false);}
			else {  bmp = ResourceManager.getBitmap("NumberLogic_PlayerGridArrowUp_Futoshiki", false);}
			g.drawBitmap(bmp, null, cell.arborect, bmppaint);
		}
		p.setStrokeWidth(this.style.cellBorderWidth.val);

	}

	private void DrawNotes(FutoshikiCell cell,Paint p,Canvas g) {
		p.setTextSize(this.style.celltextnotesize.val);

		// Notes 1 to 3 are drawn in the upper row (y=-1) and notes 4 to 6 in the lower row, which
		// is shifted right by half a step. For example, note 5 (x=0, y=0) is drawn at centerX +
		// 0.09·width, and any note above 6 has no position.
		int pos = 1;
		for (int y = -1; y < 1; y++) {
			for (int x = -1; x < 2; x++) {
				if (cell.notes.contains(pos)) {
					float sx = (cell.rect.centerX() + cell.rect.width() * 0.18f * x);
					if (y > -1)
						sx += cell.rect.width() * 0.18f / 2;
					float sy = (cell.rect.centerY()+ this.style.celltextnotesize.val * 0.18f + (this.style.celltextnotesize.val + cell.rect.height() * y * 0.2f));
					g.drawText(""+ pos,sx,sy,p);
				}
				pos++;
			}
		}
	}

	

}
