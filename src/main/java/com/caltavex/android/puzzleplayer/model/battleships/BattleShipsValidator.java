package com.caltavex.android.puzzleplayer.model.battleships;

public class BattleShipsValidator {

	private BattleShipsPuzzle puzzle;
	private BattleShipsGrid grid;
	
	public BattleShipsValidator(BattleShipsPuzzle puzzle)
	{
		this.puzzle=puzzle;
		this.grid = (BattleShipsGrid) puzzle.grid;
	}

	/**
	 * The puzzle counts as solved when every solution ship cell is given or set to "1" by the
	 * player, and no other cell is set to "1". Water cells need not be marked.
	 */
	public boolean IsPuzzleSolved(int[] display)
	{
		/* test for solution */
		for (int i=0;i<grid.castcells.length;i++) 
		{
			if(grid.castcells[i].xmlvalIs("1"))
			{
				if(grid.castcells[i].giveaway)
				{}//all good
				else if(display[i]==0) return false; //not set
				else if(!grid.castcells[i].PlayervalIs("1")) return false; //not the same	
			}
			else if(grid.castcells[i].PlayervalIs("1")) return false; //player cell should not be 1
		}	
		return true;
	}

	public boolean IsGridFilled() 
	{

		//check empties
		for (int i=0;i<grid.castcells.length;i++) 
		{
			// Given cells are skipped. Any other cell still at "0" means the grid is not filled.
			if(grid.castcells[i].giveaway) continue;
			else if(grid.castcells[i].PlayervalIs("0")) return false;
		}

		//make sure we have all the boats of the right size
		for(int i=0;i<puzzle.boatsToFind.length;i++)
		{
			// boatsToFind is indexed by length minus one, so boatsToFind[0] holds the number of
			// length-1 ships.
			int intkey = i+1;
			int requirecount = puzzle.boatsToFind[i];
			int counted= CountBoatsOfLength(intkey);
			if(counted!=requirecount)
				return false;
		}
		
		return true;
	}
	
	public int CountBoatsOfLength(int length)
	{
		int count=0;
		for(int i=0;i<puzzle.displayboats.size();i++)
		{
			if(puzzle.displayboats.get(i).cells.size()==length)
				count+=1;
		}
		return count;
	}

}
