/*
 * Holds one Binero cell: the solution value stored from the xml, whether the cell is a given, and
 * the value the player entered. setValue copies each value into playerval, which PlayervalIs
 * compares against, and drawing is left to JSCell.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * The BineroCell is a cell for a Binero-grid.
 */
public class BineroCell extends JSCell  implements Serializable
{
	private static final long serialVersionUID = 4869618683721764241L;
	
	public String xmlCellContent;
	public boolean giveaway;
    public String playerval;

	
	public BineroCell(int x, int y)
	{
		super(x, y);
		init();
	}

    @Override
    public void setValue(String val)
    {
        super.setValue(val);
        playerval = val;
    }

    /**
     * Deserialization calls init again, as the constructor does.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        init();
    }

    @Override
    public void init()
    {

    }

	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF destRect,boolean solved) 
	{
		//simple js cell handles our painting 
		super.Draw(canvas, paint, destRect, solved);
	}
	
	@Override
	public String toString()
	{
		return x + "," + y +" " + hashCode();
	}

    public boolean PlayervalIs(String s)
    {
        // playerval must have been set through setValue first, or equals throws
        // NullPointerException on null.
        return playerval.equals(s);
    }
    public boolean xmlvalIs(String s)
    {
        // xmlCellContent is null until it is assigned, so this throws NullPointerException before
        // then.
        return xmlCellContent.equals(s);
    }

}
