/*
 * Hosts the player for a named puzzle type and saves that player's state to shared preferences
 * when the view is detached from the window, restoring it on creation. Only one state and its
 * puzzle number are stored, so saving a different puzzle replaces the previous one.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

public  class PuzzlePlayerView extends LinearLayout {
    String puzzleType;
    int puzzleNr;
    PuzzlePlayer player;
    public  PuzzlePlayerView(Context context,String puzzleType,int puzzleNumber){
        super(context);
        this.puzzleType = puzzleType;
        puzzleNr = puzzleNumber;
        // Only the sudoku type creates a player; for any other type the player stays null and the
        // save and load methods do nothing.
        if(puzzleType.toLowerCase().equals("sudoku")){
            SudokuHelper s = new SudokuHelper();
            player = new SudokuPlayer(context,s,puzzleNumber);

            addView(player);
        }
        // Runs after the player is added, so a saved state is applied to a fully constructed
        // player.
        LoadState();
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Saving on detach means state is written when the view leaves the screen, not after each
        // move.
        SaveState();
    }

    protected void SaveState(){
        if(puzzleType.toLowerCase().equals("sudoku")){
            try {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("SudokuPlayer", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("State", player.GetPuzzleState());
                editor.putInt("PuzzleNr",puzzleNr);
                // apply writes the changes in the background without waiting for the result.
                editor.apply();
            }
            catch (Exception ex){
                ex.getMessage();
            }

        }

    }

    protected void LoadState(){
        if(puzzleType.toLowerCase().equals("sudoku")){
            try{
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("SudokuPlayer", Context.MODE_PRIVATE);
                    int storedPuzzleNr = sharedPreferences.getInt("PuzzleNr",-1);
                    // The default -1 means nothing was stored yet; a saved state is restored only
                    // when it belongs to this same puzzle number.
                    if(storedPuzzleNr == puzzleNr)
                    {
                        String state = sharedPreferences.getString("State","");
                        player.SetPuzzleState(state);
                    }
                }
            catch (Exception ex) {
                ex.getMessage();
            }
        }
    }
}
