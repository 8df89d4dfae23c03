/*
 * Builds a flat row list for a phone top-news page from an array of TopNewsSection objects and
 * serves it to the PageListAdapter base as typed cells. setSections turns each section into a
 * header or spacer row, its content rows and an optional footer row, and puts a list ad object in
 * place of each ad section; until it runs the list is empty. getCellType reads the type stored in
 * each row, createCell maps that type to a cell class, and configureCell hands the row's data to
 * the cell, passing rows that are not Items on to the base class.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.app.Activity;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.ad.Ad;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.phone.TopNewsSection;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.ColumnCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.PromoCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TopNewsItemCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TopNewsPhotoCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TopNewsSectionFooterCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TopNewsSectionHeaderCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TopNewsSpacerCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TopNewsVideoBannerCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TopNewsVideoFooterCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TopNewsVideoItemCell;

public class TopNewsListAdapter extends PageListAdapter {

    /**
     * Must stay above the largest TYPE_ value, because the list view sizes its view recycling by
     * this count; types 0 to 9 give exactly 10, so a new type needs this raised.
     */
    private static final int TYPE_MAX_COUNT = 10;
    private static final int TYPE_DEFAULT = 0;  // a normal news item
    private static final int TYPE_SPACER = 1;
    private static final int TYPE_SECTION_HEADER = 2;
    private static final int TYPE_SECTION_FOOTER = 3;
    private static final int TYPE_PHOTO = 4;
    private static final int TYPE_COLUMN = 5;
    private static final int TYPE_PROMO = 6;
    private static final int TYPE_VIDEO_BANNER = 7;
    private static final int TYPE_VIDEO = 8;
    private static final int TYPE_VIDEO_FOOTER = 9;
   

    /**
     * Holds Item rows and, for ad sections, the Ad objects returned by the ad service, in display
     * order.
     */
    ArrayList<Object> _items = new ArrayList<>();

    /**
     * Pairs a cell type with the object the cell is configured with: a section for headers and
     * footers, a ContentItemRef for content rows, and null for spacers.
     */
    private static class Item {

		public final int type;
        public final Object data;

        public Item(int type) {
            this(type, null);
        }

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }


    public TopNewsListAdapter(Activity activity) {
        super(activity);
    }

    /* Set the TopNewsSections

        Builds the flat list of items; ad sections are added as list ads.

    */
    public void setSections(TopNewsSection[] sections) {
        _items.clear();
        _clearAds();
        // Counts ad sections from 1, so the first ad section asks for list ad 1, the second for
        // list ad 2, and so on.
        int adIndex = 1;
        for (int i = 0; i < sections.length; i++) {
            TopNewsSection section = sections[i];
            if (section.type == TopNewsSection.Type.AD) {
                Ad ad = ServiceContainer.getInstance().getAdService().getListAdForSection(ServiceContainer.getInstance().getPhoneSectionModel().getHeadlinesSection(), adIndex);
                _items.add(ad);
                adIndex++;
            } else {
                if (section.header != null) {
                    _items.add(new Item(TYPE_SECTION_HEADER, section));
                } else if (i > 0) {
                    _items.add(new Item(TYPE_SPACER));
                }
                // Column and promo sections show only their first item; any further items are
                // dropped.
                if (section.type == TopNewsSection.Type.COLUMN) {
                    _items.add(new Item(TYPE_COLUMN, section.items[0]));
                } else if (section.type == TopNewsSection.Type.PROMO) {
                    _items.add(new Item(TYPE_PROMO, section.items[0]));
                } else {
                    for (int j = 0; j < section.items.length; j++) {
                        ContentItemRef item = section.items[j];
                        // The first item of the first section becomes the large photo row whatever
                        // that section's type, so a videos section at index 0 starts with a photo,
                        // not a banner. Example: sections [news with header, 3 items and footer;
                        // ad; videos without header, 2 items] give header, photo, item, item,
                        // footer, ad, spacer, video banner, video.
                        if (i == 0 && j == 0) {
                            _items.add(new Item(TYPE_PHOTO, item));
                        } else if (section.type == TopNewsSection.Type.VIDEOS) {
                            _items.add(new Item(j == 0 ? TYPE_VIDEO_BANNER : TYPE_VIDEO, item));
                        } else {
                            _items.add(new Item(TYPE_DEFAULT, item));
                        }
                    }
                }

                if (section.footer != null) {
                    if (section.type == TopNewsSection.Type.VIDEOS) {
                        _items.add(new Item(TYPE_VIDEO_FOOTER, section));
					} else {
                        _items.add(new Item(TYPE_SECTION_FOOTER, section));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return _items.size();
    }

    @Override
    public Object getItem(int position) {

        return _items.get(position);
    }

    @Override
    public int getCellTypeCount() {

        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCellType(int position) {

		Item item = (Item)getItem(position);
		return item.type;
    }

    @Override
    public AbstractCell createCell(int type) {
        AbstractCell cell = null;

        switch (type) {
            case TYPE_DEFAULT: cell = new TopNewsItemCell(); break;
            case TYPE_SPACER: cell = new TopNewsSpacerCell(); break;
            case TYPE_SECTION_HEADER: cell = new TopNewsSectionHeaderCell(); break;
            case TYPE_SECTION_FOOTER: cell = new TopNewsSectionFooterCell(); break;
            case TYPE_PHOTO: cell = new TopNewsPhotoCell(); break;
            case TYPE_COLUMN: cell = new ColumnCell(true); break;
            case TYPE_PROMO: cell = new PromoCell(null); break;
            case TYPE_VIDEO_BANNER: cell = new TopNewsVideoBannerCell(); break;
            case TYPE_VIDEO: cell = new TopNewsVideoItemCell(); break;
            case TYPE_VIDEO_FOOTER: cell = new TopNewsVideoFooterCell(); break;
        }

        return cell;
    }

    @Override
    public void configureCell(AbstractCell cell, int position, Object object) {

        // Ad rows are not Item instances, so they go to the base implementation; Item rows hand
        // only their unwrapped data to the cell.
        if (object instanceof Item) {
			cell.configure(position, ((Item)object).data);
		} else {
			super.configureCell(cell, position, object);
		}
    }
}
