/*
 * Shows a standings table from the "ranking" list in the component's params, one Bundle per row
 * with position, team, played and points. _onCreate copies the rows into _ranking. _onCreateView
 * then shows them in a grid through the inner adapter, or hides the grid and shows a styled empty
 * text when there are no rows. The adapter reorders grid positions so the table reads down the
 * first column and then the second.
 */
package nl.elletec.rtlnieuws365.main.component;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.main.page.PageFragment;

public class RankingComponent extends AbstractComponent {

	/**
	 * Rows in ranking order; rebuilt in _onCreate, so it is empty until then.
	 */
	private ArrayList<Bundle> _ranking = new ArrayList<>();

	public RankingComponent(Component component, PageFragment pageFragment) {
		super(component, pageFragment);
	}


	@Override
	public void _onCreate() {
		// Starts from a fresh list so a repeated _onCreate does not append rows twice.
		this._ranking = new ArrayList<>();

		// A missing key or a null list leaves the ranking empty, which makes _onCreateView show
		// the empty text.
		if (this.getComponent().params.containsKey("ranking")) {
			ArrayList<? extends Parcelable> rankingArray = this.getComponent().params.getParcelableArrayList("ranking");

			if (rankingArray != null) {
				for (Parcelable returnedObject : rankingArray) {
					this._ranking.add((Bundle) returnedObject);
				}
			}
		}
	}


	@Override
	protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
		final View view = inflater.inflate(R.layout.component_ranking, container, false);

		GridView grid = (GridView) view.findViewById(R.id.grid);

		if (this._ranking.size() > 0) {
			grid.setAdapter(new RankingAdapter());
		} else {
			grid.setVisibility(View.GONE);

			final Typeface typeface = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Interstate-RegularCondensed.otf");
			final float scale = this.getMetrics().getScale();
			// The base size of 16 is multiplied by the metrics scale before use.
			float fontSize = 16 * scale;

			TextView emptyText = (TextView) view.findViewById(R.id.empty);
			emptyText.setTypeface(typeface);
			emptyText.setTextSize(fontSize);
			emptyText.setVisibility(View.VISIBLE);
		}

		return view;
	}

	private class RankingAdapter extends BaseAdapter {
		public RankingAdapter() {

		}

		@Override
		public int getCount() {
			return RankingComponent.this._ranking.size();
		}

		@Override
		public Object getItem(int position) {
			// Goes through getItemId, so getItem(position) returns the row for the grid cell, not
			// row number "position".
			return RankingComponent.this._ranking.get((int) getItemId(position));
		}

		/**
		 * Maps grid positions to ranking indices so the ranking runs down the
		 * left column first and continues in the right column.
		 */
		@Override
		public long getItemId(int position) {
			// Even positions are the first column: 0, 2, 4 map to rows 0, 1, 2.
			if (position % 2 == 0) {
				return (int) Math.ceil(position / 2f);
			} else {
				// Odd positions are the second column, offset by half the rows rounded up. With 5
				// rows the offset is 3, so positions 0 to 4 give rows 0, 3, 1, 4, 2. With 4 rows
				// it is 2, giving 0, 2, 1, 3. Either way every row appears exactly once.
				return getItemId(position - 1) + (int)Math.ceil(getCount() / 2f);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;

			// Font and size are set only on freshly inflated rows; recycled rows keep them, so
			// only the texts are rebound below.
			if (convertView == null) {
				view = RankingComponent.this.getActivity().getLayoutInflater().inflate(R.layout.component_ranking_row, null);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

				final Typeface typeface = Typeface.createFromAsset(RankingComponent.this.getActivity().getAssets(), "fonts/Interstate-RegularCondensed.otf");
				final float scale = RankingComponent.this.getMetrics().getScale();
				float fontSize = 11 * scale;

				((TextView) view.findViewById(R.id.position)).setTypeface(typeface);
				((TextView) view.findViewById(R.id.position)).setTextSize(fontSize);

				((TextView) view.findViewById(R.id.team)).setTypeface(typeface);
				((TextView) view.findViewById(R.id.team)).setTextSize(fontSize);

				((TextView) view.findViewById(R.id.played)).setTypeface(typeface);
				((TextView) view.findViewById(R.id.played)).setTextSize(fontSize);

				((TextView) view.findViewById(R.id.points)).setTypeface(typeface);
				((TextView) view.findViewById(R.id.points)).setTextSize(fontSize);
			} else {
				view = convertView;
			}

			// Position, played and points go through get().toString(), so they are shown whatever
			// type the Bundle holds; a missing key throws a NullPointerException here.
			final Bundle rankingRow = (Bundle) getItem(position);
			((TextView) view.findViewById(R.id.position)).setText(rankingRow.get("position").toString());
			((TextView) view.findViewById(R.id.team)).setText(rankingRow.getString("team"));
			((TextView) view.findViewById(R.id.played)).setText(rankingRow.get("played").toString());
			((TextView) view.findViewById(R.id.points)).setText(rankingRow.get("points").toString());

			return view;
		}
	}
}
