/*
 * A QuoteCell variant for tweets. It inflates a tweet layout and keeps the quote and author
 * binding from QuoteCell. It then rewrites the author line as an @handle followed by " via
 * Twitter", with the handle colored by the section's theme.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;
import nl.elletec.rtlnieuws.phone.main.page.ContentItemListAdapter;

public class TweetCell extends QuoteCell
{
	/**
	 * This field hides QuoteCell's private field of the same name; after _setupView, both refer to
	 * the same author view.
	 */
	private TextView _authorView;

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		View view = inflater.inflate(R.layout.phone_list_cell_tweet, parentView, false);

		// Disable click to have no onclick effect but not for the nested links
		view.setClickable(false);
		view.setEnabled(false);

		this._setupView(view);

		return view;
	}

	@Override
	protected void _setupView(View view)
	{
		super._setupView(view);

		_authorView = (TextView) view.findViewById(R.id.author);
	}

	@Override
	public void configure(int position, Object object)
	{
		// When the same object comes back, QuoteCell skips its binding, but this method still
		// redraws the author line from the stored _contentItemRef.
		super.configure(position, object);

		if(_contentItemRef.author != null)
		{
			String author = _contentItemRef.author.trim();

			// Only the first word is kept. For example, " abc def " trims to "abc def", and the
			// cut leaves "abc".
			int endOfTwitter = author.indexOf(" ");
			if(endOfTwitter >= 0)
			{
				author = author.substring(0, endOfTwitter);
			}
			Section section = null;
			if(this._getListAdapter() instanceof ContentItemListAdapter)
			{
				section = ((ContentItemListAdapter) this._getListAdapter()).getSection();
			}

			// Without a section, null is passed as the type.
			int colorResourceId = SectionThemeHelper.getTextHighlightColor(section != null ? section.type : null);

			String text = "@" + author + " via Twitter";
			Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
			// The colored span runs from 0 to the first space, which covers only the @handle. For
			// example, "@abc via Twitter" colors indices 0 to 4.
			int endIndex = text.indexOf(" ");
			int color = _getActivity().getResources().getColor(colorResourceId);
			spannable.setSpan(new ForegroundColorSpan(color), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			_authorView.setText(spannable);
		}
	}
}
