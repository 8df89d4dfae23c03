/*
 * Builds fixed bundles of visual settings for one style name and an optional variant, and hands
 * them out through a static cache. The settings are colors as ARGB ints, Typefaces, float font
 * sizes, drawable resource ids and a few display flags. The get methods key the cache on name and
 * variant and call the constructor only on a miss. The constructor fills locals with defaults,
 * lets one name branch overwrite a subset (with a nested variant choice for magazine), then copies
 * every local into a final field. Three span methods derive font sizes from a layout component's
 * column and row span by branching on the stored name, and every font is read from app assets
 * through the context held by ServiceContainer.
 */
package nl.elletec.rtlnieuws365.misc;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;

/**
 * Represents a style instance that can be used to lookup style settings.
 *
 * A style has a <code>name</code> and a <code>variant</code>. Cannon-ical use
 * of a style is to get a specific instance by calling <code>Style.get()</code>
 * passing in a name and an (optional) variant. Instances are drawn from a
 * central cache.
 */
public class Style {

    // Static color definitions, should be by name *never* change their values.
    public static final int COLOR_VERY_LIGHT_GRAY = Color.rgb(0xE2, 0xE2, 0xE2);
    /**
     * Color.rgb packs each triple into an opaque ARGB int with alpha 0xFF; the five public grays
     * run from lightest (0xE2) to darkest (0x33) and serve as defaults throughout the constructor.
     */
    public static final int COLOR_LIGHT_GRAY      = Color.rgb(0x99, 0x99, 0x99);
    public static final int COLOR_GRAY            = Color.rgb(0x66, 0x66, 0x66);
    public static final int COLOR_DARK_GRAY       = Color.rgb(0x53, 0x53, 0x53);
    public static final int COLOR_VERY_DARK_GRAY  = Color.rgb(0x33, 0x33, 0x33);
    /**
     * Default for both breakingNewsTextColor and breakingNewsSectionHeaderBackgroundColor; no name
     * branch overrides either, so every style gets the same red.
     */
    private static final int COLOR_BREAKING_NEWS_RED = Color.rgb(0xCC, 0x00, 0x00);

    /**
     * Accent colors read only inside the constructor branches: yellow by sport, orange by
     * boulevard, gold by magazine, and blue and orange by the magazine variants, with blue also
     * used as the magazine article border.
     */
    private static final int COLOR_SPORT_YELLOW     = Color.rgb(0xFF, 0xC5, 0x1D);
    private static final int COLOR_BOULEVARD_ORANGE = Color.rgb(0xEB, 0x86, 0x18);
    private static final int COLOR_MAGAZINE_BLUE    = Color.rgb(0x3D, 0x63, 0xB0);
    private static final int COLOR_MAGAZINE_GOLD    = Color.rgb(0xB7, 0x98, 0x59);
    private static final int COLOR_MAGAZINE_ORANGE  = Color.rgb(0xFF, 0x63, 0x00);

    /**
     * Log tag for the error written when the constructor meets a style name it does not recognize.
     */
    private static final String TAG = Style.class.getName();

    /**
     * Static, so shared by every caller, and entries are never removed: each distinct name/variant
     * key is built once and the same instance is returned from then on.
     */
    private static HashMap<String, Style> _styleCache = new HashMap<>();

    // Getters
    public static final Style get(String styleName) {
        // Passes a null variant, which the key concatenation renders as the text "null", so
        // get("sport") and get("sport", null) share the key "sport#null" and return the same
        // instance.
        return get(styleName, null);
    }

    /**
     * Returns the cached instance for the pair, constructing and storing one on the first request;
     * each construction loads dozens of fonts from assets, so repeated lookups skip that cost.
     */
    public static final Style get(String styleName, String styleVariant) {
        // Example: name "magazine" with variant "blue" gives "magazine#blue". The key uses the
        // name as passed, so an unknown name such as "foo" is cached under "foo#null" even though
        // its instance reports the name "default", and it is a separate object from the one under
        // "default#null".
        String hashKey = styleName + "#" + styleVariant;
        // On a miss the new style is stored first and then read back by the final lookup; on a hit
        // construction is skipped entirely.
        if (!_styleCache.containsKey(hashKey)) {
            Style style = new Style(styleName, styleVariant);
            _styleCache.put(hashKey, style);
        }

        return _styleCache.get(hashKey);
    }

    // The name of this style: most commonly is one of: default, boulevard, magazine, sport or inbeeld
    public final String name;
    // The variant. For name "magazine", variant is one of: blue, silvergray, orange
    public final String variant;

    // General style settings
    public final int backgroundColor;
    /**
     * Very light gray by default; boulevard replaces it with its orange and magazine with its
     * gold, while sport keeps the default.
     */
    public final int highlightedBackgroundColor;
    /**
     * Very light gray by default, then orange, yellow or gold for boulevard, sport and magazine;
     * boulevard also copies it into columnBackgroundColor.
     */
    public final int lineColor;
    /**
     * White by default; magazine sets its gold, and the blue, silvergray and orange variants
     * replace that with their own color.
     */
    public final int lastColumnBackgroundColor;

    // The main text style
    public final int mainTextColor;
    /**
     * Transparent in every style, as is secondaryTextBackgroundColor; no branch assigns either.
     */
    public final int mainTextBackgroundColor;
    public final Typeface mainTextFont;
    /**
     * Defaults to 24, with 18 for boulevard and 23 for magazine;
     * getMainTextFontSizeForComponentSpans uses its own fixed sizes and does not read this field.
     */
    public final float mainTextFontSize;
    /**
     * 0.8 by default, 1.0 for boulevard and 1.1 for magazine; titleLabelHeightCorrection follows
     * the same pattern with 1.25, 1.0 and 1.2.
     */
    public final float titleLineHeightCorrection;

    // Height correction for the title label
    public final float titleLabelHeightCorrection;
    /**
     * All three last-column text colors are very dark gray by default; only magazine switches them
     * to white, alongside its colored lastColumnBackgroundColor.
     */
    public final int lastColumnMainTextColor;
    public final int lastColumnChapeauTextColor;
    public final int lastColumnSecondaryTextColor;

    // The secondary text style
    public final int secondaryTextColor;
    public final int secondaryTextBackgroundColor;
    public final Typeface secondaryTextFont;
    /**
     * 15 in every style, since boulevard assigns the same 15 again;
     * getSecondaryTextFontSizeForComponentSpans starts from this value.
     */
    public final float secondaryTextFontSize;

    // The chapeau text style
    public final int chapeauTextColor;
    public final Typeface chapeauTextFont;
    /**
     * 22 by default and 25 for boulevard and sport; getChapeauTextFontSizeForComponentSpans
     * returns it for any column span other than 1.
     */
    public final float chapeauTextFontSize;

    // Column style settings
    public final int columnBackgroundColor;
    /**
     * Light gray by default; boulevard sets white here while its columnBackgroundColor becomes
     * orange.
     */
    public final int columnHighlightedBackgroundColor;
    public final Typeface columnTextFont;
    public final float columnTextFontSize;
    public final int columnTextColor;
    /**
     * Column text is white on gray and column secondary text black on gray, and these four colors
     * are the same in every style.
     */
    public final int columnTextBackgroundColor;
    public final Typeface columnSecondaryTextFont;
    public final float columnSecondaryTextFontSize;
    public final int columnSecondaryTextColor;
    public final int columnSecondaryTextBackgroundColor;

    // Slide show slide settings
    public final Typeface slideshowSlideTitleTextFont;
    public final float slideshowSlideTitleTextFontSize;
    /**
     * The slideshow colors are the same everywhere; only magazine replaces the two slideshow fonts
     * and sets the title size to 20.
     */
    public final int slideshowSlideTitleTextColor;
    public final Typeface slideshowSlideSummaryTextFont;
    public final float slideshowSlideSummaryTextFontSize;
    public final int slideshowSlideSummaryTextColor;

    // Headline view settings
    public final int headlinesTitleTextColor;
    public final Typeface headlinesTitleTextFont;
    public final float headlinesTitleTextFontSize;

    public final int headlinesTextColor;
    public final Typeface headlinesTextFont;
    public final float headlinesTextFontSize;

    public final int headlinesDetailTextColor;
    public final Typeface headlinesDetailTextFont;
    public final float headlinesDetailTextFontSize;
    /**
     * These three are drawable resource ids from R, not colors, even though they share the int
     * type of the color fields.
     */
    public final int headlinesTitleBackground;
    public final int headlinesBackground;
    public final int headlinesBadgeBackground;
    /**
     * False for boulevard and sport, true for every other name.
     */
    public final boolean headlinesShowsTime;
    /**
     * True only for sport.
     */
    public final boolean headlinesShowsLiveSports;
    /**
     * A fixed gray by default; boulevard and sport each supply their own separator shade.
     */
    public final int headlinesSeparatorColor;

    // Section header settings
    public final Typeface sectionHeaderTextFont;
    public final float sectionHeaderTextFontSize;
    public final int sectionHeaderTextColor;
    public final int sectionHeaderBackgroundColor;
    /**
     * The breaking news red in every style.
     */
    public final int breakingNewsSectionHeaderBackgroundColor;

    // Section title settings
    public final Typeface sectionTitleTextFont;
    public final float sectionTitleTextFontSize;
    public final int sectionTitleTextColor;

    // Section pagination settings
    public final Typeface sectionPaginationTextFont;
    public final float sectionPaginationTextFontSize;
    /**
     * The pagination font and size are copied from the default section title values before any
     * branch runs, so a branch that reloads sectionTitleTextFont leaves pagination holding the
     * earlier Typeface object.
     */
    public final int sectionPaginationTextColor;

    // Section logo
    public final int sectionLogo;

    // Badge
    public final int badgeBackgroundImage;
    /**
     * The badge image above is orange by default and for boulevard, yellow for sport and brown for
     * magazine; both badge text colors are white in every style.
     */
    public final int badgeBreakingNewsTextColor;
    public final Typeface badgeFont;
    public final float badgeFontSize;
    public final int badgeTextColor;
    /**
     * Matches badgeBackgroundImage except in magazine, where the last column uses the black badge
     * instead of the brown one.
     */
    public final int lastColumnBadgeBackgroundImage;

    // Breaking news settings
    public final int breakingNewsTextColor;

    /**
     * Very light gray in every style.
     */
    public final int dimmedBackgroundColor;

    // Poll view settings
    public final Typeface pollQuestionFont;
    /**
     * The poll settings keep their defaults in every style; no branch overrides them.
     */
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

    // Article header settings
    public final int detailHeaderColor;
    /**
     * The header is black with white text in every style; only detailHeaderLabelColor varies,
     * taking the accent of boulevard, sport or magazine.
     */
    public final Typeface detailHeaderTextFont;
    public final float detailHeaderTextFontSize;
    public final int detailHeaderTextColor;
    public final int detailHeaderLabelColor;

    // Article back button settings
    public final int detailBackButtonColor;
    public final int detailBackButtonTextColor;
    /**
     * Resource id of the dark close button, the same in every style.
     */
    public final int detailBackButtonImage;
    public final Typeface detailBackButtonTextFont;
    public final float detailBackButtonTextFontSize;

    // Toast settings
    public final int toastImage;
    /**
     * The toast image above is picked by name, one stamp per style including inbeeld; the toast
     * text fonts, sizes and white colors never change.
     */
    public final int toastTitleTextColor;
    public final Typeface toastTitleTextFont;
    public final float toastTitleTextFontSize;
    public final int toastTextColor;
    public final Typeface toastTextFont;
    public final float toastTextFontSize;

    // Side bar settings
    public final int sideBarBackgroundImage;
    /**
     * Related items text is black at 18 by default and for sport, black at 17 for boulevard, and
     * white at 18 for magazine.
     */
    public final int sideBarRelatedItemsTextColor;
    public final Typeface sideBarRelatedItemsTextFont;
    public final float sideBarRelatedItemsTextFontSize;
    public final int sideBarButtonColor;
    public final int sideBarBorderColor;
    /**
     * True only for magazine.
     */
    public final boolean sideBarIncludesTeaserImages;

    /**
     * The most viewed label is white by default and very dark gray for boulevard and sport; the
     * other most viewed values are the same in every style.
     */
    public final int sideBarMostViewedLabelTextColor;
    public final Typeface sideBarMostViewedLabelTextFont;
    public final float sideBarMostViewedLabelTextFontSize;
    public final int sideBarMostViewedTextColor;
    public final Typeface sideBarMostViewedTextFont;
    public final float sideBarMostViewedTextFontSize;
    public final int sideBarMostViewedButtonColor;
    public final int sideBarMostViewedButtonWithImageColor;
    public final int sideBarMostViewedButtonWithImageTextColor;

    // Article border and back-to-article settings
    public final int articleBorderColor;
    /**
     * articleBorderColor above is very light gray except for magazine, which uses blue for every
     * variant; the back-to-article values are black at 15 in every style.
     */
    public final int backToArticleColor;
    public final Typeface backToArticleFont;
    public final float backToArticleFontSize;

    // Video-related properties.
    public final int videoSectionTitleTextColor;
    /**
     * Video settings are shared by all styles except videoTitleTextColor, which takes the
     * boulevard orange or the sport yellow.
     */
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

    public final int videoDateLabelTextColor;
    public final Typeface videoDateLabelTextFont;
    public final float videoDateLabelTextFontSize;

    public final int videoDateTextColor;
    public final Typeface videoDateTextFont;
    public final float videoDateTextFontSize;

    // Previous video-related properties.
    public final int previousVideoLabelColor;
    public final Typeface previousVideoLabelFont;
    public final float previousVideoLabelFontSize;

    // Traffic jam-related properties.
    public final int trafficJamTitleTextColor;
    /**
     * The traffic jam and traffic table header settings are the same for every style.
     */
    public final Typeface trafficJamTitleTextFont;
    public final float trafficJamTitleTextFontSize;

    public final int trafficJamSummaryTextColor;
    public final Typeface trafficJamSummaryTextFont;
    public final float trafficJamSummaryTextFontSize;

    // Traffic table view header-related properties.
    public final int trafficTableViewHeaderTitleTextColor;
    public final Typeface trafficTableViewHeaderTitleTextFont;
    public final float trafficTableViewHeaderTitleTextFontSize;

    public final int trafficTableViewHeaderDateTextColor;
    public final Typeface trafficTableViewHeaderDateTextFont;
    public final float trafficTableViewHeaderDateTextFontSize;

    // Multi article related properties
    public final int multiArticleTitleTextColor;
    /**
     * These default to the main and secondary text values as they stand before any branch runs;
     * only magazine assigns its own fonts and sizes.
     */
    public final Typeface multiArticleTitleTextFont;
    public final float multiArticleTitleTextFontSize;

    public final int multiArticleIntroductionTextColor;
    public final Typeface multiArticleIntroductionTitleTextFont;
    public final float multiArticleIntroductionTitleTextFontSize;

    public final int multiArticleItemTitleTextColor;
    public final Typeface multiArticleItemTitleTextFont;
    public final float multiArticleItemTitleTextFontSize;

    public final int multiArticleItemIntroductionTextColor;
    public final Typeface multiArticleItemIntroductionTextFont;
    public final float multiArticleItemIntroductionTextFontSize;

    /**
     * Runs in three phases: defaults into locals, one name branch that overwrites a subset, then a
     * one-to-one copy of every local into a final field. Java's definite assignment rules require
     * each final field to be set exactly once, so a new setting needs both a default local and an
     * assignment in the copy phase. The constructor is public, so calling it directly bypasses the
     * cache and yields a separate instance. It needs a context from ServiceContainer for asset
     * access, and createFromAsset throws if a font path is missing, which aborts the whole
     * construction.
     */
    public Style(String styleName, String styleVariant) {

        // General style settings
        int backgroundColor = Color.WHITE;
        // backgroundColor stays white in every style; highlight and line colors are the general
        // settings that vary by name.
        int highlightedBackgroundColor = COLOR_VERY_LIGHT_GRAY;
        int lineColor = COLOR_VERY_LIGHT_GRAY;
        int lastColumnBackgroundColor = Color.WHITE;

        // This is the default value for all style settings, they are overwritten appropriately below if needed.
        // The main text style
        int mainTextColor = COLOR_VERY_DARK_GRAY;
        // Each font local loads its file through its own createFromAsset call, even where several
        // locals use the same path, so a branch that wants a different face loads and assigns a
        // new Typeface.
        Typeface mainTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        // Baseline kept by the default, sport and inbeeld styles and by unknown names, none of
        // which change it.
        float mainTextFontSize = 24.0f;
        float titleLineHeightCorrection = 0.8f;
        float titleLabelHeightCorrection = 1.25f;
        int mainTextBackgroundColor = Color.TRANSPARENT;
        int lastColumnSecondaryTextColor = COLOR_VERY_DARK_GRAY;
        int lastColumnMainTextColor = COLOR_VERY_DARK_GRAY;
        int lastColumnChapeauTextColor = COLOR_VERY_DARK_GRAY;
        // The secondary text style
        Typeface secondaryTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float secondaryTextFontSize = 15.0f;
        int secondaryTextColor = COLOR_DARK_GRAY;
        int secondaryTextBackgroundColor = Color.TRANSPARENT;
        // The chapeau text style
        Typeface chapeauTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float chapeauTextFontSize = 22.0f;
        int chapeauTextColor = COLOR_VERY_DARK_GRAY;
        int breakingNewsTextColor = COLOR_BREAKING_NEWS_RED;
        // Column style settings
        int columnBackgroundColor = Color.WHITE;
        // Color.LTGRAY is the platform's light gray, distinct from the gray constants of this
        // class.
        int columnHighlightedBackgroundColor = Color.LTGRAY;
        Typeface columnTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float columnTextFontSize = 24.0f;
        // Column text colors are set once here and no branch changes them.
        int columnTextColor = Color.WHITE;
        int columnTextBackgroundColor = Color.GRAY;
        Typeface columnSecondaryTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float columnSecondaryTextFontSize = 17.0f;
        int columnSecondaryTextColor = Color.BLACK;
        int columnSecondaryTextBackgroundColor = Color.GRAY;
        // Slide show slide settings
        Typeface slideshowSlideTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float slideshowSlideTitleTextFontSize = 24.0f;
        int slideshowSlideTitleTextColor = Color.WHITE;
        Typeface slideshowSlideSummaryTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float slideshowSlideSummaryTextFontSize = 18.0f;
        int slideshowSlideSummaryTextColor = COLOR_VERY_LIGHT_GRAY;
        // The white headline title color is never changed; the headline and detail text start very
        // light gray, and boulevard and sport switch them to darker values.
        int headlinesTitleTextColor = Color.WHITE;
        Typeface headlinesTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float headlinesTitleTextFontSize = 18.0f;
        int headlinesTextColor = COLOR_VERY_LIGHT_GRAY;
        Typeface headlinesTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float headlinesTextFontSize = 16.0f;
        int headlinesDetailTextColor = COLOR_VERY_LIGHT_GRAY;
        Typeface headlinesDetailTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float headlinesDetailTextFontSize = 13.0f;
        // Separator shade given directly as rgb; boulevard and sport replace it with their own.
        int headlinesSeparatorColor = Color.rgb(0x8C, 0x8C, 0x8C);
        // These hold drawable resource ids; boulevard and sport swap in their own headline
        // background and notification badge, while magazine keeps the defaults.
        int headlinesTitleBackground = R.drawable.column_filter;
        int headlinesBackground = R.drawable.column_headlines;
        int headlinesBadgeBackground = R.drawable.list_notification_default;
        // Time is shown by default; boulevard and sport turn it off.
        boolean headlinesShowsTime = true;
        boolean headlinesShowsLiveSports = false;

        // Section header settings
        Typeface sectionHeaderTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float sectionHeaderTextFontSize = 22.0f;
        int sectionHeaderTextColor = Color.BLACK;
        int sectionHeaderBackgroundColor = COLOR_VERY_LIGHT_GRAY;
        int sectionTitleTextColor = Color.BLACK;
        Typeface sectionTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float sectionTitleTextFontSize = 25.0f;
        int sectionPaginationTextColor = COLOR_GRAY;
        // Copies the Typeface reference and the 25 size at this point, so later reassignments of
        // the section title locals inside a branch do not reach the pagination values.
        Typeface sectionPaginationTextFont = sectionTitleTextFont;
        float sectionPaginationTextFontSize = sectionTitleTextFontSize;
        // Stays 0 unless boulevard assigns its logo drawable; Android never gives a real resource
        // the id 0.
        int sectionLogo = 0;
        int breakingNewsSectionHeaderBackgroundColor = COLOR_BREAKING_NEWS_RED;

        int dimmedBackgroundColor = COLOR_VERY_LIGHT_GRAY;

        // The poll view, label, answer, etc. settings
        Typeface pollQuestionFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float pollQuestionFontSize = 22.0f;
        int pollQuestionFontColor = Color.BLACK;

        Typeface pollAnswerFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float pollAnswerFontSize = 17.0f;
        int pollAnswerColor = Color.BLACK;

        Typeface pollAnswerButtonFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float pollAnswerButtonFontSize = 17.0f;
        int pollAnswerButtonFontColor = Color.WHITE;

        Typeface pollLabelFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float pollLabelFontSize = 15.0f;
        int pollLabelFontColor = COLOR_DARK_GRAY;

        // This is the Badge style
        int badgeBackgroundImage = R.drawable.badge_orange;
        // Badge defaults: boulevard reassigns the same values, sport and magazine change the
        // images, and the font and size of 18 stay the same everywhere.
        int lastColumnBadgeBackgroundImage = R.drawable.badge_orange;
        int badgeBreakingNewsTextColor = Color.WHITE;
        int badgeTextColor = Color.WHITE;
        Typeface badgeFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float badgeFontSize = 18.0f;

        // Article header and back-button settings
        int detailHeaderLabelColor = COLOR_VERY_LIGHT_GRAY;
        int detailHeaderColor = Color.BLACK;
        Typeface detailHeaderTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float detailHeaderTextFontSize = 24.0f;
        int detailHeaderTextColor = Color.WHITE;

        int detailBackButtonColor = COLOR_VERY_LIGHT_GRAY;
        int detailBackButtonTextColor = Color.BLACK;
        int detailBackButtonImage = R.drawable.close_button_dark;
        Typeface detailBackButtonTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float detailBackButtonTextFontSize = 12.0f;

        // Toast settings
        int toastImage = R.drawable.stamp_headlines;
        Typeface toastTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float toastTitleTextFontSize = 18.0f;
        int toastTitleTextColor = Color.WHITE;
        Typeface toastTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float toastTextFontSize = 20.0f;
        int toastTextColor = Color.WHITE;

        // Sidebar settings
        int sideBarBackgroundImage = R.drawable.sidebar_default;
        int sideBarRelatedItemsTextColor = Color.BLACK;
        Typeface sideBarRelatedItemsTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float sideBarRelatedItemsTextFontSize = 18.0f;
        // Very light gray buttons by default; each accent style, and each magazine variant, sets
        // its own color here.
        int sideBarButtonColor = COLOR_VERY_LIGHT_GRAY;
        int sideBarBorderColor = COLOR_VERY_DARK_GRAY;
        // Only magazine turns teaser images on.
        boolean sideBarIncludesTeaserImages = false;
        int sideBarMostViewedLabelTextColor = Color.WHITE;
        Typeface sideBarMostViewedLabelTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float sideBarMostViewedLabelTextFontSize = 22.0f;
        int sideBarMostViewedTextColor = Color.WHITE;
        Typeface sideBarMostViewedTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float sideBarMostViewedTextFontSize = 18.0f;
        int sideBarMostViewedButtonColor = COLOR_LIGHT_GRAY;
        int sideBarMostViewedButtonWithImageColor = Color.WHITE;
        int sideBarMostViewedButtonWithImageTextColor = COLOR_GRAY;

        // Article border and back-to-article settings
        int articleBorderColor = COLOR_VERY_LIGHT_GRAY;
        int backToArticleColor = Color.BLACK;
        Typeface backToArticleFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BoldCondensed.otf");
        float backToArticleFontSize = 15.0f;

        // Video-related properties.
        int videoSectionTitleTextColor = Color.WHITE;
        Typeface videoSectionTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        // 35 is the largest fixed font size in the class.
        float videoSectionTitleTextFontSize = 35.0f;
        int videoTitleTextColor = Color.WHITE;
        Typeface videoTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float videoTitleTextFontSize = 25.0f;
        int videoThumbTitleTextColor = Color.BLACK;
        Typeface videoThumbTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float videoThumbTitleTextFontSize = 18.0f;
        int videoThumbDateTextColor = COLOR_LIGHT_GRAY;
        Typeface videoThumbDateTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float videoThumbDateTextFontSize = 13.0f;
        int videoDateLabelTextColor = COLOR_LIGHT_GRAY;
        Typeface videoDateLabelTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float videoDateLabelTextFontSize = 15.0f;
        int videoDateTextColor = Color.BLACK;
        Typeface videoDateTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float videoDateTextFontSize = 15.0f;

        // Previous video label related properties.
        int previousVideoLabelColor = Color.WHITE;
        Typeface previousVideoLabelFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float previousVideoLabelFontSize = 22.0f;

        // Traffic jam-related properties.
        int trafficJamTitleTextColor = Color.BLACK;
        Typeface trafficJamTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float trafficJamTitleTextFontSize = 18.0f;
        int trafficJamSummaryTextColor = COLOR_LIGHT_GRAY;
        Typeface trafficJamSummaryTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float trafficJamSummaryTextFontSize = 13.0f;

        // Traffic table view header-related properties.
        int trafficTableViewHeaderTitleTextColor = Color.WHITE;
        Typeface trafficTableViewHeaderTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-BlackCondensed.otf");
        float trafficTableViewHeaderTitleTextFontSize = 22.0f;
        int trafficTableViewHeaderDateTextColor = COLOR_LIGHT_GRAY;
        Typeface trafficTableViewHeaderDateTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float trafficTableViewHeaderDateTextFontSize = 14.0f;

        // Multi article related properties
        // By default multi article item title and introduction properties
        // are the same as title and summary ones.
        // Multi title list
        int multiArticleTitleTextColor = mainTextColor;
        // Because these copies are taken before the branches, boulevard's later change of the main
        // text face and size to 18 does not reach the multi article title, which keeps the default
        // face at 24 for boulevard.
        Typeface multiArticleTitleTextFont = mainTextFont;
        float multiArticleTitleTextFontSize = mainTextFontSize;
        // Multi article introduction
        int multiArticleIntroductionTextColor = secondaryTextColor;
        // Color and size follow the secondary text style, but the face is loaded separately from a
        // regular-weight asset instead of reusing the bold secondaryTextFont.
        Typeface multiArticleIntroductionTitleTextFont = Typeface.createFromAsset(
                ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float multiArticleIntroductionTitleTextFontSize = secondaryTextFontSize;
        // MultiArticle item list
        int multiArticleItemTitleTextColor = mainTextColor;
        // Item titles copy the same defaults as the list title and are equally unaffected by later
        // branch changes to the main text style.
        Typeface multiArticleItemTitleTextFont = mainTextFont;
        float multiArticleItemTitleTextFontSize = mainTextFontSize;
        // MultiArticle item introduction
        int multiArticleItemIntroductionTextColor = secondaryTextColor;
        // Like the introduction: secondary color and size 15 with a separately loaded
        // regular-weight face.
        Typeface multiArticleItemIntroductionTextFont = Typeface.createFromAsset(
                ServiceContainer.getInstance().getContext().getAssets(),
                "fonts/Interstate-RegularCondensed.otf");
        float multiArticleItemIntroductionTextFontSize = secondaryTextFontSize;

        // Deal with the parameterized styles

        if ("boulevard".equals(styleName)) {

            // General style settings
            highlightedBackgroundColor = COLOR_BOULEVARD_ORANGE;
            // Set before columnBackgroundColor copies lineColor further down this branch, so the
            // column background receives this orange; moving that copy above this line would give
            // it the default gray instead.
            lineColor = COLOR_BOULEVARD_ORANGE;

            // The main text style
            mainTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Dax-Black.otf");
            // Boulevard uses main size 18 and both height corrections at 1.0, against the defaults
            // of 24, 0.8 and 1.25.
            mainTextFontSize = 18.0f;
            titleLineHeightCorrection = 1.0f;
            titleLabelHeightCorrection = 1.0f;

            // The secondary text style
            secondaryTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Dax-Bold.otf");
            // Same value as the default; only the face changes for boulevard's secondary text.
            secondaryTextFontSize = 15.0f;

            // The chapeau text style
            chapeauTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Dax-Bold.otf");
            chapeauTextFontSize = 25.0f;
            // Chapeau text in boulevard is orange at 25.
            chapeauTextColor = COLOR_BOULEVARD_ORANGE;

            // Column style settings
            columnBackgroundColor = lineColor;
            columnHighlightedBackgroundColor = Color.WHITE;

            // Headline view settings
            headlinesDetailTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Dax-Bold.otf");
            headlinesDetailTextFontSize = 16.0f;
            headlinesDetailTextColor = COLOR_VERY_DARK_GRAY;
            // Same drawable as the default; the headline background and badge below are the ones
            // that change.
            headlinesTitleBackground = R.drawable.column_filter;
            headlinesBackground = R.drawable.column_boulevard;
            headlinesBadgeBackground = R.drawable.list_notification_boulevard;
            // Boulevard hides the time in headlines.
            headlinesShowsTime = false;
            headlinesTextColor = Color.BLACK;
            headlinesSeparatorColor = Color.rgb(0xC7, 0x9A, 0x68);

            // Section header settings
            sectionHeaderTextColor = Color.WHITE;
            sectionHeaderBackgroundColor = COLOR_BOULEVARD_ORANGE;
            // The only branch that provides a section logo.
            sectionLogo = R.drawable.logo_boulevard;

            // Badge settings
            badgeBackgroundImage = R.drawable.badge_orange;
            // Same values as the defaults, so boulevard badges match the default ones.
            lastColumnBadgeBackgroundImage = R.drawable.badge_orange;
            badgeFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Interstate-BoldCondensed.otf");
            badgeFontSize = 18.0f;

            // Section title settings
            sectionTitleTextColor = Color.BLACK;
            // Reloads the same asset path and size as the default, giving a new Typeface object,
            // while sectionPaginationTextFont still refers to the one loaded before the branch.
            sectionTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Interstate-RegularCondensed.otf");
            sectionTitleTextFontSize = 25.0f;

            // Article header settings
            detailHeaderLabelColor = COLOR_BOULEVARD_ORANGE;

            // Toast
            toastImage = R.drawable.stamp_boulevard;

            // Sidebar settings
            sideBarBackgroundImage = R.drawable.sidebar_boulevard;
            // Boulevard sidebar has black related-items text at 17, a black border and orange
            // buttons.
            sideBarRelatedItemsTextColor = Color.BLACK;
            sideBarRelatedItemsTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Dax-Bold.otf");
            sideBarRelatedItemsTextFontSize = 17.0f;
            sideBarBorderColor = Color.BLACK;
            sideBarButtonColor = COLOR_BOULEVARD_ORANGE;
            sideBarMostViewedLabelTextColor = COLOR_VERY_DARK_GRAY;

            // Same value as the default.
            articleBorderColor = COLOR_VERY_LIGHT_GRAY;

            // Boulevard's video titles take its orange accent.
            videoTitleTextColor = COLOR_BOULEVARD_ORANGE;
        }
        else if ("sport".equals(styleName)) {

            // General style settings
            lineColor = COLOR_SPORT_YELLOW;

            // The chapeau text style
            chapeauTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Interstate-BoldCondensed.otf");
            // Sport loads the same chapeau asset as the default and changes only the size to 25
            // and the color to yellow; lineColor is its only general setting, so its highlighted
            // and column backgrounds stay the defaults.
            chapeauTextFontSize = 25.0f;
            chapeauTextColor = COLOR_SPORT_YELLOW;

            // Headline view settings
            headlinesTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Interstate-BoldCondensed.otf");
            // Sport headline text is black at 18 and its detail text black at 15, both in the bold
            // face.
            headlinesTextFontSize = 18.0f;
            headlinesTextColor = Color.BLACK;
            headlinesDetailTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Interstate-BoldCondensed.otf");
            headlinesDetailTextFontSize = 15.0f;
            headlinesDetailTextColor = Color.BLACK;
            headlinesTitleBackground = R.drawable.column_filter;
            headlinesBackground = R.drawable.column_sport;
            headlinesBadgeBackground = R.drawable.list_notification_sport;
            headlinesShowsTime = false;
            // Sport is the only style with this set to true, and it also sets headlinesShowsTime
            // to false.
            headlinesShowsLiveSports = true;
            headlinesSeparatorColor = Color.rgb(0xD1, 0xA5, 0x22);

            // Section header settings
            sectionHeaderBackgroundColor = COLOR_SPORT_YELLOW;

            // Section title settings
            sectionTitleTextColor = Color.BLACK;
            // Reloads the same face and size as the default, giving a fresh Typeface; pagination
            // keeps the default one.
            sectionTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                    "fonts/Interstate-RegularCondensed.otf");
            sectionTitleTextFontSize = 25.0f;

            // Badge
            badgeBackgroundImage = R.drawable.badge_yellow;
            // Both badge images switch to yellow; the font and size repeat the defaults.
            lastColumnBadgeBackgroundImage = R.drawable.badge_yellow;
            badgeFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Interstate-BoldCondensed.otf");
            badgeFontSize = 18.0f;

            // Article header settings
            detailHeaderLabelColor = COLOR_SPORT_YELLOW;

            // Toast
            toastImage = R.drawable.stamp_sports;

            // Sidebar settings
            sideBarBackgroundImage = R.drawable.sidebar_sport;
            // Sport sidebar keeps the default related-items look and uses a black border with
            // yellow buttons.
            sideBarRelatedItemsTextColor = Color.BLACK;
            sideBarRelatedItemsTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Interstate-BoldCondensed.otf");
            sideBarRelatedItemsTextFontSize = 18.0f;
            sideBarButtonColor = COLOR_SPORT_YELLOW;
            sideBarBorderColor = Color.BLACK;
            sideBarMostViewedLabelTextColor = COLOR_VERY_DARK_GRAY;

            articleBorderColor = COLOR_VERY_LIGHT_GRAY;

            // Sport's video titles take its yellow accent.
            videoTitleTextColor = COLOR_SPORT_YELLOW;
        }
        else if ("magazine".equals(styleName)) {

            // General style settings
            highlightedBackgroundColor = COLOR_MAGAZINE_GOLD;
            // Gold becomes the highlight, line and last column color; the variant block below may
            // replace lastColumnBackgroundColor but not the other two.
            lineColor = COLOR_MAGAZINE_GOLD;
            lastColumnBackgroundColor = COLOR_MAGAZINE_GOLD;

            // The main text style
            mainTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/RockwellStd-ExtraBold.otf");
            // Magazine main text uses its own face at 23, with height corrections 1.1 and 1.2.
            mainTextFontSize = 23.0f;
            titleLineHeightCorrection = 1.1f;
            titleLabelHeightCorrection = 1.2f;

            // Column style settings
            columnTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/RockwellStd-ExtraBold.otf");
            // Magazine column text uses the extra-bold magazine face at a smaller 14; the column
            // colors stay the defaults.
            columnTextFontSize = 14.0f;

            // Headline view settings
            headlinesTitleBackground = R.drawable.column_filter;
            // Same values as the defaults.
            headlinesBackground = R.drawable.column_headlines;
            headlinesShowsTime = true;

            // Section header settings
            sectionHeaderBackgroundColor = COLOR_MAGAZINE_GOLD;
            // White header text on the gold header background.
            sectionHeaderTextColor = Color.WHITE;

            // Section title settings
            sectionTitleTextColor = Color.BLACK;
            // Same reload as in the other branches; pagination keeps the default Typeface.
            sectionTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                    "fonts/Interstate-RegularCondensed.otf");
            sectionTitleTextFontSize = 25.0f;

            // Badge
            badgeBackgroundImage = R.drawable.badge_brown;
            // The only style whose last column badge differs from the regular badge: brown in
            // general and black in the last column.
            lastColumnBadgeBackgroundImage = R.drawable.badge_black;
            badgeFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/Interstate-BoldCondensed.otf");
            badgeFontSize = 18.0f;

            // Article header settings
            detailHeaderLabelColor = COLOR_MAGAZINE_GOLD;

            // Toast
            toastImage = R.drawable.stamp_magazine;

            // Sidebar settings
            sideBarBackgroundImage = R.drawable.sidebar_magazine_gold;
            // White related-items text and a white border on the magazine sidebar, whose image and
            // button color the variant block may replace.
            sideBarRelatedItemsTextColor = Color.WHITE;
            sideBarRelatedItemsTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/RockwellStd.otf");
            sideBarRelatedItemsTextFontSize = 18.0f;
            sideBarBorderColor = Color.WHITE;
            sideBarButtonColor = COLOR_MAGAZINE_GOLD;

            // Only magazine enables teaser images in the sidebar.
            sideBarIncludesTeaserImages = true;

            // Magazine is the only style that changes the slideshow fonts, setting the title to 20
            // and keeping the summary at 18.
            slideshowSlideTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/RockwellStd-ExtraBold.otf");
            slideshowSlideTitleTextFontSize = 20.0f;
            slideshowSlideSummaryTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(), "fonts/RockwellStd-ExtraBold.otf");
            slideshowSlideSummaryTextFontSize = 18.0f;

            // Set for all magazine styles
            articleBorderColor = COLOR_MAGAZINE_BLUE;
            // For magazine styles the text color of the last column is white
            lastColumnMainTextColor = Color.WHITE;
            // Applied before the variant check, so every variant, including a null or unrecognized
            // one, gets white last-column text.
            lastColumnChapeauTextColor = Color.WHITE;
            lastColumnSecondaryTextColor = Color.WHITE;

            // Variants for the magazine style
            if ("blue".equals(styleVariant)) {
                // Variant specific setting
                lastColumnBackgroundColor = COLOR_MAGAZINE_BLUE;
                // Each variant replaces the same three values: last column background, sidebar
                // image and sidebar button color. Calling equals on the constant lets a null
                // variant fall through all three checks without an exception, keeping the gold
                // values set above.
                sideBarBackgroundImage = R.drawable.sidebar_magazine_blue;
                sideBarButtonColor = COLOR_MAGAZINE_BLUE;
            }
            else if ("silvergray".equals(styleVariant)) {
                // Variant specific setting
                lastColumnBackgroundColor = COLOR_GRAY;
                // Silvergray uses the class's medium gray rather than a magazine constant.
                sideBarBackgroundImage = R.drawable.sidebar_magazine_gray;
                sideBarButtonColor = COLOR_GRAY;
            }
            else if ("orange".equals(styleVariant)) {
                // Variant specific setting
                lastColumnBackgroundColor = COLOR_MAGAZINE_ORANGE;
                // Orange variant uses the magazine orange for all three values.
                sideBarBackgroundImage = R.drawable.sidebar_magazine_orange;
                sideBarButtonColor = COLOR_MAGAZINE_ORANGE;
            }

            // The multi article colors keep the values copied from mainTextColor and
            // secondaryTextColor; only faces and sizes change: titles use the extra-bold magazine
            // face at 22 and introductions the plain one at 16.
            multiArticleTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                    "fonts/RockwellStd-ExtraBold.otf");
            multiArticleTitleTextFontSize = 22.0f;
            multiArticleIntroductionTitleTextFont = Typeface.createFromAsset(
                    ServiceContainer.getInstance().getContext().getAssets(),
                    "fonts/RockwellStd.otf");
            multiArticleIntroductionTitleTextFontSize = 16.0f;

            // Item values repeat the list title and introduction choices exactly.
            multiArticleItemTitleTextFont = Typeface.createFromAsset(ServiceContainer.getInstance().getContext().getAssets(),
                    "fonts/RockwellStd-ExtraBold.otf");
            multiArticleItemTitleTextFontSize = 22.0f;
            multiArticleItemIntroductionTextFont = Typeface.createFromAsset(
                    ServiceContainer.getInstance().getContext().getAssets(),
                    "fonts/RockwellStd.otf");
            multiArticleItemIntroductionTextFontSize = 16.0f;
        }
        else if ("inbeeld".equals(styleName)) {

            // Toast
            toastImage = R.drawable.stamp_slideshow;
        }
        else if ("default".equals(styleName)) {
            // Do nothing all values are set. This is the default style.
        }
        else {
            // Default to default style.
            Log.e(TAG, "Unknown style with name\"" + styleName + "\" encountered, defaulting to default style");
            // Reassigns only the local parameter, so the name field reads "default" and the span
            // methods take their default paths, while the variant is kept as given and the cache
            // key in get still uses the original name. A null name also ends up here because each
            // comparison calls equals on the constant, and the log message shows it as null.
            styleName = "default";
        }
        this.name = styleName; // This is either one of default, boulevard, magazine, sport or inbeeld
        this.variant = styleVariant; // For styleName magazine, styleVariant is commonly one of blue, silvergray, orange.

        // From here each local is copied into its final field, so a cached instance shared between
        // callers holds fixed values.
        this.backgroundColor = backgroundColor;
        this.highlightedBackgroundColor = highlightedBackgroundColor;
        this.lineColor = lineColor;
        this.lastColumnBackgroundColor = lastColumnBackgroundColor;

        this.mainTextColor = mainTextColor;
        this.mainTextBackgroundColor = mainTextBackgroundColor;
        this.mainTextFont = mainTextFont;
        this.mainTextFontSize = mainTextFontSize;
        this.titleLineHeightCorrection = titleLineHeightCorrection;
        this.titleLabelHeightCorrection = titleLabelHeightCorrection;
        this.lastColumnMainTextColor = lastColumnMainTextColor;
        this.lastColumnChapeauTextColor = lastColumnChapeauTextColor;
        this.lastColumnSecondaryTextColor = lastColumnSecondaryTextColor;

        this.secondaryTextColor = secondaryTextColor;
        this.secondaryTextBackgroundColor = secondaryTextBackgroundColor;
        this.secondaryTextFont = secondaryTextFont;
        this.secondaryTextFontSize = secondaryTextFontSize;

        this.chapeauTextColor = chapeauTextColor;
        this.chapeauTextFont = chapeauTextFont;
        this.chapeauTextFontSize = chapeauTextFontSize;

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

        this.headlinesTitleTextColor = headlinesTitleTextColor;
        this.headlinesTitleTextFont = headlinesTitleTextFont;
        this.headlinesTitleTextFontSize = headlinesTitleTextFontSize;
        this.headlinesTextColor = headlinesTextColor;
        this.headlinesTextFont = headlinesTextFont;
        this.headlinesTextFontSize = headlinesTextFontSize;
        this.headlinesDetailTextColor = headlinesDetailTextColor;
        this.headlinesDetailTextFont = headlinesDetailTextFont;
        this.headlinesDetailTextFontSize = headlinesDetailTextFontSize;
        this.headlinesTitleBackground = headlinesTitleBackground;
        this.headlinesBackground = headlinesBackground;
        this.headlinesBadgeBackground = headlinesBadgeBackground;
        this.headlinesShowsTime = headlinesShowsTime;
        this.headlinesShowsLiveSports = headlinesShowsLiveSports;
        this.headlinesSeparatorColor = headlinesSeparatorColor;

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

        this.badgeBackgroundImage = badgeBackgroundImage;
        this.badgeBreakingNewsTextColor = badgeBreakingNewsTextColor;
        this.badgeFont = badgeFont;
        this.badgeFontSize = badgeFontSize;
        this.badgeTextColor = badgeTextColor;
        this.lastColumnBadgeBackgroundImage = lastColumnBadgeBackgroundImage;

        this.breakingNewsTextColor = breakingNewsTextColor;

        this.dimmedBackgroundColor = dimmedBackgroundColor;

        // The poll view, label, answer, etc. settings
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

        this.detailHeaderColor = detailHeaderColor;
        this.detailHeaderTextFont = detailHeaderTextFont;
        this.detailHeaderTextFontSize = detailHeaderTextFontSize;
        this.detailHeaderTextColor = detailHeaderTextColor;
        this.detailHeaderLabelColor = detailHeaderLabelColor;

        this.detailBackButtonColor = detailBackButtonColor;
        this.detailBackButtonTextColor = detailBackButtonTextColor;
        this.detailBackButtonImage = detailBackButtonImage;
        this.detailBackButtonTextFont = detailBackButtonTextFont;
        this.detailBackButtonTextFontSize = detailBackButtonTextFontSize;

        this.toastImage = toastImage;
        this.toastTitleTextColor = toastTitleTextColor;
        this.toastTitleTextFont = toastTitleTextFont;
        this.toastTitleTextFontSize = toastTitleTextFontSize;
        this.toastTextColor = toastTextColor;
        this.toastTextFont = toastTextFont;
        this.toastTextFontSize = toastTextFontSize;

        this.sideBarBackgroundImage = sideBarBackgroundImage;
        this.sideBarRelatedItemsTextColor = sideBarRelatedItemsTextColor;
        this.sideBarRelatedItemsTextFont = sideBarRelatedItemsTextFont;
        this.sideBarRelatedItemsTextFontSize = sideBarRelatedItemsTextFontSize;
        this.sideBarButtonColor = sideBarButtonColor;
        this.sideBarBorderColor = sideBarBorderColor;
        this.sideBarIncludesTeaserImages = sideBarIncludesTeaserImages;
        this.sideBarMostViewedLabelTextColor = sideBarMostViewedLabelTextColor;
        this.sideBarMostViewedLabelTextFont = sideBarMostViewedLabelTextFont;
        this.sideBarMostViewedLabelTextFontSize = sideBarMostViewedLabelTextFontSize;
        this.sideBarMostViewedTextColor = sideBarMostViewedTextColor;
        this.sideBarMostViewedTextFont = sideBarMostViewedTextFont;
        this.sideBarMostViewedTextFontSize = sideBarMostViewedTextFontSize;
        this.sideBarMostViewedButtonColor = sideBarMostViewedButtonColor;
        this.sideBarMostViewedButtonWithImageColor = sideBarMostViewedButtonWithImageColor;
        this.sideBarMostViewedButtonWithImageTextColor = sideBarMostViewedButtonWithImageTextColor;

        this.articleBorderColor = articleBorderColor;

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

        this.multiArticleTitleTextColor = multiArticleTitleTextColor;
        this.multiArticleTitleTextFont = multiArticleTitleTextFont;
        this.multiArticleTitleTextFontSize = multiArticleTitleTextFontSize;

        this.multiArticleIntroductionTextColor = multiArticleIntroductionTextColor;
        this.multiArticleIntroductionTitleTextFont = multiArticleIntroductionTitleTextFont;
        this.multiArticleIntroductionTitleTextFontSize = multiArticleIntroductionTitleTextFontSize;

        this.multiArticleItemTitleTextColor = multiArticleItemTitleTextColor;
        this.multiArticleItemTitleTextFont = multiArticleItemTitleTextFont;
        this.multiArticleItemTitleTextFontSize = multiArticleItemTitleTextFontSize;

        this.multiArticleItemIntroductionTextColor = multiArticleItemIntroductionTextColor;
        this.multiArticleItemIntroductionTextFont = multiArticleItemIntroductionTextFont;
        this.multiArticleItemIntroductionTextFontSize = multiArticleItemIntroductionTextFontSize;
    }

    // Main text font size, scaled by the component's column and row span
    public float getMainTextFontSizeForComponentSpans(int columnSpan, int rowSpan) {
        // Uses fixed sizes rather than mainTextFontSize: magazine starts at 14 and other styles at
        // 18, and the first matching branch wins, so the check for both spans above 2 must stay
        // before the check for both above 1. Non-magazine examples: 3x3 gives 32; 2x2 and 3 rows
        // by 2 columns give 48; 3 rows by 1 column gives 22; 2 or 4 rows by 1 column give 18; a
        // single row gives 18.
        float mainTextFontSize = 18.0f;

        if ("magazine".equals(name)) {
            // Magazine examples: 3x3 gives 32, 2x2 gives 42, 2 or 3 rows by 1 column give 16, and
            // a single row or a span of 0 gives 14, since magazine has no separate three-row case.
            mainTextFontSize = 14.00f;

            if ((rowSpan > 2) && (columnSpan > 2)) {
                mainTextFontSize = 32.0f;
            }
            else if ((rowSpan > 1) && (columnSpan > 1)) {
                mainTextFontSize = 42.0f;
            }
            else if ((rowSpan > 1) && (columnSpan == 1)) {
                mainTextFontSize = 16.0f;
            }

            // The early return keeps magazine away from the non-magazine table below.
            return mainTextFontSize;
        }

        // Both spans above 2 give 32 in both tables, which is smaller than the two-by-two sizes of
        // 48 and 42.
        if ((rowSpan > 2) && (columnSpan > 2)) {
            mainTextFontSize = 32.0f;
        }
        else if ((rowSpan > 1) && (columnSpan > 1)) {
            mainTextFontSize = 48.0f;
        }
        else if ((rowSpan == 3) && (columnSpan == 1)) {
            // Only exactly 3 rows gives 22; 4 or more rows in one column skip this and get 18 from
            // the next branch.
            mainTextFontSize = 22.0f;
        }
        else if ((rowSpan > 1) && (columnSpan == 1)) {
            // Gives the same 18 as the starting value.
            mainTextFontSize = 18.0f;
        }

        return mainTextFontSize;
    }

    /**
     * Returns 14 when columnSpan is exactly 1, otherwise the style's chapeauTextFontSize: 22 for
     * default, 25 for sport or boulevard. A span of 0 or a negative span also gets the field
     * value.
     */
    public float getChapeauTextFontSizeForComponentSpans(int columnSpan, int rowSpan) {
        float chapeauTextFontSize = this.chapeauTextFontSize;
        if (columnSpan == 1) {
            chapeauTextFontSize = 14.00f;
        }
        return chapeauTextFontSize;
    }

    // Secondary text font size, scaled by the component's row span
    public float getSecondaryTextFontSizeForComponentSpans(int columnSpan, int rowSpan) {
        // Returns 17 when rowSpan is at least 2 and the stored name is not boulevard, otherwise
        // secondaryTextFontSize, which is 15 in every style. Examples: sport or magazine with 2
        // rows gives 17, boulevard with 3 rows gives 15, and any style with 1 row gives 15. An
        // unknown name already mapped to "default" takes the 17 path.
        float secondaryTextFontSize = this.secondaryTextFontSize;

        if ((rowSpan >= 2) && !"boulevard".equals(name)) {
            secondaryTextFontSize = 17.0f;
        }

        return secondaryTextFontSize;
    }
}
