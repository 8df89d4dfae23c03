/*
 * Shows a section's news items as a scrolling list with a header row, one row per content item
 * and, while more may exist, a trailing "more" row. The first items come from the component's
 * "items" parameter bundles, converted into ContentItemRef objects. When the list asks for the
 * trailing row, the adapter fetches the next page of up to 20 items from the section model, using
 * the last item's timestamp as the cursor, and appends them. Tapping a row opens a video,
 * slideshow or article screen depending on the item type. A replacement component with a different
 * hash resets the items, drops any pending page fetch and scrolls back to the top.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.ui.SlideshowActivity;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.SectionModel;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.Video;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;
import nl.elletec.rtlnieuws.tablet.video.VideoActivity;

public class WallComponent extends AbstractComponent {
    /**
     * Shared parser for publishedAt strings. The trailing Z is matched as a literal, so the UTC
     * zone set below is what makes the parsed Date come out right.
     */
    private static final SimpleDateFormat _dateParser;
    static {
        _dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        _dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Section id passed to page fetches and copied into every extracted ref, so it must be set
     * before extraction.
     */
    private String _sectionGuid = null;
    /**
     * Rows shown between the header and the more row, in order; the last one's timestamp is the
     * paging cursor.
     */
    private ArrayList<ContentItemRef> _items = new ArrayList<ContentItemRef>();
    /**
     * Whether the trailing more row is shown. It turns false when a fetch reports no more items or
     * fails.
     */
    private boolean _hasMore = false;
    private ListAdapter _adapter = null;
    /**
     * Pending page fetch; while it is non-null, _loadMore starts no other fetch.
     */
    private AsyncTask<?, ?, ?> _loadTask = null;

    public WallComponent(Component component, PageFragment page) {
        super(component, page);
    }

    @Override
    public boolean isReusable(Component component) {
        // Reusable only for another wall of the same section, so the existing list can be kept and
        // refreshed through setComponent.
        return "wall".equals(component.type) && getComponent().params.get("sectionid").equals(component.params.get("sectionid"));
    }

    @Override
    public void setComponent(Component component) {
        // The hash is compared before super.setComponent replaces the current component, because
        // afterwards both sides would be the same.
        boolean changed = !component.hash.equals(getComponent().hash);
        super.setComponent(component);

        if (changed) {
            // Cancels and forgets a running page fetch for the old data so that _loadMore can
            // start a fresh one for the new items.
            if (_loadTask != null) {
                _loadTask.cancel(true);
                _loadTask = null;
            }

            // Assigned first because _extractContentItemRefs copies _sectionGuid into every ref it
            // builds.
            _sectionGuid = component.params.getString("sectionid");
            _items = _extractContentItemRefs(component.params);
            // Set true so the more row reappears and, once it is displayed, triggers paging for
            // the new list.
            _hasMore = true;

            // Reset scroll to top
            if (getView() != null) {
                ListView listView = (ListView) getView().findViewById(R.id.list);
                listView.smoothScrollToPosition(0);
            }

            // Guarded because the adapter is created only in _onCreate.
            if (_adapter != null) _adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void _onCreate() {
        // Same initialisation as in setComponent, done when the component is created; the adapter
        // is built here so _onCreateView can attach it to the list.
        _sectionGuid = getComponent().params.getString("sectionid");
        _items = _extractContentItemRefs(getComponent().params);
        _hasMore = true;
        _adapter = new ListAdapter();
    }

    @Override
    protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.component_wall, container, false);

        //set background color
        Style pageStyle = _getPageStyle();
        rootView.setBackgroundColor(pageStyle.backgroundColor);

        //setup listview
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View listview, int position, long id) {
                // Position 0 yields the header marker and the last position may yield the more
                // marker; only ContentItemRef rows open anything.
                Object item = _adapter.getItem(position);
                if (item instanceof ContentItemRef) {
                    if ("video".equals(((ContentItemRef) item).type)) { //check if item type is video or slideshow
                        // Video items are fetched in full first because VideoActivity is started
                        // with the loaded Video's uuid. If the fetch yields null, nothing opens.
                        getActivity().setSkipAd(true); //skip the ad
                        ServiceContainer.getInstance().getVideoModel().fetchItem(((ContentItemRef) item).guid, true, new ContentItemModel.FetchCompletionHandler() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onComplete(ContentItem loadedObj) {
                                //start new activity with video
                                if (loadedObj != null) {
                                    Intent intent = VideoActivity.createIntent(getActivity(), ((Video) loadedObj).uuid, null, true);
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                    } else if ("slideshow".equals(((ContentItemRef) item).type)) { //item is slideshow
                        getActivity().setSkipAd(true); //skip the ad
                        // Slideshows open with the item guid passed as the string extra "nodeId",
                        // together with the basic params the service container adds.
                        Intent intent = new Intent(getActivity(), SlideshowActivity.class);
                        ServiceContainer.getInstance().addBasicParamsToIntent(intent);
                        intent.putExtra("nodeId", String.valueOf(((ContentItemRef)item).guid));
                        getActivity().startActivity(intent);
                    } else {
                        // Any other type opens as an article node.
                        _startContentItemActivity((ContentItemRef)item);
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Builds refs from the "items" bundle list of getComponent().params. The "id" string is parsed
     * as an int, so a non-numeric id throws NumberFormatException, and the int timestamp is
     * widened to long.
     */
    private ArrayList<ContentItemRef> _extractContentItemRefs(Bundle params) {
        @SuppressWarnings("unchecked")
        ArrayList<Bundle> items = (ArrayList<Bundle>) getComponent().params.get("items");
        ArrayList<ContentItemRef> list = new ArrayList<ContentItemRef>();

        for (int i = 0; i < items.size(); i++) {
            Bundle item = items.get(i);
            ContentItemRef contentItemRef = new ContentItemRef();

            contentItemRef.guid = Integer.parseInt(item.getString("id"));
            contentItemRef.sectionGuid = _sectionGuid;
            contentItemRef.type = item.getString("type");
            contentItemRef.title = item.getString("title");
            contentItemRef.timestamp = (long) item.getInt("timestamp");
            contentItemRef.photoBundle = item.getBundle("photo");

            // A publishedAt that fails to parse falls back to the current time, so the row shows
            // as just published.
            try {
                contentItemRef.publishedAt = _dateParser.parse(item.getString("publishedAt"));
            } catch (ParseException e) {
                contentItemRef.publishedAt = new Date();
            }

            list.add(contentItemRef);
        }

        return list;
    }

    /**
     * Only one page is fetched at a time. Nothing is fetched while _items is empty, because the
     * last item's timestamp is the cursor for the next 20 items.
     */
    private void _loadMore() {
        if (_loadTask == null && !_items.isEmpty()) {
            // Kept as a final local so the callback can compare results against the cursor item.
            final ContentItemRef lastItem = _items.get(_items.size() - 1);

            _loadTask = ServiceContainer.getInstance()
                    .getTabletSectionModel()
                    .fetchContentItems(_sectionGuid, lastItem.timestamp, 20, new SectionModel.OnFetchContentItemsListener() {
                        @Override
                        public void onFetchContentItemsComplete(ContentItemRef[] result, boolean hasMore) {
                            // Only a result with the cursor item's guid is skipped, which keeps
                            // that item from being listed twice; no other duplicate check is done.
                            for (ContentItemRef contentItemRef : result) {
                                if (contentItemRef.guid != lastItem.guid) {
                                    _items.add(contentItemRef);
                                }
                            }

                            // Clearing _loadTask lets the next display of the more row fetch the
                            // following page; the notify shows the new rows, or removes the more
                            // row when hasMore is false.
                            _hasMore = hasMore;
                            _loadTask = null;
                            _adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFetchContentItemsError(String message, String response) {
                            // On error paging stops: the more row disappears, and with _hasMore
                            // false getItem never calls _loadMore again until setComponent resets
                            // it.
                            _hasMore = false;
                            _loadTask = null;
                            _adapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    private void _startContentItemActivity(ContentItemRef contentItemRef) {
        // Articles open as a Node keyed by the guid as a string, carrying the ref's htmlUrl.
        Node node = new Node(String.valueOf(contentItemRef.guid));
        node.setUrl(contentItemRef.htmlUrl);
        NodeActivity.startNodeActivity(getActivity(), node, false);
    }

    @Override
    public boolean isScrollViewEnabled() {
        return false;
    }

    /**
     * Maps list positions to rows: position 0 is the header, positions 1 to n are _items[position
     * - 1], and when _hasMore is true a final more row follows.
     */
    private class ListAdapter extends BaseAdapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = 2;

        private static final String ITEM_HEADER = "header";
        private static final String ITEM_MORE = "more";

        @Override
        public int getCount() {
            // With 5 items and _hasMore true the count is 1 + 5 + 1 = 7: header at 0, items at 1
            // to 5, more row at 6.
            return 1 + _items.size() + (_hasMore ? 1 : 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0) {
                return ITEM_HEADER;
            } else if (_hasMore && position == getCount() - 1) {
                _loadMore();
                return ITEM_MORE;
            } else {
                return _items.get(position - 1);
            }
        }

        @Override
        public final int getItemViewType(int position) {
            Object item = getItem(position);
            // Identity comparison works because getItem returns these exact constant strings, and
            // a ContentItemRef is never one of them.
            return (item == ITEM_HEADER) ? TYPE_HEADER : (item == ITEM_MORE) ? TYPE_MORE : TYPE_ITEM;
        }

        @Override
        public final int getViewTypeCount() {
            // Matches the three TYPE_ constants so the ListView recycles views only within a type,
            // which keeps the ViewHolder cast in _getItemView valid.
            return 3;
        }

        private View _getHeaderView(View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                // The title is set only when the header is first inflated; a recycled header keeps
                // it. For magazine sections it uses the "title" param, or the latest_news string
                // when that is absent, in the magazine header colour.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_wall_header, null);

                TextView titleText = (TextView)view.findViewById(R.id.title);
                if (getComponent().page.section.type.equals("magazine")) {
                    titleText.setText(getComponent().params.get("title") == null ? parent.getResources().getString(R.string.latest_news) : (String)getComponent().params.get("title"));
                    titleText.setTextColor(parent.getResources().getColor(R.color.tabletTopnewsHeaderInMagazine));
                }
            }

            return view;
        }

        private View _getMoreView(View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_wall_more, null);
            }

            return view;
        }

        private View _getItemView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;

            // A new row caches its child views in a ViewHolder stored as the view's tag; a
            // recycled row reads them back from the tag.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_wall_item, null);
                holder = new ViewHolder();
                holder.photo = (ImageView) view.findViewById(R.id.photo);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.title = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // For item rows getItem never triggers loading; it only indexes _items.
            ContentItemRef item = (ContentItemRef)getItem(position);

            // Every branch sets the icon's visibility, because the view may be recycled from a row
            // of another type.
            if (item.type.equals("video")) {
                holder.icon.setImageDrawable(parent.getResources().getDrawable(R.drawable.wall_icon_video));
                holder.icon.setVisibility(View.VISIBLE);
            } else if (item.type.equals("slideshow")) {
                holder.icon.setImageDrawable(parent.getResources().getDrawable(R.drawable.wall_icon_camera));
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            holder.title.setText(item.title);
            // Shows the time elapsed since publishedAt, which is the extraction time when the date
            // failed to parse.
            holder.time.setText(ServiceContainer.getInstance().getUtils().getTimeSince(item.publishedAt.getTime()));

            // Both branches set the visibility, so a recycled row never keeps the previous row's
            // photo shown.
            if (item.photoBundle != null) {
                WallComponent.this.loadImageInView(item.photoBundle, holder.photo);
                holder.photo.setVisibility(View.VISIBLE);
            } else {
                holder.photo.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Chooses the builder by row type; each builder reuses convertView only for its own
            // type.
            return (getItemViewType(position) == TYPE_HEADER) ? _getHeaderView(convertView, parent) :
                    (getItemViewType(position) == TYPE_MORE) ? _getMoreView(convertView, parent) :
                            _getItemView(position, convertView, parent);
        }
    }

    /**
     * Caches an item row's child views so rebinding a recycled row needs no findViewById lookups.
     */
    private static class ViewHolder {
        public ImageView photo;
        public ImageView icon;
        public TextView time;
        public TextView title;
    }
}
