/*
 * Supplies a two-level menu to an ExpandableListView from an array of MenuItem objects: each
 * top-level item is a group, and its children come from that item's own getChildrenCount and
 * getChild. setMenuItems swaps the whole array and refreshes the list. Group and child views are
 * inflated from separate layouts and show a title with an optional left icon. Every group expands
 * itself as soon as its view is built, so the menu always appears fully open.
 */
package nl.elletec.rtlnieuws.phone.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.phone.MenuItem;

public class MenuListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Starts as an empty array so the group count is zero before setMenuItems is first called.
	 */
	private MenuItem[] _items = new MenuItem[0];

	public void setMenuItems(MenuItem[] items)
	{
		_items = items;
		notifyDataSetChanged();
	}

	@Override public int getGroupCount()
	{
		return _items.length;
	}

	@Override public long getGroupId(int groupPosition)
	{
		// Ids are just positions, which matches hasStableIds reporting false.
		return groupPosition;
	}

	@Override public MenuItem getGroup(int groupPosition)
	{
		return groupPosition < _items.length ? _items[groupPosition] : null;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		MenuItem menuItem = getGroup(groupPosition);
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_main_menuitem, null);
		TextView tv = (TextView)view;

		tv.setText(menuItem.getTitle());
		// An icon value of 0 means no icon, so the title is shown without a drawable.
		if(menuItem.getIcon() != 0)
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(menuItem.getIcon(), 0, 0, 0);
		}
		ExpandableListView elv = (ExpandableListView)parent;
		elv.expandGroup(groupPosition);
		return view;
	}


	@Override public int getChildrenCount(int groupPosition)
	{
		return _items[groupPosition].getChildrenCount();
	}

	@Override public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override public MenuItem getChild(int groupPosition, int childPosition)
	{
		return _items[groupPosition].getChild(childPosition);
	}

	@Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		MenuItem menuItem = getChild(groupPosition, childPosition);
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_main_submenuitem, null);
		TextView tv = (TextView)view;
		tv.setText(menuItem.getTitle());
		if(menuItem.getIcon() != 0)
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(menuItem.getIcon(), 0, 0, 0);
		}
		return view;
	}

	@Override public boolean hasStableIds()
	{
		return false;
	}

	@Override public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
