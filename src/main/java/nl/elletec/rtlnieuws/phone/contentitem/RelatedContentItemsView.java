/*
 * Builds the related-items strip shown under an article and forwards taps on its rows to a
 * listener. setRelatedContentItemsForArticle copies the article's related items, sorts them by
 * publishedAt and keeps the first six. It then passes them to setRelatedContentItems, which
 * inflates one row per item into the relatedContentItems container or hides the whole view when
 * there is nothing to show. The listener is read when a row is tapped, not when it is built, so it
 * can be set before or after the items.
 */
package nl.elletec.rtlnieuws.phone.contentitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Article;
import nl.elletec.rtlnieuws.data.model.entity.RelatedContentItem;

public class RelatedContentItemsView extends LinearLayout {

    public interface OnClickListener {
        void onRelatedContentItemClick(RelatedContentItem relatedContentItem);
    }

    private LinearLayout _relatedContentItemsLayout;
    private OnClickListener _onClickListener;

    // the article whose related items are shown
    private Article _article;
    /**
     * Upper bound on the rows built from an article's related items.
     */
    private final int RELATEDCONTENTITEMS_COUNT = 6;

    public RelatedContentItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize Views.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the layout.
        _relatedContentItemsLayout = (LinearLayout) layoutInflater.inflate(R.layout.phone_view_relatedcontentitems, this);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this._onClickListener = onClickListener;
    }

    public void setRelatedContentItemsForArticle(Article articleItem) {
        _article = articleItem;

        // The list is copied so that sorting never reorders the article's own relatedContentItems.
        // A null list leaves it empty.
        ArrayList<RelatedContentItem> unsortedRelatedContentItems = new ArrayList<RelatedContentItem>();

        // if contentitem itself has relatedArticles, add them for sorting
        if (articleItem.relatedContentItems != null) {
            unsortedRelatedContentItems.addAll(articleItem.relatedContentItems);
        }

        // sort relatedContentItems array on publishedAt property
        Collections.sort(unsortedRelatedContentItems, new Comparator<RelatedContentItem>() {
            @Override
            public int compare(RelatedContentItem o1, RelatedContentItem o2) {
                return o1.publishedAt.compareTo(o2.publishedAt);
            }
        });

        // keep at most RELATEDCONTENTITEMS_COUNT items
        ArrayList<RelatedContentItem> sortedRelatedContentItems = new ArrayList<RelatedContentItem>();
        // The bound is clamped to the list size: with 9 items, rows 0 to 5 are kept, and with 2
        // items both are kept. The sublist is copied into a new list rather than passed on as a
        // view of the sorted one.
        sortedRelatedContentItems.addAll(unsortedRelatedContentItems.subList(0, Math.min(RELATEDCONTENTITEMS_COUNT, unsortedRelatedContentItems.size())));

        // and finally show related articles
        setRelatedContentItems(sortedRelatedContentItems);
    }

    public void setRelatedContentItems(ArrayList<RelatedContentItem> relatedContentItems) {
        // Both a null list and an empty list hide the whole view instead of leaving an empty
        // container on screen.
        if (relatedContentItems == null || relatedContentItems.size() == 0) {
            setVisibility(GONE);
            return;
        }

        LinearLayout relatedContentItemsLayout = (LinearLayout) findViewById(R.id.relatedContentItems);

        // Reusable variables
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        for (int i = 0; i < relatedContentItems.size(); i++) {

            final RelatedContentItem item = relatedContentItems.get(i);
            // Inflating with attachToRoot false returns the row itself, so it can be configured
            // before addView attaches it. Rows are appended after any children the container
            // already holds.
            View relatedContentItemView = layoutInflater.inflate(R.layout.phone_related_contentitem, relatedContentItemsLayout, false);

            TextView textView = (TextView) relatedContentItemView.findViewById(R.id.text);
            textView.setText(item.title);

            // item.type must be non-null. A type other than video or slideshow leaves both badge
            // icons as the layout defines them.
            if (item.type.equals("video")) {
                ImageView videoImage = (ImageView) relatedContentItemView.findViewById(R.id.video);
                videoImage.setVisibility(VISIBLE);
            }

            if (item.type.equals("slideshow")) {
                ImageView slideshowImage = (ImageView) relatedContentItemView.findViewById(R.id.slideshow);
                slideshowImage.setVisibility(VISIBLE);
            }

            // item is final so that each row's click handler reports its own item.
            relatedContentItemView.findViewById(R.id.relatedCell).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_onClickListener != null) {
                        _onClickListener.onRelatedContentItemClick(item);
                    }
                }
            });

            relatedContentItemsLayout.addView(relatedContentItemView);
        }
    }
}
