/*
 * Base list adapter that mixes Ad objects into an item list and keeps one cell per ad position,
 * while subclasses supply ordinary cells, getItem and getCount. _insertAds places ads into a
 * subclass's item list. getView asks getItemViewType, which also creates ad cells ten positions
 * before and after, and then returns the stored ad cell or configures a recycled or new ordinary
 * cell. _clearAds drops the stored ad cells, which are keyed by position.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.ad.Ad;
import nl.elletec.rtlnieuws.data.model.entity.phone.Section;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.AdCell;

public abstract class PageListAdapter extends BaseAdapter {
  private static final boolean DEBUG = false;

  // Number of positions ahead of and behind the current one at which ad cells are created in advance.
  private static final int AD_PRELOAD_OFFSET = 10;

  private static final int TYPE_DEFAULT = 0;
  /**
   * Negative, so it never equals a subclass cell type, which ranges from 0 to
   * getCellTypeCount()-1.
   */
  private static final int TYPE_AD = -101;

  /**
   * Ad slots within each block of positions; the block length is the last entry, 20.
   */
  protected int[] _adPositions = {3, 9, 16, 20};

  private final Activity _activity;
  /**
   * Keyed by list position; ad cells are kept here rather than recycled by the list.
   */
  private final SparseArray<AdCell> _adCells = new SparseArray<AdCell>();

  public PageListAdapter(Activity activity) {
    _activity = activity;
  }

  public Activity getActivity() {
    return _activity;
  }

  protected void _clearAds() {
    _adCells.clear();
  }

  /**
   * Inserts an ad at each slot whose current item is not already an Ad; insertions shift later
   * items and grow the list. Example with 30 items: the first block gets ads at 3, 9, 16 and 20
   * (34 items), the next at 23 and 29 (36 items), while 36 and 40 are past the end, giving 6 ads.
   */
  protected void _insertAds(ArrayList<Object> objects, Section section, String sectionTag) {
    int adNum = 1;

    for (int a = 0; a < objects.size(); a += _adPositions[_adPositions.length-1]) {
      for (int adPosition: _adPositions) {
        int position = a + adPosition;
        if (position < objects.size()) {
          Object item = objects.get(position);
          if (!(item instanceof Ad)) {
            // adNum counts the ads placed so far, starting at 1.
            Ad ad = ServiceContainer.getInstance().getAdService().getListAdForSection(section, adNum);
            objects.add(position, ad);
            adNum++;
          }
        }
      }
    }
  }

  @Override
  public final int getItemViewType(int position) {
    // Ad cells this far ahead and behind are created now, so they are ready before they scroll
    // into view.
    if (position - AD_PRELOAD_OFFSET >= 0) {
      Object item = getItem(position - AD_PRELOAD_OFFSET);
      if (item instanceof Ad) {
        _adCellForPosition(position - AD_PRELOAD_OFFSET);
      }
    }

    if (position + AD_PRELOAD_OFFSET <= getCount() - 1) {
      Object item = getItem(position + AD_PRELOAD_OFFSET);
      if (item instanceof Ad) {
        _adCellForPosition(position + AD_PRELOAD_OFFSET);
      }
    }

    return getItem(position) instanceof Ad ? TYPE_AD : getCellType(position);
  }

  @Override
  public final int getViewTypeCount() {
    // One type more than the subclass declares, for ad cells.
    return getCellTypeCount() + 1;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  public void configureCell(AbstractCell cell, int position, Object item) {
    cell.configure(position, item);
  }

  // -------------------------

  private AdCell _adCellForPosition(int position) {
    AdCell cell = _adCells.get(position);
    if (cell == null) {
      cell = createAdCell();
      cell.setListAdapter(this);
      cell.getView().setTag(cell);
      configureCell(cell, position, getItem(position));
      // An ad cell is configured only here, once, when it is made.
      cell.setConfigured(true);

      _adCells.put(position, cell);
    }

    return cell;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    AbstractCell cell;

    if (getItemViewType(position) == TYPE_AD) {
      // Recycled views are never used for ads; the stored ad cell's own view is returned instead.
      convertView = null;
      cell = _adCellForPosition(position);
    } else if (convertView == null) {
      cell = createCell(getCellType(position));
    } else {
      cell = (AbstractCell)convertView.getTag();

      // Cells that refuse reuse are replaced by fresh ones.
      if (!cell.isReusable()) {
        convertView = null;
        cell = createCell(getCellType(position));
      }
    }

    // New cells get the adapter and are tagged on their view, so a recycled view can be mapped
    // back to its cell on later calls.
    if (convertView == null) {
      cell.setListAdapter(this);
      cell.getView().setTag(cell);
    }

    if (getItemViewType(position) != TYPE_AD) {
      configureCell(cell, position, getItem(position));
    }

    return cell.getView();
  }

  /**
   * Returns the cell type at the given position, which ranges between 0 and getCellTypeCount()-1 .
   */
  public int getCellType(int position) {
    return TYPE_DEFAULT;
  }

  /**
   * Returns the number of different cell types for this adapter.
   */
  public int getCellTypeCount() {
    return 1;
  }

  /**
   * Create a new cell to be shown in the list.
   */
  public abstract AbstractCell createCell(int cellType);

  /**
   * Create a new ad cell to be shown in the list.
   */
  public AdCell createAdCell() {
    return new AdCell();
  }
}
