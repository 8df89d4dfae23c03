/*
 * Orders Battleships cells by ascending index, returning 0 when both cells have the same index.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import java.util.Comparator;

public class CellSorter implements Comparator<BattleShipsCell> 
{
	@Override
	public int compare(BattleShipsCell lhs, BattleShipsCell rhs) 
	{
		int res = 0;
		if(lhs.index < rhs.index)
		{
			res = -1;
		}
		else if(lhs.index > rhs.index)
		{
			res = 1;
		}
		return res;
	}
}
