package com.caltavex.android.puzzleplayer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;

/**
 * Dialog showing one of the player's help pages, an HTML file under the assets'
 * caltavex/html folder.
 */
public class WebViewPopup extends DialogFragment {

	private static final String HELP_FILE = "helpFile";

	/** For the framework, which restores the popup with its arguments. */
	public WebViewPopup() {
	}

	public WebViewPopup(String helpFile) {
		Bundle arguments = new Bundle();
		arguments.putString(HELP_FILE, helpFile);
		setArguments(arguments);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		WebView webView = new WebView(getActivity());
		webView.loadUrl("file:///android_asset/caltavex/html/" + getArguments().getString(HELP_FILE));
		return new AlertDialog.Builder(context).setView(webView).create();
	}
}
