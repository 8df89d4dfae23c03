/*
 * Shows the popup that follows a solved puzzle. It has a header naming the puzzle and its
 * difficulty and a minimize button; unless the build is white-label it also has a row of four
 * action buttons and home, library and (for free puzzles) refresh buttons. The constructors store
 * the puzzle details in static fields. onCreateDialog returns an empty dialog, and two nested
 * view.post runnables first size its window from setPopupSize, then build every child from the
 * measured width. Each action button gets its click handler from a set...Action method that opens
 * a URL or app or calls the ControllerListener, and most paths then dismiss the popup.
 * Config.IsWhiteLabel and Config.IsPlugin choose which buttons, images and texts appear.
 */
package com.caltavex.android.puzzleplayer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.ControllerListener;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Helper;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EndScreenPopup extends DialogFragment{

    /**
     * These puzzle fields are static, so they are shared by every instance. A fragment re-created
     * through the no-argument constructor still sees the values the last full constructor stored.
     */
    private static String puzzleType;
    private static String typeVariation;
    private static String Level;
    private static int HeaderColor;
    /**
     * Selects the logic-puzzle branches: the header is translated from puzzleType and the shop
     * image uses the numberlogic key.
     */
    private static boolean isLogic = false;
    /**
     * When true, the refresh button is added and the value is passed to RequestNavigateLibrary.
     */
    private static boolean isFree = false;

    /**
     * Stays 0 until setPopupSize fills it. The layout runnable later overwrites it with the view's
     * real width.
     */
    private int popupSize;

    /**
     * Stays null when the no-argument constructor is used. Every listener call is guarded by a
     * null check.
     */
    private ControllerListener controllerListener = null;

    /**
     * Used when the framework re-creates the fragment; it leaves the static fields as they are. If
     * Level was never set, the layout runnable dismisses the popup instead of building it.
     */
    public EndScreenPopup() {
    }

    /**
     * Writes the shared static fields and keeps only the listener on this instance. Both of the
     * layout runnables and the click handlers read these values later.
     */
    public EndScreenPopup(int headerColor, String puzzleType, String typeVariation, String level, ControllerListener controllerListener, boolean free, boolean isLogic) {
        HeaderColor = headerColor;
        EndScreenPopup.typeVariation = typeVariation;
        EndScreenPopup.puzzleType = puzzleType;
        Level = level;
        this.controllerListener = controllerListener;
        isFree = free;
        EndScreenPopup.isLogic = isLogic;
    }

    /**
     * Delegates with isLogic false, so callers of this form always get the variation-based header
     * and shop image.
     */
    public EndScreenPopup(int headerColor, String puzzleType, String typeVariation, String level, ControllerListener controllerListener, boolean free) {
        this(headerColor, puzzleType, typeVariation, level, controllerListener, free, false);
    }

    /**
     * Builds an empty dialog around a gray RelativeLayout and defers all sizing and content to
     * runnables posted on that view. The dialog is returned before any of its children exist.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        setPopupSize();

        // The dialog builder is themed with the Holo light dialog style without an action bar,
        // rather than the activity's theme.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        final RelativeLayout view = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(Color.parseColor("#585858"));
        view.setLayoutParams(prms);
        
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Only a touch outside the popup is ignored. Other cancels reach onCancel, which does
        // nothing.
        dialog.setCanceledOnTouchOutside(false);
        view.post(new Runnable() {
            @Override
            public void run() {
                // Sizes the window from setPopupSize: on a 1080x1920 screen popupSize is 972, so
                // the window is 972 by 534 (972 * 0.55 = 534.6, truncated).
                getDialog().getWindow().setLayout(popupSize, (int)(popupSize * 0.55f));

                // A second post delays the build by another pass of the UI thread, so
                // view.getWidth() is read after the window received its new layout.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null Level means no full constructor has stored puzzle details.
                        // Closing the popup here avoids replacing "{level}" with null below.
                        if(Level == null) {
                            dismiss();
                        }
                        else{
                            // From here on, every size is derived from the view's measured width,
                            // not from the screen estimate.
                            popupSize = view.getWidth();
                            // Clears the container so the header, buttons and menu items are added
                            // to an empty parent.
                            view.removeAllViews();
                            ViewGroup.LayoutParams params = view.getLayoutParams();

                            params.width = popupSize;
                            // White-label builds show only the menu bar and header, so they need
                            // 16% of the width in height. Others need 50% to fit the button row
                            // below.
                            if(Config.IsWhiteLabel()) {
                                params.height = (int) (popupSize * 0.16f);
                            }
                            else {
                                params.height = (int) (popupSize * 0.50f);
                            }

                            // The height of the menu bar and the header: 8% of the width, e.g. 77
                            // px for a width of 972.
                            int menuBarHeight = (int)(popupSize * 0.08f);

                            RelativeLayout menuView = new RelativeLayout(getActivity());
                            menuView.setBackgroundColor(Color.WHITE);
                            // Each child is added before its LayoutParams are read. A new view has
                            // no params until the RelativeLayout parent gives it its own
                            // RelativeLayout.LayoutParams, which is what makes the cast work.
                            view.addView(menuView);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)menuView.getLayoutParams();
                            layoutParams.width = popupSize;
                            layoutParams.height = menuBarHeight;
                            // This id is the anchor for the header's BELOW rule, so the header
                            // sits under the white menu bar.
                            menuView.setId(1001);

                            TextView headerView = new TextView(getActivity());
                            view.addView(headerView);
                            layoutParams = (RelativeLayout.LayoutParams)headerView.getLayoutParams();
                            layoutParams.width = popupSize;
                            layoutParams.height = menuBarHeight;
                            layoutParams.addRule(RelativeLayout.BELOW, 1001);
                            // This id is the anchor for the BELOW rule of every action button,
                            // which places the button row under the header.
                            headerView.setId(1002);
                            headerView.setTypeface(ResourceManager.getBoldFont());
                            // The size is in raw pixels, 37% of the bar height: a 77 px bar gives
                            // 28.49 px text.
                            headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuBarHeight * 0.37f);
                            if(Config.IsWhiteLabel()) {
                                headerView.setBackgroundColor(Color.rgb(66, 149, 59));
                            }
                            else {
                                headerView.setBackgroundColor(HeaderColor);
                            }
                            headerView.setTextColor(Color.WHITE);
                            headerView.setGravity(Gravity.CENTER);

                            String header = ResourceManager.translate("solvedPuzzle");
                            String levelString = ResourceManager.translate("difficulty");
                            levelString = levelString.replace("{level}", Level);

                            String puzzleTypeString;
                            if(isLogic){
                                // Logic puzzles look up "variation_" plus puzzleType as it stands,
                                // without the lowercasing and underscoring done by
                                // translatedVariation.
                                puzzleTypeString = ResourceManager.translate("variation_" + puzzleType);
                            }
                            else{
                                // Non-logic puzzles are named by their variation. Logic puzzles
                                // use puzzleType unchanged.
                                puzzleTypeString = translatedVariation();
                            }
							String variationString = "";
							// The shop label takes the last word of the translated name. For
							// "Sudoku Classic" spaceIndex is 6 and the length 14 exceeds 7, so
							// variationString is "Classic". A single word, or a name ending in a
							// space such as "Sudoku ", leaves it empty.
							int spaceIndex = puzzleTypeString.lastIndexOf(" ");
							//If more than one word in the variation string we use the last one as the variation
                            if(spaceIndex > 0 && puzzleTypeString.length() > spaceIndex + 1){
                                variationString = puzzleTypeString.substring(spaceIndex+1);
                            }
                            // Both placeholders are replaced in one chain. A translation without
                            // one of them simply keeps its text.
                            header = header.replace("{level}", levelString).replace("{puzzleType}", puzzleTypeString);

                            headerView.setText(header);

                            // Menu icons are 70% of the bar height, and a 15% top margin centers
                            // them: for a 77 px bar that is round(53.9) = 54 px tall with
                            // round(11.55) = 12 px above.
                            final int menuItemHeight = Math.round(menuBarHeight * 0.7f);
                            final int menuItemMarginTop = Math.round(menuBarHeight * 0.15f);

                            ImageView minimizeButton = new ImageView(getActivity());
                            view.addView(minimizeButton);
                            layoutParams = (RelativeLayout.LayoutParams)minimizeButton.getLayoutParams();
                            // Keeps the minimize image's 91:73 aspect ratio: a 54 px height gives
                            // round(67.3) = 67 px width.
                            layoutParams.width = Math.round(menuItemHeight / 73f * 91f);
                            layoutParams.height = menuItemHeight;
                            layoutParams.setMargins(0, menuItemMarginTop, 0, 0);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                            minimizeButton.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaymenubuttonminimize_btobplugin_ad",false));

                            minimizeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });

                            // Only non-white-label builds get the four buttons and the home,
                            // library and refresh icons. A white-label popup ends after the
                            // minimize button.
                            if(!Config.IsWhiteLabel()) {
                                // Four buttons each 21.3% wide plus a 3% left margin take 4 *
                                // 24.3% = 97.2% of the width, so they fit in one row. With a width
                                // of 972, buttons are 207 px with 29 px gaps.
                                int buttonPadding = (int) (popupSize * 0.03f);
                                int buttonWidth = (int) (popupSize * 0.213f);
                                // Keeps the button art's 311:416 aspect ratio: 207 px wide gives
                                // 276 px tall (276.88 truncated).
                                int buttonHeight = (int) (buttonWidth / 311f * 416f);
                                // The caption starts just below the width mark, at 209 px for a
                                // 207 px button. With a caption height of 0.3 * 207 = 62 px it
                                // ends at 271, inside the 276 px button.
                                int buttonTextMarginTop = (int) (buttonWidth * 1.01f);
                                int buttonTextMarginLeftRight = (int) (buttonWidth * 0.04f);
                                float textSize = buttonWidth * 0.09f;

                                RelativeLayout buttonView = new RelativeLayout(getActivity());
                                buttonView.setId(1003);
                                view.addView(buttonView);
                                layoutParams = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
                                layoutParams.width = buttonWidth;
                                layoutParams.height = buttonHeight;
                                layoutParams.addRule(RelativeLayout.BELOW, 1002);
                                layoutParams.setMargins(buttonPadding, buttonPadding, 0, 0);
                                buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttonfacebook_btobplugin_ad", false));
                                // Plugin builds link to a Facebook page; app builds open a share
                                // dialog for the solved puzzle.
                                if (Config.IsPlugin()) {
                                    setFacebookButtonAction(buttonView);
                                } else {
                                    setFacebookPostButtonAction(buttonView);
                                }

                                TextView buttonTextView = new TextView(getActivity());
                                buttonView.addView(buttonTextView);
                                layoutParams = (RelativeLayout.LayoutParams) buttonTextView.getLayoutParams();
                                layoutParams.width = buttonWidth;
                                layoutParams.height = (int) (buttonWidth * 0.3f);
                                layoutParams.setMargins(buttonTextMarginLeftRight, buttonTextMarginTop, buttonTextMarginLeftRight, 0);
                                buttonTextView.setTypeface(ResourceManager.getDefaultFont());
                                buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                buttonTextView.setTextColor(Color.WHITE);
                                buttonTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                                if (Config.IsPlugin()) {
                                    buttonTextView.setText(ResourceManager.translate("facebookLike"));
                                } else {
                                    buttonTextView.setText(ResourceManager.translate("facebookPost"));
                                }

                                buttonView = new RelativeLayout(getActivity());
                                buttonView.setId(1004);
                                view.addView(buttonView);
                                layoutParams = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
                                layoutParams.width = buttonWidth;
                                layoutParams.height = buttonHeight;
                                layoutParams.addRule(RelativeLayout.BELOW, 1002);
                                // Each later button is chained RIGHT_OF the previous id (1003,
                                // 1004, 1005), so the four form a single row from the left.
                                layoutParams.addRule(RelativeLayout.RIGHT_OF, 1003);
                                layoutParams.setMargins(buttonPadding, buttonPadding, 0, 0);
                                if (Config.IsPlugin()) {
                                    // In plugin builds the website button's image key includes
                                    // Config.Region(), so each region loads its own art.
                                    buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttonwebsite_" + Config.Region() + "_btobplugin_ad", true));
                                    setWebsiteButtonAction(buttonView);
                                } else {
                                    buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttonrate_btobplugin_ad", false));
                                    setRateButtonAction(buttonView);
                                }

                                buttonTextView = new TextView(getActivity());
                                buttonView.addView(buttonTextView);
                                layoutParams = (RelativeLayout.LayoutParams) buttonTextView.getLayoutParams();
                                layoutParams.width = buttonWidth;
                                layoutParams.height = (int) (buttonWidth * 0.3f);
                                layoutParams.setMargins(buttonTextMarginLeftRight, buttonTextMarginTop, buttonTextMarginLeftRight, 0);
                                buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                buttonTextView.setTypeface(ResourceManager.getDefaultFont());
                                buttonTextView.setTextColor(Color.WHITE);
                                buttonTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                                if (Config.IsPlugin()) {
                                    buttonTextView.setText(ResourceManager.translate("goToWebsite"));
                                } else {
                                    buttonTextView.setText(ResourceManager.translate("rateApp"));
                                }

                                buttonView = new RelativeLayout(getActivity());
                                buttonView.setId(1005);
                                view.addView(buttonView);
                                layoutParams = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
                                layoutParams.width = buttonWidth;
                                layoutParams.height = buttonHeight;
                                layoutParams.addRule(RelativeLayout.BELOW, 1002);
                                layoutParams.addRule(RelativeLayout.RIGHT_OF, 1004);
                                layoutParams.setMargins(buttonPadding, buttonPadding, 0, 0);
                                if (Config.IsPlugin()) {
                                    buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttondownload_btobplugin_ad", false));
                                    setAppButtonAction(buttonView);
                                } else {
                                    buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttonregister_btobplugin_ad", false));
                                    // A registered user gets no click handler here, so the button
                                    // does nothing and its caption shows the registered state
                                    // instead.
                                    if (!App.isUserRegistered()) {
                                        setRegisterButtonAction(buttonView);
                                    }
                                }

                                buttonTextView = new TextView(getActivity());
                                buttonView.addView(buttonTextView);
                                layoutParams = (RelativeLayout.LayoutParams) buttonTextView.getLayoutParams();
                                layoutParams.width = buttonWidth;
                                layoutParams.height = (int) (buttonWidth * 0.3f);
                                layoutParams.setMargins(buttonTextMarginLeftRight, buttonTextMarginTop, buttonTextMarginLeftRight, 0);
                                buttonTextView.setTypeface(ResourceManager.getDefaultFont());
                                buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                buttonTextView.setTextColor(Color.WHITE);
                                buttonTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                                if (Config.IsPlugin()) {
                                    buttonTextView.setText(ResourceManager.translate("getApp"));
                                } else if (!App.isUserRegistered()) {
                                    buttonTextView.setText(ResourceManager.translate("registerUser"));
                                } else {
                                    buttonTextView.setText(ResourceManager.translate("userIsRegistered"));
                                }

                                buttonView = new RelativeLayout(getActivity());
                                buttonView.setId(1006);
                                view.addView(buttonView);
                                layoutParams = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
                                layoutParams.width = buttonWidth;
                                layoutParams.height = buttonHeight;
                                layoutParams.addRule(RelativeLayout.BELOW, 1002);
                                layoutParams.addRule(RelativeLayout.RIGHT_OF, 1005);
                                layoutParams.setMargins(buttonPadding, buttonPadding, 0, 0);
                                
                                Log.w("debug", "puzzle type " + puzzleType + " typeVariation " + typeVariation); 
                                
                                // Arrowword puzzles choose between a pictorial and a classic shop
                                // image by typeVariation. This requires typeVariation to be
                                // non-null on this branch.
                                if("arrowword".equals(puzzleType))
                                {
                                	if(typeVariation.equalsIgnoreCase("arrowword pictorial")){
                                		buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable(puzzleType.toLowerCase() + "_playeroverlayshopvariation_pictorial_" + Config.Region() + "_ad"
                                			, true));
                                	}
                                	else {
                                		buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable(puzzleType.toLowerCase() + "_playeroverlayshopvariation_classic_" + Config.Region() + "_btobplugin_ad"
                                			, true));
                                	}
                                }
                                else {
                                    if(isLogic){
	            						buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable("numberlogic_playeroverlayshopvariation_" + puzzleType + "_ad", false));
                                    }
                                    else {
                                        // If building the key or loading the image throws, for
                                        // example because typeVariation is null, the button falls
                                        // back to the "red" drawable.
                                        try {
                                            if (Config.IsPlugin()) {
                                                buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable(puzzleType.toLowerCase() + "_playeroverlayshopvariation_" + Helper.TranslateTypeVariationForImageName(typeVariation) + "_btobplugin_ad", false));
                                            } else {
                                                String key = puzzleType.toLowerCase() + "_playeroverlayshopvariation_" + Helper.TranslateTypeVariationForImageName(typeVariation) + "_ad";
                                                buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable(key
                                                        , false));
                                            }
                                        } catch (Exception ex) {
                                            buttonView.setBackgroundDrawable(ResourceManager.getBitmapDrawable("red", false));
                                        }
                                    }
                                }

                                buttonTextView = new TextView(getActivity());
                                buttonView.addView(buttonTextView);
                                layoutParams = (RelativeLayout.LayoutParams) buttonTextView.getLayoutParams();
                                layoutParams.width = buttonWidth;
                                layoutParams.height = (int) (buttonWidth * 0.3f);
                                // Unlike the other captions, the variation label sits near the
                                // top, 7% of the button height down (19 px for a 276 px button).
                                // It is also bold and 1.4 times larger.
                                layoutParams.setMargins(buttonTextMarginLeftRight, Math.round(buttonHeight * 0.07f), buttonTextMarginLeftRight, 0);
                                buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.4f * textSize);
                                buttonTextView.setTypeface(ResourceManager.getBoldFont());
                                buttonTextView.setTextColor(Color.WHITE);
                                buttonTextView.setGravity(Gravity.CENTER_HORIZONTAL);
								buttonTextView.setText(variationString.toUpperCase());
                                // In plugin builds this button opens the companion app or its
                                // store page, the same as the download button.
                                if (Config.IsPlugin()) {
                                    setAppButtonAction(buttonView);
                                } else {
                                    setShopAction(buttonView);
                                }
                                if (!Config.IsPlugin()) {
                                    // Only free puzzles get a refresh icon, which asks the
                                    // listener to reset the puzzle.
                                    if (isFree) {
                                        ImageView refreshButton = new ImageView(getActivity());
                                        view.addView(refreshButton);
                                        layoutParams = (RelativeLayout.LayoutParams) refreshButton.getLayoutParams();
                                        layoutParams.width = Math.round(menuItemHeight / 76f * 96f);
                                        layoutParams.height = menuItemHeight;
                                        // A right margin equal to its own width shifts this icon
                                        // left, next to the right-aligned minimize button: 68 px
                                        // for a 54 px icon height (54 / 76 * 96 = 68.2).
                                        layoutParams.setMargins(0, menuItemMarginTop, layoutParams.width, 0);
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                                        refreshButton.setImageDrawable(ResourceManager.getBitmapDrawable("generic_menubutton_refresh", false));

                                        refreshButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (null != controllerListener) {
                                                    controllerListener.RequestResetPuzzle();
                                                }
                                                // The popup closes even when no listener is set,
                                                // unlike the shop and register handlers.
                                                dismiss();
                                            }
                                        });

                                    }

                                    ImageView homeButton = new ImageView(getActivity());
                                    view.addView(homeButton);
                                    layoutParams = (RelativeLayout.LayoutParams) homeButton.getLayoutParams();
                                    layoutParams.width = Math.round(menuItemHeight / 76f * 96f);
                                    layoutParams.height = menuItemHeight;
                                    layoutParams.setMargins(0, menuItemMarginTop, 0, 0);
                                    // Home is pinned to the left edge, and the library icon below
                                    // sits one icon width to its right through its left margin.
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                                    homeButton.setImageDrawable(ResourceManager.getBitmapDrawable("generic_menubutton_home", false));

                                    homeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (null != controllerListener) {
                                                controllerListener.RequestNavigateHome();
                                            }
                                            dismiss();
                                        }
                                    });

                                    ImageView libraryButton = new ImageView(getActivity());
                                    view.addView(libraryButton);
                                    layoutParams = (RelativeLayout.LayoutParams) libraryButton.getLayoutParams();
                                    layoutParams.width = Math.round(menuItemHeight / 76f * 96f);
                                    layoutParams.height = menuItemHeight;
                                    layoutParams.setMargins(layoutParams.width, menuItemMarginTop, 0, 0);
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                                    libraryButton.setImageDrawable(ResourceManager.getBitmapDrawable("generic_menubutton_library", false));

                                    libraryButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (null != controllerListener) {
                                                // Passes isFree so the listener can choose which
                                                // library to show.
                                                controllerListener.RequestNavigateLibrary(isFree);
                                            }
                                            dismiss();
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });
        // The dialog is still empty here; the runnables posted above add its content once the view
        // is attached.
        return dialog;
    }

    /**
     * The variation's name. Its key is typeVariation lowercased, with spaces and slashes turned
     * into underscores, so typeVariation must be non-null.
     */
    private static String translatedVariation() {
        // Builds the key from typeVariation lowercased, with spaces and slashes turned into
        // underscores: "Killer/Sum Sudoku" becomes "variation_killer_sum_sudoku". Both the header
        // and the Facebook post title use it.
        return ResourceManager.translate("variation_" + typeVariation.toLowerCase()
                .replace(" ", "_")
                .replace("/", "_"));
    }

    private void setFacebookButtonAction(RelativeLayout button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser has an empty title and lets the user choose which app handles the
                // Facebook page URL.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceManager.translate("facebookUrl")));
                startActivity(Intent.createChooser(i, ""));
                dismiss();
            }
        });
    }

    private void setFacebookPostButtonAction(RelativeLayout button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titletext = ResourceManager.translate("facebookTitle");
                String msgtext = ResourceManager.translate("facebookMessage");
                String imgurl = ResourceManager.translate("facebookImgUrl");

                // The title names the variation. Level fills {stars}.
                String puzzleTypeString = translatedVariation();
                // The translated title template's {title} gets the variation name and {stars} gets
                // Level, the same difficulty value shown in the header.
                titletext = titletext.replace("{title}", puzzleTypeString);
                titletext = titletext.replace("{stars}", Level);

                String url = "";
                try {
                    // Each parameter is URL-encoded as UTF-8, so spaces and symbols in the
                    // translated texts cannot break the query. For example, a space becomes "+".
                    url = "https://www.facebook.com/sharer/sharer.php?s=100" +
                            "&p[url]=" + URLEncoder.encode(ResourceManager.translate("facebookLink"), "UTF-8") +
                            "&p[images][0]=" + URLEncoder.encode(imgurl, "UTF-8") +
                            "&p[summary]=" + URLEncoder.encode(msgtext, "UTF-8") +
                            "&p[title]=" + URLEncoder.encode(titletext, "UTF-8");
                }catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(Intent.createChooser(i, ""));
                dismiss();
            }
        });
    }

    private void setWebsiteButtonAction(RelativeLayout button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceManager.translate("websiteUrl")));
                startActivity(Intent.createChooser(i, ""));
                dismiss();
            }
        });
    }

    private void setAppButtonAction(RelativeLayout button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The translated playStoreAppId is used as a package name. If that package is
                // installed it is launched; otherwise its store page opens.
                if(isAppInstalled(ResourceManager.translate("playStoreAppId"))) {
                    runApp(ResourceManager.translate("playStoreAppId"));
                }
                else {
                    // Only this store path dismisses the popup; launching the installed app leaves
                    // it open.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceManager.translate("playStoreUrl")));
                    startActivity(Intent.createChooser(i, ""));
                    dismiss();
                }
            }
        });
    }

    private void setRateButtonAction(RelativeLayout button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appid = App.context().getPackageName();
                // The store page for this app is built from its own package name, so no
                // translation key is needed.
                String url = "https://play.google.com/store/apps/details?id=" + appid;
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Started through App.context() rather than the fragment, with no chooser, so the
                // system picks the handler directly.
                App.context().startActivity(myIntent);
                dismiss();
            }
        });
    }

    private void setRegisterButtonAction(RelativeLayout button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing and the popup stays open.
                if(null != controllerListener){
                    controllerListener.RequestRegisterUser();
                    dismiss();
                }
            }
        });
    }

    private void setShopAction(RelativeLayout button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only after the shop request is handed to the listener; with no
                // listener the popup stays.
                if(null != controllerListener) {
                    controllerListener.RequestNavigateShop();
                    dismiss();
                }
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves installed false. Any other outcome reports true.
     */
    private boolean isAppInstalled(String appName) {
        PackageManager pm = App.context().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    private void runApp(String appName) {
        PackageManager manager = App.context().getPackageManager();
        try {
            // A null launch intent is treated like a missing package, and the catch below ignores
            // it, so nothing starts.
            Intent i = manager.getLaunchIntentForPackage(appName);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            // Adds the launcher category to the intent returned for the package before starting
            // it.
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // nothing to do
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the window to wrap its content while keeping every other attribute copied from
        // the current ones. The runnables posted in onCreateDialog then set an explicit size
        // through setLayout.
        if (getDialog() != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getDialog().getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    /**
     * Computes the size once per instance: 90% of the screen's shorter side, e.g. min(1080, 1920)
     * * 0.9 = 972 on a 1080x1920 screen.
     */
    private void setPopupSize() {
        // A non-zero popupSize, including one overwritten by the measured width, is kept as it is.
        if(popupSize == 0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            popupSize = Math.round(Math.min(size.x, size.y) * 0.90f);
        }
    }
}
