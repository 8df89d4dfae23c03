/*
 * Runs a crossword variant in which each row and column holds several answers in sequence, and the
 * player also marks where words end by filling cell borders. After the inherited XML load,
 * PostLoadXml groups the clues by row and by column, sorted by start position. Those tables then
 * drive the highlighting in proceedSelection, the clue bar text and the settings dialog. The
 * isRowSelected flag is shared by all navigation methods and decides whether a row or a column is
 * active. Navigation updates selectedCrosswordCell, and proceedSelection then redraws the
 * highlight from it.
 */
package com.caltavex.android.puzzleplayer.model.continuous;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordGrid;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class Continuous extends Crossword implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * True means the selected cell's row is active, false means its column; it starts on rows.
	 */
	private boolean isRowSelected = true;
	
	/**
	 * Keyed by row index (y) or column index (x) of a word's first cell, and filled only by
	 * PostLoadXml. Each list is ordered by start position along that line.
	 */
	private Hashtable<Integer, ArrayList<Clue>> cluesByRow = new Hashtable<Integer, ArrayList<Clue>>();
	private Hashtable<Integer, ArrayList<Clue>> cluesByColumn = new Hashtable<Integer, ArrayList<Clue>>();

	public Continuous(Region selectedRegion) {
		super(KeyboardType.Continuous, selectedRegion);
	}

	@Override
	protected CrosswordGrid NewGrid(int width, int height) {
		return new ContinuousGrid(width, height);
	}
	
	@Override
	protected void ProcessCellProperties(Cell crosswordCell, Node nbCell) {
		// Each border child node marks one edge of the cell, and its giveaway attribute equal to
		// "1" also records that edge as a giveaway.
		ArrayList<Node> borderTags = XmlHelper.getSubNodes("border", nbCell);
		for(Node border : borderTags) {
			String borderTypeName = border.getAttributes().getNamedItem("position").getNodeValue();
			boolean giveaway = border.getAttributes().getNamedItem("giveaway").getNodeValue().equals("1");
			((ContinuousCell)crosswordCell).AddBorder(GetBorderTypeByName(borderTypeName));
			if(giveaway) {
				((ContinuousCell)crosswordCell).AddBorderGiveaway(GetBorderTypeByName(borderTypeName));
			}
		}
	}
	
	private BorderType GetBorderTypeByName(String borderTypeName) {		
		// Matching ignores case, and any name other than top, bottom or left becomes Right.
		return borderTypeName.equalsIgnoreCase("top") ? BorderType.Top
				: borderTypeName.equalsIgnoreCase("bottom") ? BorderType.Bottom
				: borderTypeName.equalsIgnoreCase("left") ? BorderType.Left
				: BorderType.Right; 
	}
	
	@Override
	protected void setKeyboardDrawProperties() {
		super.setKeyboardDrawProperties();
		// Passes the selected cell's filled borders to the keyboard so its border keys can show
		// their current state.
		if(selectedCrosswordCell != null) {
			keyboard.setSelectedBorders(((ContinuousCell)selectedCrosswordCell).GetFilledBorders());
		}
	}
	
	@Override
	protected void proceedSpecialKeyPress(SpecialKey specialKey) {
		// Other keys reach the base class only while a cell is selected.
		if(selectedCrosswordCell != null) {
			ContinuousCell crosswordCell = (ContinuousCell)selectedCrosswordCell;
			if(specialKey == SpecialKey.LeftBorder) {
				crosswordCell.ToggleFilledBorder(BorderType.Left);
			} else if(specialKey == SpecialKey.TopBorder) {
				crosswordCell.ToggleFilledBorder(BorderType.Top);
			} else if(specialKey == SpecialKey.RightBorder) {
				crosswordCell.ToggleFilledBorder(BorderType.Right);
			} else if(specialKey == SpecialKey.BottomBorder) {
				crosswordCell.ToggleFilledBorder(BorderType.Bottom);
			} else {
				super.proceedSpecialKeyPress(specialKey);
			}
		}
		// Checked after the chain above, so with a cell selected the Setting key first goes to the
		// base class and then opens the dialog.
		if(specialKey == SpecialKey.Setting) {
			showSettingsDialog();
		}
	}
	
	/**
	 * Shows a yes/no dialog asking whether all the blockades should be shown,
	 * and in case yes is pressed, it copies them to the "opened" blockades.
	 */
	private void showSettingsDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        // Only the positive button acts; the negative button just closes the dialog.
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            keyboard.setHideBorderTools(true);
		            
		            // Walks the cells of every horizontal clue word, so each such cell gets its
		            // XML borders copied into its filled borders.
		            for(ArrayList<Clue> cluelist: cluesByRow.values()) {
		            	for(Clue clue: cluelist) {
		            		for(Cell wordCell : clue.getWord().getCells()) {
		            			((ContinuousCell)wordCell).CopyBordersToFilledBorders();
		            		}
		            	}
		            }
		            // Listeners are notified so the grid redraws with the copied borders.
		            NotifyListeners();
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(App.context());
		AlertDialog dialog = builder.setMessage(ResourceManager.translate("continuous_show_blockades")).setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
		    .setNegativeButton(ResourceManager.translate("no"), dialogClickListener).show();
		((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
		// The dialog is square at 40% of the larger dimension, for example width 1000 and height
		// 800 give a 400 by 400 window.
		int size = Math.round(Math.max(width, height)*0.4f);
		dialog.getWindow().setLayout(size, size);
	}
	
	@Override
	protected void CellClick(CrosswordCell crosswordCell, boolean doubleTouch) {
		if(doubleTouch) {
			// A double tap on the already selected cell flips between its row and column; a double
			// tap elsewhere just moves the selection.
			if(crosswordCell == selectedCrosswordCell) {
				isRowSelected = !isRowSelected;
			}
		}
		selectedCrosswordCell = crosswordCell;
		proceedSelection();
	}
	
	@Override
	protected void CellDrag(CrosswordCell toCell, boolean isCrossword) {
		// The axis with the larger drag distance wins, and a tie picks the row. For example,
		// dragging from (2,5) to (4,4) gives dx 2 and dy 1, so the row is selected.
		if(Math.abs(toCell.getX() - selectionStartCell.getX()) >= Math.abs(toCell.getY() - selectionStartCell.getY())) {
			isRowSelected = true;
		} else {
			isRowSelected = false;
		}
		// The selection stays on the cell where the drag began, and the drag only picks the
		// direction.
		selectedCrosswordCell = selectionStartCell;		
		proceedSelection();
	}
	
	public void proceedSelection() {
		// reset selected cells
		for(Cell cell: selectedCells) {
			((CrosswordCell)cell).setSelected(false);
			((CrosswordCell)cell).setHighlighted(false);
		}
		// The old highlight is removed before the new one is built, so only the current row or
		// column stays highlighted.
		selectedCells.clear();
		
		// select words
		if(selectedCrosswordCell != null) {
			ArrayList<Clue> selectedClues;
			if(isRowSelected) {
			 // Every word in the active line is highlighted, not only the word under the selected
			 // cell.
			 selectedClues = cluesByRow.get(selectedCrosswordCell.getY()); 
			} else {
				selectedClues = cluesByColumn.get(selectedCrosswordCell.getX()); 
			}
			for(Clue clue: selectedClues) {
				for(Cell cell : clue.getWord().getCells()) {
					selectedCells.add(cell);
					((CrosswordCell)cell).setHighlighted(true);
				}
			}
		
			// Marked after the highlight loop, so the cursor cell is both highlighted and
			// selected.
			selectedCrosswordCell.setSelected(true);
		}
	}
	
	@Override
	protected boolean selectNextWordPlace() {		
		boolean success = false;
		if(selectedCrosswordCell != null) {
			if(isRowSelected) {
				// In row mode the next word place is the first cell of the next row, wrapping from
				// the last row to row 0. In column mode it is the top cell of the next column.
				int newy = selectedCrosswordCell.getY() + 1;
				if(newy >= grid.getHeight()) {
					newy = 0;
				}
				selectedCrosswordCell = (ContinuousCell)grid.cellAt(0, newy);
			} else {
				int newx = selectedCrosswordCell.getX() + 1;
				if(newx >= grid.getWidth()) {
					newx = 0;
				}
				selectedCrosswordCell = (ContinuousCell)grid.cellAt(newx, 0);
			}
			
			proceedSelection();
			success = true;
		}
		
		return success;
	}
	
	@Override
	protected boolean selectPreviousWordPlace() {
		boolean success = false;
		if(selectedCrosswordCell != null) {
			if(isRowSelected) {
				// Mirrors selectNextWordPlace: previous row or column, and from index 0 it wraps
				// to the last one.
				int newy = selectedCrosswordCell.getY() - 1;
				if(newy < 0) {
					newy = grid.getHeight() - 1;
				}
				selectedCrosswordCell = (ContinuousCell)grid.cellAt(0, newy);
			} else {
				int newx = selectedCrosswordCell.getX() - 1;
				if(newx < 0) {
					newx = grid.getWidth() - 1;
				}
				selectedCrosswordCell = (ContinuousCell)grid.cellAt(newx, 0);
			}
			
			proceedSelection();
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Selects the next cell under a selected word.
	 */
	@Override
	protected void selectNextCell() {
		if(selectedCrosswordCell != null) {
			ArrayList<CrosswordCell> refCells = new ArrayList<CrosswordCell>(); 
			
			// Steps one cell without refreshing the highlight, since skipping may move further
			// before the final proceedSelection.
			selectNextContinuousField(Settings.isSkipFieldsEnabled(), false);
			boolean isEmptyCell = (selectedCrosswordCell != null && selectedCrosswordCell.getFilledValue() == null);
			boolean isSwitched = false;
			
			if(Settings.isSkipFieldsEnabled()) {
				// Keeps stepping until an empty cell is found. refCells records visited cells so a
				// full loop is detected. After one full loop the direction switches and the search
				// restarts at (0,0), and a second full loop ends the search on the current cell.
				while(!isEmptyCell) {
					if(selectedCrosswordCell != null && !refCells.contains(selectedCrosswordCell)) {
						refCells.add(selectedCrosswordCell);
						selectNextContinuousField(true, false);
					} else {
						if(isSwitched) {
							break;
						} else {
							selectedCrosswordCell = (ContinuousCell)grid.cellAt(0, 0);
							isRowSelected = !isRowSelected;
							isSwitched = true; 
							refCells.clear();
						}
					}
					
					if(selectedCrosswordCell != null && selectedCrosswordCell.getFilledValue() == null) {
						isEmptyCell = true;
					} else {
						isEmptyCell = false;
					}
				}
			}
			
			proceedSelection();
		}
	}

	@Override
	protected void selectNextField(boolean skipFilledFields) {
		selectNextContinuousField(skipFilledFields, true);
	}

	@Override
	protected void selectPreviousField(boolean skipFilledFields) {
		if(selectedCrosswordCell != null) {
			if(isRowSelected) {
				// Row mode walks left to right, then top to bottom, so stepping back from the
				// first column goes to the last column of the row above. From (0,0) it wraps to
				// the bottom-right cell.
				if(selectedCrosswordCell.getX() == 0) {
					if(selectedCrosswordCell.getY() == 0) {
						selectedCrosswordCell = (ContinuousCell)grid.cellAt(grid.getWidth() - 1, grid.getHeight() - 1);
					} else {
						selectedCrosswordCell = (ContinuousCell)grid.cellAt(grid.getWidth() - 1, selectedCrosswordCell.getY() - 1);
					}
				} else {
					selectedCrosswordCell = (ContinuousCell)grid.cellAt(selectedCrosswordCell.getX() - 1, selectedCrosswordCell.getY());
				}
			} else {
				// Column mode walks top to bottom, then left to right, so stepping back from the
				// top goes to the bottom of the previous column.
				if(selectedCrosswordCell.getY() == 0) {
					if(selectedCrosswordCell.getX() == 0) {
						selectedCrosswordCell = (ContinuousCell)grid.cellAt(grid.getWidth() - 1, grid.getHeight() - 1);
					} else {
						selectedCrosswordCell = (ContinuousCell)grid.cellAt(selectedCrosswordCell.getX() - 1, grid.getHeight() - 1);
					}
				} else {
					selectedCrosswordCell = (ContinuousCell)grid.cellAt(selectedCrosswordCell.getX(), selectedCrosswordCell.getY() - 1);
				}
			}			
			
			proceedSelection();
		}
	}
	
	/**
	 * Selects the next cell along the selected row or column, wrapping around the grid.
	 * Optionally refreshes the selection afterwards.
	 */
	protected void selectNextContinuousField(boolean skipFilledFields, boolean proceedSelection) {
		if(selectedCrosswordCell != null) {
			if(isRowSelected) {
				// Moves forward in row-major order when rows are active and column-major order
				// otherwise, wrapping from the last cell to (0,0). For example, in a 5 by 5 grid
				// in row mode, (4,2) moves to (0,3).
				if(selectedCrosswordCell.getX() == grid.getWidth() - 1) {
					if(selectedCrosswordCell.getY() == grid.getHeight() - 1) {
						selectedCrosswordCell = (ContinuousCell)grid.cellAt(0, 0);
					} else {
						selectedCrosswordCell = (ContinuousCell)grid.cellAt(0, selectedCrosswordCell.getY() + 1);
					}
				} else {
					selectedCrosswordCell = (ContinuousCell)grid.cellAt(selectedCrosswordCell.getX() + 1, selectedCrosswordCell.getY());
				}
			} else {
				if(selectedCrosswordCell.getY() == grid.getHeight() - 1) {
					if(selectedCrosswordCell.getX() == grid.getWidth() - 1) {
						selectedCrosswordCell = (ContinuousCell)grid.cellAt(0, 0);
					} else {
						selectedCrosswordCell = (ContinuousCell)grid.cellAt(selectedCrosswordCell.getX() + 1, 0);
					}
				} else {
					selectedCrosswordCell = (ContinuousCell)grid.cellAt(selectedCrosswordCell.getX(), selectedCrosswordCell.getY() + 1);
				}
			}
			
			if(proceedSelection) {
				proceedSelection();
			}
		}
	}
	
	@Override
	protected void PostLoadXml() {
		// restructure clues
		for(Clue clue: clues) {
			if(clue.isHorizontal()) {
				// Horizontal clues go under the y of their first cell and vertical clues under the
				// x of their first cell.
				Integer rowNumber = clue.getWord().getCells().get(0).getY();
				if(!cluesByRow.containsKey(rowNumber)) {
					cluesByRow.put(rowNumber, new ArrayList<Clue>());
				}
				ArrayList<Clue> currentClues = cluesByRow.get(rowNumber);
				
				boolean isAdded = false;
				for(int i = 0; i < currentClues.size(); i++) {
					// Insertion sort by start x: the clue goes before the first existing clue that
					// starts further right. For example, a clue at x=3 inserted into [x=0, x=6]
					// lands at index 1, and equal starts keep load order.
					if(currentClues.get(i).getWord().getCells().get(0).getX() > clue.getWord().getCells().get(0).getX()) {
						currentClues.add(i, clue);
						isAdded = true;
						break;
					}
				}
				
				if(!isAdded) {
					currentClues.add(clue);
				}
			} else {
				Integer colNumber = clue.getWord().getCells().get(0).getX();
				if(!cluesByColumn.containsKey(colNumber)) {
					cluesByColumn.put(colNumber, new ArrayList<Clue>());
				}
				ArrayList<Clue> currentClues = cluesByColumn.get(colNumber);
				
				boolean isAdded = false;
				for(int i = 0; i < currentClues.size(); i++) {
					// Same insertion sort for columns, ordered by the first cell's y.
					if(currentClues.get(i).getWord().getCells().get(0).getY() > clue.getWord().getCells().get(0).getY()) {
						currentClues.add(i, clue);
						isAdded = true;
						break;
					}
				}
				
				if(!isAdded) {
					currentClues.add(clue);
				}
			}
		}
	}
	
	@Override
	protected void OpenHelp() {
		WebViewPopup webView = new WebViewPopup("continuousclassic.html");
		webView.show(((Activity)App.context()).getFragmentManager(), "");
	}
	
	@Override
	protected void drawClueBar(boolean isLandscape, Canvas canvas, Paint paint, RectF gridRect) {	
		paint.setColor(clueBarColor);
		RectF clueRect;
		// The bar is one tenth of the grid height and sits below the grid. For example, a grid 600
		// high gives a 60 high bar placed 30 below the grid in landscape or 18 below in portrait.
		float clueSize = gridRect.height() * 0.1f;
		if(isLandscape) {
			clueRect = new RectF(gridRect.left, gridRect.bottom + 0.5f*clueSize, gridRect.right, gridRect.bottom + 1.5f*clueSize);
		} else {
			clueRect = new RectF(gridRect.left, gridRect.bottom + 0.3f*clueSize, gridRect.right, gridRect.bottom + 1.3f*clueSize);
		}	
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(clueRect, paint);
		paint.setColor(clueBarBorderColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(gridRect.height()*0.005f);
		paint.setStyle(Paint.Style.STROKE);			
		canvas.drawRect(clueRect, paint);
		
		if(selectedCrosswordCell != null) {
			// All clue texts of the active line are joined with a bullet separator, in the sorted
			// order built by PostLoadXml.
			String clueText = "";
			if(isRowSelected) {
				for(Clue clue : cluesByRow.get(selectedCrosswordCell.getY())) {
					if(clueText.length() > 0) {
						clueText += " \u2022 ";
					}
					clueText += clue.getClue(); 
				}
			} else {
				for(Clue clue : cluesByColumn.get(selectedCrosswordCell.getX())) {
					if(clueText.length() > 0) {
						clueText += " \u2022 ";
					}
					clueText += clue.getClue(); 
				}
			}
			TextPaint tp = new TextPaint();
			tp.setStyle(Paint.Style.FILL);
			tp.setAntiAlias(true);
			tp.setSubpixelText(true);
			tp.setTypeface(ResourceManager.getBoldFont());
			tp.setColor(clueBarTextColor);
			// Text height is 39% of the bar height, and the text area is inset by 20% of the bar
			// height at the sides and 10% at the top.
			tp.setTextSize(clueRect.height()*0.39f);
			tp.setTextAlign(Paint.Align.LEFT);			
			RectF textRect = new RectF(clueRect.left + clueRect.height()*0.2f, clueRect.top + clueRect.height()*0.1f, clueRect.right - clueRect.height()*0.2f, clueRect.bottom);
			// StaticLayout wraps the joined clues to the text area width.
			StaticLayout sl = new StaticLayout(clueText, tp, Math.round(textRect.width()), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			// The layout draws at its own origin, so the canvas is translated to the text area and
			// then restored so later drawing is not shifted.
			canvas.save();
		    canvas.translate(textRect.left, textRect.top);
		    sl.draw(canvas);
		    canvas.restore();
		}
	}

}
