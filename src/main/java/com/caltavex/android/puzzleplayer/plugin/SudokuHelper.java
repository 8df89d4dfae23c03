/*
 * Reads the raw resource caltavex_sudoku, a text file whose lines come in groups of three: an info
 * line, a puzzle line and its solution line. LoadSudokuPuzzle picks one group by its 1-based
 * number and builds a SudokuGrid, taking the difficulty from the info line.
 * LoadSudokuPuzzleHeaders returns only the info lines.
 */
package com.caltavex.android.puzzleplayer.plugin;

import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SudokuHelper extends PuzzleHelper{
	
	
	SudokuGrid LoadSudokuPuzzle(final View screen,int puzzleNr)
    {
     
           // read sudokupuzzle from file
           InputStream ins = screen.getResources().openRawResource(GetResourceId(screen,"caltavex_sudoku"));
           BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
           String line;
           
           // create array for storage
           ArrayList<String> infolines = new ArrayList<String>();
           ArrayList<String> puzzles = new ArrayList<String>();
           ArrayList<String> solutions = new ArrayList<String>();
           int lineNr = 0;
           try
           {line = reader.readLine();
           
	           while(line !=null)
	           {
	                  // The line position modulo 3 selects info, puzzle or solution, so the file
	                  // must keep that order.
	                  if(lineNr % 3 == 0)
	                  {
	                      infolines.add(line);
	                  }else if(lineNr % 3 == 1)
	                        puzzles.add(line);
	                  else
	                        solutions.add(line);
	                  
	                  line = reader.readLine();
	                  lineNr++;
	           }
           }catch(IOException ex){}
           
           // A read error ends the loop silently and keeps the lines collected so far.
           try{reader.close();}catch(IOException ex){}
           // puzzleNr is 1-based and wraps around the list; for example with 10 puzzles, number 25
           // gives index 24 % 10 = 4, and a number of 0 or below gives index 0. An empty resource
           // makes this selection throw.
           int puzzleIndex = puzzleNr - 1;
           if(puzzleIndex >= puzzles.size())
            {
                  puzzleIndex = puzzleIndex % puzzles.size();
            }
           
           if(puzzleIndex < 0)
                  puzzleIndex = 0;
            
            String puzzle = puzzles.get(puzzleIndex);
            String solution = solutions.get(puzzleIndex);
            // The info line is ';'-separated, and its second field must be an integer difficulty.
            String infoLineDifficulty = infolines.get(puzzleIndex).split(";")[1].trim();
            int difficulty = Integer.parseInt(infoLineDifficulty);
            SudokuGrid grid = new SudokuGrid(puzzle,solution);
            grid.setDifficulty(difficulty);
            
			return grid;
           
     
           
    }
	
	public List<String> LoadSudokuPuzzleHeaders(final View screen)
    {
     
           // read sudokupuzzle from file
           InputStream ins = screen.getResources().openRawResource(GetResourceId(screen,"caltavex_sudoku"));
           BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
           String line;
           
           // create array for storage
           ArrayList<String> infolines = new ArrayList<String>();
           
           int lineNr = 0;
           try
           {line = reader.readLine();
           
	           while(line !=null)
	           {
	                  // Only every third line, starting with the first, is an info line.
	                  if(lineNr % 3 == 0)
	                  {
	                      infolines.add(line);
	                  }
	                  
	                  line = reader.readLine();
	                  lineNr++;
	           }
           }catch(IOException ex){}
           
           
          
           
           try{reader.close();}catch(IOException ex){}
			return infolines;
    }
	
	
}
