/*
 * Puzzle model with two parallel island lists: islands holds the solution bridges and
 * playerislands holds the player's, with the same order and shared cells. Loading goes through
 * HashiFactory. Resizing and drawing go through the renderer that the controller sets. Solve and
 * erase edit the player list, then ask the controller to revalidate.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;

public class HashiPuzzle extends Puzzle implements Serializable, JSPuzzle {
	

	private static final long serialVersionUID = 8083416016753223112L;
	public transient HashiRenderer renderer;
	public Vector<HashiIsland> islands;
	/**
	 * Transient, so it reads false after deserialization until the controller validates again.
	 */
	public transient boolean solved;
	public transient boolean filled;
	public transient HashiController ctrl;
	public transient MouseState mouse;
	Vector<HashiIsland> playerislands = new Vector<HashiIsland>();
	@Override
	public boolean IsSolved() {
		return solved;
	}
	@Override
	public boolean IsGridFilled() {
		return filled;
	}
	public void LoadFromXml(Document doc) {
		HashiFactory.Load(this, doc);
	}
	
	@Override
	protected void postMeasurement() {
		renderer.style.Resize(this);
	}

	
	@Override
	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas,paint);
		renderer.Draw(canvas,paint);
	}
	/**
	 * Copies each solution bridge list into the player island at the same index.
	 */
	@Override
	public void solvePuzzle() {
		if(!solved)
		{
			for(int i =0; i < this.playerislands.size();i++)
			{
				this.playerislands.get(i).bridgesClear();
				for(int b =0; b < this.islands.get(i).bridgesSize();b++)
				{
					this.playerislands.get(i).bridgesAdd(this.islands.get(i).bridgesGet(b));
				}
				
			}
			ctrl.ValidatePuzzleState();
		}
	}
	@Override
	public void EraseWrongCells() {
		HashiValidator validator = new HashiValidator(this);
		for(int i =0; i< this.islands.size(); i++)
		{
			HashMap<String,String> sollution = validator.MapConnections(this.islands.get(i));
			HashMap<String,String> player = validator.MapConnections(this.playerislands.get(i));
			Vector<int[]> remove = MapConnectionsToRemove(sollution,player);
			for(int r =0; r < remove.size();r++)
			{
				HashiIsland island = this.playerislands.get(i);
				int removeval = remove.get(r)[0];
				while(remove.get(r)[1] !=0&&island.HasBridgeTo(removeval)!=-1){
					ctrl.RemoveConnection(i,removeval);
					remove.get(r)[1]--;
				}
			}
		}
		ctrl.ValidatePuzzleState();
	}
	/**
	 * Example: solution {3:1} and player {3:2, 5:1} give [3,1] and [5,-1].
	 */
	private Vector<int[]> MapConnectionsToRemove(
			HashMap<String, String> sollution,
			HashMap<String, String> player) {
		Vector<int[]> remove = new Vector<int[]>(0);
		for(String key: player.keySet())
		{
			if(!sollution.containsKey(key))
			{
				int[] pair={Integer.parseInt(key),-1};
				remove.add(pair);
			}
			else
			{
				String value = sollution.get(key);
				int dif = Integer.parseInt(value)-Integer.parseInt(player.get(key));
				if(dif < 0)
				{
					int[] pair={Integer.parseInt(key),Math.abs(dif)};
					remove.add(pair);
				}					
			}
		}
		return remove;
	}
	public void PrepGridDepedancies() {
		
	}
	/**
	 * Each player island copies the cell and needed count but starts with no bridges; islands are
	 * appended to the existing list.
	 */
	public void CreatePlayerIslands() {
		for(int i =0; i < this.islands.size(); i++)
		{
			HashiIsland ori = this.islands.get(i);
			HashiIsland island = new HashiIsland();
			island.bridgeCoords = new Vector<>();			
			island.NewBridges();
			island.setContent(ori.cell, ori.neededBridges);	
			island.myindex = i;
			this.playerislands.add(island);
		}
	}
	
}
