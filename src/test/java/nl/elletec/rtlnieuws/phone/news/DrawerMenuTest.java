package nl.elletec.rtlnieuws.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import java.util.Arrays;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.phone.MenuItem;
import nl.elletec.rtlnieuws.data.model.phone.PhoneMenuModel;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.page.ContentItemListFragment;
import nl.elletec.rtlnieuws.phone.main.page.HeadlinesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer is built from the menu document: its sections as groups, their children below them;
 * the row tapped is checked and a child's page is titled "Parent: Child".
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    @Test
    public void childOfAGroupOpensItsListTitledWithItsParent() throws Exception {
        MainActivity activity = PhoneStart.start();
        assertEquals(Arrays.asList("Mijn RTL Nieuws", "Binnenland", "Buitenland", "Sport", "Boulevard", "Opmerkelijk",
                "Columns", "Buienradar", "Teletekst", "Economie"), PhoneStart.menuTitles(activity).subList(0, 10));
        // the first section is the start page, titled and checked as such once the menu is synced
        assertTrue(PhoneStart.page(activity) instanceof HeadlinesFragment);
        assertEquals("Binnenland", activity.getTitle().toString());
        assertEquals((int) PhoneStart.find(PhoneStart.menu(activity), "Binnenland"), PhoneStart.menu(activity).getCheckedItemPosition());

        PhoneStart.tapMenu(activity, "Voetbal");
        PhoneStart.waitFor(() -> PhoneStart.cellTexts(PhoneStart.page(activity)).contains("Ajax wint de topper"));
        assertTrue(PhoneStart.page(activity) instanceof ContentItemListFragment);
        assertTrue(PhoneStart.cellTexts(PhoneStart.page(activity)).contains("PSV verliest punten"));
        assertEquals("Sport: Voetbal", activity.getTitle().toString());
        ExpandableListView menu = PhoneStart.menu(activity);
        assertEquals((int) PhoneStart.find(menu, "Voetbal"), menu.getCheckedItemPosition());

        // a group row: its own title, its row checked
        PhoneStart.tapMenu(activity, "Sport");
        assertEquals("Sport", activity.getTitle().toString());
        assertEquals((int) PhoneStart.find(menu, "Sport"), PhoneStart.menu(activity).getCheckedItemPosition());
    }

    @Test
    public void menuRules() throws Exception {
        PhoneStart.start();
        PhoneMenuModel model = ServiceContainer.getInstance().getPhoneMenuModel();
        // a child without rtlId is kept, marked "unknown"
        assertEquals("unknown", ServiceContainer.getInstance().getPhoneSectionModel().getSection("formule1").rtlId);
        MenuItem formule1 = model.getMenuItemForSection("formule1", null);
        assertEquals("Sport", formule1.getParent().getTitle());
        assertEquals(1, model.getChildPositionOfMenuItem(formule1));
        assertEquals(3, model.getGroupPositionOfMenuItem(formule1));
        // the action decides before the type: Buienradar is a weather section sent outside
        assertEquals(MenuItem.LinkType.EXTERNAL, model.getMenuItemForSection("buienradar", null).getLinkType());
        assertEquals(MenuItem.LinkType.HEADLINES, model.getMenuItemForSection("binnenland", null).getLinkType());
        // a child asked for with a category it doesn't have, and a section nobody has
        assertNull(model.getMenuItemForSection("voetbal", "videos"));
        assertNull(model.getMenuItemForSection("nergens", null));
    }
}
