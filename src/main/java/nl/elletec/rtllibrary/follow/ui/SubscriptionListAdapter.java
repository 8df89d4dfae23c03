/*
 * Shows followed subscriptions in the list as collapsible blocks, one per content type, ordered
 * story, topics, people, organisations, places, columnists and programmes. setItems sorts incoming
 * subscriptions into blocks held in a SparseArray, keyed by the type's position in typeOrderArray,
 * and adapter positions map to those blocks in key order. Each row pairs a header (name and count)
 * with a nested SubscriptionAdapter shown only while the block is open. toggle opens or closes a
 * block, and a delete in a nested list unfollows the item through FollowModel. Call setItems
 * before toggle, getItem or getView, since only getCount tolerates the null array.
 */
package nl.elletec.rtllibrary.follow.ui;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.follow.data.entity.FollowSubscription;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;

public class SubscriptionListAdapter extends BaseAdapter {

  private static final String TAG = SubscriptionListAdapter.class.getName();

  private final Context _context;

  /**
   * Ordered by key because SparseArray stores keys sorted. It is null until the first setItems.
   */
  private SparseArray<SubscriptionListBlock> _sortedSubscriptionListBlockArray;

  /**
   * Index i here pairs with nameOrderArray[i] and is also the block's sort key. Any type not in
   * the list gets key 7.
   */
  private String[] typeOrderArray = {"story", "wat_taxonomy_term", "personen_taxonomy_term", "organisaties_taxonomy_term",
      "waar_taxonomy_term", "columnist", "program_content"};
  private String[] nameOrderArray = {"Stories", "Onderwerpen", "Personen", "Organisaties", "Locaties", "Columnisten", "Programma's"};

  private IFollowSettings _followSettingsInterface;

  public SubscriptionListAdapter(Context context, IFollowSettings followSettingsInterface) {
    _context = context;
    _followSettingsInterface = followSettingsInterface;
  }

  /**
   * Uses valueAt, so itemPosition counts visible blocks rather than keys. The refresh reruns
   * getView, which swaps the plus and min icons.
   */
  public void toggle(int itemPosition) {
    SubscriptionListBlock subscriptionListBlock = _sortedSubscriptionListBlockArray.valueAt(itemPosition);
    subscriptionListBlock.open = !subscriptionListBlock.open;

    notifyDataSetChanged();
  }

  public void setItems(FollowSubscription[] subscription) {
    // Replacing the array discards every previous block, including which ones were open. A null
    // input yields getCount 0.
    _sortedSubscriptionListBlockArray = new SparseArray<>();

    if(subscription != null) {
      for(FollowSubscription item : subscription) {
        String type = item.getType();
        // For example, "story" maps to 0, "program_content" to 6, and an unknown type to 7.
        int order = _getOrderOfType(type);

        SubscriptionListBlock listBlock = _sortedSubscriptionListBlockArray.get(order);
        if(listBlock == null) {
          Log.d(TAG, "Listblock " + type + " does not exist, creating new one");
          // All unknown types share key 7, so they go into one block named after whichever unknown
          // type arrived first.
          listBlock = new SubscriptionListBlock(_getNameOfType(type));

          // append falls back to a sorted insert when the key is not the largest, so a "columnist"
          // (5) seen before a "story" (0) still ends up after it.
          _sortedSubscriptionListBlockArray.append(order, listBlock);
        } else {
          Log.d(TAG, "Reusing existing block " + listBlock.name);
        }

        Log.d(TAG, "Add item " + item.getName() + " type " + type + " index " + order );

        listBlock.list.add(item);
      }
    }

    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return _sortedSubscriptionListBlockArray != null
        ? _sortedSubscriptionListBlockArray.size()
        : 0;
  }

  @Override
  public Object getItem(int itemPosition) {
    return _sortedSubscriptionListBlockArray.valueAt(itemPosition);
  }

  @Override
  public long getItemId(int itemPosition) {
    return itemPosition;
  }

  @Override
  public View getView(int itemPosition, View convertView, ViewGroup parent) {
    ViewHolder holder;
    Log.d(TAG, "Loading block on position " + itemPosition);

    final SubscriptionListBlock subscriptionListBlock = _sortedSubscriptionListBlockArray.valueAt(itemPosition);
    Log.d(TAG, "Block name " + subscriptionListBlock.name);
    if(convertView == null) {
      Log.d(TAG, "Creating new view");
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.follow_settings_subscription_list, parent, false);

      holder = new ViewHolder();
      holder.name = (TextView)convertView.findViewById(R.id.expandableListTitle);
      holder.foldImage = (ImageButton)convertView.findViewById(R.id.foldImage);

      holder.list = (LinearListView)convertView.findViewById(R.id.followChannelList);

      // Created once per inflated row and kept in the row's LinearListView; recycled rows reuse
      // it.
      final SubscriptionAdapter adapter = new SubscriptionAdapter(_context, _followSettingsInterface);
      adapter.setOnDeleteListener(new SubscriptionAdapter.OnDeleteListener() {
        @Override
        public void onDeleteClick(SubscriptionAdapter thisAdapter, FollowSubscription item) {
          // The delete updates the block captured at inflation and the nested adapter, then
          // unfollows by code with a null second argument. The outer refresh rebuilds headers so
          // the count drops.
          subscriptionListBlock.list.remove(item);
          thisAdapter.removeItem(item);
          FollowModel.INSTANCE.unfollowForCurrentUser(item.getCode(), null);

          SubscriptionListAdapter.this.notifyDataSetChanged();
        }
      });
      holder.list.setOnItemClickListener(new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
          Object item = parent.getAdapter().getItem(position);
          if(item instanceof FollowSubscription) {

          } else if(item instanceof String && "MORE".equals(item)) {
            // Selecting the "MORE" row expands the nested adapter and refreshes only that nested
            // list.
            adapter.expand();
            adapter.notifyDataSetChanged();
          }
        }
      });
      holder.list.setAdapter(adapter);

      convertView.setTag(holder);
    }
    else holder = (ViewHolder)convertView.getTag();

    // Outside the inflate branch, so recycled rows are rebound to the current position's block.
    // toArray hands the nested adapter a copy of the list.
    SubscriptionAdapter adapter = (SubscriptionAdapter)holder.list.getAdapter();
    adapter.setItems(subscriptionListBlock.list.toArray(new FollowSubscription[0]));

    Context context = convertView.getContext();
    // The format string gets the block name and item count, for example "Personen" and 4.
    holder.name.setText(context.getString(R.string.follow_settings_channels_expandable_list,
        subscriptionListBlock.name, subscriptionListBlock.list.size()));

    // The open flag chooses both the icon and whether the nested list takes up space; GONE removes
    // it from layout.
    if(subscriptionListBlock.open) {
      holder.foldImage.setImageResource(R.drawable.min);

      holder.list.setVisibility(View.VISIBLE);
    } else {
      holder.foldImage.setImageResource(R.drawable.plus);

      holder.list.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * A linear scan that stops at the first equal entry. With no match, including a null type, it
   * returns typeOrderArray.length.
   */
  private int _getOrderOfType(String type) {
    int index = 0;
    for(; index < typeOrderArray.length; index++) {
      if (typeOrderArray[index].equals(type)) {
        break;
      }
    }

    return index;
  }

  private String _getNameOfType(String type) {
    int index = _getOrderOfType(type);

    // Unlisted types fall through to their own type string, because their index of 7 is past the
    // end of nameOrderArray.
    return index < nameOrderArray.length ? nameOrderArray[index] : type;
  }

  private static class ViewHolder {
    TextView name;
    ImageButton foldImage;
    LinearListView list;
  }

  /**
   * A block holds a group's display name, its subscriptions in arrival order, and whether it is
   * expanded; it starts collapsed.
   */
  private static class SubscriptionListBlock {
    public String name;
    public List<FollowSubscription> list = new ArrayList<>();
    public boolean open = false;

    public SubscriptionListBlock(String name) {
      this.name = name;
    }
  }
}
