/*
 * Exercises the sound relaxation screen of HomeActivity: downloading a sound, playing and stopping
 * it, the ordering of downloaded sounds, the five-player limit, per-sound volume and the
 * notification shown when the screen is left. setUp creates a real SoundPlayerServiceNew and
 * registers its binder, so the screen binds to that instance and the tests read its player list
 * directly. Downloads are started as services by the screen and run by the test through
 * handleIntent, after which the main looper is idled. Cached sounds are one-byte files registered
 * with ShadowMediaPlayer so they can be played.
 */
package com.seltemex.android.kfit.ui;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Player;
import com.seltemex.android.kfit.service.SoundDownloadService;
import com.seltemex.android.kfit.service.SoundPlayerServiceNew;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundFragmentNewTest {

    private Application app;
    private BackendServer backend;
    private SoundPlayerServiceNew player;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppTestSupport.backend();
        PrefUtils.storeUser(app, "{\"id\":7,\"firstName\":\"Asha\"}");
        // the system's side of bindService: the running player service hands out its binder
        player = Robolectric.buildService(SoundPlayerServiceNew.class).create().get();
        // Makes each bindService to SoundPlayerServiceNew connect to this one instance's binder,
        // so the player list the screen fills is the one the tests read.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoundPlayerServiceNew.class),
                player.onBind(new Intent(app, SoundPlayerServiceNew.class)));
    }

    @Test
    public void aSoundIsDownloadedOnceThenPlaysUntilTappedAgain() throws Exception {
        // Body of 5000 'a' characters; after the download the cached file must hold exactly these
        // characters.
        String audio = new String(new char[5000]).replace('\0', 'a');
        backend.answer("GET", "/audio/relax/mp3/Tanpura.mp3", audio);
        RecyclerView sounds = openSounds();
        // Tanpura sits at adapter position 7 when nothing is cached; the next line confirms the
        // name before the test relies on it.
        int tanpura = 7;
        assertEquals("Tanpura", ((TextView) tile(sounds, tanpura).findViewById(R.id.image_name_id)).getText().toString());

        tile(sounds, tanpura).findViewById(R.id.music_image_id).performClick();
        // The first tap on a sound that is not cached shows the tile's progress ring and starts
        // SoundDownloadService instead of playing.
        assertEquals(View.VISIBLE, tile(sounds, tanpura).findViewById(R.id.donut_progress).getVisibility());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(SoundDownloadService.class.getName(), download.getComponent().getClassName());
        // Runs the download synchronously on the test thread; idling the main looper afterwards
        // lets the screen handle what the service posted or broadcast.
        Robolectric.buildIntentService(SoundDownloadService.class, download).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        // The download is the most recent recorded request; it must go to the sound.example host
        // and land under cacheDir/audio with the server's bytes.
        BackendServer.Request fetched = backend.requests().get(backend.requests().size() - 1);
        assertEquals("sound.example", fetched.host);
        File file = new File(app.getCacheDir(), "audio/Tanpura.mp3");
        assertEquals(audio, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(hasBroadcast(SoundDownloadService.BROADCAST_ACTION_DOWNLOAD_PROGRESS));
        assertEquals(View.GONE, tile(sounds, tanpura).findViewById(R.id.donut_progress).getVisibility());
        // every tile shows its icon again, whichever row the downloading tile's view is reused for
        for (int i = 0; i < sounds.getChildCount(); i++) {
            assertEquals(View.VISIBLE, sounds.getChildAt(i).findViewById(R.id.music_image_id).getVisibility());
        }

        // Now that the file is cached, the same tap plays it instead of downloading again.
        playable(file);
        tile(sounds, tanpura).findViewById(R.id.music_image_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.getMedialPlayerList().size());
        Player playing = player.getMedialPlayerList().get(0);
        assertEquals(file.getPath(), playing.getMediaPath());
        assertTrue(playing.getMediaPlayer().isPlaying());

        // Tapping a playing sound stops it and removes its player from the list.
        tile(sounds, tanpura).findViewById(R.id.music_image_id).performClick();
        assertTrue(player.getMedialPlayerList().isEmpty());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndCanBeTappedAgain() throws Exception {
        // No answer is set for the mp3 path here, so the download is expected to fail.
        RecyclerView sounds = openSounds();
        int tanpura = 7;
        tile(sounds, tanpura).findViewById(R.id.music_image_id).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(SoundDownloadService.class, download).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(app.getCacheDir(), "audio/Tanpura.mp3").exists());
        tile(sounds, tanpura).findViewById(R.id.music_image_id).performClick();
        // The tile is not left stuck: another tap starts a fresh download.
        assertEquals(SoundDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void downloadedSoundsComeFirstAndAtMostFivePlayAtOnce() throws Exception {
        File audio = new File(app.getCacheDir(), "audio");
        audio.mkdirs();
        // Six cached sounds, one more than can play at once.
        String[] cached = {"Wind.mp3", "Rain.mp3", "Harp.mp3", "Guitar.mp3", "Magic.mp3", "Thunder.mp3"};
        for (String name : cached) {
            File file = new File(audio, name);
            // A single byte is enough, since playable supplies the media details the shadow player
            // uses.
            Files.write(file.toPath(), new byte[]{1});
            playable(file);
        }
        RecyclerView sounds = openSounds();

        // Downloaded sounds lead the list in the list's own order, not the order written above,
        // and the first sound that is not cached, Chant, follows at position 6.
        String[] expectedFirst = {"Rain", "Guitar", "Harp", "Magic", "Thunder", "Wind", "Chant"};
        for (int i = 0; i < expectedFirst.length; i++) {
            assertEquals(expectedFirst[i], ((TextView) tile(sounds, i).findViewById(R.id.image_name_id)).getText().toString());
        }

        // Taps all six downloaded tiles; the sixth is refused with a toast and five players
        // remain.
        for (int i = 0; i < 6; i++) {
            tile(sounds, i).findViewById(R.id.music_image_id).performClick();
        }
        assertEquals(5, player.getMedialPlayerList().size());
        assertEquals("You can only play max 5 sounds at once", ShadowToast.getTextOfLatestToast());

        // The play controller opens a dialog with one row per playing sound.
        sounds.getRootView().findViewById(R.id.music_play_controller).performClick();
        Dialog volumes = ShadowDialog.getLatestDialog();
        assertEquals(5, ((ListView) volumes.findViewById(R.id.playing_list)).getAdapter().getCount());
    }

    @Test
    public void eachPlayingSoundsSliderSetsItsOwnPlayersVolume() throws Exception {
        File audio = new File(app.getCacheDir(), "audio");
        audio.mkdirs();
        for (String name : new String[] {"Rain.mp3", "Wind.mp3"}) {
            File file = new File(audio, name);
            Files.write(file.toPath(), new byte[]{1});
            playable(file);
        }
        RecyclerView sounds = openSounds();
        tile(sounds, 0).findViewById(R.id.music_image_id).performClick();
        tile(sounds, 1).findViewById(R.id.music_image_id).performClick();
        sounds.getRootView().findViewById(R.id.music_play_controller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows follow the order of the service's player list, so row 0 drives player 0 and row 1
        // drives player 1.
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.playing_list);

        ((SeekBar) rows.getChildAt(0).findViewById(R.id.sound_volume)).setProgress(6);
        ((SeekBar) rows.getChildAt(1).findViewById(R.id.sound_volume)).setProgress(12);

        assertEquals(15, ((SeekBar) rows.getChildAt(0).findViewById(R.id.sound_volume)).getMax());
        // Sliders run 0 to 15, so progress 6 gives 6 / 15 = 0.4 on the first player and 12 gives
        // 12 / 15 = 0.8 on the second; one channel of each is checked.
        assertEquals(0.4f, shadowOf(player.getMedialPlayerList().get(0).getMediaPlayer()).getLeftVolume(), 0.001f);
        assertEquals(0.8f, shadowOf(player.getMedialPlayerList().get(1).getMediaPlayer()).getRightVolume(), 0.001f);
    }

    @Test
    public void leavingTheScreenWhilePlayingShowsANotificationWhoseStopReleasesThePlayers() throws Exception {
        File rain = new File(app.getCacheDir(), "audio/Rain.mp3");
        rain.getParentFile().mkdirs();
        Files.write(rain.toPath(), new byte[]{1});
        playable(rain);
        RecyclerView sounds = openSounds();
        tile(sounds, 0).findViewById(R.id.music_image_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer playing = player.getMedialPlayerList().get(0).getMediaPlayer();

        // Pausing the screen while a sound plays posts one notification.
        home.pause();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // Sends the NOTIFICATION_DELETED action the app listens for; it must release the player,
        // leaving it in state END, and clear the notification.
        app.sendBroadcast(new Intent("NOTIFICATION_DELETED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * Opens HomeActivity, picks the Sound Relaxation drawer entry and clears the services started
     * so far, so getNextStartedService later returns only what a tile starts.
     */
    private RecyclerView openSounds() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.settle();
        AppTestSupport.clickDrawer(home.get(), "Sound Relaxation");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        return (RecyclerView) home.get().findViewById(R.id.sound_list);
    }

    private static View tile(RecyclerView sounds, int position) {
        // Idles first so pending adapter and layout work is done; findViewHolderForAdapterPosition
        // only finds positions that are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return sounds.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void playable(File file) {
        // MediaInfo(60000, 0) gives a 60-second duration and no preparation delay, keyed by the
        // file path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * True when any broadcast sent through the application carried this action.
     */
    private boolean hasBroadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
