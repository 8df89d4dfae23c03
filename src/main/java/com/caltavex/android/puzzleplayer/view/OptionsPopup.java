/*
 * Builds the player options dialog from a layout resource and resizes every element as a fraction
 * of popupSize, which is 80% of the shorter screen side. Two text views act as on/off switches,
 * one for sound effects and one for skipping filled fields. Each tap flips the value in Settings,
 * saves it, and redraws the switch from the stored value. The sizing runs in a Runnable posted to
 * the inflated view, which only reads its layout params after the dialog has attached it. The
 * close button's text size is set in an OnShowListener, because AlertDialog buttons only exist
 * once the dialog is shown.
 */
package com.caltavex.android.puzzleplayer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.R;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;

public class OptionsPopup extends DialogFragment {
	/**
	 * Switch colours used by EnableOrDisableOption: white text on blue when on, grey text on light
	 * grey when off.
	 */
	int switchBgColorOn = Color.rgb(0, 158, 224);
	int switchBgColorOff = Color.rgb(237, 237, 237);
	int switchColorOn = Color.WHITE;
	int switchColorOff = Color.rgb(138, 138, 138);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Display display = (getActivity()).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// On a 1080x1920 screen, min(1080, 1920) * 0.8 = 864px; all sizes below are derived from
		// this value.
		final int popupSize = Math.round(Math.min(size.x, size.y) * 0.8f);	// 80% of the smallest screen dimension

		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		final View v = inflater.inflate(R.layout.caltavex_options_popup, null);

		// Inflating with a null parent leaves the view without layout params. Deferring to a
		// posted Runnable lets the dialog attach the view first, so getLayoutParams() has params
		// to modify.
		v.post(new Runnable() {
			@Override
			public void run() {

				// Resize the whole dialog layout to match with the new dialog width and height
				ViewGroup.LayoutParams params = v.getLayoutParams();
				// Content area is 864 wide and 604 tall (864 * 0.7 = 604.8, truncated).
				params.width = popupSize;
				params.height = (int) (popupSize * 0.7f);

				// Icon width is 12% of popupSize: 864 * 0.12 = 103px. Its height keeps a 118:106
				// aspect, so 103 / 118 * 106 = 92px.
				int imageSize = (int) (popupSize * 0.12f);
				ImageView img = (ImageView) v.findViewById(R.id.titleImage);
				params = img.getLayoutParams();
				params.width = imageSize;
				params.height = (int) (imageSize / 118f * 106f);
				img.setPadding(0, (int) (imageSize * 0.1f), 0, 0);
				img.setImageBitmap(ResourceManager.getBitmap("generic_helptextpopupiconoptions_ad", false));

				// Shared left padding of 1%, which is 8px for popupSize 864.
				final int basePadding = (int) (popupSize * 0.01f);
				// Determine size, set margin and text for header
				int headerWidth = (int) (popupSize * 0.5f);
				int headerHeight = (int) (popupSize * 0.15f);
				TextView tv = (TextView) v.findViewById(R.id.headerText);
				params = tv.getLayoutParams();
				params.width = headerWidth;
				params.height = headerHeight;
				tv.setPadding(basePadding, (int) (popupSize * 0.05f), 0, 0);
				tv.setTypeface(ResourceManager.getBoldFont());
				// Text sizes are given in raw pixels derived from popupSize, so they scale with
				// the screen and ignore the user's font setting. Here 864 * 0.05 = 43.2px.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupSize * 0.05f);
				tv.setText(ResourceManager.translate("playerOptions"));

				// Determine size, set margin and text for sound effects option
				final float smallHeaderTextSize = popupSize * 0.025f;
				int headerTextWidth = (int) (popupSize * 0.7f);
				int headerTextHeight = (int) (popupSize * 0.04f);
				tv = (TextView) v.findViewById(R.id.soundoptionHeader);
				params = tv.getLayoutParams();
				params.width = headerTextWidth;
				params.height = headerTextHeight;
				tv.setPadding(basePadding, 0, 0, 0);
				tv.setTypeface(ResourceManager.getBoldFont());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallHeaderTextSize);
				tv.setText(ResourceManager.translate("soundEffects"));

				final float descriptionTextSize = popupSize * 0.025f;
				int textWidth = (int) (popupSize * 0.7f);
				int textHeight = (int) (popupSize * 0.06f);
				tv = (TextView) v.findViewById(R.id.soundoptionText);
				params = tv.getLayoutParams();
				params.width = textWidth;
				params.height = textHeight;
				tv.setPadding(basePadding, 0, 0, 0);
				tv.setTypeface(ResourceManager.getDefaultFont());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
				tv.setText(ResourceManager.translate("soundEffectsExplanation"));

				// Switch label is 864 * 0.035 = 30.24px, and the switch box is 129x43 with a 17px
				// right margin.
				final float switchTextSize = popupSize * 0.035f;
				int switchWidth = (int) (popupSize * 0.15f);
				int switchHeight = (int) (popupSize * 0.05f);
				int rightMargin = (int) (popupSize * 0.02f);
				tv = (TextView) v.findViewById(R.id.soundoptionSwitch);
				// The cast assumes the switch's parent in caltavex_options_popup is a
				// RelativeLayout; any other parent type would throw ClassCastException here.
				RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
				rParams.width = switchWidth;
				rParams.height = switchHeight;
				rParams.setMargins(0, 0, rightMargin, 0);
				tv.setTypeface(ResourceManager.getBoldFont());
				// Besides wiring the click, this paints the switch's current colour and label from
				// Settings.
				setSoundOptionAction(tv);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, switchTextSize);

				// Determine size, set margin and text for Skip filled fields option
				final int extraHeaderMargin = (int) (popupSize * 0.019f);
				tv = (TextView) v.findViewById(R.id.skipOptionHeader);
				params = tv.getLayoutParams();
				params.width = headerTextWidth;
				params.height = headerTextHeight + extraHeaderMargin;
				tv.setPadding(basePadding, extraHeaderMargin, 0, 0);
				tv.setTypeface(ResourceManager.getBoldFont());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallHeaderTextSize);
				tv.setText(ResourceManager.translate("skipFilledFields"));

				tv = (TextView) v.findViewById(R.id.skipOptionText);
				params = tv.getLayoutParams();
				params.width = textWidth;
				params.height = textHeight;
				tv.setPadding(basePadding, 0, 0, 0);
				tv.setTypeface(ResourceManager.getDefaultFont());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
				tv.setText(ResourceManager.translate("skipFilledFieldsExplanation"));

				tv = (TextView) v.findViewById(R.id.skipOptionSwitch);
				rParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
				rParams.width = switchWidth;
				rParams.height = switchHeight;
				rParams.setMargins(0, 0, rightMargin, 0);
				tv.setTypeface(ResourceManager.getBoldFont());
				setSkipFieldOptionAction(tv);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, switchTextSize);
			}
		});

		// Add action buttons
		builder.setView(v)
		.setNegativeButton(ResourceManager.translate("close"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancelling goes through the fragment's dialog, so the dialog's cancel handling
				// runs as well as its dismissal.
				OptionsPopup.this.getDialog().cancel();
			}
		});
		AlertDialog dialog = builder.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface alertDialog) {
				// Only the negative (close) button exists; getButton would return null before the
				// dialog is shown.
				Button b = ((AlertDialog)alertDialog).getButton(DialogInterface.BUTTON_NEGATIVE);
				b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			}
		});

		return dialog;
	}

	/**
	 * Show the switch in the correct color and text.
	 */
	private void EnableOrDisableOption(TextView switchView, boolean on){
		if (on){
			switchView.setTextColor(switchColorOn);
			switchView.setBackgroundColor(switchBgColorOn);
			switchView.setText(ResourceManager.translate("switch_on"));
		} else {
			switchView.setTextColor(switchColorOff);
			switchView.setBackgroundColor(switchBgColorOff);
			switchView.setText(ResourceManager.translate("switch_off"));
		}
	}

	/**
	 * After toggling and saving, the switch is redrawn from Settings.isSoundEnabled() instead of
	 * the local negation, so it shows the value as stored.
	 */
	private void setSoundOptionAction(final TextView soundSwitch) {
		soundSwitch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Settings.setSoundEnabled(!Settings.isSoundEnabled());
				Settings.saveSettings();
				EnableOrDisableOption(soundSwitch, Settings.isSoundEnabled());
			}
		});
		EnableOrDisableOption(soundSwitch, Settings.isSoundEnabled());	// Initialise correct state

	}

	/**
	 * Same toggle, save and redraw cycle as the sound switch, applied to the skip-filled-fields
	 * setting.
	 */
	private void setSkipFieldOptionAction(final TextView skipSwitch) {
		skipSwitch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Settings.setSkipFieldsEnabled(!Settings.isSkipFieldsEnabled());
				Settings.saveSettings();
				EnableOrDisableOption(skipSwitch, Settings.isSkipFieldsEnabled());
			}
		});
		EnableOrDisableOption(skipSwitch, Settings.isSkipFieldsEnabled());	// Initialise correct state
	}
}
