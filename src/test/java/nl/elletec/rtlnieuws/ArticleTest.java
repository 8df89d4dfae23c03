/*
 * Loads articles through the ArticleModel of ServiceContainer against the stub server. It checks
 * the text, follow channel and related items of a known guid, and that an unknown guid comes back
 * as null.
 */
package nl.elletec.rtlnieuws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import nl.elletec.rtlnieuws.data.model.entity.Article;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * An article as the app loads it from the news API: text, follow channel and related items; an
 * unknown one comes back as nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void articleIsLoadedWithItsRelatedItems() throws Exception {
        StubServer.start();
        // The cast holds because fetchItem answers with a ContentItem and guid 102 is an article.
        Article article = (Article) fetch(102);
        assertEquals("Treinen rijden weer tussen Utrecht en Amersfoort", article.title);
        assertTrue(article.body.contains("Een storing aan het spoor is verholpen."));
        assertEquals("binnenland", article.followChannel);
        assertEquals(2, article.relatedCount);
        assertEquals("Nieuwe brug over de IJssel geopend", article.relatedContentItems.get(0).title);

        assertNull(fetch(999));
    }

    private static ContentItem fetch(int guid) throws InterruptedException {
        AtomicReference<ContentItem> result = new AtomicReference<>();
        // A separate done flag is needed because the item may be null for an unknown guid. Waiting
        // on result alone could not tell a null answer from no answer yet.
        AtomicReference<Boolean> done = new AtomicReference<>();
        ServiceContainer.getInstance().getArticleModel().fetchItem(guid, true, item -> {
            result.set(item);
            done.set(true);
        });
        // AppStartTest.waitFor returns after 15 s without failing, so a call that never answers
        // shows up as a null result.
        AppStartTest.waitFor(() -> done.get() != null);
        return result.get();
    }
}
