/*
 * Shows a dialog that asks whether zoom should be on for arrowword puzzles, with a translated
 * question and translated yes and no buttons. It builds its body in code as a RelativeLayout
 * holding one padded TextView. Both button listeners are empty.
 */
package com.caltavex.android.puzzleplayer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.util.ResourceManager;

/*
 * Dialog to enable or disable zoom for arrowword or not
 */

public class ArrowWordOptionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Wraps the activity in the dark Holo no-action-bar dialog theme, so the builder styles
    	// the dialog with that theme instead of the activity's own theme.
    	ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResourceManager.translate("title"));
        RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        TextView tv = new TextView(getActivity());
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        view.addView(tv);
        // Converts dp to pixels through the display density. At density 2.0, 10dp rounds to 20px
        // and 40dp to 80px. The larger bottom padding leaves room between the question and the
        // buttons.
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        int paddingb = Math.round(40 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding,padding,padding,paddingb);
        // Uses scaled pixels, so the 18sp text follows the user's system font-size setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(ResourceManager.translate("arrowword_enable_zoom"));
        
         // The custom view only holds the question text; the yes and no buttons come from the
         // builder.
         builder.setView(view)
               .setPositiveButton(ResourceManager.translate("yes"), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                   }
               })
               .setNegativeButton(ResourceManager.translate("no"), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                   }
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
