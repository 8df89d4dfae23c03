/*
 * Turns Battleships cell states into boats and into per-cell display codes. FindAllBoatsInGrid
 * scans columns, then rows, for runs of boat cells. It closes each run through CreateNextBoat and
 * BoatWasChanged, and BuildUniqueBoatsFromGrid filters out the overlap those two passes produce.
 * BuildDisplayForCells goes the other way: it gives each boat cell a code for its end, middle or
 * single shape, with vertical codes scaled by 100. BuildBoatsFromDisplay reads such a code array
 * back into boats.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import com.caltavex.android.puzzleplayer.model.Grid;

import java.util.Vector;

public class BoatHelper 
{
	private BattleShipsGrid grid;
	private BattleShipsPuzzle puzzle;
	
	public BoatHelper(Grid grid, BattleShipsPuzzle puzzle)
	{
		// The cast throws ClassCastException unless the grid passed in is a BattleShipsGrid, and
		// castcells and cellAt below rely on it.
		this.grid = (BattleShipsGrid) grid;
		this.puzzle = puzzle;
	}
	
	//collects the boats in the grid, skipping singles that belong to a longer boat and duplicate singles
	public Boat[] BuildUniqueBoatsFromGrid(boolean ignoreGiveaway)
	{
		// Each pass reports every boat cell: a three-cell horizontal boat comes back as one
		// three-cell run plus three single-cell runs from the column pass, and an isolated cell
		// comes back as two singles, one per pass.
		Vector<Boat> boats = FindAllBoatsInGrid(ignoreGiveaway);
		Vector<Boat> result = new Vector<Boat>(0);
		Vector<Boat> doublesFound = new Vector<Boat>(0);

		for(int i =0;i<boats.size();i++)
		{
			Boat bi = boats.get(i);
			// The second of a matched pair of singles was put here when the first was checked, so
			// it is skipped and the pair yields one boat.
			if(!doublesFound.contains(bi))
			{
				if(bi.cells.size()==1)
				{
					boolean found = false;
					for(int o =0;o<boats.size();o++)
					{
						Boat bo = boats.get(o);
						// A single that lies inside a longer boat is dropped; equal singles are
						// matched by being the same cell object, while BoatContainsCell compares
						// by index.
						if(bo.cells.size()!=1 && BoatContainsCell(bo, bi.cells.get(0)))
						{
							found = true;
							break;
						}
						else if(o!=i && bo.cells.size()==1)
						{
							if(bo.cells.get(0) == bi.cells.get(0))
							{
								doublesFound.add(bo);
								doublesFound.add(bi);
							}
						}
					}
					// Example: an isolated cell at (0,0) gives singles A and B; checking A marks
					// both as doubles and keeps A, and B is then skipped.
					if(!found)
					{
						result.add(boats.get(i));
					}
				}
				else
				{
					result.add(boats.get(i));
				}
			}
		}
		
		Boat[] boatsresult = new Boat[result.size()];
		result.toArray(boatsresult);
		return boatsresult;
	}
	
	/**
	 * Linear search over the boat's cells, comparing by index.
	 */
	private boolean BoatContainsCell(Boat boat, BattleShipsCell cell)
	{
		boolean found = false;
		for(int i =0;i<boat.cells.size();i++)
		{
			if(boat.cells.get(i).index==cell.index)
			{
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * The column-major pass builds vertical runs and the row-major pass builds horizontal runs;
	 * current is shared by both loops and reset at the end of each column and row.
	 */
	private Vector<Boat> FindAllBoatsInGrid(boolean ignoreGiveaway)
	{
		Vector<Boat> boats = new Vector<Boat>(0);

		int x,y;

		Boat current = null;
		
		// Closing the run after each column keeps a boat touching the bottom edge from joining the
		// top cells of the next column; the row loop below does the same for the right edge.
		for(x =0;x<grid.width;x++)
		{
			for(y =0;y<grid.height;y++)
			{
				current = UpdateCurrentBoat(x,y,current,boats, ignoreGiveaway);
			}
			//verticals
			current = CreateNextBoat(boats, current);
		}
		
		for(y =0;y<grid.height;y++)
		{
			for(x =0;x<grid.width;x++)
			{
				current = UpdateCurrentBoat(x,y,current,boats, ignoreGiveaway);
			}
			//horizontals	
			current = CreateNextBoat(boats, current);
		}
		
		return boats;
	}

	/**
	 * Extends the open run while the cell counts as boat and closes it at the first cell that does
	 * not. A cell counts if its player value is "1", or if its stored xml value is "1" and the
	 * cell is a giveaway or ignoreGiveaway is set.
	 */
	private Boat UpdateCurrentBoat(int x, int y,Boat current, Vector<Boat> boats , boolean ignoreGiveaway)
	{
		BattleShipsCell cell = (BattleShipsCell) grid.cellAt(x, y);
		if(cell.PlayervalIs("1") || (cell.xmlvalIs("1") && (cell.giveaway || ignoreGiveaway)))
		{
			if(current == null)
			{
				current = new Boat();
			}
			current.cells.add(cell);
		}
		else if(current!=null)
		{
			current = CreateNextBoat(boats, current);
		}
		// Returns null after a run is closed, so the next boat cell starts a new Boat.
		return current;
	}

	
	private Boat CreateNextBoat(Vector<Boat> boats, Boat current) 
	{
		if(current !=null)
		{
			BoatWasChanged(current);
			boats.add(current);
			current = null;
		}
		return current;
	}
	
	/**
	 * Runs once per finished run, before the run is added to the list; the cells are sorted first
	 * because orientation is read from the first two.
	 */
	private void BoatWasChanged(Boat current)
	{	
		current.sortCells();
		CheckAndSetBoatOrientation(current);
		
		current.containsNotSure = false;
		
		MapSurrounds(current);
	}

	/**
	 * If the first two cells share x, the boat is vertical; any other pair is taken as horizontal,
	 * and a single cell leaves the orientation unknown.
	 */
	private void CheckAndSetBoatOrientation(Boat boat) 
	{
		if(boat.cells.size()>1)
		{
			BattleShipsCell first = boat.cells.get(0);
			BattleShipsCell next = boat.cells.get(1);

			boolean vertical = (first.x==next.x);
			
			if(!vertical)
			{
				boat.orientation = Boat.orientation_hori;
			}
			else
			{
				boat.orientation = Boat.orientation_verti;
			}
		}
		else
		{
			//single cell boat
			boat.orientation = Boat.orientation_unknown;
		}
	}

	private void MapSurrounds(Boat current) 
	{
	}
	
	/**
	 * Rebuilds boats from codes: 5 or 55 makes a single, -100 starts a downward scan and -1 a
	 * rightward scan, and a scanned run is kept only if it reaches an end code.
	 */
	public Vector<Boat> BuildBoatsFromDisplay(int[] display, BattleShipsPuzzle puzzle2)
	{
		Vector<Boat> boats = new Vector<Boat>(0);
		
		int di;
		for(di =0;di<display.length;di++)
		{
			/*
			 *  single 5 or 55
			 *  vertical top -100, horizontal left -1
			 */
			if(display[di]==5 || display[di]==55)
			{
				BuildSingleFromDisplay(display, puzzle,boats, di);
			}
			else if(Math.abs(display[di])>50 && display[di]==-100)
			{
				// vertical top
				BattleShipsCell cell = grid.castcells[di];
				Vector<int[]> tocheck = new Vector<int[]>();
				tocheck.add(new int[]{cell.x,cell.y});
				boolean hasend = ScanVertical(puzzle, display, cell,tocheck);
				if(hasend)
				{
					boats.add(CreateLongBoat(puzzle,tocheck));
				}
			}
			else if(Math.abs(display[di])>0 && display[di]==-1)
			{
				// horizontal-left
				BattleShipsCell cell = grid.castcells[di];
				Vector<int[]> tocheck = new Vector<int[]>();
				tocheck.add(new int[]{cell.x,cell.y});
				boolean hasend = ScanHorizontal(puzzle, display, cell,tocheck);
				if(hasend)
				{
					boats.add(CreateLongBoat(puzzle,tocheck));
				}
			}
		}
		return boats;
	}

	private Boat CreateLongBoat(BattleShipsPuzzle puzzle2, Vector<int[]> tocheck)
	{
		Boat current = new Boat();

		for(int i=0;i<tocheck.size();i++)
		{
			int[] coord = tocheck.get(i);
			current.cells.add((BattleShipsCell) grid.cellAt(coord[0],coord[1]));
		}
		CheckAndSetBoatOrientation(current);
		return current;
	}
	
	/**
	 * Walks down from cell for at most three cells while the code is 1000 (middle) or 100 (end),
	 * adding coordinates to tocheck; it returns true only on reaching 100. Example: -100 at (2,1),
	 * 1000 at (2,2) and 100 at (2,3) give three coordinates and true. Any other code stops the
	 * walk with false, and the caller drops the run.
	 */
	public boolean ScanVertical(BattleShipsPuzzle puzzle,int[] display, BattleShipsCell cell, Vector<int[]> tocheck) 
	{
		boolean hasend = false;
		
		for(int y= cell.y+1; y<puzzle.grid.height && y<cell.y+4;y++)
		{
			final BattleShipsCell celli = (BattleShipsCell) puzzle.grid.cellAt(cell.x, y);
			if(display[celli.index]==100 || display[celli.index] == 1000)
			{
				tocheck.add(new int[]{celli.x,y});
				if(display[celli.index]==100)
				{
					hasend = true;
					return hasend;
				}
			}
			else break;
		}
	
		return hasend;
	}
	
	/**
	 * Same walk to the right, using 10 for middle and 1 for end. It is also limited to three cells
	 * after the start, so boats longer than four cells are never rebuilt.
	 */
	public boolean ScanHorizontal(BattleShipsPuzzle puzzle,int[] display, BattleShipsCell cell, Vector<int[]> tocheck) 
	{
		boolean hasend = false;
		
		for(int x= cell.x+1; x<puzzle.grid.width && x<cell.x+4;x++)
		{
			final BattleShipsCell celli = (BattleShipsCell) puzzle.grid.cellAt(x, cell.y);
			if(display[celli.index]==1 || display[celli.index] == 10)
			{
				tocheck.add(new int[]{x,celli.y});
				if(display[celli.index]==1)
				{
					hasend = true;
					return hasend;
				}
			}
			else break;
		}
		
		return hasend;

	}
	private void BuildSingleFromDisplay(int[] display,
			BattleShipsPuzzle puzzle2, Vector<Boat> boats, int di) {
		BattleShipsCell cell = grid.castcells[di];
		Boat current = new Boat();
		current.cells.add(cell);
		CheckAndSetBoatOrientation(current);
		boats.add(current);
	}
	
	/**
	 * Every non-boat cell gets -9999. For a boat cell, CheckType runs once per axis, and if only
	 * one axis has water on both sides, that axis is zeroed. Example: the left end of a horizontal
	 * boat with water above and below gives typeH -1 and typeV 5; typeV is reset to 0, so the code
	 * is -1. A vertical middle gives typeV 10 and code 1000. Water on both axes gives 5, and two
	 * other nonzero types give 0.
	 */
	public void BuildDisplayForCells(BattleShipsPuzzle puzzle2, int[] displayType)
	{
		int i , typeH, typeV;

		for(i=0;i<grid.castcells.length;i++)
		{
			displayType[i] = -9999;
			if(IsBoat(grid.castcells[i]))
			{
				BattleShipsCell cell = grid.castcells[i];
				typeH = CheckType(cell.x+1, cell.y, cell.x-1, cell.y);
				typeV = CheckType(cell.x, cell.y+1, cell.x, cell.y-1);

				//water on both sides in only one direction: that direction carries no information
				if(typeV==5 || typeH==5)
				{
					if(typeV == 5 && typeH !=5)	typeV=0;
					else if(typeH == 5 && typeV !=5)	typeH=0;
				}

				if(typeV == 5 && typeH==5)
				{
					displayType[i] = 5;
				}
				else if(typeH!=0 && typeV==0)
				{
					//-1,1,10
					displayType[i] = typeH;
				}
				else if(typeV!=0 && typeH == 0)
				{
					//-100,100,1000
					displayType[i] = (typeV * 100);
				}
				else
				{
					displayType[i] = 0;
				}
			}
		}
		
		// Giveaway cells are then overwritten with codes from the solution boats, so they show
		// their true shape even while their neighbours are still open.
		GiveawaySollutionToDisplay(displayType, puzzle2);
	}
	
	/**
	 * The code follows the cell's position in the boat's cell list: first -1, last 1, others 10,
	 * and 5 for a one-cell boat; for vertical boats it is multiplied by 100.
	 */
	private void GiveawaySollutionToDisplay(int[] displayType, BattleShipsPuzzle puzzle2)
	{
		int c;

		for(int si=0;si<puzzle.sollutionboats.length;si++)
		{
			Boat boat = puzzle.sollutionboats[si];
			for(c=0;c<boat.cells.size();c++)
			{
				BattleShipsCell ci = boat.cells.get(c);
				if(ci.giveaway)
				{
					if(boat.cells.size()==1)
					{
						// given 'single cell' 
						displayType[ci.index] = 5;
					}
					else 
					{
						if(c==0)
						{
							displayType[ci.index] = -1;
						}
						else if(c==boat.cells.size()-1)
						{
							displayType[ci.index] = 1;
						}
						else
						{
							displayType[ci.index] = 10;
						}
					}
					//vertical boats use the hundreds
					if(boat.orientation==Boat.orientation_verti)
					{
						displayType[ci.index] *= 100;
					}
				}
			}
		}
	}

	/**
	 * l is the cell after (x+1 or y+1) and r the cell before. The result is -1 for boat after and
	 * water before (start end), 1 for boat before and water after (finish end), 10 for boat on
	 * both sides, 5 for water on both sides, and 0 otherwise, such as a neighbour that is neither.
	 * A null neighbour counts as water.
	 */
	private int CheckType(int ix, int iy, int ix2, int iy2)
	{
		final BattleShipsCell l = (BattleShipsCell) grid.cellAt(ix, iy);
		BattleShipsCell r = (BattleShipsCell) grid.cellAt(ix2, iy2);
		return 	(IsBoat(l) && isWater(r) && 	!IsBoat(r)) 
				?	-1 
				:(IsBoat(r) && isWater(l) && 	!IsBoat(l)) 
				?	1 
				:(IsBoat(r) && IsBoat(l)) 
				?	10 
				:(isWater(r) && isWater(l)) 
				?	5		
				:	0;
	}
	private boolean isWater(BattleShipsCell cell) 
	{
		return cell == null || cell.PlayervalIs("2") || cell.giveaway && cell.xmlvalIs("2");
	}
	
	private boolean IsBoat(BattleShipsCell cell)
	{
		return cell != null && ( cell.PlayervalIs("1") || cell.giveaway && cell.xmlvalIs("1") );
	}
}
