/*
 * Renders a back-cover slot: it inflates the back-cover layout, paints it in the page style's
 * background colour and passes the component's "photo" bundle to loadImageInView, which waits
 * until the photo view has a width before picking and loading an image format.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class BackCoverComponent extends AbstractComponent
{
	public BackCoverComponent(final Component component, final PageFragment fragment)
	{
		super(component, fragment);
	}

	@Override
	protected View _onCreateView(final LayoutInflater inflater, final ViewGroup container)
	{
		// -- Create component view

		final Style style = this._getPageStyle();
		final View view = inflater.inflate(R.layout.component_back_cover, container, false);
		view.setBackgroundColor(style.backgroundColor);

		// -- Load photo

		final ImageView photoView = (ImageView) view.findViewById(R.id.photo);
		// If this value is null or has no "formats" entry, loadImageInView adds no listener and
		// the photo view stays empty.
		final Bundle photo = (Bundle) this.getComponent().params.get("photo");
		this.loadImageInView(photo, photoView);

		return view;
	}

}
