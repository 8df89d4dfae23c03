/*
 * Turns touch gestures on the puzzle panel into bridge edits and checks the puzzle after each
 * edit. A press stores the island under the finger in islandsStart. Moves track the finger and the
 * target island. A release either adds a bridge between the two islands or removes both bridges
 * between them. All edits go to puzzle.playerislands, while puzzle.islands holds the solution at
 * the same indices. In hint mode a tap instead adds one bridge that the solution has and the
 * player lacks. Init must run before Start, because every handler uses the renderer, validator and
 * connection helper that Init builds.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.util.HashMap;

public class HashiController extends JSController {
	HashiPuzzle puzzle;
	private HashiRenderer renderer;
	/**
	 * Indices into the island lists, or -1 when no island is picked; islandsHover is the island
	 * highlighted as the drag target.
	 */
	int islandsStart,islandsHover;
	HashiConnectionHelper connectionhelper;
	public boolean hintmode;
	boolean deletemode,mousedown;
	private HashiValidator validator;

	public HashiController(PuzzlePanel panel) {
		super("hashiclassic.html");
		islandsStart = -1;
		islandsHover = -1;
		this.panel = panel;
		
	}

	/**
	 * Rebuilds every helper for the given puzzle. The renderer is stored on the puzzle because the
	 * puzzle's resize and draw code call it, so a reload must repeat this whole sequence.
	 */
	public  void Init(Puzzle puzzle) {
		super.Init(puzzle);
		this.puzzle = (HashiPuzzle) puzzle;
		puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
		connectionhelper = new HashiConnectionHelper(
				this.puzzle);
		((HashiGrid) this.puzzle.grid).Init();
		this.puzzle.PrepGridDepedancies();
		this.puzzle.ctrl = this;
		validator = new HashiValidator(this.puzzle);
		renderer = new HashiRenderer(this.puzzle, this);
		this.puzzle.renderer = renderer;
		islandsStart = -1;
		islandsHover = -1;
	}

	private boolean MayHandleInput() {
		return   !isSuspended && !puzzle.solved
				;
	}

	@SuppressLint("ClickableViewAccessibility")
	public void Start() {
		super.Start();
		
		invalidateFullGrid();
		
		// Returning true consumes every event; Android only delivers the MOVE and UP events of a
		// gesture to a listener that accepted its ACTION_DOWN.
		panel.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()	== MotionEvent.ACTION_DOWN)
				{
					StartDrag(event.getX(),event.getY());
					panel.invalidate();
				}
				else if(event.getAction()== MotionEvent.ACTION_MOVE)
				{
					onMove(event.getX(),event.getY());
				}
				else if(event.getAction()== MotionEvent.ACTION_UP)
				{
					onUp(event.getX(),event.getY());
					
					invalidateFullGrid();
				}
				
				return true;
			}
		});
		
		ValidatePuzzleState();
	}

	

	/**
	 * The end island comes from puzzle.mouse, whose current point onMove last wrote; x and y here
	 * are only used for the button test and the solved-grid tap.
	 */
	public void onUp(float x, float y)
	{
		if (MayHandleInput())
		{
			if(hintmode)
				HandlePuzzleClick(puzzle.mouse);
			else
			{
				if(islandsStart != -1 && puzzle.mouse != null)
				{
					int endisland = PickIsland(puzzle.mouse);
					if(endisland != -1)
					{
						// If either island already has its needed count, or the pair already has
						// two bridges, both removals run, and RemoveConnection does nothing once
						// no bridge is left. Otherwise one bridge is added. So repeated drags
						// cycle the pair through 0, 1, 2, 0 bridges.
						if(ShouldRemoveConnections(endisland))
						{
							RemoveConnection(islandsStart,endisland);
							RemoveConnection(islandsStart,endisland);
						}
						else ConnectIslands(islandsStart,endisland);
					}
				}
				ValidatePuzzleState();
				islandsHover = -1;
				islandsStart = -1;
			}
			puzzle.mouse = null;
			mousedown = false;
			puzzle.mouse=null;
			invalidateFullGrid();	
			
			OtherButtonsClick(renderer.style,x,y);
		}else
			if(puzzle.grid.drawRect.contains(x, y) && puzzle.solved)
			{
				OnPuzzleSolved(renderer.style,"hashi","classic",true);
				
			}
		islandsHover = -1;
		islandsStart = -1;
			
	}
	/**
	 * Each island records the other's index, one entry per bridge, so a double bridge is two equal
	 * entries on each side; CanConnect decides whether another bridge fits.
	 */
	private void ConnectIslands(int starti,int endi)
	{
		if(starti != -1 && endi != -1 && starti != endi)
		{
			HashiIsland startIsland = puzzle.playerislands.get(starti);
			HashiIsland endIsland = puzzle.playerislands.get(endi);
			if(connectionhelper.CanConnect(startIsland,endIsland))
			{
				startIsland.bridgesAdd(endi);
				endIsland.bridgesAdd(starti);
			}
		}
	}

	/**
	 * Removes one bridge only when both sides list it, which keeps the two lists mirrored.
	 */
	void RemoveConnection(int starti,int endi)
	{
		if(starti != -1 && endi != -1 && starti != endi)
		{
			HashiIsland startIsland = puzzle.playerislands.get(starti);
			HashiIsland endIsland = puzzle.playerislands.get(endi);
			int index1 = endIsland.HasBridgeTo(startIsland.myindex);
			int index2 = startIsland.HasBridgeTo(endIsland.myindex);
			if(index1 != -1 && index2 != -1)
			{
				endIsland.bridgesRemoveElementAt(index1);
				startIsland.bridgesRemoveElementAt(index2);
			}
		}
	}

	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y) {
		super.OtherButtonsClick(style, x, y);
		
		if(renderer.style.solveButtonRect!=null&&renderer.style.solveButtonRect.contains(x,y))
			hintmode = !hintmode;
	}
	public void onMove(float x, float y)
	{
		if (MayHandleInput())
		{
			if(puzzle.mouse != null)
			{
				puzzle.mouse.mouseCurrent.x = (int) x;
				puzzle.mouse.mouseCurrent.y = (int) y;
				if(hintmode)
					islandsHover = PickIsland(puzzle.mouse);
				if(!hintmode && mousedown)
				{
					// deletemode is recomputed on every move, and the projected island replaces a
					// direct pick, so the highlight follows the drag direction.
					deletemode = false;
					if(islandsStart != -1)
					{
						islandsHover = PickIsland(puzzle.mouse);
						int projected = ProjectHit(puzzle.mouse);
						if(projected != -1 && ShouldRemoveConnections(projected))
						{
							deletemode = true;
						}
						if(projected != -1)
						{
							islandsHover = projected;
						}
					}
				}
			}
			invalidateFullGrid();
		}
	}

	

	/**
	 * Returns true when either island's bridge count equals its neededBridges; otherwise it
	 * returns true only when exactly two bridges already join the pair. Example: start needs 3 and
	 * has one bridge to end, and end needs 2 and has 1, so count is 1 and the result is false.
	 * Needs islandsStart set.
	 */
	private boolean ShouldRemoveConnections(int endisland) {
		boolean shouldRemove;
		shouldRemove = true;
		HashiIsland endislandobj = puzzle.playerislands.get(endisland);
		HashiIsland islandsStartobj = puzzle.playerislands.get(islandsStart);
		if(endislandobj.bridgesSize()==endislandobj.neededBridges || islandsStartobj.bridgesSize() == islandsStartobj.neededBridges)
		{
			return shouldRemove;
		}
		int count =0;
		for(int i =0; i < islandsStartobj.bridgesSize();i++)
		{
			if(islandsStartobj.bridgesGet(i)== endisland)
				count++;
		}
		if(count !=2)
			shouldRemove = false;
		return shouldRemove;
	}

	/**
	 * Picks the nearest island in the drag direction on the start island's row or column, using
	 * whichever axis has the larger offset. Example: start centre (100,200), finger (160,210), so
	 * dy becomes 0 and the closest island with cy 200 and cx above 100 wins. With the finger on
	 * the centre, both offsets are 0 and the result is -1.
	 */
	private int ProjectHit(MouseState mouse) {
		int pick;
		HashiIsland from = puzzle.islands.get(islandsStart);
		int dx = mouse.mouseCurrent.x-from.cell.cx;
		int dy = mouse.mouseCurrent.y-from.cell.cy;
		if(Math.abs(dx)>Math.abs(dy))
			dy = 0;
		else
			dx=0;
		int closest = 999999;
		pick = -1;
		for(int i =0; i < puzzle.islands.size(); i++)
		{
			HashiCell cell = puzzle.islands.get(i).cell ;
			if(dy ==0 && cell.cy== from.cell.cy)
			{
				int isdx = cell.cx-from.cell.cx;
				if((isdx != 0 && isdx < 0 && dx < 0)||(isdx >0 && dx >0))
					if(Math.abs(isdx)<closest)
					{
						closest = Math.abs(isdx);
						pick = i;
					}
			}
			else if(dx==0 && cell.cx== from.cell.cx)
			{
				int isdy = cell.cy-from.cell.cy;
				if((isdy != 0 && isdy < 0 && dy < 0)||(isdy >0 && dy >0))
					if(Math.abs(isdy)<closest)
					{
						closest = Math.abs(isdy);
						pick = i;
					}
			}
		}
		return pick;
	}

	/**
	 * puzzle.mouse is created on every press, even when the drag is ignored, because onUp and
	 * HandlePuzzleClick read it.
	 */
	public void StartDrag(float x, float y) {
		puzzle.mouse = new MouseState((int) x, (int) y);
		if (MayHandleInput() && !hintmode)
		{
			mousedown = true;
			islandsStart = PickIsland(puzzle.mouse);
			invalidateFullGrid();
		}
	}
	/**
	 * First it looks for a solution neighbour that the player island lacks entirely, then for one
	 * with fewer bridges than the solution; the first one found gets a single bridge. The maps are
	 * read as neighbour index to bridge count, both as strings. An island that already matches the
	 * solution gets nothing.
	 */
	public void HandlePuzzleClick(MouseState handler) {
		if (MayHandleInput() && this.hintmode)
			
		{		
			if(puzzle.mouse != null)
			{
				int index = PickIsland(handler);
				if(index != -1)
				{				
					HashiIsland undermouse = puzzle.playerislands.get(index);
					HashiIsland sollution = puzzle.islands.get(index);
					HashMap<String, String> sollutionMap = validator.MapConnections(sollution);
					HashMap<String, String> undermouseMap = validator.MapConnections(undermouse);
					int c = 0;					
					for(c = 0; c <sollution.bridgesSize();c++)
					{
						if(undermouse.HasBridgeTo(sollution.bridgesGet(c)) == -1)
						{
							SolveIsland(undermouse.myindex,sollution.bridgesGet(c));
							return;
						}
					}
					for(c = 0; c <sollution.bridgesSize();c++)
					{
						String cnt = sollutionMap.get(""+sollution.bridgesGet(c));
						String cntmouse = undermouseMap.get(""+sollution.bridgesGet(c));
						if(cnt != null && cntmouse != null && Integer.parseInt(cnt) > Integer.parseInt(cntmouse))
						{
							SolveIsland(undermouse.myindex,sollution.bridgesGet(c));
							return;
						}						
					}					
				}
			}
		}
	}
	/**
	 * Makes room before adding the hinted bridge. It drops one bridge of a connection that
	 * FindBlocking reports, then one wrong bridge from each island whose count already reaches its
	 * need.
	 */
	private void SolveIsland(int indexs, int indexe) {
		HashiIsland startIsland = puzzle.playerislands.get(indexs);
		HashiIsland endIsland = puzzle.playerislands.get(indexe);
		String blocking = connectionhelper.FindBlocking(startIsland,endIsland);
		if(blocking != null)
		{
			int[] conntoremove = connectionhelper.FindConnectionWhichContains(blocking);
			if(conntoremove != null)
				RemoveConnection(conntoremove[0],conntoremove[1]);
		}
		RemoveOneInvalidConnection(indexs);
		if(endIsland.bridgesSize()>= endIsland.neededBridges)
			RemoveOneInvalidConnection(indexe);
		ConnectIslands(indexs,indexe);
		ValidatePuzzleState();
	}
	/**
	 * Acts only when the count exactly equals the need, and removes the first bridge whose
	 * neighbour count differs from the solution.
	 */
	private void RemoveOneInvalidConnection(int indexs) {
		HashiIsland startIsland = puzzle.playerislands.get(indexs);
		HashiIsland sollution = puzzle.islands.get(indexs);
		if(startIsland.bridgesSize()== startIsland.neededBridges)
		{
			for(int c =0; c < startIsland.bridgesSize();c++)
			{
				if(IsNotAnSollutionBridge(c,sollution,startIsland))
				{
					RemoveConnection(indexs,startIsland.bridgesGet(c));
					return;
				}	
			}
		}
	}
	/**
	 * Example: solution [2,2,5], player [2,5,5], c pointing at 2: needed is 2 and have is 1, so
	 * the result is true.
	 */
	private boolean IsNotAnSollutionBridge(int c, HashiIsland sollution,
			HashiIsland startIsland) {
		int havecount = 0;
		int neededcount = 0;
		for(int i =0;i < sollution.bridgesSize();i++)
		{
			if(sollution.bridgesGet(i) == startIsland.bridgesGet(c))
				neededcount++;
		}
		for(int i =0;i < startIsland.bridgesSize();i++)
		{
			if(startIsland.bridgesGet(i) == startIsland.bridgesGet(c))
				havecount++;
		}
		if(neededcount != havecount)
			return true;
		return false;
	}

	/**
	 * Returns the first island in list order within pickrad. Example: pickrad 30, centre
	 * (100,100), point (118,124): sqrt(324+576) = 30, so it is picked.
	 */
	private int PickIsland(MouseState mouse) {
		int x = mouse.mouseCurrent.x;
		int y = mouse.mouseCurrent.y;
		for (int i = 0; i < puzzle.islands.size(); i++) {
			HashiCell cell = puzzle.islands.get(i).cell;
			
			double dist = Math.sqrt(Math.pow((cell.cx-x), 2)+ Math.pow((cell.cy-y), 2));
			if(dist <= renderer.style.pickrad.val)
				return i;
		}
		return -1;
	}
	/**
	 * View.post runs the reload on the UI thread, the same thread as the touch handlers, so Init
	 * never runs in the middle of one.
	 */
	public void ReloadPuzzle(final Puzzle puzzle) {
		panel.post(new Runnable() {
			public void run() {
				Init(puzzle);
				invalidateFullGrid();
			}
		});

	}
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
	@Override
	public void ValidatePuzzleState() {
		puzzle.filled=validator.IsGridFilled();
		if(puzzle.filled)
		{
			puzzle.solved = validator.IsPuzzleSolved();
			if(puzzle.solved)
			{
				OnPuzzleSolved(renderer.style,"hashi","classic",true);
				
			}
			else
				puzzleIncorrectWindowShow(puzzle);

		}
		else if(!puzzle.solved)
			CheckPuzzleState();
		
	}
	private void CheckPuzzleState() {
		for(int i =0; i < puzzle.playerislands.size();i++)
		{
			if(puzzle.playerislands.get(i).bridgesSize()>0)
			{
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}		
	}

}
