/*
 * Holds one sudoku grid cell: its position, its solution digit, whether it is a given, the digit
 * the player entered and the set of pencil marks. Draw shows a given in the base paint, a player
 * entry in grey serif italic, or, in pencil mode, the marked digits arranged in a three by three
 * grid.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

class SudokuCell {
    int x;
    int y;
    int nr;
    boolean isAssignment;
    boolean isFilled;
    int filledNr;
    private List<Integer> pencilMarks;

    /**
     * A given starts filled with its own digit, while any other cell starts empty with -1 as its
     * entered digit.
     */
    SudokuCell(int x, int y,int nr,boolean isAssignment){
        this.x = x;
        this.y = y;
        this.nr = nr;
        this.isAssignment = isAssignment;
        this.isFilled = isAssignment;
        if(isAssignment){
            this.filledNr = nr;
        }
        else
        {
            this.filledNr = -1;
        }
        pencilMarks = new ArrayList<Integer>();
    }

    void Draw(Canvas canvas, RectF rectangle,Paint paint,boolean pencilMarkMode){
        if(isAssignment)
        {
            // The rectangle's left and top are passed straight to drawText as the text origin, so
            // the caller positions them at the spot where the digit's baseline should start.
            canvas.drawText(nr+"", rectangle.left, rectangle.top, paint);
        }
        else if(isFilled){
            Paint p = new Paint();
            p.set(paint);
            p.setColor(Color.rgb(120, 120, 120));
            p.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
            canvas.drawText(filledNr+"", rectangle.left, rectangle.top, p);
        }
        else if(pencilMarkMode){
            // Each mark is a quarter of the cell high: an 80 px cell gives 20 px marks.
            int markwidth = (int)rectangle.width()/4;
            int markheight = (int)rectangle.height()/4;

            Paint p = new Paint();
            p.set(paint);
            p.setTextSize(markheight);
            p.setColor(Color.rgb(120, 120, 120));

            int i = 0;
            for(int vertical = 1; vertical < 4;vertical++){
                for(int horizontal = 1;horizontal < 4;horizontal++){
                    i++;
                    if(pencilMarks.contains(i)){
                        // Digits 1 to 9 fill rows top to bottom; in an 80 px cell, column 1 draws
                        // at left - 32 + 20 = left - 12 and column 3 at left + 28, and row 1 at
                        // top - 52 + 20 = top - 32.
                        int xcoordinate = (int)rectangle.left - (int)(rectangle.width()*0.4) + horizontal*markwidth;
                        int ycoordinate = (int)rectangle.top- (int)(rectangle.height()*0.66) + vertical*markheight;
                        canvas.drawText(i+"", xcoordinate,ycoordinate, p);
                    }
                }
            }
        }
    }

    public String PencilMarks(){
        // Marks are joined in the order they were added, for example 3,7,1, and an empty list
        // gives an empty string.
        String markstring = "";
        for(int pencilmark : pencilMarks){
            if(markstring != ""){
                markstring += ",";
            }
            markstring += pencilmark;
        }
        return markstring;
    }

    public List<Integer> GetSelectedPencilMarks(){
        // Returns the live list, so callers see later toggles and any change they make alters this
        // cell.
        return  pencilMarks;
    }

    public void ClearPencilMarks() {
        pencilMarks.clear();
    }

    public boolean TogglePencilmark(Integer value){
        boolean result;
        // indexOf compares by value, and the remove call then deletes by position, so the matching
        // digit is taken out rather than the entry at that digit's index.
        if(pencilMarks.indexOf(value) > -1){
            pencilMarks.remove(pencilMarks.indexOf(value));
            result = false;
        }
        else {
            pencilMarks.add(value);
            result = true;
        }
        // True means the mark is now set, false that it was removed.
        return result;
    }
}
