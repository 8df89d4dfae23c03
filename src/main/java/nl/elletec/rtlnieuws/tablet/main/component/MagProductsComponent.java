/*
 * Builds a magazine product page with one featured product on the left and up to two further items
 * in the center and right slots, along with a page title, a chapeau, a share button and a page
 * number. The featured product's title, lead, photo and body come straight from the component
 * params. Its HTML body is shown as styled text in a TextView with tappable links, while the extra
 * items' bodies are loaded into WebViews through the inherited _loadIntoWebView. Missing strings
 * become empty text, and a posted runnable gives the inner container a 4:3 width once its height
 * is known.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class MagProductsComponent extends BaseMagazineComponent
{
    public MagProductsComponent(Component comp, PageFragment fragment)
    {
        super(comp, fragment);
    }

    @Override
    protected View _onCreateView(final LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.component_magazine_products, container, false);

        final View innerContainer = view.findViewById(R.id.innerContainer);
        // The resize runs after layout, when the container's height has been measured. A height of
        // 450 px gives a width of 600 px.
        view.post(new Runnable()
        {
            public void run()
            {
                ViewGroup.LayoutParams layoutParams = innerContainer.getLayoutParams();
                layoutParams.width = (int)((innerContainer.getHeight() * 4.0f) / 3.0f);
                innerContainer.requestLayout();
            }
        });

        // The inherited share-button setup looks inside the inflated root, so it has to run after
        // inflation.
        this._setupShareButton(view);

        String title = this.getComponent().params.get("title") == null ? "" : (String)this.getComponent().params.get("title");
        String body = this.getComponent().params.get("body") == null ? "" : (String)this.getComponent().params.get("body");
        String lead = this.getComponent().params.get("lead") == null ? "" : (String)this.getComponent().params.get("lead");
        String pageTitle = getComponent().params.get("pageTitle") == null ? "" : (String)getComponent().params.get("pageTitle");
        String chapeau = getComponent().params.get("chapeau") == null ? "" : (String)getComponent().params.get("chapeau");

        TextView pageTitleView = (TextView)view.findViewById(R.id.pageTitle);
        pageTitleView.setText(pageTitle);

        TextView chapeauView = (TextView)view.findViewById(R.id.chapeau);
        chapeauView.setText(chapeau);

        TextView titleView = (TextView)view.findViewById(R.id.titleLeft);
        titleView.setText(title);
        // The featured title takes the initial focus. The item WebViews are made non-focusable
        // below, so they do not compete for it.
        titleView.requestFocus();

        ImageView photoView = (ImageView)view.findViewById(R.id.photoLeft);
        loadImageInView((Bundle)this.getComponent().params.get("photo"), photoView);

        TextView leadView = (TextView)view.findViewById(R.id.lead);
        leadView.setText(lead);

        TextView bodyView = (TextView)view.findViewById(R.id.body);
        // Html.fromHtml turns the HTML body into styled text, and LinkMovementMethod makes any
        // links in it respond to taps. An empty body gives empty text.
        Spanned spannedBody = Html.fromHtml(body);
        bodyView.setText(spannedBody);
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());

        // The items are shifted one slot compared with the additional-products page because the
        // left slot holds the featured product: index 0 fills the center and index 1 fills the
        // right. Any later items are ignored. The list is used without a null check, so "items"
        // must be present.
        ArrayList<Bundle> items = this.getComponent().params.getParcelableArrayList("items");
        if(items.size() > 0)
        {
            ImageView centerPhotoView = (ImageView)view.findViewById(R.id.photoCenter);
            // The photo value must be a Bundle, or null when missing, because of the cast to
            // Bundle.
            loadImageInView((Bundle)items.get(0).get("photo"), centerPhotoView);

            TextView centerTitleView = (TextView)view.findViewById(R.id.titleCenter);
            String centerTitle = items.get(0).get("title") == null ? "" : (String)items.get(0).get("title");
            centerTitleView.setText(centerTitle);

            WebView centerBodyView = (WebView)view.findViewById(R.id.bodyCenter);
            String centerHtmlCode = items.get(0).get("body") == null ? "" : (String)items.get(0).get("body");
            centerBodyView.setFocusable(false);
            this._loadIntoWebView(centerHtmlCode, centerBodyView);
        }

        if(items.size() > 1)
        {
            ImageView rightPhotoView = (ImageView)view.findViewById(R.id.photoRight);
            loadImageInView((Bundle)items.get(1).get("photo"), rightPhotoView);

            TextView rightTitleView = (TextView)view.findViewById(R.id.titleRight);
            String rightTitle = items.get(1).get("title") == null ? "" : (String)items.get(1).get("title");
            rightTitleView.setText(rightTitle);

            WebView rightBodyView = (WebView)view.findViewById(R.id.bodyRight);
            String rightHtmlCode = items.get(1).get("body") == null ? "" : (String)items.get(1).get("body");
            rightBodyView.setFocusable(false);
            this._loadIntoWebView(rightHtmlCode, rightBodyView);
        }

        TextView pageNumberView = (TextView)view.findViewById(R.id.pageNumber);
        // The page shows its one-based position over the section's page count. For example, index
        // 0 in a section of four pages shows "1/4".
        String pageNumberText = (getComponent().page.section.pages.indexOf(getComponent().page) + 1)+"/"+getComponent().page.section.pages.size();
        pageNumberView.setText(pageNumberText);

        return view;
    }
}
