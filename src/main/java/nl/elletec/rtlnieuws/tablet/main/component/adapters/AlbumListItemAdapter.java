/*
 * Supplies the pages of an album pager from the "slides" list in the component params. Page 0 is a
 * cover showing the album's title, lead and byline, and every other page shows its own slide's
 * title and description. Each page, the cover included, also shows the photo and optional link of
 * the slide at its index, with images loaded through the owning MagAlbumComponent. Pages are
 * created as views, added to the container and used directly as the pager's key objects.
 */
package nl.elletec.rtlnieuws.tablet.main.component.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.main.BrowserActivity;
import nl.elletec.rtlnieuws.tablet.main.component.MagAlbumComponent;

public class AlbumListItemAdapter extends PagerAdapter {
    private Context _context;
    private ArrayList<Bundle> _items;
    private Bundle _params;
    private MagAlbumComponent _albumComponent;

    public AlbumListItemAdapter(Context context, Bundle params, MagAlbumComponent albumComponent) {
        _context = context;
        _params = params;
        // The cover takes slide 0's slot, so the page count equals the number of slides.
        _items = params.getParcelableArrayList("slides");
        _albumComponent = albumComponent;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself as its key, so a view belongs to a key only
        // when they are the same object.
        return v == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater  = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem;

        // The cover uses album-level params rather than slide 0's title and description.
        if (position == 0) {
            listItem = inflater.inflate(R.layout.component_magazine_album_cover, null);

            //get textviews for title, lead & byline
            TextView lead = (TextView) listItem.findViewById(R.id.lead);
            TextView title = (TextView) listItem.findViewById(R.id.title);
            TextView byline = (TextView) listItem.findViewById(R.id.byline);

            //set contents
            title.setText(_params.get("title") == null ? "" : (String) _params.get("title"));
            lead.setText(_params.get("lead") == null ? "" : (String) _params.get("lead"));
            byline.setText(_params.get("byline") == null ? "" : (String) _params.get("byline"));
        } else {
            listItem = inflater.inflate(R.layout.component_magazine_album_listitem, null);

            //get textviews for title & description
            TextView title = (TextView)listItem.findViewById(R.id.title);
            TextView description = (TextView)listItem.findViewById(R.id.description);

            //set contents
            title.setText(_items.get(position).get("title") == null ? "" : (String)_items.get(position).get("title"));
            description.setText(_items.get(position).get("description") == null ? "" : (String)_items.get(position).get("description"));
        }

        //get link title & url from item
        final String linkTitle = (String)_items.get(position).get("linkTitle");
        final String linkUrl = (String)_items.get(position).get("linkUrl");

        //linktitle views (if there is a linktitle)
        if (linkTitle != null) {
            TextView linkTitleView = (TextView) listItem.findViewById(R.id.linkTitle);
            // OR-ing the flag adds the underline while keeping the view's existing paint flags.
            linkTitleView.setPaintFlags(linkTitleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            View divider = listItem.findViewById(R.id.divider);

            //set linktitle (make it uppercase)
            linkTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens BrowserActivity with the slide's linkUrl under the "url" extra.
                    Intent intent = new Intent(_context, BrowserActivity.class);
                    intent.putExtra("url", linkUrl);
                    _context.startActivity(intent);
                }
            });
            linkTitleView.setText(linkTitle.toUpperCase());

            //make linktitle & divider visible
            linkTitleView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        //set photo from item
        ImageView imageView = (ImageView)listItem.findViewById(R.id.photo);

        Bundle photoBundle = (Bundle)_items.get(position).get("photo");
        _albumComponent.loadImageInView(photoBundle, imageView);

        // The page must be added to the container here; destroyItem removes the same view when the
        // pager drops the page.
        container.addView(listItem);
        return listItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
