/*
 * Shows one section's content items as a list page, finding the section by the guid stored in the
 * fragment arguments. onCreateView builds the list and picks its header by section type. onResume
 * attaches the action listener and calls _fetchItems, which either requests the first page from
 * the section model or reuses items the section already holds. Scrolling to the end calls
 * _loadMore, which requests items older than the last one and appends only the new ones. Each
 * batch goes through _loadSubscriptionStatus, which fills the shared _subscriptionStatus map that
 * the adapter reads to draw follow buttons. onPause and sync start cancel the running load-more
 * and status tasks.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import nl.elletec.gigya.ui.GigyaActivity;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.ShareHelper;
import nl.elletec.rtlnieuws.data.model.SectionModel;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;
import nl.elletec.rtlnieuws.phone.main.MainActivity;

public class ContentItemListFragment extends PageFragment {
  private static final String TAG = ContentItemListFragment.class.getName();
  private static final boolean DEBUG = false;
  /**
   * Argument key prefixed with the full class name, so it cannot clash with other keys in the same
   * bundle.
   */
  private static final String SECTION_GUID_KEY = TAG + ".SECTION_GUID";

  // The maximum number of items a list shows.

  private static final int MAX_ITEMS = 200;

  /**
   * Values compared with Section.type to choose the tab panel and the kind of list header.
   */
  public static final String LIVE_NEWS_TYPE = "headlines";
  public static final String BOULEVARD_TYPE = "boulevard";
  public static final String SPORT_TYPE = "sport";
  
  private ContentItemListAdapter _listAdapter;
  private ListView _listView;
  private Section _section;
  /**
   * Channel codes whose status has already been requested or set, so _loadSubscriptionStatus
   * handles each channel once until the set is cleared by sync start or _fetchItems.
   */
  private HashSet<String> _channelCodes = new HashSet<String>();
  /**
   * Follow status per channel code; this same map is handed to the adapter, so a put followed by
   * setSubscriptionStatus redraws the follow buttons.
   */
  private HashMap<String, Boolean> _subscriptionStatus = new HashMap<String, Boolean>();
  /**
   * Kept so onPause and _onSyncStart can cancel a status request that is still running.
   */
  private AsyncTask<?, ?, ?> _subscriptionStatusTask = null;

  /**
   * The guid goes into the arguments bundle, which Android keeps when it recreates the fragment.
   */
  public static ContentItemListFragment newInstance(String guid) {
    ContentItemListFragment fragment = new ContentItemListFragment();
    Bundle args = new Bundle();
    args.putString(SECTION_GUID_KEY, guid);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected String _getSectionType() {
    // Looks the section up by guid on each call and yields null for an unknown guid, which
    // PageFragment.onResume passes on to the action bar.
    Section section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(getArguments().getString(SECTION_GUID_KEY));
    return section == null ? null : section.type;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.phone_contentitemlist, null);
    _section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(getArguments().getString(SECTION_GUID_KEY));

    // Unknown guid: show an error dialog and return an empty view; _section stays null, so
    // onResume neither tracks nor loads anything.
    if (_section == null) {
      //No section for this guid.
      (new AlertDialog.Builder(getActivity())).setMessage(R.string.error_unknown).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
        }
      }).create().show();
      // The placeholder holds no list, so _listView and _listAdapter remain null for this
      // fragment.
      layout = new View(getActivity());
    } else {
      _listAdapter = new ContentItemListAdapter(getActivity());
      _listView = (ListView)layout.findViewById(R.id.list);
      // Empty footer that cannot be selected.
      _listView.addFooterView(new View(getActivity()), null, false);
      _listView.setEmptyView(layout.findViewById(R.id.empty));

      boolean hasCustomActionBar = SectionThemeHelper.hasCustomActionBar(_section.type);

      if (LIVE_NEWS_TYPE.equals(_section.type)) {
        _addTopTabsPanel(layout);
      }

      // Boulevard and sport get no header, live news and custom-action-bar sections get a 12dp
      // spacer, and all other sections get a title header.
      if (BOULEVARD_TYPE.equals(_section.type) || SPORT_TYPE.equals(_section.type)) {
        // No header is added for these sections.
      } else if (LIVE_NEWS_TYPE.equals(_section.type) || hasCustomActionBar) {
        TextView spacerView = new TextView(getActivity());
        // The 12dp height is converted to pixels for the current screen density.
        spacerView.setHeight(ServiceContainer.getInstance().getUtils().getIntPxFromDp(12));
        _listView.addHeaderView(spacerView);
      } else {
        // Other sections get a header with the section title.
        View headerView = inflater.inflate(R.layout.phone_detail_header, null);
        TextView headerTitleView = (TextView)headerView.findViewById(R.id.headerTitle);
        headerTitleView.setText(_section.title);
        _listView.addHeaderView(headerView);
      }
      // The header and footer are added before setAdapter, which older Android versions require
      // for ListView.
      _listView.setAdapter(_listAdapter);
    }
    return layout;
  }

  private void _addTopTabsPanel(View layout) {
    // Display the tab panel on top.
    layout.findViewById(R.id.contentItemTabHolder).setVisibility(View.VISIBLE);

    // The "live news" tab is shown as selected and gets no click handler;
    // the "top news" tab switches to the top news page.
    ((TextView)layout.findViewById(R.id.live_news)).setTextColor(getResources().getColor(R.color.phoneCellTopNewsHeaderText));
    // Only the unselected top news tab gets the pressable selector background and a click handler.
    layout.findViewById(R.id.top_news).setBackgroundResource(R.drawable.top_news_selector);
    layout.findViewById(R.id.top_news).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((MainActivity)getActivity()).selectTopNews();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    // The adapter exists only when a section was found, so tracking and loading are skipped
    // otherwise.
    if (_section != null) {
      ServiceContainer.getInstance().getTrackerService().trackSectionView(_section);

      _listAdapter.setActionListener(_actionListener);

      _fetchItems();
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Clearing the field matters because _loadMore starts a new request only when _loadMoreTask is
    // null.
    if (_loadMoreTask != null) {
      _loadMoreTask.cancel(true);
      _loadMoreTask = null;
    }

    if (_subscriptionStatusTask != null) {
      _subscriptionStatusTask.cancel(true);
      _subscriptionStatusTask = null;
    }
  }

  @Override
  protected void _onSyncStart() {
    if (_loadMoreTask != null) {
      _loadMoreTask.cancel(true);
      _loadMoreTask = null;
    }

    if (_subscriptionStatusTask != null) {
      _subscriptionStatusTask.cancel(true);
      _subscriptionStatusTask = null;
    }

    // Jump back to the top, since the list contents are about to be replaced.
    _listView.setSelection(0);
    if (_section == null) {
      _section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(getArguments().getString(SECTION_GUID_KEY));
    }
    _channelCodes.clear();
    _subscriptionStatus.clear();
    if (_section != null) {
      // With the items emptied, the _fetchItems call from _onSyncFinished requests the first page
      // again instead of showing the old list.
      _section.items.clear();
    }
  }

  @Override
  protected void _onSyncFinished() {
    _fetchItems();
  }

  /**
   * Loads items when the section holds none, otherwise shows the held items; either way the follow
   * statuses are rebuilt from scratch.
   */
  private void _fetchItems() {
    if (_section == null) {
      _section = ServiceContainer.getInstance().getPhoneSectionModel().getSection(getArguments().getString(SECTION_GUID_KEY));
    }

    _channelCodes.clear();
    _subscriptionStatus.clear();
    // Passing the emptied map resets the follow buttons until the new statuses arrive.
    _listAdapter.setSubscriptionStatus(_subscriptionStatus);

    if (_section.items.isEmpty()) {
      // A timestamp of 0 asks for the first page, up to the section's limit.
      ServiceContainer.getInstance().getPhoneSectionModel().fetchContentItems(_section.guid, 0L, _section.limit, new SectionModel.OnFetchContentItemsListener() {
        @Override
        public void onFetchContentItemsError(String type, String message) {

        }

        @Override
        public void onFetchContentItemsComplete(ContentItemRef[] refs, boolean hasMore) {
          // Cleared again so the reply replaces, rather than adds to, anything held when it
          // arrives.
          _section.items.clear();
          List<ContentItemRef> refList = Arrays.asList(refs);
          // The "hasMore" recv parameter is ignored and replaced with our knowledge of the content.
          _section.items.addAll(refList);
          _loadSubscriptionStatus(refList);
          if (_listAdapter != null) {
            // The second argument is the more-to-load flag: true whenever the first page was not
            // empty.
            _listAdapter.setSection(_section, refs.length > 0);
          }
        }
      });
    } else if (_listAdapter != null) {
      // Items are reused, but statuses must be reloaded because both maps were just cleared.
      _listAdapter.setSection(_section, true);
      _loadSubscriptionStatus(_section.items);
    }
  }

  private ContentItemListAdapter.OnActionListener _actionListener = new ContentItemListAdapter.OnActionListener() {
    @Override
    public void onToggleFollow(ContentItemRef itemRef, View view) {
      _toggleFollow(itemRef, view);
    }

    @Override
    public void onShare(ContentItemRef itemRef, View view, SectionThemeHelper.ShareType shareType) {
      ShareHelper.share(getActivity(), itemRef.title, itemRef.url, shareType);
    }

    @Override
    public void onLoadMore() {
      _loadMore();
    }
  };

  /**
   * Without a linked user, a login popup opens 30dp below the view's top left corner on screen.
   * With one, the known status is flipped in the map at once and the follow or unfollow request is
   * sent with no listener, so the button keeps the new state whatever the backend replies. A
   * channel with no status yet is left alone.
   */
  private void _toggleFollow(ContentItemRef itemRef, View view) {
    if (!FollowModel.INSTANCE.isUserLinked()) {
      int displaceY = ServiceContainer.getInstance().getUtils().getIntPxFromDp(30);
      int[] location = new int[2];
      view.getLocationOnScreen(location);

      // Columns get their own popup text, whether marked by type or by the isColumn flag.
      boolean isColumn = "column".equals(itemRef.type) || itemRef.isColumn;
      String story = getString(isColumn ? R.string.follow_popup_intro_column : R.string.follow_popup_intro_story);
      GigyaActivity.showLoginPopup(view, story, location[0], location[1] + displaceY);
    } else {
      Boolean status = _subscriptionStatus.get(itemRef.followChannel);
      if (status != null && status) {
        // Update the button before the backend responds.
        _subscriptionStatus.put(itemRef.followChannel, false);
        _listAdapter.setSubscriptionStatus(_subscriptionStatus);

        FollowModel.INSTANCE.unfollowForCurrentUser(itemRef.followChannel, null);
      } else if (status != null) {
        // Update the button before the backend responds.
        _subscriptionStatus.put(itemRef.followChannel, true);
        _listAdapter.setSubscriptionStatus(_subscriptionStatus);

        FollowModel.INSTANCE.followForCurrentUser(itemRef.followChannel, null);
      }
    }
  }

  /**
   * Null means no load-more request is running; the guard in _loadMore keeps at most one in
   * flight.
   */
  private AsyncTask<?, ?, ?> _loadMoreTask = null;
  private void _loadMore() {
    if (_section != null && !_section.items.isEmpty() && _loadMoreTask == null) {
      // The last held item's timestamp is the cursor for the next page.
      final ContentItemRef lastRef = _section.items.get(_section.items.size() - 1);
      _loadMoreTask = ServiceContainer.getInstance().getPhoneSectionModel().fetchContentItems(_section.guid, lastRef.timestamp, _section.limit,
          new SectionModel.OnFetchContentItemsListener() {
        @Override
        public void onFetchContentItemsError(String type, String message) {
          // On error the list stops offering more items.
          _listAdapter.setSection(_section, false);
          _loadMoreTask = null;
        }

        @Override
        public void onFetchContentItemsComplete(ContentItemRef[] refs, boolean hasMore) {
          ArrayList<ContentItemRef> refList = new ArrayList<ContentItemRef>();

          // * We find the last known entry...
          // * Add the rest to the refList...
          boolean startAdding = false;
          // Skips the reply up to and including the last held item. Example: held A, B, C and
          // reply B, C, D, E give refList D, E; a reply D, E without C is taken whole.
          for (ContentItemRef ref : refs) {
            if (ref.guid == lastRef.guid) {
              startAdding = true;
            } else if (startAdding) {
              refList.add(ref);
            }
          }
          // * If that entry wasn't found, the whole list is "new..."
          if (!startAdding) {
            refList.addAll(Arrays.asList(refs));
          }

          _section.items.addAll(refList);
          _loadSubscriptionStatus(refList);
          // Loading stops when the backend has no more, when more than MAX_ITEMS are held, or when
          // nothing new came. Example: 195 held plus 10 new makes 205, above 200, so no more loads
          // are offered.
          _listAdapter.setSection(_section, hasMore
              && _section.items.size() <= MAX_ITEMS && refList.size() > 0);
          _loadMoreTask = null;
        }
      });
    }
  }

  /**
   * Collects the channels in refs not seen before, then sets their statuses to false without a
   * linked user, or asks FollowModel for them with one.
   */
  private void _loadSubscriptionStatus(List<ContentItemRef> refs) {
    HashSet<String> channelCodes = new HashSet<String>();
    for (ContentItemRef itemRef : refs) {
      // Items without a follow channel, and channels already handled, are skipped.
      if (itemRef.followChannel != null && !_channelCodes.contains(itemRef.followChannel)) {
        _channelCodes.add(itemRef.followChannel);
        channelCodes.add(itemRef.followChannel);
      }
    }

    if (!FollowModel.INSTANCE.isUserLinked()) {
      for (String channelCode : channelCodes) {
        _subscriptionStatus.put(channelCode, false);
      }
      _listAdapter.setSubscriptionStatus(_subscriptionStatus);
    } else {
      // Cached and fresh results are both merged with putAll, so a later result overwrites an
      // earlier one for the same channel while statuses of other channels stay.
      _subscriptionStatusTask = FollowModel.INSTANCE.fetchStatusForSubscriptions(channelCodes, new FollowModel.OnFetchStatusForSubscriptionsListener() {
        @Override
        public void onFetchComplete(HashMap<String, Boolean> subscriptionStatus) {
          if (_listAdapter != null && subscriptionStatus != null) {
            // Combine previous & latest statuses...
            _subscriptionStatus.putAll(subscriptionStatus);
            _listAdapter.setSubscriptionStatus(_subscriptionStatus);
          }
        }

        @Override
        public void onFetchCached(HashMap<String, Boolean> subscriptionStatus) {
          if (_listAdapter != null && subscriptionStatus != null) {
            // Combine previous & latest statuses...
            _subscriptionStatus.putAll(subscriptionStatus);
            _listAdapter.setSubscriptionStatus(_subscriptionStatus);
          }
        }

        @Override
        public void onFetchError(String error) {
        }
      });
    }
  }
}
