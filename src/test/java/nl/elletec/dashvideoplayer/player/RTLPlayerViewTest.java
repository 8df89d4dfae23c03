/*
 * Drives RTLPlayerView through loading, playback, pause, seek, the end of a video, a switch to SD,
 * the cast button, edited backend configs and an unknown video, all against the stub server.
 * mInterface records player callbacks as event names in mEvents and keeps the metadata in
 * mMetaData. Each test calls waitFor until an event shows up, then moves playback time by
 * advancing the main looper's clock with idleFor. Tests that need a different config fetch it,
 * edit it, save it with ConfigFileStorage and run BackendInjector.setup again, so the player reads
 * the edited copy.
 */
package nl.elletec.dashvideoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import com.elletec.networklayer.Installation;
import com.elletec.networklayer.config.ConfigFileStorage;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.networklayer.pojo.rtl.Config;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.elletec.dashvideoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

import timber.log.Timber;

/**
 * The video jobs through RTLPlayerView, on the backend stand-in and the player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RTLPlayerViewTest {

    /**
     * Video id that the stub server knows; every test but the unknown-video one plays it.
     */
    private static final String NEWS = "3f1c2b7e-0001-4a51-9c11-000000000001";

    /**
     * Tests check this log with contains, not by position, so it is cleared before waiting again
     * for an event that was already recorded.
     */
    private final List<String> mEvents = new ArrayList<>();
    private RtlMetaData mMetaData;
    private Activity mActivity;
    private RTLPlayerView mPlayer;

    /**
     * Progress and visibility callbacks are ignored, and showError records only that an error
     * happened, not its message.
     */
    private final RTLPlayerView.PlayerInterface mInterface = new RTLPlayerView.PlayerInterface() {
        public void onLoad() { mEvents.add("load"); }
        public void onMetaDataRetrieved(RtlMetaData metaData) { mMetaData = metaData; }
        public void onAdStarted() { mEvents.add("ad"); }
        public void onStart() { mEvents.add("start"); }
        public void onPlay() { mEvents.add("play"); }
        public void onProgressUpdate(long position, long duration) { }
        public void onPause() { mEvents.add("pause"); }
        public void onEnd() { mEvents.add("end"); }
        public void visibilityChanged(boolean visible) { }
        public void showError(String message) { mEvents.add("error"); }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // As the app does at start: the backend for the app "rtlnieuws".
        BackendInjector.setup("rtlnieuws", RuntimeEnvironment.getApplication(), new Installation(RuntimeEnvironment.getApplication()));
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view becomes the activity's content, so findViewById on the player searches the
        // player's own layout.
        mPlayer = new RTLPlayerView(mActivity);
        mActivity.setContentView(mPlayer);
    }

    @Test
    public void loadsMetadataAndManifestAndPlays() {
        mPlayer.setup(NEWS, "rtlnieuws", mInterface);
        waitFor(() -> mEvents.contains("start"));

        // The metadata is already set by the time start is recorded, so these fields can be read
        // without a separate wait.
        assertEquals("RTL Nieuws", mMetaData.programName);
        assertEquals("Het nieuws van 18:00", mMetaData.episodeName);
        assertEquals(30000, mPlayer.getDuration());
        // Without cast support the cast button stays hidden.
        assertEquals(View.GONE, mPlayer.findViewById(R.id.chromecast_button).getVisibility());
        long before = mPlayer.getPosition();
        // Moves the main looper's clock 5 s ahead while playing: a position of 2000 should become
        // about 7000, within the 500 ms tolerance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(before + 5000, mPlayer.getPosition(), 500);
    }

    @Test
    public void pausesResumesSeeksAndPlaysToTheEnd() {
        mPlayer.setup(NEWS, "rtlnieuws", mInterface);
        waitFor(() -> mEvents.contains("start"));

        mPlayer.pause();
        long paused = mPlayer.getPosition();
        // Three seconds of looper time go by while paused, and the position must not change at
        // all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(mEvents.contains("pause"));
        assertEquals(paused, mPlayer.getPosition());

        mPlayer.play();
        // The seek goes to 25000 ms of the 30000 ms duration; idle() runs the queued play and seek
        // work before the position is read.
        mPlayer.seek(25000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEvents.contains("play"));
        assertEquals(25000, mPlayer.getPosition(), 500);

        // Six seconds after 25 s passes the 30 s end, so the end event and the reset controls are
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(mEvents.contains("end"));
        // The end state of the controls: the play button again, no pause button.
        assertEquals(View.VISIBLE, mPlayer.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.GONE, mPlayer.findViewById(R.id.pause_button).getVisibility());
        assertFalse(mPlayer.isStarted());
    }

    @Test
    public void choosingSdLimitsThePicture() {
        mPlayer.setup(NEWS, "rtlnieuws", mInterface);
        waitFor(() -> mEvents.contains("start"));
        PlayerControllerView controller = (PlayerControllerView) mPlayer.findViewById(R.id.player_controller_view);
        // The size in HQ is 1280x720. After setHQ(false) the video loads again, which is why the
        // events are cleared and start is awaited a second time before checking 640x360.
        assertEquals(new Point(1280, 720), controller.getSize());

        mEvents.clear();
        mPlayer.setHQ(false);
        waitFor(() -> mEvents.contains("start"));
        assertEquals(new Point(640, 360), controller.getSize());
    }

    @Test
    public void castButtonShowsAndPlaysLocallyWithNoDevice() {
        // This overload with these arguments shows the cast button, which the short overload
        // leaves GONE. Playback still starts locally, since no cast device is present.
        mPlayer.setup(NEWS, 0, false, "rtlnieuws", true, mInterface);
        waitFor(() -> mEvents.contains("start"));

        assertEquals(View.VISIBLE, mPlayer.findViewById(R.id.chromecast_button).getVisibility());
        assertFalse(mPlayer.isCasting());
        assertTrue(mPlayer.isStarted());
    }

    @Test
    public void playsAndSeeksWhenTheBackendConfigDisablesStreamSense() {
        // the backend's config, kept for the next start with StreamSense switched off
        Config config = BackendInjector.getBackendComponent().configController().renewConfig(true).toBlocking().first();
        // The flag is changed on the fetched copy, and it only takes effect once that copy is
        // saved and the backend is set up again.
        config.streamsenseDisabled = true;
        new ConfigFileStorage(RuntimeEnvironment.getApplication(), new Gson()).saveToFile(config);
        BackendInjector.setup("rtlnieuws", RuntimeEnvironment.getApplication(), new Installation(RuntimeEnvironment.getApplication()));

        mPlayer.setup(NEWS, "rtlnieuws", mInterface);
        waitFor(() -> mEvents.contains("start"));
        mPlayer.seek(20000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20000, mPlayer.getPosition(), 500);
        assertFalse(mEvents.contains("error"));
    }

    @Test
    public void adRequestFillsTheBracedOptOutPlaceholder() {
        Config config = BackendInjector.getBackendComponent().configController().renewConfig(true).toBlocking().first();
        // Adds an opt-out parameter whose value is a braced placeholder that the player must fill
        // in.
        config.VmapURL += "&optout={trackinopout}";
        new ConfigFileStorage(RuntimeEnvironment.getApplication(), new Gson()).saveToFile(config);
        BackendInjector.setup("rtlnieuws", RuntimeEnvironment.getApplication(), new Installation(RuntimeEnvironment.getApplication()));
        // The ad stand-in answers "no ads" with the requested address, which the player logs.
        List<String> warnings = new ArrayList<>();
        // The tree collects the messages of logged throwables, which is where the ad request
        // address ends up.
        Timber.Tree tree = errorMessages(warnings);
        Timber.plant(tree);
        try {
            mPlayer.setup(NEWS, "rtlnieuws", mInterface);
            // Waits until the "No ads to play for" message carrying the requested address has been
            // logged.
            waitFor(() -> warnings.toString().contains("No ads to play for"));
        } finally {
            // Uprooted in finally, so a timeout in waitFor does not leave the tree collecting logs
            // for later tests.
            Timber.uproot(tree);
        }

        // (?s) lets . match newlines. The pattern needs &optout= followed by a single 0 or 1, then
        // the end or a non-digit, so "&optout=1" matches and "&optout={trackinopout}" does not.
        assertTrue(warnings.toString(), warnings.toString().matches("(?s).*&optout=[01](\\D.*)?"));
    }

    @Test
    public void unknownVideoShowsTheError() {
        mPlayer.setup("00000000-0000-0000-0000-000000000000", "rtlnieuws", mInterface);
        waitFor(() -> mEvents.contains("error"));

        // The error path must not also report start, and the player must stay not started.
        assertFalse(mEvents.contains("start"));
        assertFalse(mPlayer.isStarted());
    }

    /** A log tree that keeps the messages of the errors logged, such as the ad stand-in's "no ads". */
    public static Timber.Tree errorMessages(List<String> messages) {
        return new Timber.Tree() {
            protected void log(int priority, String tag, String message, Throwable t) {
                // Only calls that pass a throwable are kept, and what is stored is the throwable's
                // message, not the log message.
                if (t != null) {
                    messages.add(t.getMessage());
                }
            }
        };
    }

    /** Runs the main looper until the condition holds; loads run on their own threads. */
    private static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock deadline; the assertion below fails with "timed out" instead of
        // looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs main-thread callbacks posted by the loading threads, and the 10 ms sleep
            // gives those threads time to move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wrapped as an AssertionError because waitFor declares no checked exceptions and
                // is called from tests that declare none.
                throw new AssertionError(e);
            }
        }
    }
}
