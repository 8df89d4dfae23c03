/*
 * Lays out a puzzle screen in code: a tiled background, a collapsible sidebar (a column on the
 * left in landscape, a strip on top in portrait), the PuzzlePanel that fills the rest, a pull-out
 * button that toggles the sidebar, and a play-more button placed over the panel. Sizing waits for
 * a posted runnable, so the view's own measured width and height drive every dimension. That
 * runnable then either opens RefreshPuzzlePopup to fetch puzzles or starts a Controller for the
 * requested PuzzleType. Afterwards, puzzleLoaded enables or greys out the sidebar's refresh
 * control according to the puzzle's next-puzzle date. The sidebar builders fill the shared fields
 * sideLayout, refreshLayout, refreshTextView and themeTextView, which toggleSideBar and
 * puzzleLoaded read later, so a builder has to run before either of them. pause and resume forward
 * to the controller once it exists.
 */
package com.caltavex.android.puzzleplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.controller.ArrowWordController;
import com.caltavex.android.controller.Controller;
import com.caltavex.android.controller.CrosswordController;
import com.caltavex.android.controller.SudokuController;
import com.caltavex.android.controller.WordsearchController;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.wordsearch.Wordsearch;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Helper;
import com.caltavex.android.puzzleplayer.util.Plugin;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.view.RefreshPuzzlePopup;

import java.util.Date;

/**
 * Built only in code through the constructor below; when the asset check fails that constructor
 * casts its Context to Activity, and reloadPuzzle casts App.context() to Activity to show its
 * popup.
 */
public class PuzzleView extends RelativeLayout {
	
	/**
	 * Sidebar container built by one of the sidebar build methods; null before that, in which case
	 * toggleSideBar does nothing. Its visibility decides whether the panel and the play-more
	 * button are offset by the sidebar size.
	 */
	RelativeLayout sideLayout = null;
	/**
	 * Play-more button container; adjustPlayMoreButtonPosition reads its layout params, so it must
	 * be created before that method runs.
	 */
	RelativeLayout playMoreLayout = null;
	/**
	 * Created inside the constructor's posted runnable; its layout params, rewritten by
	 * toggleSideBar, are what adjustPlayMoreButtonPosition measures the player area from.
	 */
	PuzzlePanel panel = null;
	/**
	 * Its margins are moved by toggleSideBar so the button sits at the sidebar's edge when the
	 * sidebar is open and at the view's edge when it is closed.
	 */
	ImageView pullOutButtonView = null;
	/**
	 * Offsets along the sidebar edge: pullOutMarginTop is used in landscape, pullOutMarginLeft in
	 * portrait; they are kept as fields so toggleSideBar reapplies the same offset each time it
	 * moves the button.
	 */
	int pullOutMarginTop = 0;
	int pullOutMarginLeft = 0;
	/**
	 * Sidebar thickness: the constructor sets only the field for the current orientation, and the
	 * other stays 0.
	 */
	int sideLayoutWidth = 0;
	int topLayoutHeight = 0;
	/**
	 * Player aspect ratios: panelWidthRatio is the player's height over width in landscape (width
	 * = height / 0.75), and panelHeightRatio is the player's width over height in portrait; both
	 * also serve as the thresholds for hiding the sidebar at start-up.
	 */
	float panelWidthRatio = 0.75f;
	float panelHeightRatio = 0.82758623f;
	/**
	 * Null until startController or the popup callback creates one; pause, resume and reloadPuzzle
	 * check it before use.
	 */
	Controller controller;
	
	// Views in the refresh layout
	TextView refreshTextView;
	/**
	 * Holds an ImageView from the default sidebar builders, or the refresh TextView itself from
	 * the white-label builders; puzzleLoaded picks its styling branch from this exact class.
	 */
	View refreshLayout;
	
	/**
	 * Created by the word-search branch of both landscape builders and the default portrait
	 * builder, and always by the custom portrait builder; otherwise it stays null, so puzzleLoaded
	 * checks it before setting the title.
	 */
	TextView themeTextView = null;
		
	/**
	 * Only the background is set synchronously; everything sized from the view is deferred to the
	 * posted runnable.
	 */
	public PuzzleView(final Context context, final PuzzleType puzzleType) {
		super(context);
		
		// Recorded before the ResourceManager calls below; reloadPuzzle and the play-more click
		// read a context back through App.context().
		App.setContext(context);
		
		// Check if the plugin is installed correctly
		if(!ResourceManager.checkAssetIntegrity()){
			Log.e("Puzzleplayer plugin", "Resource integrity check failed");
			Activity activity = (Activity)context;
			activity.finish();
		}		
		
		// Prepare the layout
		Bitmap bitmap;
		if (Config.IsWhiteLabel())
			bitmap = ResourceManager.getBitmap("background_tile_custom", false, true);
		else
			bitmap = ResourceManager.getBitmap("generic_background_patern_light_ad", false);
		BitmapDrawable bck = new BitmapDrawable(getResources(), bitmap);
		// REPEAT on both axes tiles the bitmap across the whole view instead of stretching it.
		bck.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.setBackgroundDrawable(bck);
		// Captured so the posted runnable can read this view's size; inside the anonymous
		// Runnable, a plain this would refer to the Runnable.
		final PuzzleView self = this;

		// Posted so the size is read from the message queue after layout has run, rather than the
		// 0 × 0 a view reports while it is still being constructed.
		post(new Runnable() {
			public void run() {
				final int width = self.getWidth();
				final int height = self.getHeight();
				
				panel = new PuzzlePanel(context, null);				
				// True only when the view is strictly wider than tall; a square view takes the
				// portrait path.
				final boolean isLandscape = (width > height) ? true : false;
				if (isLandscape) {
					// Sidebar width scales with height. Example: height 720 gives round(720 / 721
					// × 277) = 277, a pull-out width of round(277 × 0.092) = 25 and, below, a
					// pull-out height of 25 / 25 × 77 = 77.
					sideLayoutWidth = Math.round(height / 721f * 277f);
					final int pullOutButtonWidth = Math.round(sideLayoutWidth * 0.092f);					
					final int panelWidth = width - sideLayoutWidth;					
					// One second later the sidebar is collapsed if the space left is too narrow
					// for the player, that is if height / panelWidth ≥ 0.75. Example: 1280 × 720
					// leaves panelWidth 1003, and 720 / 1003 ≈ 0.72, so the sidebar stays; at 1184
					// × 720 the ratio is 720 / 907 ≈ 0.79, so it is hidden. toggleSideBar flips
					// visibility, so this hides the sidebar only because it starts visible.
					panel.postDelayed(new Runnable() {						
						@Override
						public void run() {
							if ((float)height / (float)panelWidth >= panelWidthRatio)
								toggleSideBar(puzzleType, true);
						}
					}, 1000L);
					
					// Built before the panel so that sideLayout and sideLayoutWidth exist when
					// addPlayMoreButton positions its button below.
					buildSideBarLandscape(puzzleType, sideLayoutWidth, height, context);
					RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(panelWidth, height);
					// The left margin keeps the panel beside the sidebar instead of under it.
					if (sideLayoutWidth > 0)
						panelParams.setMargins(Math.round(sideLayoutWidth * 1.0f), 0, 0, 0);
					panel.setLayoutParams(panelParams);
					addView(panel);
										
					// Example: width 1280 gives a top offset of round(1280 × 0.13) = 166 for the
					// pull-out button.
					if (Config.IsWhiteLabel())
						pullOutMarginTop = 0;
					else
						pullOutMarginTop = Math.round(width * 0.13f);
					
					int pullOutButtonHeight = Math.round(pullOutButtonWidth / 25f * 77f);
					pullOutButtonView = new ImageView(context);
					RelativeLayout.LayoutParams pullOutButtonParams = new RelativeLayout.LayoutParams(pullOutButtonWidth, pullOutButtonHeight);
					if (Config.IsWhiteLabel())
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_close_landscape_wl_ad", false, false));
					else
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_close_landscape_ad", false));
					// A left margin equal to the sidebar width puts the button at the sidebar's
					// right edge.
					pullOutButtonParams.setMargins(sideLayoutWidth, pullOutMarginTop, 0, 0);
					pullOutButtonView.setLayoutParams(pullOutButtonParams);
					// Added after the panel so it draws over the panel's edge.
					addView(pullOutButtonView);
					pullOutButtonView.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							toggleSideBar(puzzleType, true);
						}
					});
					// Must follow panel.setLayoutParams, since the positioning reads the panel's
					// params.
					addPlayMoreButton(puzzleType, true, panelWidth, height, context);
				} else {
					// Top strip height scales with width. Example: width 1080 gives round(1080 /
					// 800 × 144) = 194, a pull-out height of round(194 × 0.2) = 39 and a pull-out
					// width of round(39 / 25 × 77) = 120.
					topLayoutHeight = Math.round(width / 800f * 144f);
					final int pullOutButtonHeight = Math.round(topLayoutHeight * 0.2f);
					final int panelHeight = height - topLayoutHeight;
					final float ratio = (float)width / (float)panelHeight;
					// Hides the top strip after one second when ratio ≥ panelHeightRatio. Example:
					// 1080 × 1920 leaves panelHeight 1726, and 1080 / 1726 ≈ 0.63, so the strip
					// stays; at 1080 × 1400 the ratio is 1080 / 1206 ≈ 0.90, so it is hidden.
					panel.postDelayed(new Runnable() {						
						@Override
						public void run() {
							if (ratio >= panelHeightRatio)
								toggleSideBar(puzzleType, false);
						}
					}, 1000L);
					
					buildSideBarPortrait(puzzleType, width, topLayoutHeight, context);
					RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(width, panelHeight);
					if (topLayoutHeight > 0)
						panelParams.setMargins(0, Math.round(topLayoutHeight * 1.0f), 0, 0);
					panel.setLayoutParams(panelParams);
					addView(panel);
					
					// Taken from the view's height, not its width: at height 1920 the button sits
					// round(1920 × 0.33) = 634 px from the left.
					pullOutMarginLeft = Math.round(height * 0.33f);
					int pullOutButtonWidth = Math.round(pullOutButtonHeight / 25f * 77f);					
					pullOutButtonView = new ImageView(context);
					RelativeLayout.LayoutParams pullOutButtonParams = new RelativeLayout.LayoutParams(pullOutButtonWidth, pullOutButtonHeight);
					if (Config.IsWhiteLabel())
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_close_portrait_wl_ad", false, false));
					else
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_close_portrait_ad", false));
					// A top margin equal to the strip height hangs the button just below the
					// strip.
					pullOutButtonParams.setMargins(pullOutMarginLeft, topLayoutHeight, 0, 0);
					pullOutButtonView.setLayoutParams(pullOutButtonParams);
					addView(pullOutButtonView);
					pullOutButtonView.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							toggleSideBar(puzzleType, false);
						}
					});
					// Passes the panel's own size, not the whole view's.
					addPlayMoreButton(puzzleType, false, width, panelHeight, context);
				}
				
				// Only the arrow word entry is probed, whatever puzzleType was requested. On a
				// miss, all types are fetched, and the popup's PuzzlesLoaded callback starts the
				// controller because controller is still null.
				if (Plugin.Current().getPuzzle("arrowword", "classic", false) == null) {					
					// No puzzles have been loaded yet, so get puzzles of all types.
					reloadPuzzle(puzzleType, PuzzleType.All);
				} else {
					// There is at least one puzzle loaded in the cache 
					startController(puzzleType);
				}
			}
		});
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	private void startController(final PuzzleType puzzleType) {
		// Posted, so an unsupported type throws from inside this runnable on the UI thread, not
		// from the startController call itself.
		post(new Runnable() {			
			@Override
			public void run() {
				// Fetched with true as the third argument, while the presence checks elsewhere
				// pass false.
				Puzzle puzzle = getPuzzle(puzzleType);
				
				// Only four types have a controller; Filippine, All and any other value reach the
				// throw.
				if (puzzleType == PuzzleType.ArrowWord) {	
					controller = new ArrowWordController(panel);
				} else if (puzzleType == PuzzleType.WordSearch) {
					controller = new WordsearchController(panel);
				} else if (puzzleType == PuzzleType.Crossword) {
					controller = new CrosswordController(panel);
				} else if (puzzleType == PuzzleType.Sudoku) {
					controller = new SudokuController(panel);
				} else {
					throw new IllegalArgumentException("This puzzle type is not supported by the plugin");
				}

				
				Settings.setSoundEnabled(false);
				
				// The plugin flag is set before Init receives the puzzle, and Start follows Init;
				// puzzleLoaded then updates the refresh control for the running puzzle.
				puzzle.setIsPlugin(true);
				controller.Init(puzzle);
				controller.Start();		
				
				puzzleLoaded(puzzleType);
			}
		});
	}

	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	private Puzzle getPuzzle(final PuzzleType puzzleType) {
				
		// Maps the type to the plugin's key; Filippine, All and any other type fall through and
		// return null.
		Puzzle p = null;
		
		if (puzzleType == PuzzleType.ArrowWord) {
			// Can return null
			p = Plugin.Current().getPuzzle("arrowword", "classic", true);
		} else if (puzzleType == PuzzleType.WordSearch) {
			p = Plugin.Current().getPuzzle("wordsearch", "classic", true);			
		} else if (puzzleType == PuzzleType.Crossword) {
			// Can return null.
			p = Plugin.Current().getPuzzle("crossword", "classic", true);
		} else if (puzzleType == PuzzleType.Sudoku) {
			p = Plugin.Current().getPuzzle("sudoku", "classic", true);
		}
		
		return p;
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	private void puzzleLoaded(final PuzzleType puzzleType) {
		// Decides from the cached puzzle's next-puzzle date whether the refresh control is live,
		// and fills in the theme title for word search.
		post(new Runnable() {
			public void run() {
				Date now = new Date();
				
				// Get the theme title if the puzzle is a wordsearch.
				Puzzle p = null;				
				// Word search is read as a Wordsearch so that its title can fill themeTextView,
				// which exists only when a builder created it.
				if (puzzleType == PuzzleType.WordSearch) {
					p = (Wordsearch)Plugin.Current().getPuzzle("wordsearch", "classic", false);
					if (themeTextView != null)
						themeTextView.setText(((Wordsearch)p).getTitle());
				} else {					
					// Relies on puzzleType.toString().toLowerCase() giving the same keys that
					// getPuzzle spells out.
					p = Plugin.Current().getPuzzle(puzzleType.toString().toLowerCase(), "classic", false);
				}

				// With no puzzle cached, the refresh control is left as it is.
				if (p!= null) {
					Date newPuzzleDate = p.getNewPuzzleDate();
					
					// Allow to retrieve a new puzzle when the date has passed
					if (newPuzzleDate != null && now.after(newPuzzleDate) == false) {
						refreshLayout.post(new Runnable() {
							@Override
							public void run() {			
								// Exact class test: default builders store an ImageView,
								// white-label builders a TextView. The image button and its label
								// are hidden, which also stops touches. The text button instead
								// gets its text and background in one colour, so the label
								// vanishes, plus setEnabled(false).
								if (refreshLayout.getClass() == android.widget.ImageView.class) {
									refreshLayout.setVisibility(View.INVISIBLE);
									refreshTextView.setVisibility(View.INVISIBLE);
								} else {
									int width = getWidth();
									int height = getHeight();
									boolean isLandscape = (width > height) ? true : false;
									
									// Grey in landscape and white in portrait, the same colours
									// the white-label landscape and portrait builders start the
									// refresh text with.
									int color = Color.parseColor("#d9dadb");
									if (isLandscape == false)
										color = Color.parseColor("#ffffff");
									refreshLayout.setBackgroundColor(color);
									refreshTextView.setTextColor(color);
									refreshLayout.setEnabled(false);
								}								
							}
						});
					} else {
						refreshLayout.post(new Runnable() {
							@Override
							public void run() {			
								// Shows the image button and its label again, or, for the text
								// button, sets white text on red and re-enables it.
								if (refreshLayout.getClass() == android.widget.ImageView.class) {
									refreshLayout.setVisibility(View.VISIBLE);
									refreshTextView.setVisibility(View.VISIBLE);
								} else {
									refreshLayout.setBackgroundColor(Color.parseColor("#d20019"));
									refreshTextView.setTextColor(Color.rgb(255, 255, 255));
									refreshLayout.setEnabled(true);
								}
							}
						});
					}
				}
			}
		});
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------	
	
	private void reloadPuzzle(final PuzzleType puzzleType, final PuzzleType loadPuzzleType) {
		// puzzleType is the type on screen, and loadPuzzleType is what the popup fetches: All on
		// the first run, or the on-screen type when the refresh control is tapped.
		final RefreshPuzzlePopup popup = new RefreshPuzzlePopup();
		popup.Init(loadPuzzleType, new AppListener() {
			
			@Override
			public void PuzzlesLoaded() {
				// A running controller swaps in the new puzzle and the refresh control is
				// re-evaluated; with no controller yet, startController creates one, and it calls
				// puzzleLoaded itself.
				if (controller != null) {
					controller.ReloadPuzzle(getPuzzle(puzzleType));
					puzzleLoaded(puzzleType);
				} else {
					startController(puzzleType);
				}
				// Dismiss errors are swallowed; the puzzle has already been handed over by this
				// point.
				try { popup.dismiss(); } catch (Exception e) { } 
			}
			
			@Override
			public void PuzzlesFailed() {
				// On failure the popup stays open and shows the translated failure text; nothing
				// else changes.
				try { popup.setText(ResourceManager.translate("refreshingPuzzleFailed")); } catch (Exception e) { }
			}
		});
		// Shown through the platform FragmentManager of the Activity behind App.context(), with an
		// empty tag.
		popup.show(((Activity)App.context()).getFragmentManager(), "");
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	private void toggleSideBar(PuzzleType puzzleType, boolean isLandscape) {		
		// Does nothing until a sidebar builder has set sideLayout. Each call flips the sidebar
		// between VISIBLE and GONE, moves the pull-out button, swaps its open or close image,
		// resizes the panel and repositions the play-more button to match.
		if (sideLayout != null) {
			// Hiding: GONE frees the space, the button's offset across the sidebar drops to 0 so
			// it sits at the view's edge, and its image switches to the open variant.
			if (sideLayout.getVisibility() == View.VISIBLE) {
				sideLayout.setVisibility(View.GONE);
				if (isLandscape) {
					((RelativeLayout.LayoutParams)pullOutButtonView.getLayoutParams()).setMargins(0, pullOutMarginTop, 0, 0);
					if (Config.IsWhiteLabel())
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_open_landscape_wl_ad", false, false));
					else
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_open_landscape_ad", false));					
				} else {
					((RelativeLayout.LayoutParams)pullOutButtonView.getLayoutParams()).setMargins(pullOutMarginLeft, 0, 0, 0);
					if (Config.IsWhiteLabel())
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_open_portrait_wl_ad", false, false));
					else
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_open_portrait_ad", false));					
				}
				
				// The panel gets the full view size, and the new params also drop the margin that
				// kept it beside the sidebar; the button's edited margins take effect on the
				// layout pass this setLayoutParams requests.
				int width = this.getWidth();
				int height = this.getHeight();	
				
				panel.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
				// Called last, since it reads the panel params and the sidebar visibility just
				// set.
				adjustPlayMoreButtonPosition(puzzleType, isLandscape);
			} else {
				// Showing: the panel shrinks by the sidebar size and is offset past it again,
				// which is the same geometry the constructor sets up.
				sideLayout.setVisibility(View.VISIBLE);
				
				int width = this.getWidth();
				int height = this.getHeight();	
				if (isLandscape) {
					((RelativeLayout.LayoutParams)pullOutButtonView.getLayoutParams()).setMargins(sideLayoutWidth, pullOutMarginTop, 0, 0);
					if (Config.IsWhiteLabel())
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_close_landscape_wl_ad", false));
					else
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_close_landscape_ad", false));					
					RelativeLayout.LayoutParams lLayout = new RelativeLayout.LayoutParams(width - sideLayoutWidth, height);
					lLayout.setMargins(sideLayoutWidth, 0, 0, 0);
					panel.setLayoutParams(lLayout);
				} else {					
					((RelativeLayout.LayoutParams)pullOutButtonView.getLayoutParams()).setMargins(pullOutMarginLeft, topLayoutHeight, 0, 0);
					if (Config.IsWhiteLabel())
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_close_portrait_wl_ad", false));
					else
						pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_close_portrait_ad", false));					
					
					RelativeLayout.LayoutParams lLayout = new RelativeLayout.LayoutParams(width, height - topLayoutHeight);
					lLayout.setMargins(0, topLayoutHeight, 0, 0);
					panel.setLayoutParams(lLayout);
				}
				adjustPlayMoreButtonPosition(puzzleType, isLandscape);
			}
		}		
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	private void addPlayMoreButton(PuzzleType puzzleType, boolean isLandscape, int playerWidth, int playerHeight, Context context) {
		// Sizes the button from the player area. In landscape, width is 16.5% of playerHeight,
		// e.g. 720 gives 119, and height is round(119 / 106 × 103) = 116. In portrait, height is
		// 14% of playerWidth, e.g. 1080 gives 151, and width is round(151 / 103 × 106) = 155.
		int width;
		int height;
		
		if (isLandscape) {			
			width = Math.round(playerHeight * 0.165f);
			height = Math.round(width / 106f * 103f);
		} else {
			height = Math.round(playerWidth * 0.14f);
			width = Math.round(height / 103f * 106f);
		}
		
		playMoreLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		playMoreLayout.setLayoutParams(params);
		
		// The image fills the container; white-label builds get a custom image and no label.
		ImageView pmImageView = new ImageView(context);
		RelativeLayout.LayoutParams pmImageParams = new RelativeLayout.LayoutParams(width, height);
		if (Config.IsWhiteLabel())
			pmImageView.setImageDrawable(ResourceManager.getBitmapDrawable("playmore_button_custom", false, true));
		else
			pmImageView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_buttonplaymore_ad", false));
		pmImageView.setLayoutParams(pmImageParams);
		playMoreLayout.addView(pmImageView);
		
		if (Config.IsWhiteLabel() == false) {		
			TextView textView = new TextView(context);	
			// The label box is 80% of the button with an 11% inset, and its text size is 11% of
			// the button width in pixels, so the text scales with the button.
			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(Math.round(width * 0.8f), Math.round(height * 0.8f));
			textView.setText(ResourceManager.translate("playMore"));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.11f);
			textView.setTextColor(Color.rgb(255, 255, 255));
			textView.setTypeface(ResourceManager.getDefaultFont());
			textView.setLineSpacing(0.0f, 1.2f);
			textView.setGravity(Gravity.CENTER);
			textViewParams.setMargins(Math.round(width * 0.11f), Math.round(height * 0.11f), 0, 0);
			textView.setLayoutParams(textViewParams);
			playMoreLayout.addView(textView);
		}
		// Opens the configured store app if it is installed, otherwise an ACTION_VIEW chooser for
		// the translated store URL; both ids come from translations.
		playMoreLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Helper.isAppInstalled(ResourceManager.translate("playStoreAppId"))) {
					Helper.runApp(ResourceManager.translate("playStoreAppId"));
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceManager.translate("playStoreUrl")));
                	App.context().startActivity(Intent.createChooser(intent, ""));
				}
			}
		});
		
		// Positioned before being added; the method needs playMoreLayout's params, set above, plus
		// panel and sideLayout, which the constructor creates first.
		adjustPlayMoreButtonPosition(puzzleType, isLandscape);
		
		this.addView(playMoreLayout);
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	private void adjustPlayMoreButtonPosition(PuzzleType puzzleType, boolean isLandscape) {
		// Estimates where the player sits inside the panel from the fixed aspect ratios, then
		// places the button near the player's bottom-right with setX and setY. The button's params
		// carry no margins or rules, so those coordinates count from this view's top-left.
		RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams)panel.getLayoutParams();
		RelativeLayout.LayoutParams playMoreParams = (RelativeLayout.LayoutParams)playMoreLayout.getLayoutParams();
		
		int x = 0;
		int y = 0;
		
		if (isLandscape) {			
			int playerHeight = panelParams.height;			
			int sideWidth = (sideLayout.getVisibility() == View.VISIBLE) ? sideLayoutWidth : 0;			
			int playerWidth = Math.round(playerHeight / panelWidthRatio);
			// The player is centred horizontally in the panel and shifted right by the sidebar
			// width when the sidebar is visible. Example: panel 1003 × 720 with a 277 sidebar
			// gives playerWidth 960 and playerX = round(43 / 2) + 277 = 299. For WordSearch with a
			// 119 × 116 button, x = round(1259 − 130.9) = 1128 and y = 720 − round(127.6) = 592.
			int playerX = Math.round((panelParams.width - playerWidth) / 2f) + sideWidth;
			
			// Each type uses its own multiple of the button width back from the player's right
			// edge; types not listed use 3.0.
			if (puzzleType == PuzzleType.ArrowWord) {
				x = Math.round((playerX + playerWidth) - playMoreParams.width * 2.7f);				
				y = playerHeight - Math.round(playMoreParams.height * 1.1f);
			} else if (puzzleType == PuzzleType.WordSearch) {				
				x = Math.round((playerX + playerWidth) - playMoreParams.width * 1.1f);				
				y = playerHeight - Math.round(playMoreParams.height * 1.1f);
			} else if (puzzleType == PuzzleType.Crossword) {
				x = Math.round((playerX + playerWidth) - playMoreParams.width * 2.4f);				
				y = playerHeight - Math.round(playMoreParams.height * 1.2f);
			} else if (puzzleType == PuzzleType.Sudoku) {				
				x = Math.round((playerX + playerWidth) - playMoreParams.width * 1.1f);				
				y = playerHeight - Math.round(playMoreParams.height * 1.1f);
			} else if (puzzleType == PuzzleType.Filippine) {					
				x = Math.round((playerX + playerWidth) - playMoreParams.width * 1.1f);				
				y = playerHeight - Math.round(playMoreParams.height * 1.1f);
			} else {
				x = Math.round((playerX + playerWidth) - playMoreParams.width * 3.0f);				
				y = playerHeight - Math.round(playMoreParams.height * 1.1f);
			}
		} else {
			int playerWidth = panelParams.width;			
			int sideHeight = (sideLayout.getVisibility() == View.VISIBLE) ? topLayoutHeight : 0;			
			int playerHeight = Math.round(playerWidth / panelHeightRatio);
			// The player is centred vertically in the panel and shifted down by the strip height
			// when the strip is visible. Example: panel 1080 × 1726 under a 194 strip gives
			// playerHeight 1305 and playerY = round(421 / 2) + 194 = 405. With a 155 × 151 button,
			// x = 1080 − round(178.25) = 902 and y = 1710 − 151 = 1559.
			int playerY = Math.round((panelParams.height - playerHeight) / 2f) + sideHeight;
			
			if (puzzleType == PuzzleType.ArrowWord) {
				x = playerWidth - Math.round(playMoreParams.width * 1.15f);				
				y = Math.round((playerY + playerHeight) - playMoreParams.height);
			} else if (puzzleType == PuzzleType.WordSearch) {				
				x = playerWidth - Math.round(playMoreParams.width * 1.15f);
				y = Math.round((playerY + playerHeight) - playMoreParams.height);
			} else if (puzzleType == PuzzleType.Crossword) {
				x = playerWidth - Math.round(playMoreParams.width * 1.15f);
				y = Math.round((playerY + playerHeight) - playMoreParams.height);
			} else if (puzzleType == PuzzleType.Sudoku) {
				x = playerWidth - Math.round(playMoreParams.width * 1.15f);				
				y = Math.round((playerY + playerHeight) - playMoreParams.height);
			} else {
				// Other types use the same x, but their y lands three button heights below the
				// player's bottom edge rather than above it.
				x = playerWidth - Math.round(playMoreParams.width * 1.15f);
				y = Math.round((playerY + playerHeight) + playMoreParams.height * 3.0f);				
			}
		}
		
		playMoreLayout.setX(x);
		playMoreLayout.setY(y);
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void buildSideBarLandscape(PuzzleType puzzleType, int width, int height, Context context) {
		// White-label builds get the custom layout and others the default one; both set
		// sideLayout, refreshLayout and refreshTextView.
		if (Config.IsWhiteLabel())
			buildCustomSideBarLandscape(puzzleType, width, height, context);
		else
			buildDefaultSideBarLandscape(puzzleType, width, height, context);			
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void buildCustomSideBarLandscape(final PuzzleType puzzleType, int width, int height, Context context) {		
		// The bar's rows are stacked by top margins: logo strip, refresh text and optional theme
		// text, with the banner pinned to the bottom.
		sideLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lLayout = new RelativeLayout.LayoutParams(width, height);
		sideLayout.setLayoutParams(lLayout);
		sideLayout.setBackgroundColor(Color.BLUE);
		
		// Build the bottom layout with the graphic elements
		ImageView sideImageView = new ImageView(context);
		// The banner keeps a 260:610 shape and is pinned to the bottom, and the space above splits
		// into two equal rows. Example: width 277 and height 720 give imageHeight round(277 / 260
		// × 610) = 650, a top margin of 70 and rows of 35.
		int imageHeight = Math.round(width / 260f * 610f);
		RelativeLayout.LayoutParams sideImageParams = new RelativeLayout.LayoutParams(width, imageHeight);
		sideImageView.setImageDrawable(ResourceManager.getBitmapDrawable("side_banner_custom", false, true));
		sideImageParams.setMargins(0, height - imageHeight, 0, 0);
		sideImageView.setLayoutParams(sideImageParams);
		sideLayout.addView(sideImageView);
		
		// Build the top layout with the logo and text
		ImageView topLayout = new ImageView(context);
		// This local shadows the topLayoutHeight field, which stays 0 in landscape.
		int topLayoutHeight = Math.round((height - imageHeight) / 2f);
		RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(width, topLayoutHeight);		
		topLayout.setBackgroundColor(Color.WHITE);
		topLayout.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerlogo_" + Config.Region().toLowerCase() + "_landscape_btobplugin_wl_ad", true));
		topLayout.setLayoutParams(topLayoutParams);
		sideLayout.addView(topLayout);
		
		// Build the new puzzle text
		refreshTextView = new TextView(context);
		RelativeLayout.LayoutParams refreshTextViewParams = new RelativeLayout.LayoutParams(width, topLayoutHeight);
		refreshTextView.setText(ResourceManager.translate("newpuzzle"));
		// Text size is 58% of the row height, in pixels.
		refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, topLayoutHeight * 0.58f);
		refreshTextView.setTypeface(ResourceManager.getBoldFont());
		refreshTextView.setGravity(Gravity.CENTER);
		// Starts as grey text on grey, the same look puzzleLoaded gives a disabled refresh control
		// in landscape.
		int color = Color.parseColor("#d9dadb");
		refreshTextView.setBackgroundColor(color);
		refreshTextView.setTextColor(color);
		refreshTextViewParams.setMargins(0, topLayoutHeight, 0, 0);
		refreshTextView.setLayoutParams(refreshTextViewParams);
		sideLayout.addView(refreshTextView);
		
		// Here the text itself is the refresh control, so puzzleLoaded's TextView branch recolours
		// and enables it.
		refreshLayout = refreshTextView;
		refreshTextView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Fetches only this puzzle type.
				reloadPuzzle(puzzleType, puzzleType);
			}
		});
		
		// Build the theme text
		if (puzzleType == PuzzleType.WordSearch) {
			themeTextView = new TextView(context);
			RelativeLayout.LayoutParams themeTextViewParams = new RelativeLayout.LayoutParams(width, topLayoutHeight);
			themeTextView.setText("");
			themeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, topLayoutHeight * 0.58f);
			themeTextView.setTextColor(Color.rgb(0, 0, 0));
			themeTextView.setTypeface(ResourceManager.getBoldItalicFont());
			themeTextView.setGravity(Gravity.CENTER);
			themeTextView.setBackgroundColor(Color.WHITE);
			// Third row, starting where the banner starts (70 to 105 in the example above); it is
			// added after the banner, so it draws over it.
			themeTextViewParams.setMargins(0, topLayoutHeight * 2, 0, 0);
			themeTextView.setLayoutParams(themeTextViewParams);
			sideLayout.addView(themeTextView);
		}
		
		this.addView(sideLayout);
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void buildDefaultSideBarLandscape(final PuzzleType puzzleType, int width, int height, Context context) {		
		// A full-size cover image, with overlays positioned as fractions of the bar width or
		// height.
		sideLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lLayout = new RelativeLayout.LayoutParams(width, height);
		sideLayout.setLayoutParams(lLayout);
		sideLayout.setBackgroundColor(Color.BLUE);
		
		// Cover
		ImageView sideImageView = new ImageView(context);		
		RelativeLayout.LayoutParams sideImageParams = new RelativeLayout.LayoutParams(width, height);
		if(puzzleType == PuzzleType.ArrowWord) {			
			// Arrow word uses a region-specific cover; other types share one cover per type.
			sideImageView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playercover_classic_" + Config.Region() + "_landscape_btobplugin_ad", true));
		} else {			
			sideImageView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playercover_classic_landscape_btobplugin_ad", false));
		}
		sideImageView.setLayoutParams(sideImageParams);
		sideLayout.addView(sideImageView);
		
		// Brand logo
		ImageView topImageView = new ImageView(context);
		// width / 53 is integer division, so the logo width is the bar width rounded down to a
		// multiple of 53: width 277 gives 5 × 53 = 265 and a height of round(265 / 540 × 96) = 47.
		int imageWidth = Math.round(width / 53) * 53;		
		int imageHeight = Math.round(imageWidth / 540f * 96f);
		RelativeLayout.LayoutParams topImageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);		
		topImageView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbrandlogo_" + Config.Region().toLowerCase() + "_ad", true));
		topImageView.setLayoutParams(topImageParams);
		sideLayout.addView(topImageView);
		
		// Title
		TextView headerView = new TextView(context);
		// Header and subheader heights and top offsets are fractions of the bar width (0.15 high
		// at 0.22 down, 0.10 high at 0.36 down), with text at 78% and 71% of their row height.
		int textViewHeight = Math.round(width * 0.15f);
		RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(width, textViewHeight);
		headerView.setText(ResourceManager.translate(puzzleType.toString().toLowerCase()));
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewHeight * 0.78f);
		headerView.setTextColor(Color.rgb(255, 255, 255));
		headerView.setTypeface(ResourceManager.getBoldItalicFont());
		headerView.setGravity(Gravity.CENTER);		
		headerViewParams.setMargins(0, Math.round(width * 0.22f), 0, 0);
		headerView.setLayoutParams(headerViewParams);
		sideLayout.addView(headerView);
		
		// Subheader: "Classic"
		TextView subHeaderView = new TextView(context);
		textViewHeight = Math.round(width * 0.10f);
		RelativeLayout.LayoutParams subHeaderViewParams = new RelativeLayout.LayoutParams(width, textViewHeight);
		subHeaderView.setText(ResourceManager.translate("classic"));
		subHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewHeight * 0.71f);
		subHeaderView.setTextColor(Color.rgb(255, 255, 255));
		subHeaderView.setTypeface(ResourceManager.getDefaultFont());
		subHeaderView.setGravity(Gravity.CENTER);		
		subHeaderViewParams.setMargins(0, Math.round(width * 0.36f), 0, 0);
		subHeaderView.setLayoutParams(subHeaderViewParams);
		sideLayout.addView(subHeaderView);
		
		// Refresh button
		ImageView refreshView = new ImageView(context);
		// The refresh image keeps a 205:55 shape and is centred horizontally at 1.95 widths down.
		// Example: width 277 gives 211 × 57 at (33, 540). It starts INVISIBLE until puzzleLoaded
		// shows it.
		imageWidth = Math.round(width * 0.76f);
		imageHeight = Math.round(imageWidth / 205f * 55f);		
		RelativeLayout.LayoutParams refreshImageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);		
		refreshView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonnewpuzzles_btobplugin_ad", false));
		refreshImageParams.setMargins(Math.round((width - imageWidth) / 2f), Math.round(width * 1.95f), 0, 0);
		refreshView.setLayoutParams(refreshImageParams);
		refreshView.setVisibility(View.INVISIBLE);	
		sideLayout.addView(refreshView);
		
		// The image is the control; the separate label below is only shown and hidden along with
		// it.
		refreshLayout = refreshView;
		refreshView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				reloadPuzzle(puzzleType, puzzleType);
			}
		});
		
		// Build the new puzzle text
		refreshTextView = new TextView(context);
		textViewHeight = Math.round(width * 0.10f);
		RelativeLayout.LayoutParams refreshTextViewParams = new RelativeLayout.LayoutParams(width, textViewHeight);
		refreshTextView.setText(ResourceManager.translate("newpuzzle"));
		refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewHeight * 0.72f);
		refreshTextView.setTextColor(Color.rgb(255, 255, 255));
		refreshTextView.setTypeface(ResourceManager.getDefaultFont());
		refreshTextView.setGravity(Gravity.CENTER);
		// Placed at two widths down, 554 px for width 277, so the label overlaps the image button
		// that starts at 540.
		refreshTextViewParams.setMargins(0, Math.round(width * 2f), 0, 0);		
		refreshTextView.setLayoutParams(refreshTextViewParams);
		refreshTextView.setVisibility(View.INVISIBLE);		
		sideLayout.addView(refreshTextView);
		
		// Build the theme text
		if (puzzleType == PuzzleType.WordSearch) {
			themeTextView = new TextView(context);
			textViewHeight = Math.round(width * 0.10f);
			RelativeLayout.LayoutParams themeTextViewParams = new RelativeLayout.LayoutParams(width, textViewHeight);
			themeTextView.setText("");
			themeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewHeight * 0.72f);
			themeTextView.setTextColor(Color.rgb(0, 0, 0));
			themeTextView.setTypeface(ResourceManager.getBoldItalicFont());
			themeTextView.setGravity(Gravity.CENTER);
			// Pinned near the bottom by height: 95.5% of 720 puts its top at 688, and with a row
			// height of 28 it ends at 716.
			themeTextViewParams.setMargins(0, Math.round(height * 0.955f), 0, 0);		
			themeTextView.setLayoutParams(themeTextViewParams);
			sideLayout.addView(themeTextView);
		}
		
		this.addView(sideLayout);
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void buildSideBarPortrait(PuzzleType puzzleType, int width, int height, Context context) {
		if (Config.IsWhiteLabel())
			buildCustomSideBarPortrait(puzzleType, width, height, context);
		else
			buildDefaultSideBarPortrait(puzzleType, width, height, context);
	}
		
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void buildCustomSideBarPortrait(final PuzzleType puzzleType, int width, int height, Context context) {		
		// Builds a white row under a top banner, with the logo at its left, the theme text padded
		// past the logo, and the refresh text on its right quarter.
		sideLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lLayout = new RelativeLayout.LayoutParams(width, height);
		sideLayout.setLayoutParams(lLayout);
		sideLayout.setBackgroundColor(Color.BLUE);
		
		// Top banner view
		ImageView topLayout = new ImageView(context);

		// This local shadows the topLayoutHeight field. Example: width 1080 gives a 150 banner,
		// and with the field's 194 the bar has a 44 px strip below it. logoWidth is 44 / 34 * 167
		// → 216.
		int topLayoutHeight = Math.round(width / 800f * 111f);
		int bottomLayoutHeight = height - (topLayoutHeight);		
		int logoWidth = Math.round(bottomLayoutHeight / 34f * 167f);		
		
		// Build the text view
		themeTextView = new TextView(context);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(width, bottomLayoutHeight);
		themeTextView.setText("");				
		themeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomLayoutHeight * 0.55f);
		themeTextView.setTextColor(Color.rgb(0, 0, 0));
		themeTextView.setTypeface(ResourceManager.getBoldItalicFont());
		themeTextView.setBackgroundColor(Color.WHITE);
		textViewParams.setMargins(0, topLayoutHeight, 0, 0);		
		// Left padding equal to the logo width keeps the text clear of the logo drawn over it.
		themeTextView.setPadding(logoWidth, 0, 0, 0);
		themeTextView.setGravity(Gravity.CENTER_VERTICAL);
		themeTextView.setLayoutParams(textViewParams);
		sideLayout.addView(themeTextView);
					
		
		// Build the top layout with the graphic elements				
		RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(width, topLayoutHeight);
		topLayout.setImageDrawable(ResourceManager.getBitmapDrawable("top_banner_custom", false, true));
		topLayout.setLayoutParams(topLayoutParams);
		sideLayout.addView(topLayout);
		
		// Build the logo view
		ImageView logoView = new ImageView(context);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logoWidth, bottomLayoutHeight);
		logoView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerlogo_" + Config.Region().toLowerCase() + "_portrait_btobplugin_wl_ad", true));		
		logoParams.setMargins(0, topLayoutHeight, 0, 0);
		logoView.setLayoutParams(logoParams);
		sideLayout.addView(logoView);
		
		// The refresh text takes the right quarter of the row: 270 px at width 1080, starting at x
		// 810.
		int textViewWidth = Math.round(width * 0.25f);
		
		// Build the new puzzle text
		refreshTextView = new TextView(context);
		RelativeLayout.LayoutParams refreshTextViewParams = new RelativeLayout.LayoutParams(textViewWidth, bottomLayoutHeight);
		refreshTextView.setText(ResourceManager.translate("newpuzzle"));
		refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomLayoutHeight * 0.58f);
		refreshTextView.setTypeface(ResourceManager.getBoldFont());
		refreshTextView.setGravity(Gravity.CENTER);
		// White on white, the portrait disabled look that puzzleLoaded also uses.
		int color = Color.parseColor("#ffffff");
		refreshTextView.setBackgroundColor(color);
		refreshTextView.setTextColor(color);
		refreshTextViewParams.setMargins(width - textViewWidth, topLayoutHeight, 0, 0);
		refreshTextView.setLayoutParams(refreshTextViewParams);
		sideLayout.addView(refreshTextView);
		
		refreshLayout = refreshTextView;
		refreshTextView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				reloadPuzzle(puzzleType, puzzleType);
			}
		});
		
		this.addView(sideLayout);
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void buildDefaultSideBarPortrait(final PuzzleType puzzleType, int width, int height, Context context) {		
		// A full-size cover, with overlays sized from the strip height and placed by fractions of
		// the height or width.
		sideLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lLayout = new RelativeLayout.LayoutParams(width, height);
		sideLayout.setLayoutParams(lLayout);
		sideLayout.setBackgroundColor(Color.BLUE);
		
		// Cover
		ImageView sideImageView = new ImageView(context);		
		RelativeLayout.LayoutParams sideImageParams = new RelativeLayout.LayoutParams(width, height);
		if(puzzleType == PuzzleType.ArrowWord) {			
			sideImageView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playercover_classic_" + Config.Region() + "_portrait_btobplugin_ad", true));
		} else {			
			sideImageView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playercover_classic_portrait_btobplugin_ad", false));
		}
		sideImageView.setLayoutParams(sideImageParams);
		sideLayout.addView(sideImageView);
		
		// Brand logo
		ImageView topImageView = new ImageView(context);
		// The logo width is 1.9 strip heights: height 194 gives 369 wide and round(369 / 540 × 96)
		// = 66 high.
		int imageWidth = Math.round(height* 1.9f);		
		int imageHeight = Math.round(imageWidth / 540f * 96f);
		RelativeLayout.LayoutParams topImageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);		
		topImageView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbrandlogo_" + Config.Region().toLowerCase() + "_ad", true));
		topImageView.setLayoutParams(topImageParams);
		sideLayout.addView(topImageView);
		
		// Title
		TextView headerView = new TextView(context);
		// Header and subheader share the logo width and get 39 px rows at height 194, with their
		// tops at 40% and 63% of the strip.
		imageWidth = Math.round(height * 1.9f);
		int textViewHeight = Math.round(height * 0.20f);
		RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(imageWidth, textViewHeight);
		headerView.setText(ResourceManager.translate(puzzleType.toString().toLowerCase()));
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewHeight * 0.97f);
		headerView.setTextColor(Color.rgb(255, 255, 255));
		headerView.setTypeface(ResourceManager.getBoldItalicFont());
		headerView.setGravity(Gravity.CENTER);		
		headerViewParams.setMargins(0, Math.round(height * 0.40f), 0, 0);
		headerView.setLayoutParams(headerViewParams);
		sideLayout.addView(headerView);
		
		// Subheader
		TextView subHeaderView = new TextView(context);
		textViewHeight = Math.round(height * 0.20f);
		RelativeLayout.LayoutParams subHeaderViewParams = new RelativeLayout.LayoutParams(imageWidth, textViewHeight);
		subHeaderView.setText(ResourceManager.translate("classic"));
		subHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewHeight * 0.71f);
		subHeaderView.setTextColor(Color.rgb(255, 255, 255));
		subHeaderView.setTypeface(ResourceManager.getDefaultFont());
		subHeaderView.setGravity(Gravity.CENTER);		
		subHeaderViewParams.setMargins(0, Math.round(height * 0.63f), 0, 0);
		subHeaderView.setLayoutParams(subHeaderViewParams);
		sideLayout.addView(subHeaderView);
		
		// Refresh button
		ImageView refreshView = new ImageView(context);
		// The refresh image is 1.5 strip heights wide with a 205:55 shape, giving 291 × 78 at
		// (724, 60) for 1080 × 194. Like its label, it starts INVISIBLE.
		imageWidth = Math.round(height * 1.5f);
		imageHeight = Math.round(imageWidth / 205f * 55f);		
		RelativeLayout.LayoutParams refreshImageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);		
		refreshView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonnewpuzzles_btobplugin_ad", false));
		refreshImageParams.setMargins(Math.round(width * 0.67f), Math.round(height* 0.31f), 0, 0);
		refreshView.setLayoutParams(refreshImageParams);
		refreshView.setVisibility(View.INVISIBLE);	
		sideLayout.addView(refreshView);
		
		refreshLayout = refreshView;
		refreshView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				reloadPuzzle(puzzleType, puzzleType);
			}
		});
		
		// Build the new puzzle text
		refreshTextView = new TextView(context);
		textViewHeight = Math.round(height * 0.20f);
		// The label reuses imageWidth, the refresh image's width, and sits at 42.5% of the height,
		// over the image.
		RelativeLayout.LayoutParams refreshTextViewParams = new RelativeLayout.LayoutParams(imageWidth, textViewHeight);
		refreshTextView.setText(ResourceManager.translate("newpuzzle"));
		refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewHeight * 0.70f);
		refreshTextView.setTextColor(Color.rgb(255, 255, 255));
		refreshTextView.setTypeface(ResourceManager.getDefaultFont());
		refreshTextView.setGravity(Gravity.CENTER);
		refreshTextViewParams.setMargins(Math.round(width * 0.67f), Math.round(height * 0.425f), 0, 0);
		refreshTextView.setLayoutParams(refreshTextViewParams);
		refreshTextView.setVisibility(View.INVISIBLE);
		sideLayout.addView(refreshTextView);
		
		// Theme text
		if (puzzleType == PuzzleType.WordSearch) {
			themeTextView = new TextView(context);
			int themeTextViewWidth = Math.round(height * 2.05f);
			int themeTextViewHeight = Math.round(height * 0.20f);
			RelativeLayout.LayoutParams themeTextViewParams = new RelativeLayout.LayoutParams(themeTextViewWidth, themeTextViewHeight);
			themeTextView.setText("");
			themeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeTextViewHeight * 0.70f);
			themeTextView.setTextColor(Color.rgb(0, 0, 0));
			themeTextView.setTypeface(ResourceManager.getBoldItalicFont());
			themeTextView.setGravity(Gravity.CENTER);
			// The top offset uses the topLayoutHeight field, which the constructor also passes in
			// as height here. Example: width 398 at x 1080 − 398 = 682, with its top at round(194
			// × 0.77) = 149.
			themeTextViewParams.setMargins(width - themeTextViewWidth, Math.round(topLayoutHeight * 0.77f), 0, 0);
			themeTextView.setLayoutParams(themeTextViewParams);
			sideLayout.addView(themeTextView);
		}
		
		this.addView(sideLayout);
		
	}

	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void pause() {
		// Saves puzzles even when no controller exists yet; the controller, if any, is then
		// suspended.
		Plugin.Current().SavePuzzles();
		if (controller != null)
			controller.Suspend();
	}
		
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void resume() {
		// Resume has nothing to do until a controller has been created.
		if (controller != null)
			controller.Resume();
	}	
		
	//-------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void start() {
		
	}
}
