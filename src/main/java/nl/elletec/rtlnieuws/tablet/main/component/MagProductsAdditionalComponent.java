/*
 * Builds a magazine page that shows a page title, a chapeau, up to three product items in left,
 * center and right slots, and a "current/total" page number. It inflates a layout and fills its
 * text from the component's params bundle, using empty strings where values are missing. Each
 * item's photo bundle and HTML body go to the inherited helpers loadImageInView and
 * _loadIntoWebView. After the first layout pass, a posted runnable widens the inner container to
 * four thirds of its measured height.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Bundle;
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

public class MagProductsAdditionalComponent extends BaseMagazineComponent
{
    public MagProductsAdditionalComponent(Component comp, PageFragment fragment)
    {
        super(comp, fragment);
    }

    @Override
    protected View _onCreateView(final LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.component_magazine_products_additional, container, false);

        final View innerContainer = view.findViewById(R.id.innerContainer);
        // The height is known only after the view has been measured, so the resize is posted to
        // run after layout. Read any earlier, getHeight would return 0 and the width would be set
        // to 0.
        view.post(new Runnable()
        {
            public void run()
            {
                ViewGroup.LayoutParams layoutParams = innerContainer.getLayoutParams();
                // The width is the height times 4/3, truncated to an int. For example, a height of
                // 600 px gives a width of 800 px, and a height of 500 px gives 666 px.
                layoutParams.width = (int) ((innerContainer.getHeight() * 4.0f) / 3.0f);
                innerContainer.requestLayout();
            }
        });

        // Both values are cast to String, so a non-string value under these keys throws
        // ClassCastException.
        String pageTitle = getComponent().params.get("pageTitle") == null ? "" : (String)getComponent().params.get("pageTitle");
        String chapeau = getComponent().params.get("chapeau") == null ? "" : (String)getComponent().params.get("chapeau");

        TextView pageTitleView = (TextView)view.findViewById(R.id.pageTitle);
        pageTitleView.setText(pageTitle);

        TextView chapeauView = (TextView)view.findViewById(R.id.chapeau);
        chapeauView.setText(chapeau);

        // Items fill the slots by position: index 0 goes left, 1 goes center and 2 goes right.
        // Slots beyond the list size keep their inflated defaults, and items after the third are
        // ignored. size() is called on the list unchecked, so the "items" key must be present.
        ArrayList<Bundle> items = getComponent().params.getParcelableArrayList("items");

        if(items.size() > 0)
        {
            Bundle item = items.get(0);

            ImageView leftPhotoView = (ImageView)view.findViewById(R.id.photoLeft);
            loadImageInView((Bundle)item.get("photo"), leftPhotoView);

            TextView leftTitleView = (TextView)view.findViewById(R.id.titleLeft);
            String leftTitle = item.get("title") == null ? "" : (String)item.get("title");
            leftTitleView.setText(leftTitle);

            WebView leftBodyView = (WebView)view.findViewById(R.id.bodyLeft);
            String leftHtmlCode = item.get("body") == null ? "" : (String)item.get("body");
            // The body WebView is made non-focusable so it cannot take focus away from the other
            // views in the page.
            leftBodyView.setFocusable(false);
            this._loadIntoWebView(leftHtmlCode, leftBodyView);
        }

        if(items.size() > 1)
        {
            Bundle item = items.get(1);

            ImageView centerPhotoView = (ImageView)view.findViewById(R.id.photoCenter);
            loadImageInView((Bundle)item.get("photo"), centerPhotoView);

            TextView centerTitleView = (TextView)view.findViewById(R.id.titleCenter);
            String centerTitle = item.get("title") == null ? "" : (String)item.get("title");
            centerTitleView.setText(centerTitle);

            WebView centerBodyView = (WebView)view.findViewById(R.id.bodyCenter);
            String centerHtmlCode = item.get("body") == null ? "" : (String)item.get("body");
            centerBodyView.setFocusable(false);
            this._loadIntoWebView(centerHtmlCode, centerBodyView);
        }

        if(items.size() > 2)
        {
            Bundle item = items.get(2);

            ImageView rightPhotoView = (ImageView)view.findViewById(R.id.photoRight);
            loadImageInView((Bundle)item.get("photo"), rightPhotoView);

            TextView rightTitleView = (TextView)view.findViewById(R.id.titleRight);
            String rightTitle = item.get("title") == null ? "" : (String)item.get("title");
            rightTitleView.setText(rightTitle);

            WebView rightBodyView = (WebView)view.findViewById(R.id.bodyRight);
            String rightHtmlCode = item.get("body") == null ? "" : (String)item.get("body");
            rightBodyView.setFocusable(false);
            this._loadIntoWebView(rightHtmlCode, rightBodyView);
        }

        TextView pageNumberView = (TextView)view.findViewById(R.id.pageNumber);
        // indexOf is zero-based, so one is added. The third page of a five-page section shows
        // "3/5". A page missing from its section's list would give an index of -1 and show "0/5".
        String pageNumberText = (getComponent().page.section.pages.indexOf(getComponent().page) + 1)+"/"+getComponent().page.section.pages.size();
        pageNumberView.setText(pageNumberText);

        return view;
    }
}
