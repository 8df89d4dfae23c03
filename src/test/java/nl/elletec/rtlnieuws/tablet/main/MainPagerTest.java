/*
 * Drives the tablet's MainActivity end to end under Robolectric against StubServer. Each test
 * launches the app, picks a section through its navigation button, moves through the ViewPager
 * page by page and finds components by the visible texts of their views. Page content loads off
 * the main thread, so checks first wait through waitFor, which runs the main looper until a
 * condition holds, instead of asserting right after a tap. Taps are checked through the Intent the
 * shadow activity records as next started. Some tests build that activity from the intent to
 * follow the flow further. The activity field is set by start and read by every helper that is not
 * static, so start must run first.
 */
package nl.elletec.rtlnieuws.tablet.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.elletec.dashvideoplayer.player.RTLPlayerView;
import nl.elletec.dashvideoplayer.player.RTLPlayerViewTest;
import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtllibrary.node.ui.SlideshowActivity;
import nl.elletec.rtlnieuws.AppStartTest;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.tablet.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws.tablet.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.tablet.fragment.PollFragment;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;
import nl.elletec.rtlnieuws.tablet.video.VideoActivity;
import nl.elletec.rtlnieuws.tablet.webapp.WebAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StubServer;

import timber.log.Timber;

/**
 * The tablet's main pager, from the start against the server stand-in: the section pages of the
 * front page document show each component type with the data the document holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainPagerTest {

    /**
     * Rebuilt for each test by start. swipeToNextPage, componentView, pageFragment and
     * waitForStartedActivity all read it.
     */
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The server must be up before launch, so that the activity's first loads reach it.
        StubServer.start();
        activity = launch();
        // Waits until the pager holds more than three pages, so that the section pages and their
        // navigation buttons exist before any test taps them.
        waitFor(() -> activity.getPagerAdapter().getCount() > 3);
    }

    @Test
    public void theGridIsSizedForTheScreen() throws Exception {
        // 1280x800 at density 1: (1280 - 66) / ((800 - 48) * 1.38) * 4 rounds to 5 columns
        assertEquals(5, ServiceContainer.getInstance().getMetrics().getColumns());
        tapSection(activity, "Rubrieken");
        // The grid's children only exist once the page has loaded, so the test waits for the
        // teaser's title first.
        waitForPageTexts("rubrieken-1", "Nieuwe brug over de IJssel geopend");
        TextView title = (TextView) componentView("rubrieken-1", "Nieuwe brug over de IJssel geopend").findViewById(R.id.title);
        // Only checks that some text size was applied, not which one.
        assertTrue("teaser titles scale with the grid", title.getTextSize() > 0);
    }

    @Test
    public void knownSectionTypesGetAMenuButtonThatOpensTheirPage() throws Exception {
        tapSection(activity, "Economie");
        // The Economie button exists and opens the first page of its section.
        waitForPageTexts("economie-1", "Beurs sluit hoger");
        // "foreign" has no icon: no button
        assertThrows(AssertionError.class, () -> tapSection(activity, "Buitenland"));
    }

    @Test
    public void sectionPagesShowEveryComponentType() throws Exception {
        tapSection(activity, "Rubrieken");
        // Waits for the poll question, which also means the rest of the first page has loaded. The
        // contains checks below compare whole trimmed strings, not substrings.
        List<String> texts = waitForPageTexts("rubrieken-1", "Moet er een tweede brug komen?");
        assertTrue(texts.toString(), texts.contains("Nieuwe brug over de IJssel geopend"));   // teaser
        assertTrue(texts.toString(), texts.contains("Nieuw"));                                // its banner
        assertTrue(texts.toString(), texts.contains("De mooiste foto's van de week"));        // slideshow
        assertTrue(texts.toString(), texts.contains("Deze brug verbindt de regio."));          // quote
        assertTrue(texts.toString(), texts.contains("@rtlnieuws via Twitter"));               // tweet
        assertTrue(texts.toString(), texts.contains("Stem mee!"));                            // poll
        assertTrue(texts.toString(), texts.contains("Feyenoord"));                            // ranking
        // The ranking's rows read top to bottom, column by column.
        GridView ranking = (GridView) componentView("rubrieken-1", "Feyenoord").findViewById(R.id.grid);
        // The adapter order is read column by column. With 2 columns and 4 rows, the loops visit
        // positions 0, 2, 1 and 3, so "1234" means the adapter holds ranks 1 and 2 at positions 0
        // and 2, filling the left column first.
        StringBuilder order = new StringBuilder();
        for (int column = 0; column < ranking.getNumColumns(); column++) {
            for (int i = column; i < ranking.getCount(); i += ranking.getNumColumns()) {
                order.append(((TextView) ranking.getAdapter().getView(i, null, ranking).findViewById(R.id.position)).getText());
            }
        }
        assertEquals("1234", order.toString());
        assertEquals("Rubrieken", ((TextView) activity.findViewById(R.id.sectionTitle)).getText().toString());
        // The page counter reads current page over the section's page count: first of four.
        assertEquals("1/4", ((TextView) activity.findViewById(R.id.sectionPage)).getText().toString());

        swipeToNextPage();
        texts = waitForPageTexts("rubrieken-2", "Storm in Schotland");
        assertTrue(texts.toString(), texts.contains("Beelden van de opening"));               // live videos
        // Either sign is accepted; the test does not pin which horoscope the page shows.
        assertTrue(texts.toString(), texts.contains("Horoscoop Boogschutter") || texts.contains("Horoscoop Steenbok"));
        assertTrue(texts.toString(), texts.contains("Nieuwe brug over de IJssel geopend"));   // wall

        swipeToNextPage();
        texts = waitForPageTexts("rubrieken-3", "Brug bij Deventer");                         // carousel's first slide
        assertTrue(texts.toString(), texts.contains("1 / 3"));

        swipeToNextPage();
        // From rubrieken-3, one swipe reaches rubrieken-4 and the next reaches voorkant-1.
        // Sections therefore follow each other in one pager.
        swipeToNextPage();
        texts = waitForPageTexts("voorkant-1", "Goedemorgen");                                // front cover
        assertTrue(texts.toString(), texts.contains("Nieuwe brug over de IJssel geopend"));

        tapSection(activity, "Magazine");
        texts = waitForPageTexts("magazine-1", "Reizen");                                     // magazine teaser
        assertTrue(texts.toString(), texts.contains("Woningbouw"));
    }


    @Test
    public void teaserOpensItsArticlePage() throws Exception {
        tapSection(activity, "Rubrieken");
        waitForPageTexts("rubrieken-1", "Nieuwe brug over de IJssel geopend");
        componentView("rubrieken-1", "Nieuwe brug over de IJssel geopend").performClick();
        // getNextStartedActivity removes the intent it returns, so each intent can be read only
        // once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NodeActivity.class.getName(), next.getComponent().getClassName());
        // The node's URL is the server's base URL plus the article path held in the page document.
        assertEquals(StubServer.url() + "/nieuws/101", ((Node) next.getParcelableExtra("node")).getUrl());
    }

    @Test
    public void videoTeaserPlaysItsVideo() throws Exception {
        tapSection(activity, "Rubrieken");
        waitForPageTexts("rubrieken-1", "Beelden van de opening");
        componentView("rubrieken-1", "Beelden van de opening").performClick();
        // Polls for the intent instead of reading it once, so a start that comes after a load is
        // still caught.
        Intent next = waitForStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the intent but starts nothing, so the test builds the video screen
        // from it itself.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        RTLPlayerView player = (RTLPlayerView) video.findViewById(R.id.player);
        // The content id the player got must be the video id of the tapped teaser.
        assertEquals("3f1c2b7e-0001-4a51-9c11-000000000001", player.getCurrentContentId());
        // The player stand-in plays the video's manifest from the video backend.
        waitFor(player::isStarted);
        assertTrue(player.isStarted());
        assertTrue(player.getDuration() > 0);
    }

    @Test
    public void slideshowComponentOpensTheSlideshow() throws Exception {
        tapSection(activity, "Rubrieken");
        waitForPageTexts("rubrieken-1", "De mooiste foto's van de week");
        componentView("rubrieken-1", "De mooiste foto's van de week").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("nodeId"));
    }

    @Test
    public void liveVideosOpenTheirVideoOrContentItem() throws Exception {
        tapSection(activity, "Rubrieken");
        swipeToNextPage();
        waitForPageTexts("rubrieken-2", "Storm in Schotland");
        GridView grid = (GridView) pageFragment("rubrieken-2").getView().findViewById(R.id.moreVideosGrid);
        // Six of the grid's items remain after the filtering noted beside the assertion.
        assertEquals(6, grid.getAdapter().getCount());   // the two videos without a date are left out

        // performItemClick with a null view is enough; the grid's listener acts on the position
        // alone.
        grid.performItemClick(null, 0, 0);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // This video allows no ads, so the player asks for none; the ad stand-in's "no ads" would be logged.
        assertFalse(video.getBooleanExtra("ALLOW_ADS", true));
        List<String> warnings = new ArrayList<>();
        Timber.Tree tree = RTLPlayerViewTest.errorMessages(warnings);
        // The tree from RTLPlayerViewTest.errorMessages gathers the player's log messages into
        // warnings.
        Timber.plant(tree);
        try {
            RTLPlayerView player = (RTLPlayerView) Robolectric.buildActivity(VideoActivity.class, video).setup().get().findViewById(R.id.player);
            waitFor(player::isStarted);
        } finally {
            // Uprooting in finally keeps the tree from collecting logs in later tests, even when
            // the wait throws.
            Timber.uproot(tree);
        }
        assertFalse(warnings.toString(), warnings.toString().contains("No ads to play"));

        // Position 2 is an item of another kind than position 0 and opens a content item screen
        // instead of a video.
        grid.performItemClick(null, 2, 0);
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentItemActivity.class.getName(), item.getComponent().getClassName());
        ContentItemActivity contentItem = Robolectric.buildActivity(ContentItemActivity.class, item).setup().get();
        // The content item screen shows the title of the section it came from.
        assertTrue(texts(contentItem.getWindow().getDecorView()).contains("Rubrieken"));
        // The article is shown in the web view of its page, from the article's document.
        waitFor(() -> articleHtml(contentItem).contains("Een storing aan het spoor is verholpen."));
        // The page HTML is used as the failure message, so a mismatch shows what was loaded.
        assertTrue(articleHtml(contentItem), articleHtml(contentItem).contains("Een storing aan het spoor is verholpen."));
        // Beside it the section's top news; a tap opens that item's page.
        ListView sidebar = (ListView) contentItem.findViewById(R.id.sidebar);
        List<String> sidebarTexts = texts(sidebar);
        assertTrue(sidebarTexts.toString(), sidebarTexts.contains("Meest gelezen")
                && sidebarTexts.contains("Kabinet presenteert plannen voor woningbouw"));
        assertEquals(3, sidebar.getAdapter().getCount());   // the block of another type is left out
        // Position 2 of the sidebar must open item 103.
        sidebar.performItemClick(null, 2, 0);
        Intent related = shadowOf(contentItem).getNextStartedActivity();
        assertEquals(ContentItemActivity.class.getName(), related.getComponent().getClassName());
        // The default 0 makes a missing GUID extra fail too.
        assertEquals(103, related.getIntExtra("GUID", 0));
    }

    @Test
    public void pollVoteIsCountedAndTheNewTotalsShown() throws Exception {
        tapSection(activity, "Rubrieken");
        waitForPageTexts("rubrieken-1", "Stem mee!");
        // Tapping the question opens a PollFragment tagged "poll". idle commits that fragment
        // transaction before the lookup.
        componentView("rubrieken-1", "Moet er een tweede brug komen?").performClick();
        idle();
        PollFragment poll = (PollFragment) activity.getSupportFragmentManager().findFragmentByTag("poll");
        RadioGroup answers = (RadioGroup) poll.getView().findViewById(R.id.voteAnswers);
        assertEquals(2, answers.getChildCount());
        answers.getChildAt(0).performClick();   // "Ja": 7 of 11 votes after this one
        // 7 of 11 is 63.6%, shown as 64%; the other 4 of 11 is 36.4%, shown as 36%.
        waitFor(() -> texts(poll.getView()).contains("64%"));
        List<String> texts = texts(poll.getView());
        assertTrue(texts.toString(), texts.contains("64%") && texts.contains("36%"));
        // The vote is also kept in the poll model under poll id 601, with the answer stored as 1.
        assertEquals(Integer.valueOf(1), ServiceContainer.getInstance().getPollModel().getAnswerForPoll(601));
    }

    @Test
    public void wallLoadsMorePostsAndOpensThem() throws Exception {
        tapSection(activity, "Rubrieken");
        swipeToNextPage();
        waitForPageTexts("rubrieken-2", "Beelden van de opening");
        // The wall is found through one of its posts' titles; its list lives inside that
        // component.
        ListView wall = (ListView) componentView("rubrieken-2", "Nieuwe brug over de IJssel geopend").findViewById(R.id.list);
        // Header, the three posts of the page document and the "more" row, which loads the next
        // posts from the wall stream (the one without a timestamp is left out; fewer than a page:
        // no more row).
        waitFor(() -> wall.getAdapter().getCount() == 6);
        assertEquals(6, wall.getAdapter().getCount());
        // Position 5 is the post loaded from the stream, after the header, the three page posts
        // and one earlier row.
        assertEquals("Kabinet presenteert plannen voor woningbouw", ((ContentItemRef) wall.getAdapter().getItem(5)).title);

        // Position 1 is the first post after the header row and opens node 101.
        wall.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", ((Node) next.getParcelableExtra("node")).getId());
    }

    @Test
    public void weekendMagazinePagesShowTheirComponents() throws Exception {
        tapSection(activity, "Weekend");
        waitForPageTexts("weekend-1", "Door de redactie");                     // cover's contents
        // An entry of the contents opens its page of the magazine.
        View fotoalbum = pageFragment("weekend-1").getView().findViewById(R.id.tocItem2);
        fotoalbum.performClick();
        idle();
        // The contents tap moves the pager straight to weekend-4, without swiping.
        assertEquals("weekend-4", activity.getPagerAdapter().getPageForPosition(activity.getPager().getCurrentItem()).guid);

        // Page id and expected text, in pairs. The loop reads them two at a time, in pager order.
        String[] shown = {
                "weekend-4", "Golven bij Scheveningen.",                       // album
                "weekend-5", "Ochtendzon boven de IJssel",                     // gallery
                "weekend-6", "Midden",                                         // panels
                "weekend-7", "Fietslamp",                                      // products
                "weekend-8", "Handschoenen",                                   // more products
                "weekend-9", "Bekijk de trailer",                              // review
                "weekend-10", "De wijk",                                       // floor popup
                "weekend-11", "Hoofdredactie"};                                // colofon
        for (int i = 0; i < shown.length; i += 2) {
            // Each page is waited for before the swipe, because a page's texts load after it comes
            // into view.
            waitForPageTexts(shown[i], shown[i + 1]);
            swipeToNextPage();
        }
        // The review's trailer plays its video.
        activity.getPager().setCurrentItem(activity.getPager().getCurrentItem() - 2, false);   // from the last page
        idle();
        // The final swipe of the loop is clamped by ViewPager at weekend-11, the last page.
        // Stepping back two from there therefore lands on weekend-9.
        pageFragment("weekend-9").getView().findViewById(R.id.watchButton).performClick();
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals("3f1c2b7e-0002-4a51-9c11-000000000002", trailer.getStringExtra("VIDEO_UUID"));
        // Seven back from weekend-9 is weekend-2.
        activity.getPager().setCurrentItem(activity.getPager().getCurrentItem() - 7, false);
        idle();
        waitForPageTexts("weekend-2", "Welkom in het weekend");                // intro
        // weekend-3 is checked without a swipe; the pager keeps the neighbour of the current page
        // created.
        waitForPageTexts("weekend-3", "Column: de brug");                      // column
    }

    @Test
    public void teasersFollowTheirActionAndOthersDoNothing() throws Exception {
        tapSection(activity, "Rubrieken");
        // Three swipes from rubrieken-1 reach rubrieken-4.
        for (int i = 0; i < 3; i++) {
            swipeToNextPage();
        }
        waitForPageTexts("rubrieken-4", "Speel de quiz");

        componentView("rubrieken-4", "Speel de quiz").performClick();
        Intent webApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppActivity.class.getName(), webApp.getComponent().getClassName());
        // The web app URL is the server's base URL plus the action's path.
        assertEquals(StubServer.url() + "/webapp/index", webApp.getStringExtra("url"));

        // Without action or id a teaser takes no taps; a teaser's tap opens no screen for actions
        // other than web app, puzzle, content item and hidden page, nor for an item of a type the
        // pages don't open.
        assertFalse(componentView("rubrieken-4", "Zonder actie").hasOnClickListeners());
        componentView("rubrieken-4", "Files").performClick();
        componentView("rubrieken-4", "Onbekend soort item").performClick();
        // idle lets anything posted by the two taps run, so a start they trigger would be recorded
        // before the check.
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Helpers

    static MainActivity launch() throws ClassNotFoundException {
        // Launches the way a launcher would: the package's launch intent must name MainActivity.
        // setup then runs create, start and resume.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps the navigation button of the section with this title. */
    public static void tapSection(MainActivity activity, String title) {
        // Each button carries its Section as its tag, and the match uses that Section's title, not
        // the button's text.
        ViewGroup sections = (ViewGroup) activity.findViewById(R.id.sections);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View button = sections.getChildAt(i);
            if (button.getTag() instanceof Section && title.equals(((Section) button.getTag()).title)) {
                button.performClick();
                // idle runs the page change the click posts before the caller looks for the page.
                idle();
                return;
            }
        }
        // A missing button fails with an AssertionError.
        // knownSectionTypesGetAMenuButtonThatOpensTheirPage relies on this for a section that has
        // no button.
        throw new AssertionError("no section button " + title);
    }

    void swipeToNextPage() {
        // false skips smooth scrolling, so the page changes at once. Past the last page, ViewPager
        // keeps the current item.
        activity.getPager().setCurrentItem(activity.getPager().getCurrentItem() + 1, false);
        idle();
    }


    /** The view of the component (a child of the page's grid) that shows this text. */
    View componentView(String pageGuid, String text) {
        // Only direct children of the page's grid layout are searched. The first one whose visible
        // texts include exactly this string is returned.
        ViewGroup grid = (ViewGroup) pageFragment(pageGuid).getView().findViewById(R.id.gridLayout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(text)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no component shows " + text);
    }

    static String articleHtml(Activity activity) {
        WebView webView = webView(activity.getWindow().getDecorView());
        // Reads the last HTML given to loadDataWithBaseURL, as the shadow records it. Returns an
        // empty string when there is no web view or nothing was loaded, so callers can poll with
        // contains.
        ShadowWebView.LoadDataWithBaseURL data = webView == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    static WebView webView(View view) {
        // Depth-first in child order; the first WebView found wins.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    Intent waitForStartedActivity() throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            // The intent is kept in started because getNextStartedActivity hands each one out only
            // once, and the return after the wait must not lose it.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                started.add(intent);
            }
            return !started.isEmpty();
        });
        assertTrue("no activity started", !started.isEmpty());
        return started.get(0);
    }

    /** The fragment showing the page with this id. */
    PageFragment pageFragment(String pageGuid) {
        // Only fragments currently held by the fragment manager are searched, so a page the pager
        // has not created yields null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageFragment && pageGuid.equals(((PageFragment) fragment).getPage().guid)) {
                return (PageFragment) fragment;
            }
        }
        return null;
    }

    List<String> waitForPageTexts(String pageGuid, String expected) throws InterruptedException {
        // pageFragment is looked up anew on every poll, because the page's fragment may only
        // appear after the wait begins.
        waitFor(() -> pageFragment(pageGuid) != null && texts(pageFragment(pageGuid).getView()).contains(expected));
        PageFragment fragment = pageFragment(pageGuid);
        // Asserted again after the wait, so a condition that still fails reports the page id or
        // the texts found.
        assertNotNull(pageGuid + " not shown", fragment);
        List<String> texts = texts(fragment.getView());
        assertTrue(texts.toString(), texts.contains(expected));
        return texts;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView adds its trimmed text only when it is itself visible. Results come in
        // depth-first order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children that are not visible are skipped with their whole subtree, so text
                // hidden inside a hidden group is left out.
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    static void idle() {
        // Runs the tasks already queued on Robolectric's paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; loads run on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Delegates to AppStartTest.waitFor.
        AppStartTest.waitFor(condition);
    }
}
