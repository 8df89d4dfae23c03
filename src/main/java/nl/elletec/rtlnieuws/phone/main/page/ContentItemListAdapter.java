/*
 * Builds the list for a news section page from the section's content item references, ads placed
 * by the parent PageListAdapter and separator markers between entries. When more items can be
 * loaded, it adds a trailing loading cell. setSection rebuilds the item list in a fixed order:
 * shift ad positions, clear old ads, copy items, insert ads, then insert separators. getCellType
 * maps each entry to one of eleven cell types, which createCell then instantiates, and asking for
 * the loading cell's type is what triggers onLoadMore on the action listener. configureCell gives
 * each content cell the action listener and the follow status set by setSubscriptionStatus.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ad.Ad;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractContentItemCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.AdCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.BoulevardListContentItemCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.BreakingCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.ColumnCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.ContentItemCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.LoadingCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.PromoCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.QuoteCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.SeparatorCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TweetCell;

public class ContentItemListAdapter extends PageListAdapter
{
	private static final boolean DEBUG = false;
	private static final String TAG = ContentItemListAdapter.class.getName();

	/**
	 * One shared marker string stands for every separator, so getCellType can find separators by
	 * reference comparison.
	 */
	private static final String SEPARATOR = "-";
	/**
	 * Must equal the number of TYPE_ constants below, which run from 0 to 10.
	 */
	private static final int CELL_TYPE_COUNT = 11;
	private static final int TYPE_SEPARATOR = 0;
	private static final int TYPE_CONTENTITEM = 1;
	private static final int TYPE_CONTENTITEM_SMALL_IMAGE = 2;
	private static final int TYPE_BREAKING = 3;
	private static final int TYPE_COLUMN = 4;
	private static final int TYPE_QUOTE = 5;
	private static final int TYPE_TWEET = 6;
	private static final int TYPE_LOADING = 7;
	private static final int TYPE_PROMO = 8;
	private static final int TYPE_CONTENTITEM_TOP_LARGE = 9;
	private static final int TYPE_CONTENTITEM_TOP_LIST = 10;

	public interface OnActionListener
	{
		public void onLoadMore();
		public void onShare(ContentItemRef contentItemRef, View shareView, SectionThemeHelper.ShareType shareType);
		public void onToggleFollow(ContentItemRef contentItemRef, View toggleView);
	}

	private OnActionListener _actionListener;

	private Section _section = null;
	/**
	 * Holds ContentItemRef entries, ad objects and SEPARATOR markers mixed together, and
	 * _insertSeparators replaces it with a new list.
	 */
	ArrayList<Object> _items = new ArrayList<>();
	private boolean _hasMore = false;

	private HashMap<String, Boolean> _subscriptionStatus;

	public ContentItemListAdapter(Activity context)
	{
		super(context);
	}

	public void setActionListener(OnActionListener actionListener)
	{
		_actionListener = actionListener;
	}

	public Section getSection()
	{
		return _section;
	}

	public void setSection(Section section, boolean hasMore)
	{
		_section = section;
		// For boulevard and sport sections, when the number of top-style items exceeds the first
		// ad position, every ad position is pushed down by the difference. The first position is
		// read once before the loop, so all ads shift by the same amount: 3 top items and a first
		// ad at 2 shift every ad by 1, while 1 top item and a first ad at 4 leave them unchanged.
		if (("boulevard".equals(_section.type) ||
			("sport".equals(_section.type)))) {
			int skipItemsCount = _calculateSkipItemsCount();
			int firstAdPosition = _adPositions[0];

			for (int i = 0; i < _adPositions.length; i++) {
				if (skipItemsCount > firstAdPosition) {

					_adPositions[i] = _adPositions[i] + (skipItemsCount - firstAdPosition);
				}
			}
		}

		_clearAds();
		_items.clear();
		_items.addAll(section.items);
		_hasMore = hasMore;

		// Ads go in before separators so that _insertSeparators can leave out the separator in
		// front of each ad.
		_insertAds(_items, _section, TAG);
		_insertSeparators();
		notifyDataSetChanged();
	}

	private int _calculateSkipItemsCount() {
		int count = 0;
		for (ContentItemRef contentItemRef : _section.items) {
			if ("boulevard-top-large".equals(contentItemRef.style) ||
				"sport-top-large".equals(contentItemRef.style) ||
				"boulevard-top-list".equals(contentItemRef.style) ||
				"sport-top-list".equals(contentItemRef.style)) {
				++count;
			}
		}
		return count;
	}

	public void setSubscriptionStatus(HashMap<String, Boolean> subscriptionStatus)
	{
		_subscriptionStatus = subscriptionStatus;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		int count = 0;

		// With 5 entries and _hasMore true the count is 6, and position 5 is the loading cell, for
		// which getItem returns null.
		count += _items.size();

		// Display a loading cell
		count += _hasMore ? 1 : 0;

		return count;
	}

	@Override
	public Object getItem(int position)
	{
		if (_hasMore && (position == getCount() - 1))
		{
			return null;
		}
		return _items.get(position);
	}

	@Override
	public int getCellTypeCount()
	{
		return CELL_TYPE_COUNT;
	}

	@Override
	public int getCellType(int position)
	{
		int cellType = 0;
		// Reaching the loading cell's type is the point where the next page is requested, so
		// loading more is driven by the list asking for its last row.
		if (_hasMore && (position == getCount() - 1))
		{
			_loadMore();
			cellType = TYPE_LOADING;
		}
		else
		{
			Object object = getItem(position);
			if (object == SEPARATOR) {
				cellType = TYPE_SEPARATOR;
			} else {
				ContentItemRef ref = (ContentItemRef) getItem(position);

				// The checks run in priority order, with promo before breaking and breaking before
				// column, and so on, so an item matching several rules gets the first one that
				// matches.
				if (ref.promoType != null) {
					cellType = TYPE_PROMO;
				} else if (ref.isBreaking) {
					cellType = TYPE_BREAKING;
				} else if (ref.type.equals("column") || ref.isColumn) {
					cellType = TYPE_COLUMN;
				} else if (ref.type.equals("tweet")) {
					cellType = TYPE_TWEET;
				} else if (ref.type.equals("quote")) {
					cellType = TYPE_QUOTE;
				} else if ("boulevard-top-large".equals(ref.style) || "sport-top-large".equals(ref.style)) {
					cellType = TYPE_CONTENTITEM_TOP_LARGE;
				} else if ("boulevard-top-list".equals(ref.style) || "sport-top-list".equals(ref.style)) {
					cellType = TYPE_CONTENTITEM_TOP_LIST;
				} else if (!ref.type.equals("slideshow") && ref.navigationPhotoFormats != null && ref.navigationPhotoFormats.size() > 0 && "small".equals(ref.imageTemplate)) {
					cellType = TYPE_CONTENTITEM_SMALL_IMAGE;
				} else {
					cellType = TYPE_CONTENTITEM;
				}
			}
		}

		return cellType;
	}

	@Override
	public AbstractCell createCell(int cellType)
	{
		// Stays null for any cell type not listed below.
		AbstractCell cell = null;

		switch(cellType)
		{
			case TYPE_SEPARATOR:
			{
				cell = new SeparatorCell();
				break;
			}
			case TYPE_COLUMN:
			{
				cell = new ColumnCell(false);
				break;
			}
			case TYPE_CONTENTITEM:
			{
				// Don't allow fav and share on 'inbeeld' sections
				boolean allowFavAndShare = true;
				if ("inbeeld".equalsIgnoreCase(_section.type))
				{
					allowFavAndShare = false;
				}
				cell = new ContentItemCell(ContentItemCell.ImageType.DEFAULT, allowFavAndShare);
				break;
			}
			case TYPE_CONTENTITEM_SMALL_IMAGE:
			{
				// Don't allow fav and share on 'inbeeld' sections
				boolean allowFavAndShare = true;
				if ("inbeeld".equalsIgnoreCase(_section.type))
				{
					allowFavAndShare = false;
				}
				cell = new ContentItemCell(ContentItemCell.ImageType.SMALL, allowFavAndShare);
				break;
			}
			case TYPE_BREAKING:
			{
				cell = new BreakingCell();
				break;
			}
			case TYPE_QUOTE:
			{
				cell = new QuoteCell();
				break;
			}
			case TYPE_TWEET:
			{
				cell = new TweetCell();
				break;
			}
			case TYPE_CONTENTITEM_TOP_LARGE:
			{
				boolean allowFavAndShare = true;
				if ("inbeeld".equalsIgnoreCase(_section.type))
				{
					allowFavAndShare = false;
				}
				cell = new ContentItemCell(ContentItemCell.ImageType.LARGE, allowFavAndShare);
				break;
			}
			case TYPE_CONTENTITEM_TOP_LIST:
			{
				cell = new BoulevardListContentItemCell();
				break;
			}
			case TYPE_LOADING:
			{
				cell = new LoadingCell();
				break;
			}
			case TYPE_PROMO:
			{
				cell = new PromoCell(_section.type);
				break;
			}
		}
		return cell;
	}

	@Override
	public AdCell createAdCell()
	{
		AdCell adCell = new AdCell();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Each ad cell gets a separator view as its header, since _insertSeparators adds no
		// separator in front of ads.
		adCell.setHeaderView(inflater.inflate(R.layout.phone_list_cell_separator, null));
		return adCell;
	}

	@Override
	public void configureCell(AbstractCell cell, int position, Object item)
	{
		super.configureCell(cell, position, item);
		if(cell instanceof AbstractContentItemCell && item instanceof ContentItemRef)
		{
			ContentItemRef ref = (ContentItemRef)item;
			// Stays null when no status map has been set or the channel has no entry, and the cell
			// receives that null.
			Boolean status = null;
			if(_subscriptionStatus!=null)
			{
				status = _subscriptionStatus.get(ref.followChannel);
			}
			AbstractContentItemCell aCell = (AbstractContentItemCell)cell;
			aCell.setSubscriptionStatus(status);
			aCell.setActionListener(_actionListener);
		}
	}

	private void _loadMore()
	{
		if (_actionListener != null)
		{
			_actionListener.onLoadMore();
		}
	}

	private void _insertSeparators() {
		ArrayList<Object> newList = new ArrayList<>();

		for (int i = 0; i < _items.size(); i++) {
			// For example, [A, Ad, B] becomes [A, Ad, "-", B], because neither the first entry nor
			// any ad gets a separator before it.
			if (i > 0 && !(_items.get(i) instanceof Ad)) {
				newList.add(SEPARATOR);
			}
			newList.add(_items.get(i));
		}

		_items = newList;
	}
}
