/*
 * Shows an article's related items as a title, a grid and a button that loads more pages into the
 * same grid. A magazine style moves the first two items into large header tiles. The caller
 * supplies a RelatedContentItemModel for paging and a Style. setRelatedContentItems reads the
 * style name when it runs, so the header tiles depend on setStyle having been called first.
 * setRelatedContentItemsForArticle keeps the article that later fetches and tracking use, sets the
 * title and then fills the grid. Each tap on a grid cell or header tile opens the item in
 * ContentItemActivity with the style current at tap time.
 */
package nl.elletec.rtlnieuws365.contentitem.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.contentitem.RelatedArticlesGridAdapter;
import nl.elletec.rtlnieuws365.data.model.RelatedContentItemModel;
import nl.elletec.rtlnieuws365.data.model.entity.Article;
import nl.elletec.rtlnieuws365.data.model.entity.RelatedContentItem;
import nl.elletec.rtlnieuws365.misc.Style;
import nl.elletec.rtlnieuws365.widget.UnscrollableGridView;

public class RelatedContentItemsView extends LinearLayout
{
	/**
	 * Read when items are set and again on each tap, for its name, variant and fonts.
	 */
	private Style _style = Style.get("default");
	private RelatedContentItemModel _relatedContentItemModel;
	private Article _article;
	/**
	 * Page size sent to the model on each "more" request.
	 */
	private final int RELATEDCONTENTITEMS_COUNT = 6;
	/**
	 * Next page to request; it starts at 2 and rises by one only after a fetch that returns items.
	 */
	private int _currentPage = 2;

    /** Standard constructor that inflates the layout. */
    public RelatedContentItemsView(Context context, AttributeSet attrs)
	{
        super(context, attrs);
        
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_relatedcontentitems, this);
    }
    
    public void setRelatedContentItemModel(RelatedContentItemModel relatedContentItemModel)
    {
    	_relatedContentItemModel = relatedContentItemModel;
    }

	public void setRelatedContentItemsForArticle(Article article)
	{
		_article = article;

		// Set title for related content items
		final TextView relatedContentItemsTitleView = (TextView)findViewById(R.id.relatedContentItemsTitle);
		// The format string receives the category title in upper case.
		relatedContentItemsTitleView.setText(getContext().getString(R.string.related_contentitems_more, article.categoryTitle.toUpperCase()));

		setRelatedContentItems(article.relatedContentItems);
	}

	/**
	 * A null or empty list hides the whole view, and nothing else is set up.
	 */
	public void setRelatedContentItems(ArrayList<RelatedContentItem> relatedContentItems)
	{
		if (relatedContentItems == null || relatedContentItems.size() == 0)
		{
			setVisibility(View.GONE);
		}
		else
		{
			//if magazine style, then populate header images
			if(_style != null && _style.name.equals("magazine"))
			{
				// Magazine style needs two items for the headers; with fewer, the view is hidden
				// and the grid is left unset.
				if(relatedContentItems.size() < 2)
				{
					setVisibility(View.GONE);
					return;
				}
				
				// Each pass takes the current first element and removes it, so the original items
				// 0 and 1 fill header tiles 1 and 2. The list passed in, now two shorter, feeds
				// the grid; with 5 items the grid gets 3.
				for (int i = 0; i < 2; i++) {
					final RelatedContentItem item = relatedContentItems.get(0);
					relatedContentItems.remove(0);
					_populateHeaderItem(item, i + 1);	
				}
			}

			// A new adapter is made on each call, and the "more" handler below appends its pages
			// to this adapter.
			final RelatedArticlesGridAdapter relatedArticlesGridAdapter = new RelatedArticlesGridAdapter(getContext(), relatedContentItems);
			relatedArticlesGridAdapter.setStyle(_style);

			// Set up the related content items view
			final GridView relatedContentItemsGrid = (GridView)findViewById(R.id.relatedContentItemsGrid);
			final ImageButton showMoreRelatedContentItemsButton = (ImageButton) findViewById(R.id.relatedContentItemsButton);
			relatedContentItemsGrid.setAdapter(relatedArticlesGridAdapter);
			relatedContentItemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					// Items are read from the adapter, so cells added by later pages open the
					// right item too.
					RelatedContentItem item = (RelatedContentItem)parent.getAdapter().getItem(position);

					Intent intent = ContentItemActivity.createIntent(
							getContext(),
							item.contentItemGuid,
							item.type,
							null,
							null,
							_style.name,
							_style.variant,
							null
					);
					
					getContext().startActivity(intent);
				}
			});
			showMoreRelatedContentItemsButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Without a model the button does nothing.
					if (_relatedContentItemModel != null)
					{
						// Track the "more related items" button event
						ServiceContainer.getInstance().getTrackerService().trackRelatedItemsButtonMoreEvent(_article.categoryType);

						// The button is hidden while the fetch runs, so it cannot start a second
						// request for the same page.
						final ProgressBar progressBar = (ProgressBar) findViewById(R.id.relatedContentItemsProgressBar);
						progressBar.setVisibility(View.VISIBLE);
						showMoreRelatedContentItemsButton.setVisibility(View.GONE);

						_relatedContentItemModel.fetchRelatedContentItemsForContentItem(_article, "article", _currentPage, RELATEDCONTENTITEMS_COUNT, new RelatedContentItemModel.FetchCompletionHandler()
						{
							@Override
							public void onComplete(boolean success, ArrayList<RelatedContentItem> contentItems)
							{
								 // The button returns whether or not the fetch succeeded, so a
								 // failed or empty page can be retried with the same page number.
								 progressBar.setVisibility(View.GONE);
								 showMoreRelatedContentItemsButton.setVisibility(View.VISIBLE);
								 
								 if(success && contentItems.size() > 0)
								 {
									 relatedArticlesGridAdapter.addRelatedContentItems(contentItems);
									 // After page 4 loads the button is hidden again and the page
									 // moves to 5, so pages 2, 3 and 4 give at most 18 extra
									 // items.
									 if (_currentPage == 4)
									 {
										showMoreRelatedContentItemsButton.setVisibility(View.GONE);
									 }
									 _currentPage++;
								 }
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Magazine style shows the header tile wrapper on the button colour, a white grid and a
	 * black-backed title. Other styles hide the wrapper and use a black grid.
	 */
	public void setStyle(Style style)
	{
		_style = style;

		// Set style for related content items title
		final TextView relatedContentitemsTextView = (TextView) findViewById(R.id.relatedContentItemsTitle);
		relatedContentitemsTextView.setTypeface(_style.sideBarRelatedItemsTextFont);
		relatedContentitemsTextView.setTextSize(_style.sideBarRelatedItemsTextFontSize);

		// Set style related content items grid
		final UnscrollableGridView gridView = (UnscrollableGridView) findViewById(R.id.relatedContentItemsGrid);
		final LinearLayout headerItemsWrapper = (LinearLayout) findViewById(R.id.headerItemsWrapper);
		if(_style.name.equals("magazine"))
		{
			headerItemsWrapper.setVisibility(View.VISIBLE);
		
			headerItemsWrapper.setBackgroundColor(_style.sideBarButtonColor);
			gridView.setBackgroundColor(getResources().getColor(R.color.white));
			
			//update the Related Articles Title
			final TextView relatedContentItemsTitleView = (TextView)findViewById(R.id.relatedContentItemsTitle);
			
			relatedContentItemsTitleView.setTypeface(_style.sideBarRelatedItemsTextFont, Typeface.NORMAL);
			relatedContentItemsTitleView.setTextColor(_style.sideBarRelatedItemsTextColor);
			relatedContentItemsTitleView.setBackgroundColor(getResources().getColor(R.color.black));
		}
		else
		{
			headerItemsWrapper.setVisibility(View.GONE);
			gridView.setBackgroundColor(getResources().getColor(R.color.black));
		}
	}
	
	/**
	 * Fills header tile 1 or 2 by looking up view ids by name (headerItem, then the index, then
	 * Title, Image or Button) in the app package. The layout must define those ids for both
	 * indexes.
	 */
	private void _populateHeaderItem(final RelatedContentItem item, int index)
	{
		//Title
		int resourceID = getResources().getIdentifier("headerItem" + Integer.toString(index) + "Title", "id", "nl.elletec.rtlnieuws365");
		final TextView title = (TextView) findViewById(resourceID);
		title.setText(item.title);
		title.setTypeface(_style.sideBarRelatedItemsTextFont);
		title.setTextSize(_style.sideBarRelatedItemsTextFontSize);
		
		//Image
		resourceID = getResources().getIdentifier("headerItem" + Integer.toString(index) + "Image", "id", "nl.elletec.rtlnieuws365");
		final ImageView image = (ImageView) findViewById(resourceID);
		// The target size for the header photo is 350 by 140; if no format is returned, the image
		// view keeps its current content.
		APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(item.photoFormats, 350, 140, false);

		if (imageResult != null)
		{
			ImageLoader.get(getContext()).bind(image, imageResult.url, null);
		}
		
		//Listener
		resourceID = getResources().getIdentifier("headerItem" + Integer.toString(index) + "Button", "id", "nl.elletec.rtlnieuws365");
		LinearLayout button = (LinearLayout)findViewById(resourceID);
		
		// The whole tile, not just the title, opens the item.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = ContentItemActivity.createIntent(
					getContext(),
					item.contentItemGuid,
					item.type,
					null,
					null,
					_style.name,
					_style.variant,
					null
				);
				
				getContext().startActivity(intent);
			}
		});
	}
	
}
