/*
 * Loads the button, effect and background bitmaps for the puzzle views by looking up raw resources
 * by name in the application's own package. The standard and selected button lists follow the same
 * order, nine digits then the pencil and clear buttons, which NumberPad relies on when it takes
 * the last two entries as those buttons. The background is built once by tiling a raw image over a
 * white, opaque bitmap of the requested size.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

abstract class PuzzleHelper {

    public PuzzleHelper() {
    }

    public Bitmap LoadButtonPencilMarkSelectedEffect(View view) {
        // Overlay drawn on the pencil button whenever the pad is in pencil mode.
        return BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view, "caltavex_sudokubuttonpencilgreen"));
    }

    public Bitmap LoadButtonGlowEffect(View view) {
        // Glow drawn slightly larger than a pressed button.
        return BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view, "caltavex_sudokubuttonglow"));
    }

    List<Bitmap> LoadStandardButtonImages(View view) {
        // Eleven images: digits one to nine, then pencil, then clear; NumberPad draws them in this
        // order, three per row.
        List<Bitmap> images = new ArrayList<Bitmap>();
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton1")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton2")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton3")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton4")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton5")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton6")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton7")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton8")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton9")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubuttonpencilgray")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubuttonclear")));
        return images;
    }

    public List<Bitmap> LoadSelectedButtonImages(View view) {
        // Highlighted digit images at the same indices as the standard list; the last two entries
        // repeat the standard pencil and clear images.
        List<Bitmap> images = new ArrayList<Bitmap>();
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton1selected")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton2selected")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton3selected")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton4selected")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton5selected")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton6selected")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton7selected")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton8selected")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubutton9selected")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubuttonpencilgray")));
        images.add(BitmapFactory.decodeResource(view.getResources(), PuzzleHelper.GetResourceId(view,"caltavex_sudokubuttonclear")));
        return images;
    }

    Bitmap LoadBackgroundImage(View view,float width, float height) {
        Bitmap backgroundImage;
        Canvas c;
        Paint backgroundpaint = new Paint();
        backgroundpaint.setAntiAlias(true);
        backgroundpaint.setFilterBitmap(true);
        backgroundpaint.setDither(true);

        // RGB_565 has no alpha, so the white fill and the tiles make the whole image opaque.
        backgroundImage = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        c = new Canvas(backgroundImage);
        c.drawColor(Color.WHITE);
        // Tiles are drawn without density scaling.
        c.setDensity(Bitmap.DENSITY_NONE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off scaling decodes the tile at its stored pixel size, keeping the tiling step
        // equal to the image's real width and height.
        options.inScaled = false;
        Bitmap bgImage = BitmapFactory.decodeResource(view.getResources(), GetResourceId(view,"caltavex_background"), options);
        // Tiles start at 0 and step by the tile size until they pass the edge: a 100 px width with
        // a 40 px tile draws at 0, 40 and 80, and the last tile is clipped by the bitmap bounds.
        for (int currentHeight = 0; currentHeight < height; currentHeight += bgImage.getHeight()) {
            for (int currentWidth = 0; currentWidth < width; currentWidth += bgImage.getWidth()) {
                c.drawBitmap(bgImage, currentWidth, currentHeight, backgroundpaint);
            }
        }
        // The tile bitmap is released once its pixels have been copied into the background.
        bgImage.recycle();
        return backgroundImage;

    }

    public static int GetResourceId(View view,String resourceName) {
        // Resolves a name in the raw resource type of the running application's package;
        // getIdentifier returns 0 when no such resource exists.
        return view.getResources().getIdentifier(resourceName, "raw", view.getContext().getApplicationInfo().packageName);
    }
}
