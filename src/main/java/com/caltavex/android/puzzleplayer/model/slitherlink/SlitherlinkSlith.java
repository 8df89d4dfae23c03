/*
 * Represents one edge between two grid corners. It carries the player's state, the solution state,
 * an orientation flag, and two screen rectangles that are not serialized. The point getters and
 * match tests compare endpoints by their coordinates, so the validator and the style can find
 * neighbors and anchor positions whichever end is p1.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Point;
import android.graphics.RectF;

import java.io.Serializable;

public class SlitherlinkSlith implements Serializable {
  private static final long serialVersionUID = 4206931156240331954L;
  transient RectF rect;
  transient RectF rectCross;
  
  float cx;
  float cy;
  SlithPoint p1;
  SlithPoint p2;
  SlitherlinkSlithContent state;
  SlitherlinkSlithContent solution;
  boolean isHori;
  
  /**
   * Returns one of the slith's own points, not a copy.
   * When both x values are equal, p2 is returned.
   */
  public SlithPoint getLeftPoint() {
      return (p1.x < p2.x) ? p1 : p2;
  }
  
  /**
   * Like getLeftPoint, this returns p2 on a tie, and so do the top and bottom getters. For a
   * horizontal slith, getTopPoint and getBottomPoint therefore both return p2.
   */
  public SlithPoint getRightPoint() {
      return (p1.x > p2.x) ? p1 : p2;
  }
  
  public SlithPoint getTopPoint() {
      return (p1.y < p2.y) ? p1 : p2;
  }
  
  public SlithPoint getBottomPoint() {
      return (p1.y > p2.y) ? p1 : p2;
  }

  public boolean isHavingPoints(Point up1, Point up2) {
      // True when the two points match the endpoints in either order, comparing only x and y; the
      // SlithPoint overload below applies the same test.
      return (up1.x == p1.x && up1.y == p1.y && up2.x == p2.x && up2.y == p2.y) || (up1.x == p2.x && up1.y == p2.y && up2.x == p1.x && up2.y == p1.y);
  }
  
  public boolean isHavingPoints(SlithPoint up1, SlithPoint up2) {
      return (up1.x == p1.x && up1.y == p1.y && up2.x == p2.x && up2.y == p2.y) || (up1.x == p2.x && up1.y == p2.y && up2.x == p1.x && up2.y == p1.y);
  }    
  
  public boolean isHavingPoint(SlithPoint fp) {
      // True when the point matches either endpoint by coordinates, which is how neighbors sharing
      // a corner are found.
      return (fp.x == p1.x && fp.y == p1.y) || (fp.x == p2.x && fp.y == p2.y);
  }
}
