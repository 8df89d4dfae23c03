package nl.elletec.rtlnieuws.phone.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.elletec.rtlnieuws.AppStartTest;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.phone.MenuItem;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.MenuListAdapter;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/**
 * The phone start as a user meets it (Application from the manifest, then the launcher, against
 * stubs/server), and the user's moves: a tap on a drawer row, a tap on a list cell.
 */
final class PhoneStart {

    /** The controller of the last started MainActivity, to pause and resume it. */
    static ActivityController<MainActivity> controller;

    private PhoneStart() {
    }

    /** Starts the launcher and waits until the first sync has filled the drawer. */
    static MainActivity start() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        waitFor(() -> find(menu(activity), "Sport") != null);
        return activity;
    }

    static ExpandableListView menu(Activity activity) {
        ExpandableListView menu = (ExpandableListView) activity.findViewById(R.id.menu);
        // lays the drawer out so that its rows (and the groups they expand) exist
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 800, 4000);
        return menu;
    }

    /** The flat list position of the drawer row with this title, or null. */
    static Integer find(ExpandableListView menu, String title) {
        MenuListAdapter adapter = (MenuListAdapter) menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (title.equals(adapter.getGroup(g).getTitle())) {
                return menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (title.equals(adapter.getChild(g, c).getTitle())) {
                    return menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                }
            }
        }
        return null;
    }

    static List<String> menuTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (MenuItem item : ServiceContainer.getInstance().getPhoneMenuModel().getMenuItems()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Taps the drawer row with this title. */
    static void tapMenu(Activity activity, String title) {
        ExpandableListView menu = menu(activity);
        int position = find(menu, title);
        View row = menu.getChildAt(position - menu.getFirstVisiblePosition());
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
        idle();
    }

    static Fragment page(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The cells of the page's list, built by its adapter as the list builds them on scrolling. */
    static List<AbstractCell> cells(Fragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.list);
        ListAdapter adapter = adapter(page);
        List<AbstractCell> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            cells.add((AbstractCell) adapter.getView(i, null, list).getTag());
        }
        return cells;
    }

    /** Lays the page's list out tall enough for all its rows to be on screen. */
    static void showAllRows(Fragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 30000);
        idle();
    }

    /** The adapter of the page's list (without its header and footer rows). */
    static ListAdapter adapter(Fragment page) {
        ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.list)).getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /** The texts of all the page's cells. */
    static List<String> cellTexts(Fragment page) {
        List<String> texts = new ArrayList<>();
        if (page != null && page.getView() != null && page.getView().findViewById(R.id.list) != null) {
            for (AbstractCell cell : cells(page)) {
                texts.addAll(texts(cell.getView()));
            }
        }
        return texts;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; loads run on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppStartTest.waitFor(condition);
    }
}
