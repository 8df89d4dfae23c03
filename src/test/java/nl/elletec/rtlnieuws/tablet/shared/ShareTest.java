package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicReference;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.ShareHelper;
import nl.elletec.rtlnieuws.data.model.entity.Article;
import nl.elletec.rtlnieuws.data.model.entity.ContentItem;
import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * Sharing an article of the news API: the system chooser with its title and URL; asked for
 * Twitter with no Twitter app installed, the web intent of Twitter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShareTest {

    @Test
    public void chooserCarriesTheTitleAndUrl() throws Exception {
        Activity main = startWithArticle();
        ShareHelper.share(main, article.title, article.shareURL, SectionThemeHelper.ShareType.GENERIC);

        Intent chooser = App.next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("RTL Nieuws: Treinen rijden weer tussen Utrecht en Amersfoort", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Treinen rijden weer tussen Utrecht en Amersfoort\n\n" + StubServer.url() + "/nieuws/102",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void twitterWithoutItsAppOpensTheWebIntent() throws Exception {
        Activity main = startWithArticle();
        // The device has one app that shares text, a mail app.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "nl.example.mail";
        mail.activityInfo.name = "nl.example.mail.ComposeActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        ShareHelper.share(main, article.title, article.shareURL, SectionThemeHelper.ShareType.TWITTER);

        Intent tweet = App.next(main);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        Uri uri = tweet.getData();
        assertEquals("twitter.com", uri.getHost());
        assertEquals("Treinen rijden weer tussen Utrecht en Amersfoort \n" + StubServer.url() + "/nieuws/102", uri.getQueryParameter("text"));
    }

    private Article article;

    private Activity startWithArticle() throws Exception {
        StubServer.start();
        Activity main = App.launch();
        AtomicReference<ContentItem> item = new AtomicReference<>();
        ServiceContainer.getInstance().getArticleModel().fetchItem(102, true, item::set);
        assertTrue(App.waitFor(() -> item.get() != null));
        article = (Article) item.get();
        return main;
    }
}
