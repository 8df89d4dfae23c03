/*
 * A top-news photo cell that inflates its own layout and runs the shared base setup. configure
 * adds nothing beyond the base binding.
 */
package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.R;

public class TopNewsPhotoCell extends AbstractContentItemCell
{
	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView)
	{
		View view = inflater.inflate(R.layout.phone_list_cell_topnews_photo, parentView, false);

		super._setupView(view);

		return view;
	}

	@Override
	public void configure(int position, Object object)
	{
		super.configure(position, object);
	}
}
