/*
 * Builds the magazine intro page from the component's params Bundle. The page has a 4:3 inner area
 * with the page title and chapeau, and a right column with a title, an HTML body in a WebView and
 * a main photo. A left column holds a table-of-contents list, up to two highlight images and a
 * page counter. Tapping a table-of-contents entry passes that entry's Bundle to the activity as a
 * weekend-magazine content action.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.main.component.adapters.IntroListItemAdapter;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class MagIntroComponent extends BaseMagazineComponent {

	public MagIntroComponent(Component component, PageFragment ownerPage) {
		super(component, ownerPage);
	}


	/**
	 * String params that are missing become empty strings. The right title and the left toc title
	 * are sized at 55 and 39 times the metrics scale.
	 */
	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		View component = inflater.inflate(R.layout.component_magazine_intro, container, false);
        final View innerContainer = component.findViewById(R.id.innerContainer);

        //size the inner container to a 4:3 ratio once its height is known after layout
        component.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams innerContainerParams = innerContainer.getLayoutParams();
                // Same deferred 4:3 sizing as the other magazine components: a measured height of
                // 900 gives a width of 1200.
                innerContainerParams.width = (int) ((4f * innerContainer.getHeight()) / 3f);
                innerContainer.requestLayout();
            }
        });

        // params.title
        String title = "";
        if (getComponent().params.get("title") != null) {
            title = (String)getComponent().params.get("title");
        }

        // params.tocTitle
        String tocTitle = "";
        if (getComponent().params.get("tocTitle") != null) {
            tocTitle = (String)getComponent().params.get("tocTitle");
        }

        // params.body
        String body = "";
        if (getComponent().params.get("body") != null) {
            body = (String)getComponent().params.get("body");
        }

        // params.pageTitle
        String pageTitle = "";
        if (getComponent().params.get("pageTitle") != null) {
            pageTitle = (String)getComponent().params.get("pageTitle");
        }

        // params.chapeau
        String chapeau = "";
        if (getComponent().params.get("chapeau") != null) {
            chapeau = (String)getComponent().params.get("chapeau");
        }

        TextView pageTitleView = (TextView)component.findViewById(R.id.pageTitle);
        pageTitleView.setText(pageTitle);
        TextView chapeauView = (TextView)component.findViewById(R.id.chapeau);
        chapeauView.setText(chapeau);

        TextView rightTitle = (TextView)component.findViewById(R.id.titleRight);
        rightTitle.setText(title);
        rightTitle.setTextSize(55*_getMetrics().getScale());

        TextView leftTitle = (TextView)component.findViewById(R.id.titleLeft);
        leftTitle.setTextSize(39*_getMetrics().getScale());
        leftTitle.setText(tocTitle);

        WebView bodyView = (WebView) component.findViewById(R.id.bodyRight);
        // Set background to be transparent
        bodyView.setBackgroundColor(0x00000000);
        bodyView.setBackgroundResource(R.color.cyan);
        // Turning off both kinds of focusability keeps the WebView from taking focus through key
        // navigation or touch.
        bodyView.setFocusable(false);
        bodyView.setFocusableInTouchMode(false);

        // CSS that is injected into the body HTML so the text uses the Graphik font file from the
        // app's assets.
        String customFontHTML = "<style type=\"text/css\"> @font-face { font-family: Graphik-TT-Regular; src: url(\"file:///android_asset/shared/fonts/egrtl_graphik_tt_regular.ttf\") } body { font-family: Graphik-TT-Regular;}</style>";

        // The style goes in at the first exact, case-sensitive match: straight after <head>, or
        // else inside a new head after <html>, or else around the whole body. For example
        // "<p>Hi</p>" becomes "<html><head>" + style + "</head><p>Hi</p></html>". Pattern.quote
        // makes the tag a literal for replaceFirst, and a tag with attributes such as <html
        // lang="nl"> does not match, so it takes the wrapping branch.
        if (body.contains("<head>")) {
            body = body.replaceFirst(Pattern.quote("<head>"), "<head>" + customFontHTML);
        } else {
            String headData = "<head>" + customFontHTML + "</head>";
            if (body.contains("<html>")) {
                body = body.replaceFirst(Pattern.quote("<html>"), "<html>" + headData);
            } else {
                body = "<html>" + headData + body + "</html>";
            }
        }

        bodyView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);

        final ArrayList<Bundle> tocItems = getComponent().params.getParcelableArrayList("toc");

        ListView listView = (ListView)component.findViewById(R.id.leftList);
        // The adapter gets the inflater's context and the metrics scale along with the toc
        // Bundles. List positions index straight into tocItems, and the click listener relies on
        // that.
        IntroListItemAdapter adapter = new IntroListItemAdapter(inflater.getContext(), tocItems, _getMetrics().getScale());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                Bundle item = tocItems.get(position);
                // The tapped entry's Bundle is passed on as it is; what happens next is up to the
                // activity.
                getActivity().startContentAction(MainActivity.ContentAction.WEEKEND_MAGAZINE, item);
            }
        });

        // No highlights hides the whole featured holder. One highlight loads only featured_1. Two
        // or more load featured_1 and featured_2 and ignore the rest.
        final ArrayList<Bundle> highlights = getComponent().params.getParcelableArrayList("highlights");

        View featuredHolder = component.findViewById(R.id.featuredHolder);

        if (highlights.size() > 0) {
            ImageView featuredOneView = (ImageView)component.findViewById(R.id.featured_1);
            loadImageInView((Bundle) highlights.get(0).get("photo"), featuredOneView);
            if (highlights.size() > 1) {
                ImageView featuredTwoView = (ImageView) component.findViewById(R.id.featured_2);
                loadImageInView((Bundle) highlights.get(1).get("photo"), featuredTwoView);
            }
        } else  {
            featuredHolder.setVisibility(View.GONE);
        }

        ImageView photoView = (ImageView)component.findViewById(R.id.photoRight);
        loadImageInView((Bundle)getComponent().params.get("photo"), photoView);

        TextView pageNumberView = (TextView)component.findViewById(R.id.pageNumber);
        // Shows the page's one-based position within its section, so the third of five pages reads
        // "3/5". A page not found in the list gives indexOf -1 and so "0/5".
        String pageNumber = "" + (getComponent().page.section.pages.indexOf(getComponent().page) + 1) + "/" + getComponent().page.section.pages.size();
        pageNumberView.setText(pageNumber);

        return component;
	}




}
