package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Path;

import java.io.Serializable;

/**
 * The sums of one clue cell at (x,y): right for the run to its right, down for the run below it,
 * 0 where there is none. The regions hold the cell indices of each run (KakuroPuzzle.LoadRegions);
 * paths and the edges are drawing data rebuilt by KakuroStyle on every resize.
 */
public class KakuroClue implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int x;
	public int y;
	public int right;
	public int down;
	public int[] rightregion;
	public int[] downregion;
	
	public transient Path[] paths;
	public transient float leftX;
	public transient float rightX;
	public transient float topY;
	public transient float bottomY;
}
