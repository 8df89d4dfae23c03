/*
 * Offers three choices after an incorrect solution: keep playing, clear incorrect fields, or solve
 * the puzzle. The last two call an IncorrectSolutionDialogListener, and every button then
 * dismisses the popup. The header and buttons are built in code inside a Runnable posted to the
 * root view and stacked with RelativeLayout BELOW rules that reference ids 1001 to 1003.
 * setResultListener has to be called before that Runnable runs, otherwise the popup dismisses
 * itself. All sizes derive from popupSize, 40% of the shorter screen side.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class SolutionIncorrectPopup extends DialogFragment {
	
	/**
	 * Per instance; 0 means not computed yet, and setPopupSize fills it on first use.
	 */
	int popupSize = 0;
	IncorrectSolutionDialogListener listener = null;
	
	private void setPopupSize(){
		if (popupSize == 0){
			Display display = (getActivity()).getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// On a 1080x1920 screen, 1080 * 0.4 = 432px.
			popupSize = Math.round(Math.min(size.x, size.y) * 0.4f);	// 40% of the smallest screen dimension
		}
	}
	
	public void setResultListener(IncorrectSolutionDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setPopupSize();
		
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
        final RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        view.setBackgroundColor(Color.parseColor("#58585a"));
        view.setMinimumWidth(0);	// Disable minimum width
        view.post(new Runnable() {
			@Override
			public void run() {
		        ViewGroup.LayoutParams params = view.getLayoutParams();
		        // Content is 432x311 (432 * 0.72 = 311.04). The stack fits inside it: 8 top margin
		        // plus a 43px header plus three rows of 17 spacing and 56 button height gives
		        // 270px.
		        params.width = popupSize;
		        params.height = (int) (popupSize*0.72f);

		        // For popupSize 432: width 336, height 56, left margin 21, spacing 17, and text 56
		        // * 0.46 = 25.76px.
		        final int buttonWidth = (int) (popupSize * 0.78f);
		        final int buttonHeight = (int) (popupSize * 0.13f);
		        final int buttonLeftMargin = (int) (popupSize * 0.05f);
		        final int buttonSpacing = (int) (popupSize * 0.04f);
		        final float buttonTextSize = buttonHeight * 0.46f;


		        // Add header TextView
				TextView tv = new TextView(getActivity());
				view.addView(tv);
				RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
				rParams.width = buttonWidth;
				rParams.height = (int) (popupSize * 0.1f);
				rParams.setMargins(buttonLeftMargin, (int) (popupSize * 0.02f), 0, 0);
				tv.setTypeface(ResourceManager.getBoldFont());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rParams.height*0.55f);		// 0.55f is the fontscale.
				tv.setText(ResourceManager.translate("solutionIncorrect"));
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				// BELOW rules look up this id, so 1001 to 1003 must stay unique within this
				// RelativeLayout.
				tv.setId(1001);

				// Add "Continue playing" button
		        tv = new TextView(getActivity());
		        view.addView(tv);
				rParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
				rParams.width = buttonWidth;
				rParams.height = buttonHeight;
				rParams.setMargins(buttonLeftMargin, buttonSpacing, 0, 0);
				tv.setTypeface(ResourceManager.getDefaultFont());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				tv.setText(ResourceManager.translate("continuePlaying"));
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				// Places this button under the header. The top margin supplies the gap between
				// rows.
				rParams.addRule(RelativeLayout.BELOW, 1001);
				tv.setId(1002);
		        tv.setBackgroundColor(Color.parseColor("#333333"));
				setContinueButtonAction(tv);

				// Add "Clear incorrect fields" button
				tv = new TextView(getActivity());
		        view.addView(tv);
				rParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
				rParams.width = buttonWidth;
				rParams.height = buttonHeight;
				rParams.setMargins(buttonLeftMargin, buttonSpacing, 0, 0);
				tv.setTypeface(ResourceManager.getDefaultFont());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				tv.setText(ResourceManager.translate("clearIncorrectFields"));
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				rParams.addRule(RelativeLayout.BELOW, 1002);
				tv.setId(1003);
		        tv.setBackgroundColor(Color.parseColor("#333333"));
				setClearButtonAction(tv);

				// Add "Solve puzzle" button
				tv = new TextView(getActivity());
		        view.addView(tv);
				rParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
				rParams.width = buttonWidth;
				rParams.height = buttonHeight;
				rParams.setMargins(buttonLeftMargin, buttonSpacing, 0, 0);
				tv.setTypeface(ResourceManager.getDefaultFont());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				tv.setText(ResourceManager.translate("solvePuzzle"));
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				rParams.addRule(RelativeLayout.BELOW, 1003);
		        tv.setBackgroundColor(Color.parseColor("#333333"));
				// This button needs no id because nothing is positioned below it.
				setSolveButtonAction(tv);
				
				// Without a listener, clear and solve would only close the popup, so it is
				// dismissed straight after being built.
				if (listener == null) {
					SolutionIncorrectPopup.this.dismiss();
				}
			}
		});

        builder.setView(view);
        AlertDialog dialog = builder.create();
		// Stops outside touches from dismissing it, so the user has to choose one of the buttons.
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
			// Window size matches the content size set in the Runnable, 432x311 for popupSize 432.
			getDialog().getWindow().setLayout(popupSize,(int) (popupSize*0.72f));
		}
}

	/**
	 * Leaves the puzzle as it is and only closes the popup.
	 */
	private void setContinueButtonAction(final TextView contButton) {
		contButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SolutionIncorrectPopup.this.dismiss();
			}
		});
	}

	private void setClearButtonAction(final TextView clearButton) {
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check matters because setResultListener may never have been called; the
				// popup closes either way.
				if (listener!=null)
					listener.ClearFields();
				SolutionIncorrectPopup.this.dismiss();
			}
		});
	}

	private void setSolveButtonAction(final TextView solveButton) {
		solveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null)
					listener.SolvePuzzle();
				SolutionIncorrectPopup.this.dismiss();
			}
		});
	}
}
