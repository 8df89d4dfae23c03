/*
 * Shows a section's content items as a pull-to-refresh list, with an optional category filter and,
 * when the page style asks for it, a pager of live games above it. The first set of items is read
 * from the component's params when the view is built. Later sets passed to setComponent wait in
 * _newItems, and a counter shows how many are not yet shown until the user pulls to refresh. The
 * chosen category is stored in settings per section type and read back in _onCreate. Each adapter
 * the list gets is built from _filterItems, so a click position always indexes the same filtered
 * list.
 */
package nl.elletec.rtlnieuws365.main.component;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import eu.erikw.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws365.data.model.entity.LiveGame;
import nl.elletec.rtlnieuws365.livegame.LiveGameActivity;
import nl.elletec.rtlnieuws365.main.component.list.ListItemAdapter;
import nl.elletec.rtlnieuws365.main.component.list.LiveGamePagerAdapter;
import nl.elletec.rtlnieuws365.main.page.PageFragment;
import nl.elletec.rtlnieuws365.misc.Style;

/**
 * Lists component.
 */
public class ListComponent extends AbstractComponent {
	/**
	 * Sentinel for "no category filter": it is the default filter setting, the menu id of the "all
	 * categories" entry and the value that makes _filterItems return the list unfiltered.
	 */
	private static final int NONE = -1;
	/**
	 * One static parser shared by all instances; the 'Z' is a quoted literal rather than a zone
	 * pattern, so the zone comes from the static block below.
	 */
	private static final SimpleDateFormat _dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

	static {
		// Without this the literal 'Z' would be ignored and timestamps would be read in the
		// device's default zone.
		_dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Items currently shown in the list; replaced only by _onCreateView and by a pull to refresh.
	 */
	private ArrayList<ContentItemRef> _items = null;
	/**
	 * Items from the latest setComponent not yet shown; null once a refresh has moved them into
	 * _items.
	 */
	private ArrayList<ContentItemRef> _newItems = null;
	/**
	 * Category id the list is filtered on, or NONE to show every item.
	 */
	private int _categoryId = NONE;

	public ListComponent(Component component, PageFragment pageFragment) {
		super(component, pageFragment);
	}

	@Override
	public boolean isReusable(Component other) {
		// A list component can be reused only for another list in the same section with an equal
		// page style.
		return "list".equals(other.type) &&
			getComponent().page.section.guid == other.page.section.guid &&
			other.page.style.equals(getComponent().page.style);
	}

	@Override
	public void setComponent(Component component) {
		super.setComponent(component);
		// Parks the new items instead of showing them, so the list does not change under the user;
		// _updateCounter then reports how many are new.
		_newItems = _extractContentItemRefs(component.params);
		_updateCounter();
		_updateLiveGames();
	}

	@Override
	protected void _onCreate() {
		// The filter is keyed by section type, so every list in sections of the same type shares
		// one stored choice.
		_categoryId = ServiceContainer.getInstance().getSettings().getListFilter(getComponent().page.section.type, NONE);
	}

	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.component_list, container, false);
		_items = _extractContentItemRefs(getComponent().params);
		Style style = _getPageStyle();

		layout.setBackgroundColor(style.backgroundColor);

		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setTypeface(style.headlinesTitleTextFont);
		title.setTextSize(style.headlinesTitleTextFontSize);
		title.setTextColor(style.headlinesTitleTextColor);
		title.setText(getComponent().params.getString("title"));
		// Falls back to the "latest news" string when the params have no title or an empty one.
		if (title.getText().length() == 0)
			title.setText(getActivity().getString(R.string.latest_news));

		TextView counter = (TextView) layout.findViewById(R.id.counter);
		// Starts hidden; _updateCounter shows it only once setComponent brings items not in
		// _items.
		counter.setVisibility(View.GONE);

		ArrayList<Parcelable> categories = getComponent().params.getParcelableArrayList("categories");
		View header = layout.findViewById(R.id.header);
		View filter = layout.findViewById(R.id.filter);
		// The filter is offered only when the style shows times and there are at least two
		// categories to choose between.
		if (style.headlinesShowsTime && categories != null && categories.size() > 1) {
			filter.setVisibility(View.VISIBLE);
			header.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View sourceView) {
					ListComponent.this._showCategoryFilter(sourceView);
				}
			});
		} else {
			filter.setVisibility(View.GONE);
		}

		PullToRefreshListView list = (PullToRefreshListView) layout.findViewById(R.id.list);
		list.setBackgroundResource(_getPageStyle().headlinesBackground);
		list.setDivider(new ColorDrawable(style.headlinesSeparatorColor));
		list.setDividerHeight(1);
		// The adapter gets the filtered items, and _startContentItemActivityForPosition filters
		// again in the same way so click positions match.
		list.setAdapter(new ListItemAdapter(getActivity(), style, _filterItems(_items)));
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override public void onRefresh() {
				ListComponent.this._refresh();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				// The pull-to-refresh header occupies the first position
				ListComponent.this._startContentItemActivityForPosition(index - 1);
			}
		});

		// Both here and in _updateLiveGames the live games block is touched only when this style
		// flag is set.
		if (_getPageStyle().headlinesShowsLiveSports) {
			View liveGames = layout.findViewById(R.id.liveGames);
			liveGames.setBackgroundResource(_getPageStyle().headlinesBackground);

			TextView liveGamesTitleView = (TextView) layout.findViewById(R.id.liveGamesTitle);
			liveGamesTitleView.setTypeface(_getPageStyle().headlinesTitleTextFont);
			liveGamesTitleView.setTextSize(_getPageStyle().headlinesTitleTextFontSize);
			liveGamesTitleView.setTextColor(_getPageStyle().headlinesTitleTextColor);

			ViewPager liveGamesPager = (ViewPager) layout.findViewById(R.id.liveGamesPager);
			LiveGamePagerAdapter pagerAdapter = new LiveGamePagerAdapter(getActivity(), ServiceContainer.getInstance().getLiveGameModel().getGames());
			pagerAdapter.setOnItemClickListener(new LiveGamePagerAdapter.OnItemClickListener() {
				@Override public void onItemClicked(LiveGame liveGame) {
					Intent intent = LiveGameActivity.createIntent(getActivity(), liveGame);
					getActivity().startDetailActivity(intent);
				}
			});
			liveGamesPager.setAdapter(pagerAdapter);

			CirclePageIndicator liveGamesPageIndicator = (CirclePageIndicator) layout.findViewById(R.id.liveGamesPageIndicator);
			liveGamesPageIndicator.setViewPager(liveGamesPager, 0);

			// Sets the block's visibility, its plural title and the games on the adapter just
			// attached.
			_updateLiveGames(layout);
		}

		return layout;
	}

	private void _updateLiveGames() {
		_updateLiveGames(getView());
	}

	private void _updateLiveGames(View layout) {
		// The no-argument overload passes getView(), which can be null when setComponent runs
		// before a view exists; nothing is updated then.
		if (layout != null && _getPageStyle().headlinesShowsLiveSports) {
			ArrayList<LiveGame> liveGames = ServiceContainer.getInstance().getLiveGameModel().getGames();
			View liveGamesLayout = layout.findViewById(R.id.liveGames);
			// The block is hidden when there are no games; the pager and its title are left as
			// they were in that case.
			liveGamesLayout.setVisibility(liveGames.size() > 0 ? View.VISIBLE : View.GONE);

			if (liveGames.size() != 0) {
				TextView liveGamesTitleView = (TextView) liveGamesLayout.findViewById(R.id.liveGamesTitle);
				liveGamesTitleView.setText(getActivity().getResources().getQuantityString(R.plurals.live_games, liveGames.size(), liveGames.size()));

				ViewPager liveGamesPager = (ViewPager) liveGamesLayout.findViewById(R.id.liveGamesPager);
				LiveGamePagerAdapter pagerAdapter = (LiveGamePagerAdapter) liveGamesPager.getAdapter();
				pagerAdapter.setGames(liveGames);
			}
		}
	}

	/**
	 * Builds one ContentItemRef per Bundle in the "items" list, read from getComponent().params;
	 * ids and category ids arrive as strings and are parsed to ints.
	 */
	private ArrayList<ContentItemRef> _extractContentItemRefs(Bundle componentParams) {
		ArrayList<Parcelable> rawItems = getComponent().params.getParcelableArrayList("items");
		ArrayList<ContentItemRef> refs = new ArrayList<>();
		for (int i = 0; i < rawItems.size(); i++) {
			Bundle item = (Bundle) rawItems.get(i);
			Bundle category = item.getBundle("category");

			ContentItemRef ref = new ContentItemRef();
			// Integer.parseInt throws NumberFormatException on an id that is not a decimal
			// integer, which ends the whole extraction.
			ref.guid = Integer.parseInt(item.getString("id"));
			ref.type = item.getString("type");
			ref.title = item.getString("title");
			ref.categoryId = Integer.valueOf(category.getString("id"));
			try {
				ref.publishedAt = _dateParser.parse(item.getString("publishedAt"));
			} catch (ParseException e) {
				// An unparseable timestamp is replaced by the current time rather than dropping
				// the item.
				ref.publishedAt = new Date();
			}

			refs.add(ref);
		}
		return refs;
	}

	private ArrayList<ContentItemRef> _filterItems(ArrayList<ContentItemRef> items) {
		// With no filter the same list object is returned, not a copy.
		if (_categoryId == NONE)
			return items;
		// For example, with _categoryId 7 and items in categories 7, 3, 7, the result holds the
		// first and third items in their original order.
		ArrayList<ContentItemRef> filteredItems = new ArrayList<>();
		for (ContentItemRef item : items)
			if (item.categoryId == _categoryId)
				filteredItems.add(item);
		return filteredItems;
	}

	private void _updateList() {
		PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.list);
		// A new adapter is set rather than updating the old one, which also reapplies the current
		// filter.
		if (list != null)
			list.setAdapter(new ListItemAdapter(getActivity(), _getPageStyle(), _filterItems(_items)));
	}

	private void _updateCounter() {
		TextView counter = (TextView) findViewById(R.id.counter);
		if (counter != null) {
			if (_newItems == null) {
				counter.setVisibility(View.GONE);
			} else {
				ArrayList<ContentItemRef> newItems = new ArrayList<>();
				newItems.addAll(_newItems);
				// Counts only items not already shown, as judged by ContentItemRef.equals: 5 new
				// items of which 3 are in _items give a counter of 2.
				newItems.removeAll(_items);
				counter.setText(String.valueOf(newItems.size()));
				// The counter ignores the category filter; it counts new items across all
				// categories.
				counter.setVisibility(newItems.size() > 0 ? View.VISIBLE : View.GONE);
			}
		}
	}

	private void _refresh() {
		PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.list);
		if (_newItems != null) {
			// Only does work when setComponent has delivered items since the last refresh;
			// otherwise the pull just ends the spinner.
			_items = _newItems;
			// Clearing _newItems makes the following _updateCounter hide the counter.
			_newItems = null;
			_updateList();
			_updateCounter();
		}

		// Called in every case so the pull-to-refresh header always stops its loading state.
		list.onRefreshComplete();

		ServiceContainer.getInstance().getTrackerService().trackMainListPullToRefreshEvent(getComponent().page.section.title);
	}

	private void _showCategoryFilter(View anchorView) {
		PopupMenu popup = new PopupMenu(getActivity(), anchorView);
		MenuItem item;

		// The "all categories" entry uses NONE as its id, so choosing it clears the filter through
		// the same click handler.
		item = popup.getMenu().add(0, NONE, 0, R.string.all_categories);
		// Only the entry for the current filter is made checkable, so exactly that one shows a
		// check mark.
		item.setCheckable(_categoryId == NONE);
		item.setChecked(item.isCheckable());

		ArrayList<Parcelable> categories = getComponent().params.getParcelableArrayList("categories");
		for (Parcelable p : categories) {
			Bundle category = (Bundle) p;
			int categoryId = Integer.parseInt(category.getString("id"));
			item = popup.getMenu().add(0, categoryId, 0, category.getString("title"));
			item.setCheckable(_categoryId == categoryId);
			item.setChecked(item.isCheckable());
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The menu item id is the category id itself, or NONE for "all categories".
				_categoryId = item.getItemId();
				// Persisted right away so _onCreate restores this filter for sections of the same
				// type.
				ServiceContainer.getInstance().getSettings().setListFilter(getComponent().page.section.type, _categoryId);
				_updateList();
				// Keeps the counter in step after the list is rebuilt with the new filter.
				_updateCounter();
				return false;
			}
		});

		popup.show();
	}

	private void _startContentItemActivityForPosition(int index) {
		String toastTitle = getComponent().params.getString("title");
		// Same title fallback as the header, passed on to the detail screen.
		if (toastTitle == null || toastTitle.length() == 0)
			toastTitle = getActivity().getString(R.string.latest_news);

		// Filters again with the current _categoryId so the index matches the adapter; the whole
		// filtered list is passed on along with the chosen item.
		ArrayList<ContentItemRef> items = _filterItems(_items);
		ContentItemRef item = items.get(index);
		Intent intent = ContentItemActivity.createIntent(getActivity(), item.guid, item.type, getComponent().page, toastTitle, items);
		getActivity().startDetailActivity(intent);
	}
}
