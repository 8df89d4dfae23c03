/*
 * Checks the player's sliths against the solution, and checks whether the drawn lines form one
 * closed loop. IsPuzzleSolved compares the states directly. IsGridFilled reports partial progress
 * and then runs the loop check. That check requires every drawn line to have exactly two
 * neighbors, then fills allSlithers and walks it. The walk consumes allSlithers and reads
 * numberOfValidSliths, both prepared by puzzleHasConnectingSliths, so it relies on that method
 * running just before it.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.util.Log;

import java.util.ArrayList;

/**
 * Contains the validation state for the used puzzle.
 */
public class SlitherlinkValidator {
    private static final String TAG = "slitherlink";
    private SlitherlinkPuzzle puzzle;
    private int numberOfValidSliths = 0;
    /**
     * The walk's working list: refilled with every drawn line before the walk, then emptied by one
     * line per step during it.
     */
    ArrayList<SlitherlinkSlith> allSlithers = new ArrayList<SlitherlinkSlith>();

    public SlitherlinkValidator(SlitherlinkPuzzle puzzle) {
        this.puzzle = puzzle;
    }

    public boolean IsPuzzleSolved(int[] current) {
        for (int i=0; i < puzzle.sliths.length; i++) {
            // A Cross where the solution is Empty counts as correct; any other mismatch fails at
            // once.
            if (!(puzzle.sliths[i].state == puzzle.sliths[i].solution) && 
                !(puzzle.sliths[i].solution == SlitherlinkSlithContent.Empty && puzzle.sliths[i].state == SlitherlinkSlithContent.Cross)) {
                return false;
            }
        }
        
        return true;
    }

    public boolean IsGridFilled() {
        
        for (int i=0; i < puzzle.sliths.length; i++) {
            // Any line or cross triggers the partial-fill notice, at most once per call, before
            // the loop check runs.
            if (puzzle.sliths[i].state == SlitherlinkSlithContent.Slith || puzzle.sliths[i].state == SlitherlinkSlithContent.Cross) {
                puzzle.NotifyPartiallyFilled();
                break;
            }
        }

        return puzzleHasConnectingSliths();
    }
    
    /**
     * The grid counts as filled when lines exist, every line touches one other line at each end,
     * and walking from the first line visits every line before closing. No lines, or only one
     * line, gives false.
     */
    public boolean puzzleHasConnectingSliths() {
        boolean puzzleisvalid = false;
        boolean firstslithisfound = false;
        SlitherlinkSlith firstslith = null;
        int counterfirst = 0;
        
        for (int i=0; i < puzzle.sliths.length; i++) {
            if (puzzle.sliths[i].state == SlitherlinkSlithContent.Slith) {
                firstslith = puzzle.sliths[i];
                
                firstslithisfound = true;
                
                break;
            }            
        }
        
        if (!firstslithisfound) {
            return false;
        }
        
        int connectingsliths = numberOfConnectingSliths(firstslith);
        
        if (connectingsliths != 2) {
            return false;
        }
        
        allSlithers.clear();
        
        // Every drawn line must have exactly two neighbors. Example: a square around one cell
        // gives each line one neighbor at each end, which makes 2. At a T junction, each line
        // meeting there has at least 3, so the check fails.
        for (int i=0; i < puzzle.sliths.length; i++) {
            if (puzzle.sliths[i].state == SlitherlinkSlithContent.Slith) {
                counterfirst = numberOfConnectingSliths(puzzle.sliths[i]);
                
                if (counterfirst != 2) {
                    return puzzleisvalid;
                }
                allSlithers.add(puzzle.sliths[i]);
            }            
        }
        
        numberOfValidSliths = allSlithers.size();
        
        if (numberOfValidSliths > 1) {
            puzzleisvalid = slitherHasConnection(firstslith, firstslith, 0);    
        }        
        
        return puzzleisvalid;
    }
    
      /**
       * Walks the loop from firstslith, removing each visited line from allSlithers and moving to
       * a remaining line that shares an endpoint. It succeeds when the last line left touches
       * firstslith, which closes the loop. It fails when nothing left touches the current line, as
       * with two separate loops. Example: a square a, b, c, d visits a, then b, then c, and finds
       * d left touching a. Each line adds one level of recursion.
       */
      public boolean slitherHasConnection(SlitherlinkSlith currentslith, SlitherlinkSlith firstslith, int counter) {
          boolean result = false;
          
          if (counter >= numberOfValidSliths) { 
              Log.w(TAG, "counter  " + counter + " >= numberOfValidSliths " + numberOfValidSliths);
              
              return false;
          }
          
          removeSlithFromAllSlithCollection(currentslith);
          
          if (allSlithers.size() == 1) {
              if (firstslith.isHavingPoint(allSlithers.get(0).p1) || firstslith.isHavingPoint(allSlithers.get(0).p2)) {
                  result = true;  
              } else {
                  result = false;
              }
          } else {
              SlitherlinkSlith nextslith = findNextSlith(currentslith);
              
              if (nextslith == null) {
                  return false;
              } else {
                  result = slitherHasConnection(nextslith, firstslith, counter+1);
              }    
          }
          
          return result;      
    }
    
    private SlitherlinkSlith findNextSlith(SlitherlinkSlith currentslith) {
        SlitherlinkSlith nextslith = null;
        
        // Takes the first remaining line, in list order, that touches either end of the current
        // line; the current line was already removed, so it cannot find itself.
        for (int i=0; i < allSlithers.size(); i++) {
            SlitherlinkSlith slith = allSlithers.get(i);
            
            if (slith.isHavingPoint(currentslith.p1) || slith.isHavingPoint(currentslith.p2)) {
                nextslith = slith;
                break;
            }
        }
        
        return nextslith;
    }    

    private void removeSlithFromAllSlithCollection(SlitherlinkSlith slithtoremove) {
        allSlithers.remove(slithtoremove);
    }

    /**
     * Counts the other drawn lines that touch either endpoint. In a single closed loop this is
     * always 2, one at each end; a line with an end that no other line touches counts 0.
     */
    public int numberOfConnectingSliths(SlitherlinkSlith slithtotest) {
        int connectingAtP1 = 0;
        int connectingAtP2 = 0;
        SlithPoint p1 = slithtotest.p1;
        SlithPoint p2 = slithtotest.p2;
        SlitherlinkSlith subslith;
        
        for (int i = 0; i < puzzle.sliths.length; i++) {
            subslith = puzzle.sliths[i];
            
            if (subslith.state != SlitherlinkSlithContent.Slith) {
                continue;
            }
            
            // Skip the slith itself, count sliths sharing one of its points
            if (!(subslith.isHavingPoint(p1) && subslith.isHavingPoint(p2))) { 
                if (subslith.isHavingPoint(p1)) {
                    connectingAtP1++;
                } else if (subslith.isHavingPoint(p2)) {
                    connectingAtP2++;
                }
            }
        }
        
        // Example: one neighbor at p1 and two at p2 give 3, which puzzleHasConnectingSliths
        // rejects.
        return connectingAtP1 == 0 || connectingAtP2 == 0 ? 0 : connectingAtP1 + connectingAtP2;
    }    
}
