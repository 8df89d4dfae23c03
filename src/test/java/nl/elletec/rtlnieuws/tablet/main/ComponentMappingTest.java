/*
 * Tests the tablet parsing rules on ServiceContainer's models directly, without an activity. The
 * components helper gives a "headlines" page a JSON array and an optional bonus array through
 * ComponentModel. The section helper gives pages JSON to PageModel. newComponent asks
 * ServiceContainer for the object made for a parsed Component. The @Config qualifiers resolve
 * resources as a landscape 1280x800dp screen. The stub server is started before each test, and the
 * poll test sends its vote to it.
 */
package nl.elletec.rtlnieuws.tablet.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.data.model.entity.Page;
import nl.elletec.rtlnieuws.data.model.entity.Poll;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.tablet.main.component.BackCoverComponent;
import nl.elletec.rtlnieuws.tablet.main.component.EmptyComponent;
import nl.elletec.rtlnieuws.tablet.main.component.FrontCoverComponent;
import nl.elletec.rtlnieuws.tablet.main.component.LiveVideosComponent;
import nl.elletec.rtlnieuws.tablet.main.component.QuoteComponent;
import nl.elletec.rtlnieuws.tablet.main.component.SlideshowCarouselComponent;
import nl.elletec.rtlnieuws.tablet.main.component.TeaserComponent;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The rules the tablet pages rest on: how ComponentModel and PageModel read a page's JSON and which
 * component class ServiceContainer makes for each type; a poll vote the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ComponentMappingTest {

    @Before
    public void start() throws Exception {
        // Runs before every test, so the server is up whatever order the tests run in.
        StubServer.start();
    }

    @Test
    public void typesMapToComponentClassesAndUnknownOnesToEmpty() throws Exception {
        // Eight entries go in. Six come out, because the entry without a type and the bare string
        // are skipped.
        List<Component> components = components("["
                + "{\"type\":\"teaser\"},"
                + "{\"type\":\"live_videos\"},"
                + "{\"type\":\"slideshow-carousel\"},"
                + "{\"type\":\"weerkaart\"},"
                + "{\"params\":{\"title\":\"no type\"}},"
                + "\"not an object\","
                + "{\"type\":\"cover\",\"params\":{\"title\":\"Full\"}},"
                + "{\"type\":\"cover\",\"params\":{\"title\":\"Goedemorgen\"}}]", null);

        // The entry without a type and the one that is no object are dropped.
        assertEquals(6, components.size());
        assertEquals(TeaserComponent.class, newComponent(components.get(0)).getClass());
        assertEquals(LiveVideosComponent.class, newComponent(components.get(1)).getClass());
        // Dashes count as underscores.
        assertEquals(SlideshowCarouselComponent.class, newComponent(components.get(2)).getClass());
        // "weerkaart" is parsed into a Component, but since the container has no support for that
        // type, it gets an EmptyComponent.
        assertEquals(EmptyComponent.class, newComponent(components.get(3)).getClass());
        assertFalse(ServiceContainer.getInstance().hasSupportForComponentType("weerkaart"));
        // A cover titled "Full" is the back cover, any other the front cover.
        assertEquals("back_cover", components.get(4).type);
        assertEquals(BackCoverComponent.class, newComponent(components.get(4)).getClass());
        assertEquals("front_cover", components.get(5).type);
        assertEquals(FrontCoverComponent.class, newComponent(components.get(5)).getClass());
    }

    @Test
    public void overrideTypeIsUsedOnlyWhenSupported() throws Exception {
        // Two teasers, each with an override. "quote" is a supported type; "weerkaart" is not.
        List<Component> components = components("["
                + "{\"type\":\"teaser\",\"params\":{\"title\":\"Teaser\"},"
                + "\"overrideType\":\"quote\",\"overrideParams\":{\"quote\":{\"text\":\"Citaat\"}}},"
                + "{\"type\":\"teaser\",\"params\":{\"title\":\"Teaser\"},"
                + "\"overrideType\":\"weerkaart\",\"overrideParams\":{\"title\":\"Weer\"}}]", null);

        // The supported override replaces both the type and the params. The nested "quote" object
        // of overrideParams becomes a bundle.
        assertEquals("quote", components.get(0).type);
        assertEquals("Citaat", components.get(0).params.getBundle("quote").getString("text"));
        assertEquals(QuoteComponent.class, newComponent(components.get(0)).getClass());
        // The unsupported override is ignored completely: the type and the original params both
        // stay.
        assertEquals("teaser", components.get(1).type);
        assertEquals("Teaser", components.get(1).params.getString("title"));
    }

    @Test
    public void positionsDefaultBonusComponentsFollowAndBreakingNewsIsRead() throws Exception {
        // Three page components plus one bonus entry give four. The bonus "rotate" comes after the
        // page's own components.
        List<Component> components = components("["
                + "{\"type\":\"teaser\",\"breakingNews\":true},"
                + "{\"type\":\"teaser\",\"x\":2,\"y\":1,\"width\":2,\"style\":\"image\",\"params\":{\"breakingNews\":true}},"
                + "{\"type\":\"teaser\",\"isBreaking\":true}]", "[{\"type\":\"rotate\"}]");

        assertEquals(4, components.size());
        assertTrue(components.get(0).breakingNews);
        // The first entry sets none of x, width or style, so it gets 0, 1 and "default". Its
        // top-level breakingNews flag is read.
        assertEquals(0, components.get(0).x);
        assertEquals(1, components.get(0).width);
        assertEquals("default", components.get(0).style);
        // A breakingNews flag inside params counts as well.
        assertTrue(components.get(1).breakingNews);
        assertEquals(2, components.get(1).width);
        assertEquals("image", components.get(1).style);
        // The phone's key counts for nothing on the tablet.
        assertFalse(components.get(2).breakingNews);
        assertEquals("rotate", components.get(3).type);
    }

    @Test
    public void coverAndMagazinePagesHideHeaderAndNavigationAndBadPagesAreDropped() throws Exception {
        // p1 has an empty style, p2 asks to hide its header, and p3 has no layout, so p3 is the
        // page that gets dropped.
        String pages = "["
                + "{\"id\":\"p1\",\"style\":\"\",\"layout\":{\"columns\":4,\"rows\":2,\"components\":[]}},"
                + "{\"id\":\"p2\",\"layout\":{\"columns\":4,\"rows\":2,\"hideHeader\":true,\"components\":[]}},"
                + "{\"id\":\"p3\"}]";

        Section headlines = section("headlines", pages);
        assertEquals(2, headlines.pages.size());
        // An empty style string becomes "default".
        assertEquals("default", headlines.pages.get(0).style);
        assertFalse(headlines.pages.get(0).hideHeader);
        assertTrue(headlines.pages.get(1).hideHeader);
        // In a headlines section, hideHeader does not imply hideNavigation.
        assertFalse(headlines.pages.get(1).hideNavigation);

        Section cover = section("cover", pages);
        // For cover and weekend-magazine sections, both flags are set even though p1's JSON asks
        // for neither.
        assertTrue(cover.pages.get(0).hideHeader && cover.pages.get(0).hideNavigation);
        Section magazine = section("weekend-magazine", pages);
        assertTrue(magazine.pages.get(0).hideHeader && magazine.pages.get(0).hideNavigation);
        // A colofon page of the weekend magazine keeps its header.
        Section colofon = section("weekend-magazine",
                "[{\"id\":\"c\",\"layout\":{\"columns\":4,\"rows\":2,\"components\":[{\"type\":\"mag_colofon\"}]}}]");
        assertFalse(colofon.pages.get(0).hideHeader);
    }

    @Test
    public void aVoteTheServerRefusesIsNotRemembered() throws Exception {
        // The callback can only reach effectively final locals, so lists collect its result. done
        // marks the call separately, because the poll it passes is null.
        List<Poll> answered = new ArrayList<>();
        List<Boolean> done = new ArrayList<>();
        // The vote is answer 1 on poll 699. On refusal, the callback runs with a null poll.
        ServiceContainer.getInstance().getPollModel().submitPoll(699, 1, poll -> {
            answered.add(poll);
            done.add(true);
        });
        // Blocks until the callback has run, since the vote is answered asynchronously.
        MainPagerTest.waitFor(() -> !done.isEmpty());
        assertEquals(1, answered.size());
        assertNull(answered.get(0));
        // After a refusal, no answer for poll 699 is kept in the model.
        assertNull(ServiceContainer.getInstance().getPollModel().getAnswerForPoll(699));
    }

    /**
     * The page's section type is fixed to "headlines", so the cover rules for other section types
     * are tested through section instead. bonus may be null.
     */
    private static List<Component> components(String json, String bonus) throws Exception {
        Page page = new Page();
        page.section = new Section();
        page.section.type = "headlines";
        ServiceContainer.getInstance().getComponentModel().addComponentsToPageFromJSON(page, new JSONArray(json),
                bonus == null ? null : new JSONArray(bonus));
        // Copies the page's components into a new list for the assertions.
        return new ArrayList<>(page.components);
    }

    private static Object newComponent(Component component) {
        // The second argument is passed as null; the tests here only compare the class of the
        // returned object.
        return ServiceContainer.getInstance().newComponent(component, null);
    }

    private static Section section(String type, String pages) throws Exception {
        Section section = new Section();
        section.type = type;
        // Pages the model drops, such as one without a layout, never reach section.pages.
        ServiceContainer.getInstance().getPageModel().addPagesToSectionFromJSON(section, new JSONArray(pages));
        return section;
    }
}
