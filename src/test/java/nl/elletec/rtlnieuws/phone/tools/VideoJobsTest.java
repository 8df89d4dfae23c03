/*
 * Covers two drawer lists filled from the stub server, "Video" and "Afleveringen", and the video
 * screen a row opens. One test plays a video and measures how far its position moves on the main
 * looper's clock. Another checks which entries the episode list keeps and hides. The third opens
 * an episode the backend rejects and expects an error dialog while the player stays stopped. Each
 * test begins with PhoneApp.start and drives the screens through PhoneApp.
 */
package nl.elletec.rtlnieuws.phone.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.List;

import nl.elletec.dashvideoplayer.player.RTLPlayerView;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The video list and the episode list of the drawer, and the video screen they open. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    @Test
    public void videoListFromTheServerOpensAPlayingVideo() throws Exception {
        MainActivity main = PhoneApp.start();
        PhoneApp.tapMenu(main, "Video");
        // The rows arrive asynchronously, so the test waits for one title before reading all shown
        // texts.
        PhoneApp.waitForText(main, "Sportoverzicht");
        List<String> texts = PhoneApp.texts(main);
        assertEquals("Video", main.getTitle().toString());
        assertTrue(texts.toString(), texts.contains("Het nieuws van 18:00"));
        assertTrue(texts.toString(), texts.contains("Morgen droog en zonnig."));
        // the entry whose id is not a number is left out
        assertFalse(texts.toString(), texts.contains("Video met een ongeldig id"));

        PhoneApp.tap(main, "Het weer");
        Activity video = PhoneApp.follow(main);
        assertTrue(video instanceof VideoActivity);
        RTLPlayerView player = (RTLPlayerView) video.findViewById(R.id.player);
        // The player starts asynchronously, so its duration and position are read only after
        // isStarted turns true.
        PhoneApp.waitFor(player::isStarted);
        // The stubbed video lasts 20000 ms, that is 20 seconds.
        assertEquals(20000, player.getDuration());
        long before = player.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Advancing the looper clock by 3 s should move the position by 3000 ms, within 500 ms.
        // For example, a start at 1200 must end between 3700 and 4700.
        assertEquals(before + 3000, player.getPosition(), 500);
    }

    @Test
    public void episodeListShowsTheEpisodesOfItsSection() throws Exception {
        MainActivity main = PhoneApp.start();
        PhoneApp.tapMenu(main, "Afleveringen");
        PhoneApp.waitForText(main, "RTL Nieuws 19:30");
        List<String> texts = PhoneApp.texts(main);
        assertEquals("Afleveringen", main.getTitle().toString());
        assertTrue(texts.toString(), texts.contains("RTL Nieuws 18:00"));
        assertTrue(texts.toString(), texts.contains("De uitzending van vanavond."));
        // the entry without an id is left out, and so are the videos of the other list
        assertFalse(texts.toString(), texts.contains("Aflevering zonder id"));
        assertFalse(texts.toString(), texts.contains("Het weer"));
        // an empty summary is not shown
        assertEquals(View.GONE, PhoneApp.row(main, "RTL Nieuws 19:30").findViewById(R.id.summary).getVisibility());
    }

    @Test
    public void anEpisodeTheBackendDoesNotKnowShowsThePlaybackError() throws Exception {
        MainActivity main = PhoneApp.start();
        PhoneApp.tapMenu(main, "Afleveringen");
        PhoneApp.waitForText(main, "Verlopen uitzending");
        PhoneApp.tap(main, "Verlopen uitzending");
        Activity video = PhoneApp.follow(main);
        // The refusal comes back from an asynchronous playback request, so the dialog is waited
        // for.
        PhoneApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Fout bij afspelen", shadowOf(error).getTitle().toString());
        // The player not being started confirms that playback never began after the error.
        assertFalse(((RTLPlayerView) video.findViewById(R.id.player)).isStarted());
    }
}
