/*
 * Serializable integer coordinate pair whose toString gives "x,y", e.g. "3,4"; the no-argument
 * constructor leaves both at 0.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import java.io.Serializable;

public class SlithPoint implements Serializable  {
	private static final long serialVersionUID = 6240876514992275538L;
	public int x;
	public int y;
	
	public SlithPoint(int xx, int yy) {
		x = xx;
		y = yy;
	}
	
	public SlithPoint() {
	}

	@Override
	public String toString() {
		return x + "," + y;
	}
}
