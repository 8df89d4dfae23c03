/*
 * Lays out and paints a grid of square buttons three to a row, caches the painted grid in an
 * offscreen bitmap, and maps touch points back to button numbers. SetButtonImages must be called
 * before Draw, SetButtonEffects before any draw with a pressed button or pencil mode, and Draw
 * before GetButton, since Draw sets the positions and pad rectangle that GetButton reads. Button
 * numbers handed in and out are one-based, while the image lists and position list are zero-based.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class NumberPad {
    private RectF padrectangle;
    private final int ROWWIDTH = 3;

    private Bitmap numberPadImage = null;
    private List<Point> buttonPositions;
    private List<Bitmap> buttonimages;
    private List<Bitmap> selectedButtonImages;
    private Bitmap buttonglow = null;
    private Bitmap buttonpencilmarkselected = null;
    private float buttonsize;
    /**
     * Holds -1 when no button is pressed, otherwise a one-based button number as returned by
     * GetButton.
     */
    private int buttonpressed = -1;
    private int pencilmarkbuttonindex;
    private int clearbuttonindex;

    void Draw(Canvas canvas, RectF rectangle, boolean reDraw, boolean pencilmarkmode,List<Integer> pencilmarks){
        this.padrectangle = rectangle;
        Paint buttonpaint = new Paint();
        buttonpaint.setAntiAlias(true);
        buttonpaint.setFilterBitmap(true);
        buttonpaint.setDither(true);

        // With an 800 px wide rectangle, the margin is 10 and each button is (800 - 20) / 3 = 260
        // px, so the three columns start at 0, 270 and 540 and the last one ends at 800.
        float margin = rectangle.width() / 80;
        buttonsize = (rectangle.width()-(2*margin)) / ROWWIDTH;

        // The cache is created only on the first call, sized to that call's rectangle, and later
        // calls reuse it at that size.
        if(numberPadImage == null){
            numberPadImage = Bitmap.createBitmap((int)Math.ceil(rectangle.width()),(int)Math.ceil(rectangle.height()), Bitmap.Config.ARGB_8888);
        }


        // Pencil mode forces a repaint so the cache always holds plain buttons, with the selected
        // overlays drawn directly on the target canvas afterwards.
        if(reDraw || buttonPositions == null || pencilmarkmode){
            numberPadImage.eraseColor(0);
            Canvas c = new Canvas(numberPadImage);

            buttonPositions = new ArrayList<Point>();
            for(int i = 0;i<buttonimages.size();i++){
                // Button i sits in column i % 3 and row i / 3, so button index 4 lands at column
                // 1, row 1, which is (270, 270) in the 800 px example.
                int xIndex = i%ROWWIDTH;
                int yIndex = i/ROWWIDTH;
                float x = 0 + (buttonsize*xIndex)+(xIndex*margin);
                float y = 0 + (buttonsize*yIndex)+(yIndex*margin);
                Point point = new Point((int)x,(int)y);
                buttonPositions.add(point);
            }
            int buttonIndex = 0;
            for(Point buttonpoint : buttonPositions){
                Bitmap b = buttonimages.get(buttonIndex);
                Rect src = new Rect(0,0,b.getWidth(),b.getHeight());
                RectF dest = new RectF(buttonpoint.x,buttonpoint.y,buttonpoint.x + buttonsize,buttonpoint.y + buttonsize);
                c.drawBitmap(b,src,dest,buttonpaint);
                buttonIndex++;
            }
        }        

        canvas.drawBitmap(numberPadImage,rectangle.left,rectangle.top,buttonpaint);
        // The glow is drawn on top of the cached image, extending buttonsize / 16 beyond each
        // side, about 16 px for a 260 px button.
        if(buttonpressed>-1){
            Point buttonPointBuffer = buttonPositions.get(buttonpressed-1);
            PointF buttonpoint = new PointF(buttonPointBuffer.x + rectangle.left,buttonPointBuffer.y + rectangle.top);
            Rect src = new Rect(0,0,buttonglow.getWidth(),buttonglow.getHeight());
            RectF dest = new RectF(buttonpoint.x - (buttonsize/16),buttonpoint.y - (buttonsize/16),buttonpoint.x + buttonsize+(buttonsize/16),buttonpoint.y + buttonsize+(buttonsize/16));
            canvas.drawBitmap(buttonglow,src,dest,buttonpaint);

        }
        if(pencilmarkmode){
            int buttonIndex = 0;
            for(Point buttonpoint : buttonPositions){
                // Marks are one-based digits, so mark 5 selects the image and position at index 4.
                if(pencilmarks.contains(buttonIndex+1)){
                    Bitmap b = selectedButtonImages.get(buttonIndex);
                    Rect src = new Rect(0,0,b.getWidth(),b.getHeight());
                    RectF dest = new RectF(rectangle.left + buttonpoint.x,rectangle.top + buttonpoint.y,rectangle.left + buttonpoint.x + buttonsize,rectangle.top + buttonpoint.y + buttonsize);
                    canvas.drawBitmap(b,src,dest,buttonpaint);
                }
                buttonIndex++;
            }

            // The pencil button is always highlighted in pencil mode, over whichever plain image
            // sits at that index.
            Point buttonPointBuffer = buttonPositions.get(pencilmarkbuttonindex);
            PointF buttonpoint = new PointF(buttonPointBuffer.x + rectangle.left,buttonPointBuffer.y + rectangle.top);
            Rect src = new Rect(0,0,buttonpencilmarkselected.getWidth(),buttonpencilmarkselected.getHeight());
            RectF dest = new RectF(buttonpoint.x,buttonpoint.y,buttonpoint.x + buttonsize,buttonpoint.y + buttonsize);
            canvas.drawBitmap(buttonpencilmarkselected,src,dest,buttonpaint);
        }
    }

    public List<Bitmap> Buttons(){
        return buttonimages;
    }

    public int GetButton(float x, float y){
        for(int  index = 0; index < buttonPositions.size();index++){
            float buttonx = buttonPositions.get(index).x;
            float buttony = buttonPositions.get(index).y;
            RectF rect = new RectF(buttonx,buttony,buttonx+buttonsize,buttony+buttonsize);
            // The touch point is shifted into pad coordinates because the stored positions are
            // relative to the pad's top-left corner.
            if(rect.contains(x - padrectangle.left,y - padrectangle.top)){
                return index + 1;
            }
        }
        return -1;
    }

    public void SetButtonImages(List<Bitmap> bitmaps, List<Bitmap> selectedBitmaps) {
        buttonimages = bitmaps;
        selectedButtonImages = selectedBitmaps;
        // With the eleven images the helper loads, the pencil button is index 9 and the clear
        // button index 10, the last two in the list.
        pencilmarkbuttonindex = buttonimages.size() - 2;
        clearbuttonindex = buttonimages.size() - 1;
    }

    public void SetButtonEffects(Bitmap glow, Bitmap pencilmarkselected){
        buttonglow = glow;
        buttonpencilmarkselected = pencilmarkselected;
    }

    public boolean ButtonPressed(int buttonDown) {
        // Returns true only when the value differs, so callers can skip a repaint when the same
        // button is reported again.
        boolean changed = buttonpressed != buttonDown;
        buttonpressed = buttonDown;
        return changed;
    }
}
