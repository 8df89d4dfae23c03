/*
 * Shows a standings table from the component's "ranking" parameter, where each Bundle is one row
 * with position, team, played and points. _onCreate copies the rows into _ranking, and
 * _onCreateView either hands them to a grid through RankingAdapter or hides the grid and shows the
 * empty-state text. The adapter reorders grid positions so that the first half of the rows and the
 * second half alternate.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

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

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class RankingComponent extends AbstractComponent {
  /**
   * RankingAdapter reads this list directly, so its contents at view time decide what the grid
   * shows.
   */
  private ArrayList<Bundle> _ranking = new ArrayList<Bundle>();

  public RankingComponent(Component c, PageFragment f) {
    super(c, f);
  }

  @Override
  public void _onCreate() {
    _ranking = new ArrayList<Bundle>();

    // A missing key or a null list leaves _ranking empty, which leads to the empty-state branch
    // below. Each element is cast to Bundle, so any other Parcelable type throws
    // ClassCastException.
    if (this.getComponent().params.containsKey("ranking")) {
      ArrayList<Parcelable> rows = this.getComponent().params
          .getParcelableArrayList("ranking");

      if (rows != null) {
        for(Parcelable r : rows) {
          _ranking.add((Bundle)r);
        }
      }
    }
  }

  @Override
  protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.component_ranking, container, false);

    GridView grid = (GridView)view.findViewById(R.id.grid);

    if (_ranking.size() > 0) {
      grid.setAdapter(new RankingAdapter());
    } else {
      grid.setVisibility(View.GONE);

      Typeface font = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_condensed);
      float textSize = 16 * this._getMetrics().getScale();

      TextView tv = (TextView)view.findViewById(R.id.empty);
      tv.setTypeface(font);
      tv.setTextSize(textSize);
      tv.setVisibility(View.VISIBLE);
    }

    return view;
  }

  private class RankingAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return _ranking.size();
    }

    @Override
    public Object getItem(int position) {
      // Goes through getItemId, so the Bundle for a grid position is the reordered row, not
      // _ranking.get(position).
      return _ranking.get((int)this.getItemId(position));
    }

    @Override
    public long getItemId(int position) {
      // Even positions take the first half and odd ones the second: even gives position/2, and odd
      // gives its even neighbour's index plus ceil(count/2). With 5 rows, ceil(2.5)=3, so
      // positions 0,1,2,3,4 map to rows 0,3,1,4,2.
      if (position % 2 == 0)
        return (int)Math.ceil(position/2.0f);
      else
        return this.getItemId(position-1) + (int)Math.ceil(this.getCount()/2.0f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View row = convertView;

      // Typeface and scaled size are set only when a row is inflated, and recycled rows keep them,
      // so only the texts are reset below.
      if (row == null) {
        row = RankingComponent.this.getActivity()
            .getLayoutInflater().inflate(R.layout.component_ranking_row, null);

        row.setLayoutParams(
            new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
                )
        );

        Typeface font = ServiceContainer.getInstance().getUtils().getTypeFace(R.font.roboto_condensed);
        float textSize = 11 * RankingComponent.this._getMetrics().getScale();

        ((TextView)row.findViewById(R.id.position)).setTypeface(font);
        ((TextView)row.findViewById(R.id.position)).setTextSize(textSize);

        ((TextView)row.findViewById(R.id.team)).setTypeface(font);
        ((TextView)row.findViewById(R.id.team)).setTextSize(textSize);

        ((TextView)row.findViewById(R.id.played)).setTypeface(font);
        ((TextView)row.findViewById(R.id.played)).setTextSize(textSize);

        ((TextView)row.findViewById(R.id.points)).setTypeface(font);
        ((TextView)row.findViewById(R.id.points)).setTextSize(textSize);
      }

      Bundle ranking = (Bundle)this.getItem(position);

      TextView tv = (TextView)row.findViewById(R.id.position);
      // position, played and points go through get().toString(), so they may be stored as numbers
      // or strings; team is read as a String.
      tv.setText(ranking.get("position").toString());

      tv = (TextView)row.findViewById(R.id.team);
      tv.setText(ranking.getString("team"));

      tv = (TextView)row.findViewById(R.id.played);
      tv.setText(ranking.get("played").toString());

      tv = (TextView)row.findViewById(R.id.points);
      tv.setText(ranking.get("points").toString());

      return row;
    }
  }
}
