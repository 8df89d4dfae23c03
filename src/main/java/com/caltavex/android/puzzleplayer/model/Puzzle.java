/*
 * Base model for a drawable puzzle. It holds the grid, level, variation and title, works out its
 * screen layout from the host view's size, and passes events to listeners held through weak
 * references. The host sets viewWidth and viewHeight before each Draw. measureCanvas then
 * recomputes width, height, startX, startY and unit only when those sizes change or unit is 0,
 * runs the resetMeasurement and postMeasurement hooks around that work, and tells listeners
 * PuzzleRemeasured. Layout fields, listeners and the selection are transient and are rebuilt by
 * init, which runs both in the constructor and after deserialization.
 */
package com.caltavex.android.puzzleplayer.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.PuzzleListener;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class Puzzle implements Serializable {
  private static final long serialVersionUID = 1L;

  public float width = 0;
  public Grid grid;
  public float height;
  public transient boolean isLandscape = false;
  public transient float unit = 0;
  public transient boolean fullRedraw = true;
  public transient int canvasWidth = 0;
  public transient int canvasHeight = 0;
  
  /**
   * init sets this back to true, so a stored false does not survive deserialization.
   */
  protected boolean drawinCenter = true;

  public boolean isPlugin = true;

  public String variation, level;
  protected String title;
  protected String variationCode;
  protected Date newPuzzleDate;
  protected transient boolean isEnded = false;

  public transient boolean isFreePuzzle = false;
  protected boolean showResetButton = true;
  protected transient ArrayList<Cell> selectedCells;
  protected float startX, startY;
  /**
   * Static, so every puzzle draws its level line in the same color.
   */
  protected static int levelColor = Color.rgb(88, 88, 88);
  protected transient Bitmap bgLayer;
  /**
   * Weak references let listeners be garbage-collected without being removed; cleared entries stay
   * in the list and are skipped.
   */
  protected transient ArrayList<WeakReference<PuzzleListener>> listeners;
  public String puzzleType;
  private transient boolean isChanged;
  private int viewWidth;
  private int viewHeight;

  public Puzzle() {
    init();
  }

  public void setIsFreePuzzle(boolean isFreePuzzle) {
    this.isFreePuzzle = isFreePuzzle;
  }

  public boolean isFreePuzzle() {
    return this.isFreePuzzle;
  }

  // replaces the first four characters of the color string with a 7F alpha prefix
  public int parseColor(String colorstring) {

    // Input shorter than four characters throws StringIndexOutOfBoundsException, and a result that
    // Color.parseColor rejects throws IllegalArgumentException.
    String modified = "#7F" + colorstring.substring(4);
    return Color.parseColor(modified);

  }

  private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
    // always perform the default de-serialization first
    aInputStream.defaultReadObject();
    this.init();
  }

  public void init() {
    if (grid != null) {
      grid.init();
    }
    this.isLandscape = false;
    this.unit = 0;
    this.fullRedraw = true;
    bgLayer = null;
    // Listeners start out null, and measureCanvas and every notify method loop over them without a
    // null check, so AddPuzzleListener must be called after init and before any of them runs.
    listeners = null;
    selectedCells = new ArrayList<Cell>();
    this.isChanged = true;
    this.drawinCenter = true;
  }

  protected void setVariation(String variationCode) {
    this.variation = ResourceManager.translate("displayvariation_" + variationCode);
  }

  public void setIsPlugin(boolean isPlugin) {
    this.isPlugin = isPlugin;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Grid getGrid() {
    return grid;
  }

  public void setGrid(Grid grid) {
    this.grid = grid;
  }

  public void Draw(Canvas g, Paint paint) {
    // Only measures the layout and paints nothing itself.
    measureCanvas(g);
  }

  public boolean isChanged() {
    return isChanged;
  }

  public void setChanged(boolean isChanged) {
    this.isChanged = isChanged;
  }

  public ArrayList<Cell> GetSelectedCells() {
    return this.selectedCells;
  }

  protected void resetMeasurement() {

  }

  protected void postMeasurement() {

  }

  protected void measureCanvas(Canvas canvas) {
    // Orientation comes from the canvas, but the sizes below come from viewWidth and viewHeight,
    // which PuzzlePanel sets to the view size before each draw.
    this.isLandscape = canvas.getWidth() > canvas.getHeight();

    // Skips work when both dimensions are unchanged, as the scale follows one and the offset the
    // other; unit 0 forces the first measurement.
    if (canvasWidth == this.viewWidth && canvasHeight == this.viewHeight && this.unit != 0) {
      return;
    }

    resetMeasurement();
    this.fullRedraw = true;
    this.canvasWidth = this.viewWidth;
    this.canvasHeight = this.viewHeight;

    float ratio = 0.01f;
    if (this.isLandscape) {
      height = Math.round(this.canvasHeight);
      // Landscape uses a 640:480 area as tall as the canvas; e.g. height 720 gives width 960 and
      // unit 7.2, and on a 1280-wide canvas startX is 160 when centered or 320 when pushed right.
      width = Math.round((this.canvasHeight / 480f) * 640f);
      startY = 0;

      if (this.drawinCenter) {
        startX = (this.canvasWidth - width) / 2;
      } else {
        startX = this.canvasWidth - width;
      }
      unit = height * ratio;
    } else {
      isLandscape = false;
      this.width = Math.round(this.canvasWidth);
      // Portrait uses a 480:580 area as wide as the canvas; e.g. width 480 gives height 580 and
      // unit 4.8, and a canvas 800 tall gives startY 110.
      height = Math.round(this.canvasWidth / 480f * 580f);
      this.startX = 0;
      this.startY = (this.canvasHeight - height) / 2;
      unit = width * ratio;
    }
    postMeasurement();
    for (WeakReference<PuzzleListener> listener : listeners) {
      if (listener.get() != null) {
        listener.get().PuzzleRemeasured();
      }
    }
  }

  public int getPuzzleRight() {
    return Math.round(startX + width);
  }

  public int getPuzzleBottom() {
    return Math.round(startY + height);
  }

  public void drawLevel(Paint paint, Canvas canvas, float levelLeft, float levelTop, float levelFontSize) {
    paint.setTypeface(ResourceManager.getBoldItalicFont());
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setTextSize(levelFontSize);
    paint.setColor(levelColor);
    paint.setAntiAlias(true);
    // A null, blank or literal "null" variation is replaced by "Classic" and stored back into the
    // field.
    if (variation == null || variation.equalsIgnoreCase("null") || variation.trim().length() == 0)
      variation = "Classic"; // kinda default
    
    // This one title, compared without regard to case, shows "Hygge" in place of the variation.
    if(title!=null && title.equalsIgnoreCase("krydsord hygge"))
    { 
      canvas.drawText(level + " " + '\u2605' + " " + "Hygge", levelLeft, levelTop, paint);
    }
    else
    {
      // Draws "level ★ variation"; a null level prints as "null".
      canvas.drawText(level + " " + '\u2605' + " " + variation, levelLeft, levelTop, paint);
    }
    // The paint is shared with other drawing, so the default font is restored afterwards.
    paint.setTypeface(ResourceManager.getDefaultFont());
  }

  public boolean isFullRedraw() {
    return this.fullRedraw;
  }

  public void setFullRedraw(boolean redraw) {
    this.fullRedraw = redraw;
  }

  public void AddPuzzleListener(PuzzleListener listener) {
    if (listeners == null)
      listeners = new ArrayList<WeakReference<PuzzleListener>>();

    // Duplicates are not checked, so a listener added twice receives every event twice.
    listeners.add(new WeakReference<PuzzleListener>(listener));
  }

  /**
   * Delivers the event synchronously to each live listener, in the order they were added.
   */
  public void NotifyListeners() {
    for (WeakReference<PuzzleListener> listener : listeners) {
      if (listener.get() != null) {
        listener.get().PuzzleDataChanged();
      }
    }
  }

  public void NotifyPartiallyFilled() {
    for (WeakReference<PuzzleListener> listener : listeners) {
      if (listener.get() != null) {
        // The state string listeners receive for this event is "partiallyfilled".
        listener.get().PuzzleStateChanged("partiallyfilled");
      }
    }
  }

  protected void NotifyKeyStroke() {
    for (WeakReference<PuzzleListener> listener : listeners) {
      if (listener.get() != null) {
        listener.get().KeyStroke();
      }
    }
  }

  public void OpenOptions() {
    for (WeakReference<PuzzleListener> listener : listeners) {
      if (listener.get() != null) {
        listener.get().RequestOpenOptions();
      }
    }
  }

  public void ResetPuzzle() {
    for (WeakReference<PuzzleListener> listener : listeners) {
      if (listener.get() != null) {
        listener.get().RequestResetPuzzle();
      }
    }
  }

  public void NavigateHome() {
    for (WeakReference<PuzzleListener> listener : listeners) {
      if (listener.get() != null) {
        listener.get().RequestNavigateHome();
      }
    }
  }

  public String getLevel() {
    return level;
  }

  public String getPuzzleType() {
    return puzzleType;
  }

  public Date getNewPuzzleDate() {
    return newPuzzleDate;
  }

  public void setNewPuzzleDate(Date newPuzzleDate) {
    this.newPuzzleDate = newPuzzleDate;
  }

  public int getViewWidth() {
    return viewWidth;
  }

  public void setViewWidth(int viewWidth) {
    this.viewWidth = viewWidth;
  }

  public int getViewHeight() {
    return viewHeight;
  }

  public void setViewHeight(int viewHeight) {
    this.viewHeight = viewHeight;
  }
  
  public void setDrawinCenter(boolean drawinCenter)
  {
	  this.drawinCenter = drawinCenter;
  }
  
  public void showResetButton(boolean showReset)
  {
	  this.showResetButton = showReset;
  }
}
