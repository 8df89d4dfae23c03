/*
 * Shows a popup with a status header while puzzles load. Init must run before the dialog is
 * created, because it registers the app listener on Plugin.Current() and stores the static puzzle
 * type. After the dialog view is laid out, a posted Runnable adds the header and only then calls
 * LoadPuzzles with that type. setText replaces the header text later; calls made before the header
 * exists are ignored.
 */
package com.caltavex.android.puzzleplayer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.AppListener;
import com.caltavex.android.puzzleplayer.PuzzleType;
import com.caltavex.android.puzzleplayer.util.Plugin;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class RefreshPuzzlePopup extends DialogFragment {

	/**
	 * Static, so the size computed by the first instance is reused by every later one, even if the
	 * screen dimensions change afterwards.
	 */
	static int popupSize = 0;
	/**
	 * Stays All unless Init sets another type; being static, the last Init call wins for every
	 * instance.
	 */
	static PuzzleType puzzleType = PuzzleType.All;
	
	TextView headerView;
	
	/**
	 * Call before showing; the Runnable in onCreateDialog reads puzzleType when it triggers
	 * loading.
	 */
	public void Init(PuzzleType puzzleType, AppListener appListener) {
		Plugin.Current().SetAppListener(appListener);
		RefreshPuzzlePopup.puzzleType = puzzleType;
	}
	
	private void setPopupSize(){
		if (popupSize == 0) {
			Display display = (getActivity()).getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			popupSize = Math.round(Math.min(size.x, size.y) * 0.8f);	// 80% of the smallest screen dimension
		}
	}
	
	/**
	 * headerView is only assigned inside the posted Runnable, so this does nothing until the
	 * header exists. Posting to the view puts the text change on the UI thread.
	 */
	public void setText(final String text) {
		if (headerView != null) {
			headerView.post(new Runnable() {
				@Override
				public void run() {
					headerView.setText(text);
				}
			});
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setPopupSize();
		
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		final RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        view.setMinimumWidth(0);	// Disable minimum width
        view.setBackgroundColor(Color.parseColor("#58585a"));
        view.post(new Runnable() {
			@Override
			public void run() {
		        ViewGroup.LayoutParams params = view.getLayoutParams();
		        // With popupSize 864, the content is 864x129 (864 * 0.15 = 129.6).
		        params.width = popupSize;
		        params.height = (int)(popupSize * 0.15f);
		        
		        headerView = new TextView(getActivity());
		        view.addView(headerView);
		        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
				// Header is 673x86 with margins of 43 left and 17 top. Its text size is 86 * 0.3 =
				// 25.8px.
				rParams.width = (int) (popupSize * 0.78f);
				rParams.height = (int) (popupSize * 0.1f);
				rParams.setMargins((int)(popupSize * 0.05f), (int)(popupSize * 0.02f), 0, 0);
				rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				headerView.setTypeface(ResourceManager.getBoldFont());
				headerView.setText(ResourceManager.translate("refreshingPuzzle"));
				headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rParams.height * 0.3f);
				headerView.setGravity(Gravity.CENTER);
				headerView.setTextColor(Color.WHITE);

				// Loading starts only after headerView is assigned, so setText calls made from
				// then on reach the header.
				Plugin.Current().LoadPuzzles(puzzleType);
			}
		});
		builder.setView(view);
		AlertDialog dialog = builder.create();
		// Touches outside the dialog no longer dismiss it while loading runs.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onStart()
	{ 
		super.onStart();
		
		// Make popup not fullscreen and use computed sized window
		if (getDialog() != null){
			setPopupSize();
			// Sizes the window to 864x691 (864 * 0.8 = 691.2). This is taller than the 129px
			// content.
			getDialog().getWindow().setLayout(popupSize,(int) (popupSize*0.8f));
		}
	}
}
