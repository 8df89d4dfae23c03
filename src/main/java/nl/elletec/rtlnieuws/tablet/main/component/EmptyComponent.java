/*
 * Fills a page slot with a bare View that shows only the page style's background colour, without
 * inflating a layout or adding content.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class EmptyComponent extends AbstractComponent
{
	public EmptyComponent(final Component component, final PageFragment fragment)
	{
		super(component, fragment);
	}

	@Override
	protected View _onCreateView(final LayoutInflater inflater, final ViewGroup container)
	{
		final Style style = this._getPageStyle();
		// The view is built with the activity context, and the container argument is not used.
		final View view = new View(this.getActivity());
		view.setBackgroundColor(style.backgroundColor);

		return view;
	}
}
