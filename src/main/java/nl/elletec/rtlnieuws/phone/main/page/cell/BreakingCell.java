package nl.elletec.rtlnieuws.phone.main.page.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws.R;

public class BreakingCell extends AbstractContentItemCell {

	@Override
	protected View _createView(LayoutInflater inflater, ViewGroup parentView) {
		View view = inflater.inflate(R.layout.phone_list_cell_breaking, parentView, false);
		super._setupView(view);

		return view;
	}

	@Override
	public void configure(int position, Object modelObj) {
		super.configure(position, modelObj);
		// Only the first row keeps its header; it is shown again when a cell is reused for the first row.
		if(position > 0){
			this.getView().findViewById(R.id.header).setVisibility(View.GONE);
		} else {
			this.getView().findViewById(R.id.header).setVisibility(View.VISIBLE);
		}
	}
}
