package com.caltavex.android.puzzleplayer.plugin.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.caltavex.android.puzzleplayer.plugin.PuzzlePlayerView;

import java.util.Calendar;

public class TestPlugin extends Activity {
	/** Called when the activity is first created. */
	
	PuzzlePlayerView puzzlePlayerView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 // This must be called before content is added to the window.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// derive the puzzle number from the current week and day
		Calendar cal =  Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		
		// Rises by one per day within a year. For example, week 10 Saturday (7) gives 77 and week
		// 11 Sunday (1) gives 78.
		int puzzleNumber = cal.get(Calendar.WEEK_OF_YEAR)* 7 + cal.get(Calendar.DAY_OF_WEEK);
		
		puzzlePlayerView = new PuzzlePlayerView(this,"sudoku",puzzleNumber);
		
		setContentView(puzzlePlayerView);
	}

	
	
	
}
