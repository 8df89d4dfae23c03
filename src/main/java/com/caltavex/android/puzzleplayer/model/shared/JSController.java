/*
 * Shared controller for puzzle screens. Init keeps the puzzle, and OtherButtonsClick routes taps
 * on the menu buttons laid out by BaseStyle. Wrong-solution and end popups go through the
 * activity's FragmentManager, and each replaces an earlier one with the same tag. Subclasses
 * implement ValidatePuzzleState, which runs again after the player picks an option in the
 * incorrect-solution dialog. Settings go to two separate stores: a named preferences file holding
 * "1" or "0" strings, and the activity's private preferences.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.caltavex.android.controller.Controller;
import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.util.Date;

public abstract class JSController extends Controller {

	private Puzzle puzzle;
	private Thread delayedThread;
	private String helpfile;
	abstract public void ValidatePuzzleState();
	public JSController(String helpfile){
		this.helpfile=helpfile;
	}
	
	public void Init(Puzzle puzzle){
		super.Init(puzzle);
		this.puzzle=puzzle;
	}
	/**
	 * Each call interrupts the pending thread, so a sleeping check ends silently and the
	 * three-second wait restarts. The popup appears only if the grid is then full but not solved.
	 */
	public void FireDelayedIncorrectWindow(final JSPuzzle puzzle){	
		if(delayedThread!=null)	delayedThread.interrupt();
		delayedThread=new Thread(new Runnable(){
			public void run(){
				try{
					Thread.sleep(3000);
					if(!puzzle.IsSolved() && puzzle.IsGridFilled()){
						puzzleIncorrectWindowShow(puzzle);							
					}
				}catch(InterruptedException e){
				}catch(Exception e){
					Log.e("JSController","Delayed incorrect-solution check failed",e);
				}
			}
		});
		delayedThread.start();
	}
	/**
	 * Null rects, as before the first Resize, are skipped. The first rect that contains the point
	 * wins, checked in the order help, options, refresh, home.
	 */
	public void OtherButtonsClick(BaseStyle style,float x,float y){
		if(style.helpRect!=null && style.helpRect.contains(x,y))
		{
			WebViewPopup welcomescreen=new WebViewPopup(helpfile);
			welcomescreen.show( ((Activity) App.context()). getFragmentManager(),"");			
		}else if(style.optionsRect!=null && style.optionsRect.contains(x,y))
		{				
			puzzle.OpenOptions();
		}else if(style.refreshRect!=null && style.refreshRect.contains(x,y))
		{				
			puzzle.ResetPuzzle();
		}else if(style.homeRect!=null && style.homeRect.contains(x,y))
		{				
			puzzle.NavigateHome();
		}
		
	}
	public void puzzleIncorrectWindowShow(final JSPuzzle puzzle)
	{
		final FragmentManager man=((Activity)App.context()).getFragmentManager();
		Fragment prev= man.findFragmentByTag("puzzleIncorrectWindow");
		if(prev !=null)
		{
			DialogFragment da=(DialogFragment)prev;
			da.dismiss();
		}
		SolutionIncorrectPopup	incorrectFragment=new SolutionIncorrectPopup();
		incorrectFragment.show(man,"puzzleIncorrectWindow");		
		// Both choices change the puzzle and then re-run ValidatePuzzleState so the subclass sees
		// the new state.
		incorrectFragment.setResultListener(new IncorrectSolutionDialogListener(){
			public void SolvePuzzle(){					
				puzzle.solvePuzzle();
				ValidatePuzzleState();					
			}					
			public void ClearFields(){
					puzzle.EraseWrongCells();
					ValidatePuzzleState();	
			}
		});	
	}
	/**
	 * The state change is sent on every call, but the end screen opens at most once per second, so
	 * a second call 400 ms later shows nothing new.
	 */
	public void OnPuzzleSolved(BaseStyle style, String playertype, String vartype,boolean isLogic) {
		PuzzleStateChanged("filled");
		if(new Date().getTime()-previousPopupOpenTime>1000){
			previousPopupOpenTime=new Date().getTime();
			FragmentManager man=((Activity)App.context()).getFragmentManager();
			Fragment prev= man.findFragmentByTag("endscreen");
			if(prev !=null)
			{
				DialogFragment da=(DialogFragment)prev;
				da.dismiss();
			}
			EndScreenPopup endscreen=new EndScreenPopup(style.popupColor,playertype,vartype,puzzle.getLevel(),controllerListener,panel.getPuzzle().isFreePuzzle(),isLogic);
			endscreen.show(man,"endscreen");
		}
	}
	/**
	 * Writes "1" or "0" with apply, which stores asynchronously. LoadSetting returns nokey when
	 * the key is absent.
	 */
	public void SaveSetting(String type,boolean newValue){
		String value=BoolToString(newValue);
		SharedPreferences pref =App.context(). getSharedPreferences("keesingdenksportuser", 0);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(type, value);
		ed.apply();
	}
	public String LoadSetting(String type,String nokey){
		SharedPreferences pref =App.context(). getSharedPreferences("keesingdenksportuser", 0);
		return pref.getString(type,nokey);
	}
	/**
	 * Only "1" counts as true, and value must not be null.
	 */
	public boolean StringToBool(String value){
		return value.equals("1");
	}
	public String BoolToString(boolean value){
		return value?"1":"0";
	}
	/**
	 * Posted to the panel so that Init and the redraw run on its UI thread.
	 */
	public void ReloadPuzzle(final Puzzle puzzle){
		
		panel.post(new Runnable(){
			public void run(){
				Init(puzzle);
				invalidateFullGrid();
			}
		});
	}

	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
	public void invalidateFullGrid(){
		puzzle.setFullRedraw(true);
		panel.invalidate();
	}
	/**
	 * Unlike invalidate, postInvalidate may be called from a non-UI thread.
	 */
	protected void invalidateFullGridFromThread(){
		puzzle.setFullRedraw(true);
		panel.postInvalidate();
	}
	/**
	 * This static pair uses the activity's private preferences with commit, which writes
	 * synchronously. loadSetting returns an empty string for an absent key.
	 */
	public static void saveSetting(String setting,String value){
		Activity activity=(Activity)App.context();
        SharedPreferences.Editor e = activity.getPreferences(Context.MODE_PRIVATE).edit();
        e.putString(setting,value);
        e.commit();
	}
	public static String loadSetting(String setting){
		Activity activity=(Activity)App.context();
		Log.w("loadsetting",setting);
		SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
		return sp.getString(setting,"");
	}
}
