/*
 * Builds and caches read-only bundles of colors, typefaces, font sizes and drawable resource ids
 * for UI components, one bundle per section name and variant. Callers normally go through get,
 * which keys a static map by "name#variant" and runs the constructor only on a cache miss. The
 * constructor first loads every attribute with a shared default into a local, then lets at most
 * one branch for a recognised section name override some of them, and finally copies every local
 * into its final field. Unrecognised names log an error and resolve to the default values.
 * Building a style loads many typefaces through ServiceContainer.getInstance().getUtils(), so that
 * container must be usable before the first style is built. getMainTextFontSizeForComponentSpans
 * separately maps a component's grid span to a headline size.
 */
package nl.elletec.rtlnieuws.misc;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;

public class Style {
	
	/**
	 * Public gray shades that other code can use directly; the constructor also reuses them as
	 * defaults for dimmed backgrounds, slideshow summaries, video and traffic labels and
	 * story-line dates.
	 */
	public static final int COLOR_VERY_LIGHT_GRAY = Color.rgb(226,226,226);
	public static final int COLOR_LIGHT_GRAY = Color.rgb(153,153,153);
	public static final int COLOR_DARK_GRAY = Color.rgb(83,83,83);
	public static final int COLOR_VERY_DARK_GRAY = Color.rgb(51,51,51);
	
	/**
	 * Red that serves as both the breaking-news text color and the breaking-news section header
	 * background for every name; only the "breaking" branch replaces the text color, and no branch
	 * touches the header background.
	 */
	private static final int COLOR_BREAKING_NEWS = Color.rgb(204, 0, 0);
	
	/**
	 * Accent colors for sections, each read only by the constructor branch of the matching name:
	 * sport, boulevard, magazine and economie.
	 */
	private static final int COLOR_SPORT = Color.parseColor("#35A7D7");
	private static final int COLOR_BOULEVARD = Color.rgb(235, 134, 24);
	private static final int COLOR_MAGAZINE = Color.rgb(216, 0, 18);
	private static final int COLOR_ECONOMIE = Color.parseColor("#266170");
	
	/**
	 * Log tag holding the fully qualified class name, used when an unknown style name is met.
	 */
	private static final String TAG = Style.class.getName();
	
	/**
	 * Cache filled only by get, with keys of the form name + "#" + variant; the shown code never
	 * removes entries, so each distinct key keeps its instance for the life of the class.
	 */
	private static HashMap<String, Style> _styleCache = new HashMap<>(); 
	
	/**
	 * name is the resolved name, not always the one passed in: any unrecognised name is stored as
	 * "default". variant is stored exactly as given, including null, and the constructor does not
	 * use it for anything else.
	 */
	public final String name, variant;
	public final int backgroundColor;
	public final int highlightedBackgroundColor;
	public final int lineColor;
	/**
	 * Set to true for every name by the constructor shown here.
	 */
	public final boolean showGridLines;
	public final int mainTextColor;
	/**
	 * Transparent for every name, as is secondaryTextBackgroundColor; the column text fields
	 * instead default to an opaque dark gray.
	 */
	public final int mainTextBackgroundColor;
	public final Typeface mainTextFont;
	public final float mainTextFontSize;
	public final int secondaryTextColor;
	public final int secondaryTextBackgroundColor;
	public final Typeface secondaryTextFont;
	public final float secondaryTextFontSize;
	public final int storyLineTextColor;
	public final Typeface storyLineTextFont;
	public final float storyLineTextFontSize;
	public final int storyLineDateColor;
	public final int columnBackgroundColor;
	public final int columnHighlightedBackgroundColor;
	public final Typeface columnTextFont;
	public final float columnTextFontSize;
	public final int columnTextColor;
	public final int columnTextBackgroundColor;
	public final Typeface columnSecondaryTextFont;
	public final float columnSecondaryTextFontSize;
	public final int columnSecondaryTextColor;
	public final int columnSecondaryTextBackgroundColor;
	public final Typeface slideshowSlideTitleTextFont;
	public final float slideshowSlideTitleTextFontSize;
	public final int slideshowSlideTitleTextColor;
	public final Typeface slideshowSlideSummaryTextFont;
	public final float slideshowSlideSummaryTextFontSize;
	public final int slideshowSlideSummaryTextColor;
	public final Typeface sectionHeaderTextFont;
	public final float sectionHeaderTextFontSize;
	public final int sectionHeaderTextColor;
	public final int sectionHeaderBackgroundColor;
	/**
	 * Kept apart from sectionHeaderBackgroundColor so breaking-news headers stay red even when a
	 * section branch recolors ordinary headers.
	 */
	public final int breakingNewsSectionHeaderBackgroundColor;
	public final Typeface sectionTitleTextFont;
	public final float sectionTitleTextFontSize;
	public final int sectionTitleTextColor;
	public final Typeface sectionPaginationTextFont;
	public final float sectionPaginationTextFontSize;
	public final int sectionPaginationTextColor;
	/**
	 * Holds a drawable resource id rather than a color, as toastImage does; boulevard and economie
	 * swap in their own logos, and every other name keeps the default logo.
	 */
	public final int sectionLogo;
	public final int badgeBackgroundColor;
	public final int badgeBreakingNewsTextColor;
	public final Typeface badgeFont;
	public final float badgeFontSize;
	public final int badgeTextColor;
	public final int breakingNewsTextColor;
	public final int dimmedBackgroundColor;
	public final Typeface pollQuestionFont;
	public final float pollQuestionFontSize;
	public final int pollQuestionFontColor;
	public final Typeface pollAnswerFont;
	public final float pollAnswerFontSize;
	public final int pollAnswerColor;
	public final Typeface pollAnswerButtonFont;
	public final float pollAnswerButtonFontSize;
	public final int pollAnswerButtonFontColor;
	public final Typeface pollLabelFont;
	public final float pollLabelFontSize;
	public final int pollLabelFontColor;
	public final Typeface pollFragmentTitleFont;
	public final int pollFragmentTitleFontColor;
	public final float pollFragmentTitleFontSize;
	public final Typeface pollFragmentQuestionFont;
	public final int pollFragmentQuestionFontColor;
	public final float pollFragmentQuestionFontSize;
	public final int toastImage;
	public final int toastTitleTextColor;
	public final Typeface toastTitleTextFont;
	public final float toastTitleTextFontSize;
	public final int toastTextColor;
	public final Typeface toastTextFont;
	public final float toastTextFontSize;
	public final int backToArticleColor;
	public final Typeface backToArticleFont;
	public final float backToArticleFontSize;
	public final int videoSectionTitleTextColor;
	public final Typeface videoSectionTitleTextFont;
	public final float videoSectionTitleTextFontSize;
	public final int videoTitleTextColor;
	public final Typeface videoTitleTextFont;
	public final float videoTitleTextFontSize;
	public final int videoThumbTitleTextColor;
	public final Typeface videoThumbTitleTextFont;
	public final float videoThumbTitleTextFontSize;
	public final int videoThumbDateTextColor;
	public final Typeface videoThumbDateTextFont;
	public final float videoThumbDateTextFontSize;
	public final int videoThumbSummaryTextColor;
	public final Typeface videoThumbSummaryTextFont;
	public final float videoThumbSummaryTextFontSize;
	public final int videoDateLabelTextColor;
	public final Typeface videoDateLabelTextFont;
	public final float videoDateLabelTextFontSize;
	public final int videoDateTextColor;
	public final Typeface videoDateTextFont;
	public final float videoDateTextFontSize;
	public final int previousVideoLabelColor;
	public final Typeface previousVideoLabelFont;
	public final float previousVideoLabelFontSize;
	public final int trafficJamTitleTextColor;
	public final Typeface trafficJamTitleTextFont;
	public final float trafficJamTitleTextFontSize;
	public final int trafficJamSummaryTextColor;
	public final Typeface trafficJamSummaryTextFont;
	public final float trafficJamSummaryTextFontSize;
	public final int trafficTableViewHeaderTitleTextColor;
	public final Typeface trafficTableViewHeaderTitleTextFont;
	public final float trafficTableViewHeaderTitleTextFontSize;
	public final int trafficTableViewHeaderDateTextColor;
	public final Typeface trafficTableViewHeaderDateTextFont;
	public final float trafficTableViewHeaderDateTextFontSize;

	/**
	 * Shorthand for a null variant; string concatenation renders null as "null", so get("sport")
	 * uses the key "sport#null".
	 */
	public static final Style get(String name) {
		return get(name, null);
	}
	
	/**
	 * Example: get("sport", "x") uses the key "sport#x" and builds a new Style only on its first
	 * call. A different unknown name such as "foo" gets its own key "foo#null" and its own
	 * instance, even though that instance resolves to name "default". A null name gives the key
	 * "null#..." and also resolves to default without throwing.
	 */
	public static final Style get(String name, String variant) {

		String key = name + "#" + variant;
		// On a miss the new instance is stored before the final lookup, so that lookup returns it
		// and later calls with the same key get the same object.
		if (!_styleCache.containsKey(key)) {
			Style s = new Style(name, variant);
			_styleCache.put(key, s);
		}
		
		return _styleCache.get(key);
		
	}
	
	/**
	 * The constructor is public, so a direct call creates a fresh instance that the cache does not
	 * hold. Values go through locals first because a final field can be assigned only once, while
	 * the branches below need to overwrite defaults.
	 */
	public Style(String name, String variant) {
		
		int backgroundColor = Color.WHITE;
		int highlightedBackgroundColor = Color.parseColor("#DFDFDF");
		int lineColor = Color.parseColor("#B7BEC1");
		boolean showGridLines = true;
		int mainTextColor = Color.parseColor("#50504D");
		// Each typeface here and below is fetched through the ServiceContainer singleton, so a
		// Style cannot be built until getInstance().getUtils() returns a working utils object.
		Typeface mainTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_bold);
		// Default headline size. getMainTextFontSizeForComponentSpans never reads this field and
		// computes its own sizes from spans.
		float mainTextFontSize = 26;
		int mainTextBackgroundColor = Color.TRANSPARENT;
		int sectionHeaderBackgroundColor = Color.parseColor("#50504E");
		Typeface secondaryTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_regular);
		float secondaryTextFontSize = 14;
		int secondaryTextColor = Color.parseColor("#454548");
		int secondaryTextBackgroundColor = Color.TRANSPARENT;
		Typeface storyLineTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_regular);
		float storyLineTextFontSize = 14;
		int storyLineTextColor = Color.parseColor("#5697b3");
		int storyLineDateColor = Color.parseColor("#ABAC9B");
		int breakingNewsTextColor = COLOR_BREAKING_NEWS;
		int columnBackgroundColor = Color.WHITE;
		int columnHighlightedBackgroundColor = Color.LTGRAY;
		Typeface columnTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_regular);
		float columnTextFontSize = 18;
		int columnTextColor = Color.WHITE;
		int columnTextBackgroundColor = Color.parseColor("#50504D");
		Typeface columnSecondaryTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_semibold);
		float columnSecondaryTextFontSize = 14;
		int columnSecondaryTextColor = Color.parseColor("#ABAC9B");
		int columnSecondaryTextBackgroundColor = Color.parseColor("#50504D");
		Typeface slideshowSlideTitleTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed);
		float slideshowSlideTitleTextFontSize = 24;
		int slideshowSlideTitleTextColor = Color.WHITE;
		Typeface slideshowSlideSummaryTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed);
		float slideshowSlideSummaryTextFontSize = 18;
		int slideshowSlideSummaryTextColor = COLOR_VERY_LIGHT_GRAY;
		Typeface sectionHeaderTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_semibold);
		float sectionHeaderTextFontSize = 18;
		int sectionHeaderTextColor = Color.WHITE;
		int sectionTitleTextColor = Color.parseColor("#33A5D7");
		Typeface sectionTitleTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_semibold);
		float sectionTitleTextFontSize = 18;
		// Pagination copies the title's color, font and size at this moment. Because this copy
		// holds the default value, every branch that changes sectionTitleTextColor must copy it
		// into sectionPaginationTextColor again, or pagination would keep the default blue.
		int sectionPaginationTextColor = sectionTitleTextColor;
		Typeface sectionPaginationTextFont = sectionTitleTextFont;
		float sectionPaginationTextFontSize = sectionTitleTextFontSize;
		int sectionLogo = R.drawable.logo_rtlnieuws;
		int breakingNewsSectionHeaderBackgroundColor = COLOR_BREAKING_NEWS;
		int dimmedBackgroundColor = COLOR_VERY_LIGHT_GRAY;
		Typeface pollQuestionFont  = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_regular);
		float pollQuestionFontSize = 20;
		int pollQuestionFontColor = Color.parseColor("#5191AC");
		Typeface pollAnswerFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_regular);
		float pollAnswerFontSize = 17;
		int pollAnswerColor = Color.BLACK;
		Typeface pollAnswerButtonFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_regular);
		float pollAnswerButtonFontSize = 17;
		int pollAnswerButtonFontColor = Color.WHITE;
		Typeface pollLabelFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float pollLabelFontSize = 15;
		int pollLabelFontColor = COLOR_DARK_GRAY;
		Typeface pollFragmentTitleFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float pollFragmentTitleFontSize = 30;
		int pollFragmentTitleFontColor = Color.parseColor("#0C3A57");
		Typeface pollFragmentQuestionFont  = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_regular);
		float pollFragmentQuestionFontSize = 24;
		int pollFragmentQuestionFontColor = Color.parseColor("#5191AC");
		int badgeBackgroundColor = Color.parseColor("#FFC425");
		int badgeBreakingNewsTextColor = Color.WHITE;
		Typeface badgeFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_semibold);
		float badgeFontSize = 16;
		int badgeTextColor = Color.parseColor("#50504D");
		int toastImage = R.drawable.stamp_headlines;
		Typeface toastTitleTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float toastTitleTextFontSize = 24;
		int toastTitleTextColor = Color.WHITE;
		Typeface toastTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float toastTextFontSize = 18;
		int toastTextColor = Color.WHITE;
		int backToArticleColor = Color.BLACK;
		Typeface backToArticleFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed);
		float backToArticleFontSize = 15;
		int videoSectionTitleTextColor = Color.WHITE;
		Typeface videoSectionTitleTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float videoSectionTitleTextFontSize = 35;
		int videoTitleTextColor = Color.WHITE;
		Typeface videoTitleTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float videoTitleTextFontSize = 25;
		int videoThumbTitleTextColor = Color.BLACK;
		Typeface videoThumbTitleTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float videoThumbTitleTextFontSize = 18;
		int videoThumbDateTextColor = COLOR_LIGHT_GRAY;
		Typeface videoThumbDateTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold);
		float videoThumbDateTextFontSize = 13;
		int videoThumbSummaryTextColor = COLOR_LIGHT_GRAY;
		Typeface videoThumbSummaryTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_regular);
		float videoThumbSummaryTextFontSize = 13;
		int videoDateLabelTextColor =  COLOR_LIGHT_GRAY;
		Typeface videoDateLabelTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed);
		float videoDateLabelTextFontSize = 15;
		int videoDateTextColor =  Color.BLACK;
		Typeface videoDateTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float videoDateTextFontSize = 15;
		int previousVideoLabelColor = Color.WHITE;
		Typeface previousVideoLabelFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float previousVideoLabelFontSize = 22;
		int trafficJamTitleTextColor = Color.BLACK;
		Typeface trafficJamTitleTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float trafficJamTitleTextFontSize = 18;
		int trafficJamSummaryTextColor = COLOR_LIGHT_GRAY;
		Typeface trafficJamSummaryTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float trafficJamSummaryTextFontSize = 13;
		int trafficTableViewHeaderTitleTextColor = Color.WHITE;
		Typeface trafficTableViewHeaderTitleTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float trafficTableViewHeaderTitleTextFontSize = 22;
		int trafficTableViewHeaderDateTextColor = COLOR_LIGHT_GRAY;
		Typeface trafficTableViewHeaderDateTextFont = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond);
		float trafficTableViewHeaderDateTextFontSize = 14;
		
		// The comparisons call equals on string constants, so a null name cannot throw; matching
		// is exact and case-sensitive, and at most one branch runs. Anything a branch does not
		// assign keeps the default above. Boulevard recolors highlights, column and section
		// headers, badges, titles and video titles in orange, and swaps the logo and toast stamp.
		if ("boulevard".equals(name)) {
			
			highlightedBackgroundColor = COLOR_BOULEVARD;
			storyLineDateColor = COLOR_VERY_DARK_GRAY;
			columnBackgroundColor = COLOR_BOULEVARD;
			columnHighlightedBackgroundColor = Color.WHITE;
			sectionHeaderTextColor = Color.WHITE;
			sectionHeaderBackgroundColor = COLOR_BOULEVARD;
			sectionLogo = R.drawable.logo_rtlboulevard;
			badgeBackgroundColor = COLOR_BOULEVARD;
			badgeTextColor = Color.WHITE;
			sectionTitleTextColor = COLOR_BOULEVARD;
			sectionPaginationTextColor = sectionTitleTextColor;
			toastImage = R.drawable.stamp_boulevard;
			videoTitleTextColor = COLOR_BOULEVARD;
			
		// Special sport style.
		} else if ("sport".equals(name)) {
			
			// Sport keeps the default logo and highlight color, uses its blue for section headers,
			// titles and video titles, and gives badges a different blue with white text.
			storyLineDateColor = COLOR_VERY_DARK_GRAY;
			sectionHeaderBackgroundColor = COLOR_SPORT;
			sectionTitleTextColor = COLOR_SPORT;
			sectionPaginationTextColor = sectionTitleTextColor;
			badgeBackgroundColor = Color.parseColor("#5191AC");
			badgeTextColor = Color.WHITE;
			toastImage = R.drawable.stamp_sports;	
			videoTitleTextColor = COLOR_SPORT;
			
		// Special RTLz style.
		} else if ("economie".equals(name)) {
			
			// Economie changes the logo and section colors but not toastImage, so it keeps the
			// default headline stamp.
			highlightedBackgroundColor = Color.rgb(223, 223, 223);
			sectionLogo = R.drawable.logo_rtlz;			
			sectionHeaderBackgroundColor = COLOR_ECONOMIE;
			sectionHeaderTextColor = Color.WHITE;
			sectionTitleTextColor = COLOR_ECONOMIE;
			sectionPaginationTextColor = sectionTitleTextColor;
			storyLineDateColor = COLOR_VERY_DARK_GRAY;
			badgeTextColor = Color.WHITE;
			badgeBackgroundColor = Color.parseColor("#009EAB");
			
		} else if ("magazine".equals(name)) {
			
			// Magazine uses black section titles and pagination while headers and badges turn red;
			// the logo stays the default.
			highlightedBackgroundColor = Color.parseColor("#DDDDDD");
			storyLineDateColor = COLOR_DARK_GRAY;
			sectionHeaderBackgroundColor = COLOR_MAGAZINE;
			sectionHeaderTextColor = Color.WHITE;
			sectionTitleTextColor = Color.BLACK;
			sectionPaginationTextColor = sectionTitleTextColor;
			badgeBackgroundColor = COLOR_MAGAZINE;
			badgeTextColor = Color.WHITE;
			toastImage = R.drawable.stamp_magazine;
			
		} else if ("inbeeld".equals(name)) {
			
			// Only the toast stamp differs from the default for this name.
			toastImage = R.drawable.stamp_slideshow;
			
		} else if ("breaking".equals(name)) {
			
			// The breaking style darkens the background and switches main and secondary text to
			// white; breaking-news text becomes orange here, while
			// breakingNewsSectionHeaderBackgroundColor stays red.
			backgroundColor = Color.parseColor("#4C4C4C");
			breakingNewsTextColor = Color.rgb(232, 108, 32);
			mainTextColor = Color.WHITE;
			secondaryTextColor = Color.WHITE;
										
		} else if (!"default".equals(name)) {
			
			// An unknown name keeps every default, and replacing the local name makes this.name
			// report "default". The error is logged once per new cache key, because get builds
			// each key only once.
			Log.e(TAG, "Unknown style with name\""+name+"\" encountered, defaulting to default style");
			name = "default";
			
		}
		
		// Every final field must be definitely assigned exactly once before the constructor
		// returns, so a new attribute needs a field, a default local and a line in this block, or
		// compilation fails.
		this.name = name;
		this.variant = variant;
		this.backgroundColor = backgroundColor;
		this.highlightedBackgroundColor = highlightedBackgroundColor;
		this.lineColor = lineColor;
		this.showGridLines = showGridLines;
		this.mainTextColor = mainTextColor;
		this.mainTextBackgroundColor = mainTextBackgroundColor;
		this.mainTextFont = mainTextFont;
		this.mainTextFontSize = mainTextFontSize;
		this.secondaryTextColor = secondaryTextColor;
		this.secondaryTextBackgroundColor = secondaryTextBackgroundColor;
		this.secondaryTextFont = secondaryTextFont;
		this.secondaryTextFontSize = secondaryTextFontSize;
		this.storyLineTextColor = storyLineTextColor;
		this.storyLineTextFont = storyLineTextFont;
		this.storyLineTextFontSize = storyLineTextFontSize;
		this.storyLineDateColor = storyLineDateColor;
		this.columnBackgroundColor = columnBackgroundColor;
		this.columnHighlightedBackgroundColor = columnHighlightedBackgroundColor;
		this.columnTextFont = columnTextFont;
		this.columnTextFontSize = columnTextFontSize;
		this.columnTextColor = columnTextColor;
		this.columnTextBackgroundColor = columnTextBackgroundColor;
		this.columnSecondaryTextFont = columnSecondaryTextFont;
		this.columnSecondaryTextFontSize = columnSecondaryTextFontSize;
		this.columnSecondaryTextColor = columnSecondaryTextColor;
		this.columnSecondaryTextBackgroundColor = columnSecondaryTextBackgroundColor;
		this.slideshowSlideTitleTextFont = slideshowSlideTitleTextFont;
		this.slideshowSlideTitleTextFontSize = slideshowSlideTitleTextFontSize;
		this.slideshowSlideTitleTextColor = slideshowSlideTitleTextColor;
		this.slideshowSlideSummaryTextFont = slideshowSlideSummaryTextFont;
		this.slideshowSlideSummaryTextFontSize = slideshowSlideSummaryTextFontSize;
		this.slideshowSlideSummaryTextColor = slideshowSlideSummaryTextColor;
		this.sectionHeaderTextFont = sectionHeaderTextFont;
		this.sectionHeaderTextFontSize = sectionHeaderTextFontSize;
		this.sectionHeaderTextColor = sectionHeaderTextColor;
		this.sectionHeaderBackgroundColor = sectionHeaderBackgroundColor;
		this.breakingNewsSectionHeaderBackgroundColor = breakingNewsSectionHeaderBackgroundColor;
		this.sectionTitleTextFont = sectionTitleTextFont;
		this.sectionTitleTextFontSize = sectionTitleTextFontSize;
		this.sectionTitleTextColor = sectionTitleTextColor;
		this.sectionPaginationTextFont = sectionPaginationTextFont;
		this.sectionPaginationTextFontSize = sectionPaginationTextFontSize;
		this.sectionPaginationTextColor = sectionPaginationTextColor;
		this.sectionLogo = sectionLogo;
		this.badgeBackgroundColor = badgeBackgroundColor;
		this.badgeBreakingNewsTextColor = badgeBreakingNewsTextColor;
		this.badgeFont = badgeFont;
		this.badgeFontSize = badgeFontSize;
		this.badgeTextColor = badgeTextColor;
		this.breakingNewsTextColor = breakingNewsTextColor;
		this.dimmedBackgroundColor = dimmedBackgroundColor;
		this.pollQuestionFont = pollQuestionFont;
		this.pollQuestionFontSize = pollQuestionFontSize;
		this.pollQuestionFontColor = pollQuestionFontColor;
		this.pollAnswerFont = pollAnswerFont;
		this.pollAnswerFontSize = pollAnswerFontSize;
		this.pollAnswerColor = pollAnswerColor;
		this.pollAnswerButtonFont = pollAnswerButtonFont;
		this.pollAnswerButtonFontSize = pollAnswerButtonFontSize;
		this.pollAnswerButtonFontColor = pollAnswerButtonFontColor;
		this.pollLabelFont = pollLabelFont;
		this.pollLabelFontSize = pollLabelFontSize;
		this.pollLabelFontColor = pollLabelFontColor;
		this.pollFragmentTitleFont = pollFragmentTitleFont;
		this.pollFragmentTitleFontColor = pollFragmentTitleFontColor;
		this.pollFragmentTitleFontSize = pollFragmentTitleFontSize;
		this.pollFragmentQuestionFont = pollFragmentQuestionFont;
		this.pollFragmentQuestionFontColor = pollFragmentQuestionFontColor;
		this.pollFragmentQuestionFontSize = pollFragmentQuestionFontSize;
		this.toastImage = toastImage;
		this.toastTitleTextColor = toastTitleTextColor;
		this.toastTitleTextFont = toastTitleTextFont;
		this.toastTitleTextFontSize = toastTitleTextFontSize;
		this.toastTextColor = toastTextColor;
		this.toastTextFont = toastTextFont;
		this.toastTextFontSize = toastTextFontSize;
		this.backToArticleColor = backToArticleColor;
		this.backToArticleFont = backToArticleFont;
		this.backToArticleFontSize = backToArticleFontSize;
		this.videoSectionTitleTextColor = videoSectionTitleTextColor;
		this.videoSectionTitleTextFont = videoSectionTitleTextFont;
		this.videoSectionTitleTextFontSize = videoSectionTitleTextFontSize;
		this.videoTitleTextColor = videoTitleTextColor;
		this.videoTitleTextFont = videoTitleTextFont;
		this.videoTitleTextFontSize = videoTitleTextFontSize;
		this.videoThumbTitleTextColor = videoThumbTitleTextColor;
		this.videoThumbTitleTextFont = videoThumbTitleTextFont;
		this.videoThumbTitleTextFontSize = videoThumbTitleTextFontSize;
		this.videoThumbDateTextColor = videoThumbDateTextColor;
		this.videoThumbDateTextFont = videoThumbDateTextFont;
		this.videoThumbDateTextFontSize = videoThumbDateTextFontSize;
		this.videoThumbSummaryTextColor = videoThumbSummaryTextColor;
		this.videoThumbSummaryTextFont = videoThumbSummaryTextFont;
		this.videoThumbSummaryTextFontSize = videoThumbSummaryTextFontSize;
		this.videoDateLabelTextColor = videoDateLabelTextColor;
		this.videoDateLabelTextFont = videoDateLabelTextFont;
		this.videoDateLabelTextFontSize = videoDateLabelTextFontSize;
		this.videoDateTextColor = videoDateTextColor;
		this.videoDateTextFont = videoDateTextFont;
		this.videoDateTextFontSize = videoDateTextFontSize;
		this.previousVideoLabelColor = previousVideoLabelColor;
		this.previousVideoLabelFont = previousVideoLabelFont;
		this.previousVideoLabelFontSize = previousVideoLabelFontSize;
		this.trafficJamTitleTextColor = trafficJamTitleTextColor;
		this.trafficJamTitleTextFont = trafficJamTitleTextFont;
		this.trafficJamTitleTextFontSize = trafficJamTitleTextFontSize;
		this.trafficJamSummaryTextColor = trafficJamSummaryTextColor;
		this.trafficJamSummaryTextFont = trafficJamSummaryTextFont;
		this.trafficJamSummaryTextFontSize = trafficJamSummaryTextFontSize;
		this.trafficTableViewHeaderTitleTextColor = trafficTableViewHeaderTitleTextColor;
		this.trafficTableViewHeaderTitleTextFont = trafficTableViewHeaderTitleTextFont;
		this.trafficTableViewHeaderTitleTextFontSize = trafficTableViewHeaderTitleTextFontSize;
		this.trafficTableViewHeaderDateTextColor = trafficTableViewHeaderDateTextColor;
		this.trafficTableViewHeaderDateTextFont = trafficTableViewHeaderDateTextFont;
		this.trafficTableViewHeaderDateTextFontSize = trafficTableViewHeaderDateTextFontSize;
	}
	
	/**
	 * Reads no instance fields, so every style returns the same sizes. Examples: spans 3 wide by 2
	 * tall give 41; 1 wide by 2 tall give 28 for a column and 22 otherwise; 2 wide by 1 tall give
	 * 24; anything else, such as 1 by 1 or 3 wide by 1 tall, gives 26 without a photo and 18 with
	 * one. hasPhoto matters only in that last fallback, and isColumn only for the 1 by 2 case.
	 */
	public float getMainTextFontSizeForComponentSpans(int horizontalSpan, int verticalSpan, boolean hasPhoto, boolean isColumn) {
		
		float result;	
		
		// This first test uses >= so any span of at least two in both directions wins; the tests
		// after it use == and match only those exact spans, leaving larger single-row or
		// single-column spans to the photo fallback.
		if (verticalSpan >= 2 && horizontalSpan >= 2) {
			result = 41f;
		} else if (verticalSpan == 2 && horizontalSpan == 1) {

			if (isColumn) {
				result = 28f;
			} else {
				result = 22f;
			}

		} else if (verticalSpan == 1 && horizontalSpan == 2) {
			result = 24f;
		} else if (!hasPhoto) {
			result = 26f;
		} else {
			result = 18f;
		}
		
		return result;
		
	}

}
