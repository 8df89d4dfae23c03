/*
 * Paints the whole codebreaker screen: cells, border, keyboard, settings, toggle buttons, level
 * label and code bar. Later layers are drawn over earlier ones. Every position and colour comes
 * from the CodeStyle fields, and one Paint is reconfigured step by step. The code bar is laid out
 * in two columns in landscape and in rows of 13 in portrait. The glyph shown beside each entry
 * comes from the shared playerCodeBindings map.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Separator;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;

import java.util.ArrayList;

public class CodeRenderer extends JSRenderer {
	
	
	private CodePuzzle puzzle;
	private CodeGrid grid;
	public CodeStyle style=new CodeStyle();
	public CodeController ctrl;
	public CodeRenderer(CodePuzzle puzzle,CodeController cc) {
		this.puzzle=puzzle;
		this.ctrl=cc;
		// The grid cast is captured once, so puzzle.grid must already be a CodeGrid when this is
		// built.
		this.grid=(CodeGrid)puzzle.grid;
	}
	public void Draw(Canvas g,Paint paint) {
		if(puzzle.fullRedraw ) g.drawARGB(0,0xFF ,0xFF, 0xFF);
		DrawCells(g, paint,puzzle.grid.drawRect);
		DrawMainBorder(puzzle, style, g, paint);
		// The keyboard is drawn with the cell border stroke width.
		paint.setStrokeWidth(style.cellborder.val);
		puzzle.keyboard.Draw(g, paint,style.keyboard.rect,puzzle.isLandscape);
		
		DrawSettings( puzzle,style,  g,paint, puzzle.grid.drawRect,puzzle.solved);
		DrawCodebarToggleButtons(g, paint);
		// The level label sits leveltextminus plus one unit left of the grid and 3.1 units above
		// it, at a size of 2.8 units.
		puzzle.drawLevel( paint,  g,puzzle.grid.drawRect.left-style.leveltextminus.val-puzzle.unit*1, puzzle.grid.drawRect.top-(puzzle.unit*3.1f), puzzle.unit*2.8f);

		DrawCodebar(g, paint);
		
		// Leaves the paint opaque and non-antialiased for whatever draws next.
		paint.setAlpha(255);
		paint.setAntiAlias(false);
		
	}
		
	/**
	 * Shadows go down first, then the two buttons on top of them. When codebarsortbyletter is
	 * true, "ABC" is drawn in the disabled text colour and "123" in white; otherwise the colours
	 * are swapped.
	 */
	private void DrawCodebarToggleButtons(Canvas g, Paint paint) {
		paint.setColor(style.codebarshadowcolor);
		g.drawRoundRect(style.abcbuttonshadow.rect,style.buttonround.val,style.buttonround.val, paint);
		g.drawRoundRect(style.button123shadow.rect,style.buttonround.val,style.buttonround.val, paint);
		
		paint.setAlpha(255);
		paint.setColor(style.codeassociationhighlighted);
		g.drawRoundRect(style.abcbutton.rect,style.buttonround.val,style.buttonround.val, paint);
		g.drawRoundRect(style.button123.rect,style.buttonround.val,style.buttonround.val, paint);
		
		paint.setColor(style.codeassociationhighlighted);
		if(puzzle.codebarsortbyletter)paint.setColor(style.togglebuttondisabledtext);//give disabled text effect.
		else paint.setColor(Color.WHITE);
		style.celltextfontbold.set(paint);
		paint.setTextAlign(Align.CENTER);
		g.drawText("ABC",style.abcbutton.CenterX(), style.abcbutton.y.val+style.togglebuttontexty.val, paint);
		if(!puzzle.codebarsortbyletter)paint.setColor(style.togglebuttondisabledtext);//give disabled text effect.
		else paint.setColor(Color.WHITE);
		g.drawText("123",style.button123.CenterX(), style.button123.y.val+style.togglebuttontexty.val, paint);
	}
	/**
	 * Draws the bar in this order: a stroked shadow outline, the filled background, the splitter
	 * line, then one label per entry.
	 */
	private void DrawCodebar(Canvas g, Paint paint){
		paint.setStrokeWidth(style.codebarshadow.val);
		paint.setStyle(Style.STROKE);
		paint.setColor(style.codebarshadowcolor);
		g.drawRect(style.codebar.rect, paint);
		paint.setAlpha(255);
		paint.setStyle(Style.FILL);
		paint.setColor(style.cellhighlightcolor);
		g.drawRect(style.codebar.rect, paint);
		paint.setColor(style.codebarsplitcolor);
		g.drawRect(style.codebarsplitter.rect, paint);
		paint.setColor(style.codeassociation);
		
		// The label is the entry's number, or its letter when sorting by letter. The label also
		// serves as the binding key, which works because both keys were registered.
		ArrayList<CodeBarEntry> renderlist=puzzle.codebar.entries;
		if(puzzle.codebarsortbyletter)renderlist=puzzle.codebar.entriesByLetter;
		if(puzzle.isLandscape)
		{
			
			// Even indexes go in the left column and odd indexes in the right, half the bar's
			// width over. yplus is taken before row advances, so each pair shares a row: i=0 and
			// i=1 are on row 1, and i=2 is on row 2.
			int row = 1,yplus;
			for(int i=0;i<renderlist.size();i++)
			{
				paint.setColor(style.codeassociation);
				CodeBarEntry entry=renderlist.get(i);			
				
				String display=""+entry.number;
				if(puzzle.codebarsortbyletter)
					display=entry.letter;
				
				PlayerCodeBinding pcb = puzzle.playerCodeBindings.get(display);
				int xplus=0;
				yplus=row*style.codebartextsize.val;
				if (i % 2 == 1) {xplus=style.codebar.w.val/2;row++;}
				paint.setStyle(Style.STROKE);
				if(i == puzzle.selectedCodeEntry) {
					paint.setColor(style.codeassociationhighlighted);
					paint.setStrokeWidth(style.codebarselectionwidth.val);
					// The selection box starts 0.8 text sizes above the text baseline.
					drawRect(
								style.codebar.x.val +xplus,
								style.codebar.y.val + yplus-(style.codebartextsize.val*0.8f),
								style.codebarselectionsize.w.val,
								style.codebarselectionsize.h.val
							, g, paint);
				}
				
				SetCodeEntryColor(paint, pcb, entry);
				paint.setStyle(Style.FILL);
				style.celltextfont.set(paint);
				style.codebartextfont.set(paint);
				g.drawText(display, style.codebar.x.val+xplus+style.codebartextoffset.val, style.codebar.y.val+yplus, paint);
				
				style.cellminitextfont.set(paint);
				String display2 = GetDisplayChar(pcb);
				// The bound glyph is drawn half of codebarminitextx to the right of the entry's
				// start, in the small font.
				g.drawText(display2, style.codebar.x.val+xplus+style.codebarminitextx.val/2, style.codebar.y.val+yplus, paint);
			}
			// Landscape is finished here, so the portrait layout below is skipped.
			return;
		}
		  // Entries 0 to 12 fill the first row. At i == 13 the column resets and the row moves
		  // down. From there col keeps counting, so i=14 lands in column 1 of the second row.
		  int col = 0,yplus=style.codebartextsize.val*1;
		for(int i=0;i<renderlist.size();i++)
		{
			paint.setColor(style.codeassociation);
			CodeBarEntry entry=renderlist.get(i);			
			
			String display=""+entry.number;
			if(puzzle.codebarsortbyletter)
				display=entry.letter;
			
			PlayerCodeBinding pcb = puzzle.playerCodeBindings.get(display);
			if(i==13) {col=0;yplus=style.codebartextsize.val*2;}//second row starts at the 14th entry
			int xplus=col*(style.codebarselectionsize.w.val);
			paint.setStyle(Style.STROKE);
			if(i == puzzle.selectedCodeEntry) {
				paint.setColor(style.codeassociationhighlighted);
				paint.setStrokeWidth(style.codebarselectionwidth.val);
				drawRect(
							style.codebar.x.val +xplus,
							style.codebar.y.val + (yplus-(style.codebartextsize.val*1)),
							style.codebarselectionsize.w.val,
							style.codebarselectionsize.h.val
						, g, paint);
			}
			SetCodeEntryColor(paint, pcb,entry);
			paint.setStyle(Style.FILL);
			style.celltextfont.set(paint);
			style.codebartextfont.set(paint);
			g.drawText(display, style.codebar.x.val+xplus+style.codebartextoffset.val, style.codebar.y.val+yplus+style.codebartextYoffset.val, paint);
			
			style.cellminitextfont.set(paint);
			String display2 = GetDisplayChar(pcb);

			g.drawText(display2, style.codebar.x.val+xplus+style.codebartextoffset.val+style.codebarminitextx.val/2, style.codebar.y.val+yplus+style.codebartextYoffset.val, paint);
			col++;
		}
	}
	/**
	 * An invalid binding shows "?". A valid one with exactly one bound value shows that value.
	 * Otherwise, a giveaway entry shows its counterpart: the letter when the bar lists numbers, or
	 * the number when it lists letters. Anything else shows an empty string.
	 */
	private String GetDisplayChar(PlayerCodeBinding pcb) {
		String display2 = "";
		if(pcb.valid)
		{
			
			if(pcb.playerBound.size()==1)
				display2=pcb.playerBound.get(0);
			else if(pcb.original.giveaway==1)
			{
				display2=pcb.original.letter;
				if(puzzle.codebarsortbyletter)
					display2 = ""+pcb.original.number;
			}
		}
		else display2 = "?";
		return display2;
	}
	private void SetCodeEntryColor(Paint paint, PlayerCodeBinding pcb,CodeBarEntry entry) {
		// A complete binding takes priority over an invalid one.
		if(pcb.complete)paint.setColor(style.codeassociationfound);
		else if(!pcb.valid)
		{
			paint.setColor(style.codeelementincorrect);
		}
		else
			paint.setColor(style.codeassociation);
	}
	
	/**
	 * Each cell gets its fill (highlight or background), then its border, then either an inset
	 * block or its text. The selected cell also gets the glow bitmap. Hyphens are drawn only after
	 * all cells are done.
	 */
	private void DrawCells(Canvas g, Paint paint,RectF drawRect) {
		paint.setStrokeWidth(style.cellborder.val);
			for (int i = 0; i < grid.castcells.length; i++) {
				CodeCell cell = grid.castcells[i];
				paint.setStyle(Paint.Style.FILL);
				
				if (cell.highlighted) {
					paint.setColor(style.cellhighlightcolor);
					g.drawRect(cell.rect, paint);
				} else {
					paint.setColor(style.cellbgcolor);
					g.drawRect(cell.rect, paint);
				}
				
			    paint.setStyle(Paint.Style.STROKE);
				paint.setColor(style.cellbordercolor);
				g.drawRect(cell.rect, paint);
				paint.setStyle(Paint.Style.FILL);
				
				if (cell.isCellBlock()) {
					paint.setColor(style.cellblockedcolor);
					// The block is inset by blackblockspacing on every side, so its width is the
					// cell width minus twice the spacing.
					drawRect(
							cell.rect.left + style.blackblockspacing.val,
							cell.rect.top + style.blackblockspacing.val,
							cell.rect.width()-(style.blackblockspacing.val*2),
							cell.rect.height()-(style.blackblockspacing.val*2),
							g, paint
					);
				} else {
					// Antialiasing is switched on for text only and off again for the next cell's
					// rectangles.
					paint.setAntiAlias(true);
					RenderCellText(g, cell, grid,i, paint);
					paint.setAntiAlias(false);
				}
				if (puzzle.selectedCell == i)
				 g.drawBitmap(style.glow.bmp,null,cell.rect,bmppaint);
				 
			}
			RenderHyphens(g, paint);
	}
	
	private void RenderHyphens(Canvas g, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(style.hyphencolor);
		
		//two passes because hyphens cant be over the cell & text or text will be hidden
		for (int i = 0; i < grid.castcells.length; i++) {
			CodeCell cell = grid.castcells[i];
		
			// Drawn as a horizontal bar centred on the cell's right edge, 2*hyphenw2 wide and
			// 2*hyphenh2 tall. The else-if means a cell draws at most one hyphen.
			if (cell.getLeftBorderSeparator() == Separator.Hyphen) {
			 
				g.drawRect(
						cell.rect.right-style.hyphenw2.val,//topleft
						cell.rect.centerY()-style.hyphenh2.val,
						cell.rect.right+style.hyphenw2.val,//bottomright
						cell.rect.centerY()+style.hyphenh2.val,
					paint);
			} 
			else if (cell.getTopBorderSeparator() == Separator.Hyphen) {
				
				// The top separator is a vertical bar centred on the cell's bottom edge, using the
				// same half-sizes with the axes swapped.
				g.drawRect(
					cell.rect.centerX() - style.hyphenh2.val,//topleft
					cell.rect.bottom-style.hyphenw2.val,
					cell.rect.centerX()+style.hyphenh2.val,//bottomright
					cell.rect.bottom +style.hyphenw2.val,
					paint);
				}
		}
	}
	/**
	 * A giveaway cell shows its expected content in the giveaway colour and font. Any other cell
	 * shows the player's value, tinted with cellwrongbgcolor when invalid, unless the value is the
	 * empty marker " ".
	 */
	private void RenderCellText(Canvas g, CodeCell cell, CodeGrid grid2,int i,Paint paint) {
		paint.setColor(style.celltextcolor);
		paint.setTextAlign(Paint.Align.CENTER);
		style.celltextfont.set(paint);
		if(cell.giveaway)
		{
			paint.setColor(style.giveawaycolor);
			style.celltextfontgive.set(paint);
		}  
		else if (!cell.isValid)
		{
			paint.setColor(style.cellwrongbgcolor);
		}
		
		if(cell.giveaway)
		{
			g.drawText(cell.xmlCellContent, cell.rect.centerX(),
					cell.rect.centerY() + style.textspacing.val,
                    paint);
		}
		else if(!cell.PlayervalIs(" "))
		g.drawText(cell.playerval, cell.rect.centerX(),
				cell.rect.centerY() + style.textspacing.val,
                paint);
		
		// The colour is reset so the code number in the top-left corner is never tinted, whatever
		// colour the main text used.
		paint.setColor(style.celltextcolor);
		style.cellminitextfont.set(paint);
		paint.setTextAlign(Paint.Align.LEFT);
		g.drawText(cell.codenumber, cell.rect.left+style.cellnumberxoff.val, cell.rect.top+style.cellnumberyoff.val, paint);
	}
	
	
	
  
}
