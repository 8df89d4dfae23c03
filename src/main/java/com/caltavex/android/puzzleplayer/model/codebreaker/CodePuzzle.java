/*
 * Holds the state of one codebreaker puzzle: the grid of code cells, the code bar of letter and
 * number entries, the keyboard and the player's letter-to-number guesses. CodeFactory.Load fills
 * the model from XML. PrepGridDepedancies then readies the grid, picks the first cell to select
 * and builds the guess bindings. Drawing, resizing, solving and erasing all go through the
 * renderer, so it has to be assigned first. The solved and filled flags are only returned here,
 * never computed.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.WordCluePuzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Document;

public class CodePuzzle extends Puzzle implements Serializable,JSPuzzle {
	private static final long serialVersionUID = 4985791549557426938L;
	public boolean solved;
	public boolean filled;
	/**
	 * Index into grid.castcells, where -1 means no cell is selected. CodeRenderer compares it
	 * against each cell index to decide where to draw the glow.
	 */
	public transient int selectedCell;
	public Keyboard keyboard;
	public CodeBar codebar;
	public int firstindex;//the index to be selected upon load.
	public boolean autocomplete;
	/**
	 * Cell indexes whose highlighted flag is currently set. SetHighlighted uses this array to
	 * clear the old flags before it sets new ones.
	 */
	int highlighted[]=new int[0];
	/**
	 * Not serialized. Draw, postMeasurement, solvePuzzle and EraseWrongCells all dereference it.
	 */
	transient CodeRenderer renderer;
	/**
	 * Player skiped over letters when typing
	 */
	public boolean skipoverletters=true;
	public boolean	codebarsortbyletter=false; 
	/**
	 * Every bound code bar entry is stored under two keys, its letter and its number as a decimal
	 * string. For example, entry A/7 is reachable through both "A" and "7".
	 */
	public HashMap<String, PlayerCodeBinding> playerCodeBindings=new HashMap<String, PlayerCodeBinding>();
	/**
	 * Compared with the loop index over whichever list CodeRenderer is showing, so it refers to a
	 * position in entries or entriesByLetter depending on codebarsortbyletter.
	 */
	public int selectedCodeEntry;
	
	public CodePuzzle(Region region) {
		keyboard=WordCluePuzzle.CreateKeyBoard(KeyboardType.CodeBreaker,region);
    }
	@Override
	public void init() {
		super.init();
	}
	/**
	 * Finds the first code bar entry whose letter is "Y" or "IJ" and puts that letter on the
	 * combined "Y/IJ" key in both keyboard layouts. An "IJ" entry also sets codebar.isIJvariant.
	 * The break stops the scan after that first match.
	 */
	private void PrepareIJYIfNeeded()
	{
		for(int i=0;i<codebar.entries.size();i++)
		{
			String letter = codebar.entries.get(i).letter;
			if(letter.equals("Y")||letter.equals("IJ"))
			{
				if(letter.equals("IJ"))
				{
					
					Log.w("IJ Y","IJ");
					codebar.isIJvariant=true;
				}else
					Log.w("IJ Y","IJ");
				{
					// This block runs for both "Y" and "IJ" matches. When a layout has no combined
					// key, indexOf returns -1 and that layout is left unchanged.
					int replacei = keyboard.landscapeKeys.indexOf("Y/IJ");
					if(replacei!=-1)
						keyboard.landscapeKeys.set(replacei, letter);
					
					replacei = keyboard.portraitKeys.indexOf("Y/IJ");
					if(replacei!=-1)
						keyboard.portraitKeys.set(replacei, letter);
				}
				break;
			}
		}
	}
	@Override
	protected void postMeasurement() {
		// Key positions are reset before the style is resized to the puzzle.
		keyboard.resetKeyPositions();
		renderer.style.Resize(this);
	}
	@Override public void Draw(Canvas g,Paint paint) {
		super.Draw(g,paint);
		renderer.Draw(g, paint);
	};
	
	public void LoadFromXml(Document doc) 
	{
		CodeFactory.Load(this, doc);
	}
	
	/**
	 * Cells are allocated only if castcells is still null, so existing cells are kept. firstindex
	 * becomes the first c where cells c and c+1 are both neither blocks nor giveaways. For cells
	 * [block, open, giveaway, open, open] that is 3; if no such pair exists, firstindex keeps its
	 * old value.
	 */
	public void PrepGridDepedancies(){
		CodeGrid grid=CastGrid();
		if(grid.castcells==null)
		grid.Init(new CodeCell[grid.width*grid.height]);
		
		
		for (int c = 0; c < grid.castcells.length-1; c++) {
			if(!grid.castcells[c].isCellBlock()&&!grid.castcells[c].giveaway&&!grid.castcells[c+1].isCellBlock()&&!grid.castcells[c+1].giveaway)  {
				firstindex=c;break;}
		}
		// Only the first codebar.letters entries get bindings. UnbindPlayer walks the same count.
		for(int i=0;i<codebar.letters;i++)
		{
			CodeBarEntry e=codebar.entries.get(i);
			playerCodeBindings.put(e.letter, new PlayerCodeBinding(e,true));
			playerCodeBindings.put(""+e.number, new PlayerCodeBinding(e,false));
		}
	}
	
	public CodeGrid CastGrid()
	{
		return (CodeGrid)grid;
	}
	@Override
	public void solvePuzzle() {
		CodeGrid grid = CastGrid();
		// Copies the expected content into every playable cell; blocks and giveaways are left
		// alone. The controller is then told to refresh.
		for (int i = 0; i < grid.castcells.length; i++) {
			if (!grid.castcells[i].isCellBlock() && !grid.castcells[i].giveaway) {
				grid.castcells[i].playerval = grid.castcells[i].xmlCellContent;
			}
		}
		renderer.ctrl.UpdateAll();
	}
	@Override
	public void EraseWrongCells() {
		CodeGrid grid = CastGrid();
		for (int i = 0; i < grid.castcells.length; i++) {
			
			if (!grid.castcells[i].isCellBlock() && !grid.castcells[i].giveaway&&!grid.castcells[i].PlayervalIs(grid.castcells[i].xmlCellContent)) {
				// A single space marks an empty cell. RenderCellText draws nothing for it.
				grid.castcells[i].playerval = " ";
			}
		}
		renderer.ctrl.UpdateAll();
	}
	
	@Override
	public boolean IsSolved() {
		
		return solved;
	}
	@Override
	public boolean IsGridFilled() {
		return filled;
	}
	/**
	 * Keeps the passed array itself, not a copy. Every index in it must be a valid cell index.
	 */
	public void SetHighlighted(int[] selArr) {
		CodeGrid grid=(CodeGrid)this.grid;
		int i;
		for(i=0;i<highlighted.length;i++)
		{
			grid.castcells[highlighted[i]].highlighted=false;
		}
		highlighted=selArr;
		for(i=0;i<selArr.length;i++)
		{
			grid.castcells[selArr[i]].highlighted=true;
		}
	}
	
	public void clearSelection() {
		selectedCell = -1;
		this.SetHighlighted(new int[0]);
	}
	
	public void UnbindPlayer() {
		
		for(int i=0;i<codebar.letters;i++)
		{
			// Relies on the bindings that PrepGridDepedancies created under the same letter and
			// number keys.
			playerCodeBindings.get(codebar.entries.get(i).letter).clear();
			
			playerCodeBindings.get(""+codebar.entries.get(i).number).clear();
		}
	}
	/**
	 * Binds both directions, letter to number and number to letter. Both keys must already be
	 * present in playerCodeBindings.
	 */
	public void BindPlayerInput(String letter, String codenumber) {
		
		playerCodeBindings.get(letter).Bind(codenumber);
		playerCodeBindings.get(codenumber).Bind(letter);
		
	}
	public void InitCodebreakerKeyboard() {
		PrepareIJYIfNeeded();
		
	}
	
	
}
