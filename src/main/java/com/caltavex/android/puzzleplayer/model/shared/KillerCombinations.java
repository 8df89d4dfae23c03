/*
 * Holds up to ten SparseArray tables of string arrays in slots 0 to 9; an unset slot returns null
 * and any other index throws.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.util.SparseArray;

public class KillerCombinations {
	Object[] sparseArrays;
	{
		sparseArrays = new Object[10];
	}
	@SuppressWarnings("unchecked")
	public SparseArray<String[]> get(int index){
		return (SparseArray<String[]>)sparseArrays[index];
	}
	
	public void set(int index,SparseArray<String[]> value){
		sparseArrays[index]=value;
	}
}
