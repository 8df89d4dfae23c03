/*
 * Holds the Battleships layout measurements, counter colours, and the ship-piece and fleet bitmaps
 * the renderer draws with. The constructor sets the eikland fields of canvassize, canvasx and
 * canvasy and loads every bitmap once. Resize must then run before drawing, because it fills
 * statusboats and solveButtonRect, which are null until then. The status layout is built from the
 * puzzle's boatsFound and sollutionboats arrays.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class BattleShipsStyle extends BaseStyle 
{

	public MeasureMent hintsize = new MeasureMent(64,64,this);
	public MeasureMent countx = new MeasureMent(251,741,this);
	public MeasureMent county = new MeasureMent(784,454,this);
	public MeasureMent countpartsize = new MeasureMent(40,40,this);
	public MeasureMent hintx = new MeasureMent(40,883,this);
	public MeasureMent hinty = new MeasureMent(784,98,this);
	public MeasureMent rulertextsize = new MeasureMent(18,this);
	
	
	/**
	 * Counter colour while a row or column total is unmet; boatcountcheck replaces it once the
	 * current count equals the target.
	 */
	public int boatcount = Color.parseColor("#58585a");
	public int boatcountcheck = Color.rgb(150, 150, 150);
	
	DrawBmp subW;
	public DrawBmp subMark;
	public DrawBmp subS;
	public DrawBmp subU;
	public DrawBmp subD;
	public DrawBmp subR;
	public DrawBmp subM;
	public DrawBmp subL;
	
	public DrawBmp sub4;
	/**
	 * Whole bitmap, with no source rectangle of its own, shown in the status area once a boat of
	 * this length is found.
	 */
	Bitmap sub4Dis;
	
	public DrawBmp sub3;
	Bitmap sub3Dis;
	
	public DrawBmp sub2;
	Bitmap sub2Dis;
	
	public DrawBmp sub1;	
	Bitmap sub1Dis;
	
	
	
	/**
	 * Destination slots for the status icons, one per entry of boatsFound, filled by
	 * SetStatusUISizes.
	 */
	Rect[] statusboats;
	RectF solveButtonRect;
	
	public BattleShipsStyle()
	{
		canvassize.eikland = 648; 

		canvasx.eikland = 36; 
		canvasy.eikland = 63; 
		
		subW 			= new DrawBmp("NumberLogic_PlayerGridPartWater_Battleships");
		subMark = new DrawBmp("NumberLogic_PlayerGridPartBattleshipMiddleDisabled_Battleships");
		subS = new DrawBmp("NumberLogic_PlayerGridPartGunship_Battleships");
		subU = new DrawBmp("NumberLogic_PlayerGridPartBattleshipVerticalTop");
		subD = new DrawBmp("NumberLogic_PlayerGridPartBattleshipVerticalBottom");
		subR = new DrawBmp("NumberLogic_PlayerGridPartBattleshipRight_Battleships");
		subM = new DrawBmp("NumberLogic_PlayerGridPartBattleshipMiddle_Battleships");			
		subL = new DrawBmp("NumberLogic_PlayerGridPartBattleshipLeft_Battleships");
		
		
		sub4 = new DrawBmp("NumberLogic_PlayerShipBattleship_Battleships");
		sub4Dis = ResourceManager.getBitmap("NumberLogic_PlayerShipBattleshipDisabled_Battleships",false);
		
		sub3 = new DrawBmp("NumberLogic_PlayerShipDestroyer_Battleships");
		sub3Dis = ResourceManager.getBitmap("NumberLogic_PlayerShipDestroyerDisabled_Battleships",false);
		
		sub2 = new DrawBmp("NumberLogic_PlayerShipSubmarine_Battleships");			
		sub2Dis = ResourceManager.getBitmap("NumberLogic_PlayerShipSubmarineDisabled_Battleships",false);
		
		sub1 = new DrawBmp("NumberLogic_PlayerShipGunship_Battleships");
		sub1Dis = ResourceManager.getBitmap("NumberLogic_PlayerShipGunshipDisabled_Battleships",false);		
		
	}
	
	public void Resize(BattleShipsPuzzle puzzle)
	{
		// The base resize runs first, ahead of the code here that reads the measurement values.
		super.Resize(puzzle);
		SetStatusUISizes(puzzle); 
		// The hint button is square, using hintsize for both dimensions.
		solveButtonRect = RectF(hintx.val,hinty.val,hintsize.val,hintsize.val);
	}
	
	
	private void SetStatusUISizes(BattleShipsPuzzle puzzle) 
	{
		// The array is sized from boatsFound but the loop indexes sollutionboats, so
		// sollutionboats must be at least as long.
		statusboats = new Rect[puzzle.boatsFound.length];
		int usesub1s=0;
		int usesub2s=0;
		int usesub3s=0;
		int usesub4s=0;
		int partsize = countpartsize.val;

		for(int i=0;i<puzzle.boatsFound.length;i++)
		{
			int startx = countx.val;
			int starty = county.val;			
			int boatsize = puzzle.sollutionboats[i].cells.size();
			int width = partsize*boatsize;
			int height= partsize;
			int x = startx;
			// each boat length gets its own row
			int y = starty + partsize*(boatsize-1);
			// The x slot counts earlier boats of the same length, and that counter only rises
			// afterwards, so the first boat of each length sits at startx. For example, with
			// partsize 40 and lengths 4, 3, 3, the 4 goes in the row at +120 and the 3s in the row
			// at +80, with x offsets 0 and 120. Lengths outside 1 to 4 stay at startx and advance
			// no counter.
			if(puzzle.sollutionboats[i].cells.size()==1)
				x = startx +((usesub1s) *width);
			if(puzzle.sollutionboats[i].cells.size()==2)
				x = startx +((usesub2s) *width);
			if(puzzle.sollutionboats[i].cells.size()==3)
				x = startx +((usesub3s) *width);
			if(puzzle.sollutionboats[i].cells.size()==4)
				x = startx +((usesub4s) *width);
			
			if(puzzle.sollutionboats[i].cells.size()==1)
				usesub1s+=1;
			if(puzzle.sollutionboats[i].cells.size()==2)
				usesub2s+=1;
			if(puzzle.sollutionboats[i].cells.size()==3)
				usesub3s+=1;
			if(puzzle.sollutionboats[i].cells.size()==4)
				usesub4s+=1;
			
			statusboats[i] = 
				Rect(
						x,
						y,
						width,
						height
				);
		}
	}

}
