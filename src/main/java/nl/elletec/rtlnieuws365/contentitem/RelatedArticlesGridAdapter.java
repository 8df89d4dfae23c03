/*
 * Turns a list of related content items into one clickable text cell per item for a grid or list.
 * Each cell shows the item's title on at most two lines, with a video or slideshow icon on the
 * right when the type calls for it. Colours and font come from a Style given through setStyle,
 * which must be called before the first getView.
 */
package nl.elletec.rtlnieuws365.contentitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.data.model.entity.RelatedContentItem;
import nl.elletec.rtlnieuws365.misc.Style;
import nl.elletec.rtlnieuws365.widget.EllipsizingTextView;

/**
 * An adapter associated with the RelatedArticles pop-up. Takes a list
 * of related content items and shows a text view for each of them.
 */
public class RelatedArticlesGridAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * The caller's list is kept, not copied, so addRelatedContentItems also grows the list the
	 * caller passed in.
	 */
	private ArrayList<RelatedContentItem> _relatedContent;
	private Context _context;
	/**
	 * Null until setStyle is called; getView reads its fields without a null check.
	 */
	private Style _style;
	
	public RelatedArticlesGridAdapter(Context context, ArrayList<RelatedContentItem> relatedContentItems) {
		_context = context;
		_relatedContent = relatedContentItems;
	}
	
	public void addRelatedContentItems(ArrayList<RelatedContentItem> relatedContentItems)
	{
	   // Items are appended after the existing ones, so duplicates are kept.
	   _relatedContent.addAll(relatedContentItems);
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	@Override
	public int getCount() {
		return _relatedContent.size();
	}

	@Override
	public Object getItem(int position) {
		return _relatedContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item's GUID is returned as the id instead of its position.
		return _relatedContent.get(position).contentItemGuid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelatedContentItem relatedContentItem = _relatedContent.get(position);
		// A new view is built for every call; convertView is not used.
		EllipsizingTextView textView = new EllipsizingTextView(_context);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// Padding and height are raw pixel values, not scaled for screen density.
		textView.setPadding(6, 4, 9, 4);
		textView.setHeight(75);
		textView.setMaxLines(2);
		
		// StateListDrawable uses the first state set that matches. The pressed state must come
		// before the empty set, which matches every state and gives the normal style colour.
		StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, 
            new ColorDrawable(_context.getResources().getColor(R.color.black)));
        states.addState(new int[] { }, 
            new ColorDrawable(_style.sideBarButtonColor));
        textView.setBackgroundDrawable(states);
		
		textView.setTypeface(_style.sideBarRelatedItemsTextFont);
		textView.setTextSize(_style.sideBarRelatedItemsTextFontSize);
		
        // Same first-match rule: white text while pressed, otherwise the style's text colour.
        ColorStateList textColors = new ColorStateList(
            new int[][] {
              new int[] { android.R.attr.state_pressed },
              new int[] { }
            },
            new int[] {
              Color.WHITE,
              _style.sideBarRelatedItemsTextColor
            }
        );
        textView.setTextColor(textColors);
		
		textView.setText(relatedContentItem.title);
		
		if("video".equals(relatedContentItem.type)) {
			// The icon goes on the right (end) side at its intrinsic size. Types other than video
			// and slideshow get no icon.
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, _context.getResources().getDrawable(R.drawable.icon_video), null);
		} else if("slideshow".equals(relatedContentItem.type)) {
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, _context.getResources().getDrawable(R.drawable.icon_slideshow), null);
		} else {
			textView.setCompoundDrawables(null, null, null, null);
		}
		return textView;
	}

	public void setStyle(Style style) {
		_style = style;
	}
}
