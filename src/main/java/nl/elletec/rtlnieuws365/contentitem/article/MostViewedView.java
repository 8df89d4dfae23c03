/*
 * Shows a fixed "most viewed" block of up to five article titles: slot 0 is a head entry with an
 * image and a three-line title, and slots 1 to 4 hold two-line titles. The layout is inflated once
 * in the constructor, and every other method finds its views by id inside it. setStyle colours the
 * label and each slot with pressed-state backgrounds and text colours. setContentItems fills the
 * titles, loads the head image and wires clicks that open the item in ContentItemActivity. Click
 * handlers read the style field only when tapped, so a later setStyle also changes the style
 * passed on navigation.
 */
package nl.elletec.rtlnieuws365.contentitem.article;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.api.APIHelper;
import nl.elletec.rtlnieuws365.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws365.data.model.entity.MostViewedContentItem;
import nl.elletec.rtlnieuws365.misc.Style;

public class MostViewedView extends FrameLayout
{
	/**
	 * Number of title slots in the layout; _getTextViewForPosition maps only positions 0 to 4, so
	 * raising this without adding ids yields null views in the loops below.
	 */
	private static int MAX_POSITIONS = 5;

	/**
	 * Fallback used until setStyle is called; click handlers take its name and variant.
	 */
	private Style _style = Style.get("default");

    /** Standard constructor that inflates the layout. */
    public MostViewedView(Context context, AttributeSet attrs)
	{
        super(context, attrs);

		_init();
    }

    /** Inflates the layout. */
    private void _init()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_mostviewed, this);
    }

	/**
	 * Maps a slot index to its title view: 0 is the head title, 1 to 4 are the list titles, and
	 * any other index returns null.
	 */
	private TextView _getTextViewForPosition(int position)
	{
		TextView view = null;

		switch (position)
		{
			case 0:
				view = (TextView) findViewById(R.id.mostviewed_headTitle);
				break;

			case 1:
				view = (TextView) findViewById(R.id.mostviewed_pos1Title);
				break;

			case 2:
				view = (TextView) findViewById(R.id.mostviewed_pos2Title);
				break;

			case 3:
				view = (TextView) findViewById(R.id.mostviewed_pos3Title);
				break;

			case 4:
				view = (TextView) findViewById(R.id.mostviewed_pos4Title);
				break;

			default:
				break;
		}

		return view;
	}

	public void setStyle(Style style)
	{
		_style = style;

		// Set style for title
		final TextView titleView = (TextView) findViewById(R.id.mostviewed_title);
		titleView.setTypeface(style.sideBarMostViewedLabelTextFont);
		titleView.setTextSize(style.sideBarMostViewedLabelTextFontSize);
		titleView.setTextColor(style.sideBarMostViewedLabelTextColor);

		// Set style for content
		for (int i = 0; i < MAX_POSITIONS; i++)
		{
			final TextView textView = _getTextViewForPosition(i);
			textView.setTypeface(style.sideBarMostViewedTextFont);
			textView.setTextSize(style.sideBarMostViewedTextFontSize);

			if (i == 0)
			{
				textView.setMaxLines(3);
			}
			else
			{
				textView.setMaxLines(2);
			}

			int textFocussedColor = style.sideBarMostViewedTextColor;
			int textDefaultColor = style.sideBarMostViewedTextColor;
			int buttonFocussedColor = style.sideBarMostViewedButtonColor;
			int buttonDefaultColor = style.sideBarMostViewedButtonColor;

			// Slot 0 swaps in the with-image colour pair; slots 1 to 4 keep the plain button and
			// text colours set above.
			if (i == 0)
			{
				textFocussedColor = style.sideBarMostViewedButtonWithImageTextColor;
				textDefaultColor = style.sideBarMostViewedButtonWithImageTextColor;
				buttonFocussedColor = style.sideBarMostViewedButtonWithImageColor;
				buttonDefaultColor = style.sideBarMostViewedButtonWithImageColor;
			}

			// StateListDrawable uses the first state set that matches, so the pressed entry must
			// be added before the empty set, which matches every state.
			final StateListDrawable backgroundDrawable = new StateListDrawable();
			backgroundDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(textFocussedColor));
			backgroundDrawable.addState(new int[] {}, new ColorDrawable(buttonDefaultColor));

			// Same ordering rule: the pressed row comes first and the empty row is the fallback
			// for all other states.
			final ColorStateList textColor = new ColorStateList(
				new int[][]{
					new int[]{android.R.attr.state_pressed},
					new int[]{}
				},
				new int[]{
					buttonFocussedColor,
					textDefaultColor
				}
			);

			textView.setBackgroundDrawable(backgroundDrawable);
			textView.setTextColor(textColor);
		}
	}

	/**
	 * Fills slots from the start of the list. With 3 items only slots 0 to 2 are touched, and
	 * slots 3 and 4 keep whatever text and listener they had; an empty list changes nothing.
	 */
	public void setContentItems(ArrayList<MostViewedContentItem> contentItems)
	{
		// Compute the number of positions we will use
		final int positions = Math.min(contentItems.size(), MAX_POSITIONS);

		for (int i = 0; i < positions; i++)
		{
			final MostViewedContentItem item = contentItems.get(i);

			final TextView textView = _getTextViewForPosition(i);
			textView.setText(item.title);

			// Load the image for the head position
			if (i == 0)
			{
				ImageView headImage = (ImageView) findViewById(R.id.mostviewed_headImage);
				// Asks for the photo format best suited to a 121 by 72 target; when none is
				// returned the head image is left as it was.
				APIHelper.ImageResult imageResult = APIHelper.getMostSuitableImage(item.photoFormats, 121, 72, false);

				if (imageResult != null)
				{
					ImageLoader.get(getContext()).bind(headImage, imageResult.url, null);
				}
			}

			// The listener captures this slot's item and replaces any listener the slot had from
			// an earlier call.
			textView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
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
}
