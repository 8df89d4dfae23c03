/*
 * Builds the view for one teaser on a tablet page and makes it react to taps. _onCreateView picks
 * one builder from the component's style, or from the "style" value in its params, and the builder
 * inflates a layout. Each builder reads strings such as title, introduction and banner from the
 * component's params, treating null as empty and trimming them. It then styles the views from the
 * page Style (the "breaking" Style for breaking news in the default teaser) and loads the photo
 * bundle where the layout shows one. When _getAction resolves to a known action, click and touch
 * listeners are attached. Touches highlight the teaser through _onTouchDown and restore it through
 * _onTouchCancel, so both methods must change the same properties in matching branches.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;
import nl.elletec.rtlnieuws.tablet.webapp.WebAppActivity;

/**
 * Component Teaser
 * Responsible for rendering different types of Teasers such as Teasers with images, Teasers with quotes and Teasers with columns.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TeaserComponent extends AbstractComponent {
    private final static String TAG = TeaserComponent.class.getName();
    private final static boolean DEBUG = false;

    public TeaserComponent(Component comp, PageFragment page) {
        super(comp, page);
    }

    /**
     * Picks the content-type icon from the params: the slideshow icon when type is "slideshow",
     * otherwise the video player icon when type is "video" or containsVideo is true. Slideshow is
     * tested first, so a slideshow with containsVideo still gets the slideshow icon. A missing
     * containsVideo key reads as false. When neither case matches, or the layout has no icon view,
     * the layout's own image is left as it is.
     */
    private void _setContentTypeIcon(View teaserView) {
        ImageView contentTypeImageView = null;
        Component comp = getComponent();
        contentTypeImageView = (ImageView) teaserView.findViewById(R.id.icon);
        if (contentTypeImageView != null) {
            if ("slideshow".equals(comp.params.getString("type"))) {
                contentTypeImageView.setImageResource(R.drawable.icon_contenttype_slideshow);
            } else if ("video".equals(comp.params.getString("type")) || comp.params.getBoolean("containsVideo")) {
                contentTypeImageView.setImageResource(R.drawable.all_icon_videoplayer);
            }
        }
    }

    /**
     * Apply the banner style
     */
    private void _setBadgeStyle(View teaserView) {
        Style style = _getPageStyle();

        // Every layout passed here must contain a badge view, because the calls below are made on
        // it without a null check.
        TextView teaserBadgeTextView = (TextView) teaserView.findViewById(R.id.badge); //type TextView

        teaserBadgeTextView.setBackgroundColor(style.badgeBackgroundColor); //complete background
        teaserBadgeTextView.setTypeface(style.badgeFont);  //fontType
        teaserBadgeTextView.setTextSize(style.badgeFontSize); //fontSize
        teaserBadgeTextView.setTextColor(style.badgeTextColor);// fontColor

    }

    /**
     * Occurs when the user touches the teaser (so when the user puts his/her finger on the teaser)
     */
    private void _onTouchDown() {
        // getView() is null until the view has been created, so a touch event arriving before then
        // changes nothing.
        if (this.getView() != null) {
            Style style = _getPageStyle(); //get the Teaser style
            String componentStyle = this.getComponent().style;

            if ("quote".equals(componentStyle)) {
                // no special touch behaviour
            } else if ("column".equals(componentStyle)) {
                this.getView().setBackgroundColor(style.columnHighlightedBackgroundColor);
            } else if ("image-nomargin".equals(componentStyle)) {
                this.getView().setBackgroundColor(style.highlightedBackgroundColor);
                this.getView().findViewById(R.id.photo).setAlpha(.5f);
            } else {
                // A magazine_black teaser also darkens its title while pressed. _onTouchCancel
                // sets the title back to the red it uses for that style.
                if ("magazine_black".equals(this.getComponent().params.getString("style"))) {
                    ((TextView) this.getView().findViewById(R.id.title)).setTextColor(Color.rgb(16, 16, 16));
                }
                // This branch covers the default, image and magazine teasers alike. They all take
                // the page style's highlighted background.
                this.getView().setBackgroundColor(style.highlightedBackgroundColor); //else teaser will get "highlighted" background color
            }
        }
    }

    /**
     * Gets called if the user touch is cancelled.
     */
    private void _onTouchCancel() {
        if (this.getView() != null) {
            Style style;
            // Unlike _onTouchDown, this picks the "breaking" Style for breaking news. The restored
            // background then matches the one _createDefaultTeaserView applied, not the page
            // background.
            if (_isBreakingNews()) {
                style = Style.get("breaking");
            } else {
                style = _getPageStyle();
            }
            String componentStyle = this.getComponent().style;

            if ("quote".equals(componentStyle)) {
                // no special touch behaviour
            } else if ("column".equals(componentStyle)) {
                this.getView().setBackgroundColor(style.columnBackgroundColor);
            } else if ("image-nomargin".equals(componentStyle)) {
                this.getView().setBackgroundColor(style.backgroundColor);
                // Undoes the 0.5 alpha set on touch down so the photo is fully opaque again.
                this.getView().findViewById(R.id.photo).setAlpha(1f);
            } else {
                if ("magazine_black".equals(this.getComponent().params.getString("style"))) {
                    ((TextView) this.getView().findViewById(R.id.title)).setTextColor(Color.rgb(216, 0, 28));
                }
                this.getView().setBackgroundColor(style.backgroundColor);
            }
        }
    }

    /**
     * Create the standard teaser with optional storyBox and/or image
     */
    private View _createDefaultTeaserView(LayoutInflater inflater, ViewGroup parent) {
        // Builds the default teaser: title, optional story box, introduction, badge, optional
        // photo and, for breaking news, a breaking label. The Style is chosen here and is also
        // used to pick the layout and the colours below.
        final Component comp = getComponent();
        Style style;
        if (_isBreakingNews()) {
            style = Style.get("breaking");
        } else {
            style = _getPageStyle();
        }
        View teaserView;
        String title;
        String storyLine;
        String intro;
        String banner;

        if (comp.params.getString("title") == null) {
            title = "";
        } else {
            title = comp.params.getString("title").trim();
        }

        if (comp.params.getString("storyTitle") == null) {
            storyLine = "";
        } else {
            storyLine = comp.params.getString("storyTitle");
            // The trimmed story title gets a leading space, so "  Weather " becomes " Weather".
            // Because of that space, any non-null storyTitle, even a blank one, has length at
            // least 1 and shows the storyBox further down.
            storyLine = " " + storyLine.trim();
        }

        if (comp.params.getString("introduction") == null) {
            intro = "";
        } else {
            intro = comp.params.getString("introduction").trim();
        }

        if (comp.params.getString("banner") == null) {
            banner = "";
        } else {
            banner = comp.params.getString("banner").trim();
        }

        // The magazine variants apply only when the chosen Style is named "magazine". A 2-wide,
        // 3-high component gets magazine2x3 and a 2-wide, 1-high one gets magazine2x1; any other
        // size gets neither.
        boolean magazine2x3 = style.name.equals("magazine") && comp.height == 3 && comp.width == 2;
        boolean magazine2x1 = style.name.equals("magazine") && comp.height == 1 && comp.width == 2;

        int basicTeaser;
        // Breaking news is tested first, so it takes the breaking layout even if a magazine size
        // also matches.
        if (_isBreakingNews()) basicTeaser = R.layout.component_teaser_default_breaking;
        else if (magazine2x3) basicTeaser = R.layout.component_teaser_default_in_magazine;
        else if (magazine2x1) basicTeaser = R.layout.component_teaser_default_in_magazine_2x1;
        else basicTeaser = R.layout.component_teaser_default;
        // attachToRoot is false: the parent only supplies layout params here, and the returned
        // view is added by the caller.
        teaserView = inflater.inflate(basicTeaser, parent, (false));
        TextView teaserTitleTextView = (TextView) teaserView.findViewById(R.id.title); //title
        TextView teaserStoryTitleTextView = (TextView) teaserView.findViewById(R.id.storyLine); //storyline
        View storyBox = teaserView.findViewById(R.id.storyBox); //storybox (holder)
        TextView teaserIntroductionTextView = (TextView) teaserView.findViewById(R.id.intro); //introduction
        TextView teaserBadgeTextView = (TextView) teaserView.findViewById(R.id.badge); //banner
        // The breaking label exists only in some layouts, so this lookup can return null. The
        // label is therefore styled only after a null check.
        TextView teaserBreakingLabel = (TextView) teaserView.findViewById(R.id.breakingLabel); //BREAKING

        teaserView.setBackgroundColor(style.backgroundColor); //apply background color

        //Apply general style to the breaking label of a Teaser
        if (teaserBreakingLabel != null) {
            teaserBreakingLabel.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.arial_mt_pro_extra_bold_cond));
        }

        //Apply style to the title
        teaserTitleTextView.setTypeface(style.mainTextFont);
        // With a photo, the title is capped at two lines and its size is asked for with the third
        // flag set to true. In both cases the returned size is multiplied by the metrics scale.
        if (comp.params.getBundle("photo") != null) {
            teaserTitleTextView.setMaxLines(2);
            teaserTitleTextView.setTextSize(style.getMainTextFontSizeForComponentSpans(comp.width, comp.height, true, false) * _getMetrics().getScale());
        } else {
            teaserTitleTextView.setTextSize(style.getMainTextFontSizeForComponentSpans(comp.width, comp.height, false, false) * _getMetrics().getScale());
        }
        // In the 2x3 magazine layout, the title and the introduction are drawn in the style's
        // background colour instead of its text colours.
        teaserTitleTextView.setTextColor(magazine2x3 ? style.backgroundColor : style.mainTextColor);

        //Apply style to storyLine
        teaserStoryTitleTextView.setTypeface(style.storyLineTextFont);
        teaserStoryTitleTextView.setTextColor(style.storyLineTextColor);

        //Apply style to Introduction
        teaserIntroductionTextView.setTypeface(style.secondaryTextFont);
        teaserIntroductionTextView.setTextColor(magazine2x3 ? style.backgroundColor : style.secondaryTextColor);

        //Apply banner style
        _setBadgeStyle(teaserView);

        //Apply possible to BREAKING
        if (_isBreakingNews()) {
            // For breaking news, this overrides the story line colour set above, and the breaking
            // label's typeface replaces the one set near the top.
            teaserStoryTitleTextView.setTextColor(style.breakingNewsTextColor);
            ((TextView) teaserView.findViewById(R.id.breakingLabel)).setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold_condensed));
        } else if (magazine2x3) {
            // The 2x3 magazine badge colour must be set after _setBadgeStyle, or the Style's badge
            // background would overwrite it.
            teaserBadgeTextView.setBackgroundColor(parent.getResources().getColor(R.color.tabletTeaserBadgeColor));
        }

        //Manage the visibility of banner
        teaserBadgeTextView.setVisibility(banner.length() > 0 ? View.VISIBLE : View.GONE);

        //Manage visibility of storyLine
        storyBox.setVisibility(storyLine.length() > 0 ? View.VISIBLE : View.GONE);

        //Apply the content
        teaserTitleTextView.setText(title);
        teaserStoryTitleTextView.setText(storyLine);
        teaserIntroductionTextView.setText(intro);
        teaserBadgeTextView.setText(banner);

        //Apply contentTypeIcon
        _setContentTypeIcon(teaserView);

        //Done applying content and style, inspect if a photo is provided
        if (comp.params.getBundle("photo") == null) {
            // Without a photo bundle the whole photo box is hidden, not just the image.
            teaserView.findViewById(R.id.photoBox).setVisibility(View.GONE);
        } else {
            //load image
            boolean scaleToWidth = !magazine2x3 && !magazine2x1;
            // Both magazine layouts load the photo without scaling to width; every other layout
            // scales to width.
            this._loadImageInView(comp.params.getBundle("photo"), (ImageView) teaserView.findViewById(R.id.photo), scaleToWidth, false, null);
        }

        return teaserView;
    }

    /**
     * Creates Teaser Image
     */
    private View _createImageTeaserView(LayoutInflater inflater, ViewGroup parent) {
        // Builds a photo-only teaser: the layout shows a badge and an image, but no title or
        // introduction text.
        final Component comp = getComponent();
        Style style = _getPageStyle();
        View teaserView;
        String banner;

        if (comp.params.getString("banner") == null) {
            banner = "";
        } else {
            banner = comp.params.getString("banner").trim();
        }

        teaserView = inflater.inflate(R.layout.component_teaser_image, parent, false); //inflate the layout

        TextView teaserBadgeTextView = (TextView) teaserView.findViewById(R.id.badge);

        teaserView.setBackgroundColor(style.backgroundColor);

        _setBadgeStyle(teaserView);

        // remove all padding for "image-nomargin", otherwise drop the top padding for components in the top row
        if ("image-nomargin".equals(comp.style)) {
            teaserView.setPadding(0, 0, 0, 0);
        } else if (comp.y == 0) {
            teaserView.setPadding(teaserView.getPaddingLeft(), 0, teaserView.getPaddingRight(), teaserView.getPaddingBottom());
        }

        //Set visibility of banner
        teaserBadgeTextView.setVisibility(banner.length() > 0 ? View.VISIBLE : View.GONE);

        //Apply actual text to banner
        teaserBadgeTextView.setText(banner);

        //load image
        this.loadImageInView(comp.params.getBundle("photo"), (ImageView) teaserView.findViewById(R.id.photo));
        return teaserView;
    }

    /**
     * Builds a quote: the title param is shown as the quote and the introduction param as the
     * person quoted. The background comes from a colour resource, not from the page Style.
     */
    private View _createQuoteView(LayoutInflater inflater, ViewGroup parent) {
        final Component comp = getComponent();
        Style style = _getPageStyle();
        String title;
        String person;
        View teaserView;

        if (comp.params.getString("title") == null) {
            title = "";
        } else {
            title = comp.params.getString("title").trim();
        }

        if (comp.params.getString("introduction") == null) {
            person = "";
        } else {
            person = comp.params.getString("introduction").trim();
        }

        teaserView = inflater.inflate(R.layout.component_quote, parent, false);
        teaserView.setBackgroundColor(parent.getResources().getColor(R.color.tabletQuoteBackgroundColor));

        TextView teaserTitleTextView = (TextView) teaserView.findViewById(R.id.quote);
        TextView teaserIntroductionTextView = (TextView) teaserView.findViewById(R.id.person);

        teaserTitleTextView.setText(title);
        teaserIntroductionTextView.setText(person);

        return teaserView;
    }


    /**
     * Builds a column teaser from title, introduction, banner and photo. A component 1 wide and 2
     * high gets its own layout and image loading; every other size shares the generic column
     * layout.
     */
    private View _createColumnTeaserView(LayoutInflater inflater, ViewGroup parent) {
        final Component comp = getComponent();
        Style style = _getPageStyle();
        View teaserView;
        String title;
        String intro;
        String banner;

        if (comp.params.getString("title") == null) {
            title = "";
        } else {
            title = comp.params.getString("title").trim();
        }

        if (comp.params.getString("introduction") == null) {
            intro = "";
        } else {
            intro = comp.params.getString("introduction").trim();
        }

        if (comp.params.getString("banner") == null) {
            banner = "";
        } else {
            banner = comp.params.getString("banner").trim();
        }

        if (comp.width == 1 && comp.height == 2) {
            teaserView = inflater.inflate(R.layout.component_teaser_column_1x2, parent, false);
        } else {
            teaserView = inflater.inflate(R.layout.component_teaser_column, parent, false);
        }
        TextView teaserTitleTextView = (TextView) teaserView.findViewById(R.id.title);
        TextView teaserIntroductionTextView = (TextView) teaserView.findViewById(R.id.intro);
        TextView teaserBadgeTextView = (TextView) teaserView.findViewById(R.id.badge);
        View titleBox = teaserView.findViewById(R.id.titleBox);

        teaserView.setBackgroundColor(style.columnBackgroundColor);

        teaserTitleTextView.setTypeface(style.columnTextFont);
        // Setting both the minimum and the maximum lines to 2 keeps the title exactly two lines
        // tall, whether the text is short or long.
        teaserTitleTextView.setMinLines(2);
        teaserTitleTextView.setMaxLines(2);

        // Column font sizes are fixed Style values scaled by the metrics scale, not sizes derived
        // from the component's spans.
        teaserTitleTextView.setTextSize(style.columnTextFontSize * _getMetrics().getScale());
        teaserTitleTextView.setTextColor(style.columnTextColor);

        teaserIntroductionTextView.setTypeface(style.columnSecondaryTextFont);
        teaserIntroductionTextView.setTextSize(style.columnSecondaryTextFontSize * _getMetrics().getScale());
        teaserIntroductionTextView.setTextColor(style.columnSecondaryTextColor);

        titleBox.setBackgroundColor(style.columnTextBackgroundColor);

        _setBadgeStyle(teaserView);

        // Components in the first row (y == 0) lose their top padding and keep the other three
        // sides.
        if (comp.y == 0) {
            teaserView.setPadding(teaserView.getPaddingLeft(), 0, teaserView.getPaddingRight(), teaserView.getPaddingBottom());
        }

        // An empty introduction is hidden; an empty banner likewise hides the badge.
        teaserIntroductionTextView.setVisibility(!intro.isEmpty() ? View.VISIBLE : View.GONE);
        teaserBadgeTextView.setVisibility(banner.length() > 0 ? View.VISIBLE : View.GONE);

        teaserTitleTextView.setText(title);
        teaserIntroductionTextView.setText(intro);
        teaserBadgeTextView.setText(banner);

        // The 1x2 layout goes through loadImageInView. Other sizes call _loadImageInView with
        // scaleToWidth set to true.
        if (comp.width == 1 && comp.height == 2) {
            this.loadImageInView(comp.params.getBundle("photo"), (ImageView) teaserView.findViewById(R.id.photo));
        } else {
            this._loadImageInView(comp.params.getBundle("photo"), (ImageView) teaserView.findViewById(R.id.photo), true, false, null);
        }

        return teaserView;
    }

    /**
     * Builds the image-fill teaser, with title and introduction laid over a photo in a title box.
     * A slideshow gets a semi-transparent black box and shows its story box; any other type gets a
     * translucent white box and hides it.
     */
    private View _createMagazineImageFillTeaserView(LayoutInflater inflater, ViewGroup parent) {
        final Component comp = getComponent();
        Style style = _getPageStyle();
        View teaserView;
        View titleBox;

        teaserView = inflater.inflate(R.layout.component_teaser_image_fill, parent, false);

        //inflate strings
        String title;
        String intro;
        String banner;

        if (comp.params.getString("title") == null) {
            title = "";
        } else {
            title = comp.params.getString("title").trim();
        }

        if (comp.params.getString("introduction") == null) {
            intro = "";
        } else {
            intro = comp.params.getString("introduction").trim();
        }

        if (comp.params.getString("banner") == null) {
            banner = "";
        } else {
            banner = comp.params.getString("banner").trim();
        }

        TextView teaserTitleTextView = (TextView) teaserView.findViewById(R.id.title);
        titleBox = teaserView.findViewById(R.id.titleBox);
        TextView teaserIntroductionTextView = (TextView) teaserView.findViewById(R.id.intro);

        View storyBox = teaserView.findViewById(R.id.storyBox);

        // These typefaces are defaults. Both branches below replace the introduction's typeface
        // with the Style's secondary font, and the non-slideshow branch also replaces the title's.
        teaserTitleTextView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_semibold));
        teaserIntroductionTextView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold));

        if ("slideshow".equals(comp.params.getString("type"))) {
            teaserTitleTextView.setTextColor(style.slideshowSlideTitleTextColor);
            teaserIntroductionTextView.setTextColor(style.slideshowSlideSummaryTextColor);

            titleBox.setBackgroundColor(getActivity().getResources().getColor(R.color.semiTransparentBlack));

            // Font sizes here are taken straight from the Style, without the metrics scale the
            // other builders apply. A slideshow title uses the slideshow summary size.
            teaserTitleTextView.setTextSize(style.slideshowSlideSummaryTextFontSize);
            teaserIntroductionTextView.setTextSize(style.secondaryTextFontSize);

            teaserIntroductionTextView.setTypeface(style.secondaryTextFont);

            storyBox.setVisibility(View.VISIBLE);

        } else {
            teaserTitleTextView.setTextColor(style.mainTextColor);
            teaserIntroductionTextView.setTextColor(style.mainTextColor);

            titleBox.setBackgroundColor(getActivity().getResources().getColor(R.color.transparentWhite80));

            teaserTitleTextView.setTypeface(style.mainTextFont);
            teaserTitleTextView.setTextSize(style.mainTextFontSize);
            teaserIntroductionTextView.setTextSize(style.secondaryTextFontSize);

            teaserIntroductionTextView.setTypeface(style.secondaryTextFont);

            storyBox.setVisibility(View.GONE);
        }

        teaserTitleTextView.setText(title);
        teaserIntroductionTextView.setText(intro);

        TextView teaserBadgeTextView = (TextView) teaserView.findViewById(R.id.badge);
        // _setBadgeStyle is not called in this builder. The badge therefore keeps the layout's
        // background and font and only gets white text.
        teaserBadgeTextView.setTextColor(this.getActivity().getResources().getColor(android.R.color.white));
        teaserBadgeTextView.setText(banner);
        teaserBadgeTextView.setVisibility(banner.length() > 0 ? View.VISIBLE : View.GONE);

        if (comp.params.getBundle("photo") == null) {
            teaserView.findViewById(R.id.photoBox).setVisibility(View.GONE);
        } else {
            //load image
            this._loadImageInView(comp.params.getBundle("photo"), (ImageView) teaserView.findViewById(R.id.photo), false, false, null);
        }


        return teaserView;
    }

    /**
     * Builds the magazine_black or magazine_red teaser from category, title and introduction. This
     * layout gets no banner, photo or content-type icon.
     */
    private View _createMagazineTeaserView(LayoutInflater inflater, ViewGroup parent) {
        final Component comp = getComponent();
        Style style = _getPageStyle();
        View teaserView;

        teaserView = inflater.inflate(R.layout.component_teaser_magazine, parent, false);
        teaserView.setBackgroundColor(style.backgroundColor);

        //inflate strings
        String category = comp.params.getString("teaserCategory");
        String title;
        String intro;

        if (comp.params.getString("title") == null) {
            title = "";
        } else {
            title = comp.params.getString("title").trim();
        }

        if (comp.params.getString("introduction") == null) {
            intro = "";
        } else {
            intro = comp.params.getString("introduction").trim();
        }

        TextView teaserCategoryTextView = (TextView) teaserView.findViewById(R.id.category);
        TextView teaserTitleTextView = (TextView) teaserView.findViewById(R.id.title);
        TextView teaserIntroductionTextView = (TextView) teaserView.findViewById(R.id.introduction);

        // The category is optional. When it is absent, the category view is hidden instead of
        // showing empty text.
        if (category != null) {
            teaserCategoryTextView.setText(category.trim());
            teaserCategoryTextView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_semibold));
        } else {
            teaserCategoryTextView.setVisibility(View.GONE);
        }

        teaserTitleTextView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.egrtl_graphik_tt_semibold));
        teaserIntroductionTextView.setTypeface(ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_bold));

        // magazine_red swaps the layout's title colour for a near-black one. magazine_black keeps
        // the layout's colour, which _onTouchCancel also restores.
        if ("magazine_red".equals(comp.params.getString("style"))) {
            teaserTitleTextView.setTextColor(Color.parseColor("#101010")); //different color for the red version
        }

        teaserTitleTextView.setText(title);
        teaserIntroductionTextView.setText(intro);


        return teaserView;
    }

    /**
     * The order of the tests decides which builder runs. The component's style is checked first
     * (image or image-nomargin, then column, image-fill and quote), and only then the params
     * "style" for magazine_black or magazine_red. For example, a component with style "column" and
     * params style magazine_black gets the column view.
     */
    protected View _onCreateView(LayoutInflater inflater, ViewGroup parent) {
        final Component comp = getComponent();
        View teaserView;

        if ("image".equals(comp.style) || "image-nomargin".equals(comp.style)) {
            teaserView = this._createImageTeaserView(inflater, parent);
        } else {
            if ("column".equals(comp.style)) {
                teaserView = this._createColumnTeaserView(inflater, parent);
            } else if ("image-fill".equals(comp.style)) {
                teaserView = this._createMagazineImageFillTeaserView(inflater, parent);
            } else if ("quote".equals(comp.style)) {
                teaserView = this._createQuoteView(inflater, parent);
            } else if ("magazine_black".equals(comp.params.getString("style")) || "magazine_red".equals(comp.params.getString("style"))) {
                teaserView = this._createMagazineTeaserView(inflater, parent);
            } else {
                teaserView = this._createDefaultTeaserView(inflater, parent);
            }
        }

        // Listeners are attached only when _getAction resolves to a known action; other teasers
        // ignore taps.
        if (_isClickable()) {
            teaserView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (view != null) {
                        // The action is looked up again on each click, from the current activity
                        // and params.
                        MainActivity.ContentAction action = TeaserComponent.this._getAction();
                        // params refers to the component's own Bundle, not a copy. The keys put
                        // below therefore stay in comp.params after the click and are rewritten on
                        // the next one.
                        Bundle params = comp.params;

                        switch (action) {
                            case WEBAPP:
                                // Without a url param the click does nothing.
                                String url = comp.params.getString("url");
                                if (url != null) {
                                    Intent appIntent = new Intent(TeaserComponent.this.getActivity(), WebAppActivity.class);
                                    Bundle extras = new Bundle();
                                    extras.putString("url", url);
                                    appIntent.putExtras(extras);
                                    TeaserComponent.this.getActivity().startActivity(appIntent);
                                }
                                break;

                            case PUZZLE:
                                // A puzzle receives its title from the page's section and the
                                // page's style and style variant.
                                params.putString("puzzle_title", comp.page.section.title);
                                params.putString("puzzle_style", comp.page.style);
                                params.putString("puzzle_styleVariant", comp.page.styleVariant);
                                TeaserComponent.this.getActivity().startContentAction(action, params);
                                break;

                            case CONTENTITEM:
                                String contentType = comp.params.getString("type");
                                // Only these content types open a content item; any other type
                                // makes the click do nothing.
                                if ("article".equals(contentType) || "column".equals(contentType) || "video".equals(contentType) || "slideshow".equals(contentType) || "quote".equals(contentType) || "tweet".equals(contentType) || "story".equals(contentType)) {
                                    // The id param must be a decimal integer string, otherwise
                                    // Integer.parseInt throws. This matters because _getAction
                                    // chooses CONTENTITEM for any params holding an "id" key.
                                    params.putInt("contentItem_guid", Integer.parseInt(comp.params.getString("id")));
                                    if (comp.params.containsKey("htmlUrl"))
                                        params.putString("contentItem_htmlUrl", comp.params.getString("htmlUrl"));
                                    params.putString("contentItem_type", contentType);
                                    params.putParcelable("contentItem_page", comp.page);
                                    TeaserComponent.this.getActivity().startContentAction(action, params);
                                }
                                break;

                            case OPEN_HIDDEN_PAGE:
                                // getGlobalVisibleRect fills this Rect with the visible part of
                                // the teaser in screen coordinates.
                                Rect startBounds = new Rect();
                                // pass on the teaser's on-screen bounds to the hidden page
                                TeaserComponent.this.getView().getGlobalVisibleRect(startBounds);

                                params.putString("openHiddenPage_sectionGuid", comp.params.getString("sectionId"));
                                params.putString("openHiddenPage_pageGuid", comp.params.getString("pageId"));
                                params.putParcelable("openHiddenPage_startBounds", startBounds);

                                TeaserComponent.this.getActivity().startContentAction(action, params);
                                break;
                        }
                    }
                }
            });
            // Down highlights the teaser; up or cancel restores it. Returning false leaves the
            // event unconsumed, so the click listener above still receives the tap.
            teaserView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        _onTouchDown();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        _onTouchCancel();
                    }
                    return false;
                }
            });
        }

        return teaserView;
    }

    /**
     * Maps the params "action" string to a ContentAction through the activity. If that gives
     * UNKNOWN but the params hold an "id" key, it falls back to CONTENTITEM. For example, no
     * action and id "123" gives CONTENTITEM.
     */
    private MainActivity.ContentAction _getAction() {
        Component comp = getComponent();
        MainActivity.ContentAction action = MainActivity.ContentAction.UNKNOWN;

        action = getActivity().getContentAction(comp.params.getString("action"));
        if (action == MainActivity.ContentAction.UNKNOWN && comp.params.containsKey("id")) {
            action = MainActivity.ContentAction.CONTENTITEM;
        }
        return action;
    }

    /**
     * Clickable exactly when _getAction returns something other than UNKNOWN. This is checked
     * once, when the view is created.
     */
    private boolean _isClickable() {
        return _getAction() != MainActivity.ContentAction.UNKNOWN;
    }
}
