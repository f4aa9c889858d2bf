/*
 * Runs ExoPlayerActivity under Robolectric against a local MediaServer. Most tests open the player
 * the way Dart does, through MainActivity's "play" call, while a few start it with a hand-built
 * Intent. Each test then steps the main looper with idle and until and checks views, player
 * position, dialogs, and the reply sent back to Dart. The fields hold the most recently opened
 * player; a test may open several, and close() destroys any that are still alive. sources and
 * errors are filled by a listener that is attached before each activity starts.
 */
package com.example.iptv_player;

import static com.example.iptv_player.MainActivity.PLAYER_CHANNEL;
import static com.example.iptv_player.MainActivityTest.map;
import static com.example.iptv_player.MediaServer.idle;
import static com.example.iptv_player.MediaServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.test.platform.app.InstrumentationRegistry;

import app.player.ui.Episode;
import app.player.ui.PlaybackTicker;

import com.beproduction.iptvplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PacedAudioTrack.class)
public class ExoPlayerActivityTest {
    MediaServer media;
    DartSide dart;
    ShadowActivity.IntentForResult request;
    /**
     * Every controller opened during a test is kept, including the earlier ones when a test calls
     * open several times.
     */
    final List<ActivityController<ExoPlayerActivity>> controllers = new ArrayList<>();
    ExoPlayerActivity activity;
    final List<String> sources = new ArrayList<>();
    /**
     * Counts the player errors reported to the listener, so tests can wait for a given number of
     * them.
     */
    int errors;

    @Before
    public void serve() throws Exception {
        media = new MediaServer();
        // Touch mode on makes the device a phone. television() turns it off again.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone, driven by touch
    }

    @After
    public void close() {
        for (ActivityController<ExoPlayerActivity> controller : controllers) {
            // Controllers that a test has already destroyed itself, as lifeCycleAndWindow does,
            // are skipped.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        media.close();
    }

    /** Opens the player as the Dart side does: "play" on MainActivity's channel, then the activity it asked for. */
    ExoPlayerActivity open(Object... args) {
        dart = new DartSide();
        // map pairs keys and values from alternating arguments, so open("url", u, "liveMode",
        // false) becomes {url=u, liveMode=false}.
        dart.call(PLAYER_CHANNEL, "play", map(args));
        // The intent MainActivity started for its result is kept, so returnResult can later hand
        // the player's reply back with the matching request.
        request = dart.started();
        return start(request.intent);
    }

    ExoPlayerActivity start(Intent intent) {
        // Only create() runs at first, so the listener is attached before start, resume, and
        // visible. Transitions and errors from the first load are therefore counted.
        ActivityController<ExoPlayerActivity> controller = Robolectric.buildActivity(ExoPlayerActivity.class, intent).create();
        controllers.add(controller);
        activity = controller.get();
        activity.player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem item, int reason) {
                // The position is read at the moment of the transition. A fallback switch that
                // resumes at 5000 ms records "url@5000".
                sources.add(item.localConfiguration.uri + "@" + activity.player.getCurrentPosition());
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                errors++;
            }
        });
        controller.start().postCreate(null).resume().visible();
        return activity;
    }

    String url(String path) {
        return media.url(path);
    }

    /** Waits until the media is ready and pauses it with the play button, so that positions stay put. */
    long paused() {
        // until polls in 10 ms looper steps and gives up after 20 s of wall-clock time.
        until(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        click(R.id.btn_play);
        assertFalse(activity.player.isPlaying());
        // Because the player is paused, the position read here stays fixed, and later tests can
        // compare against it exactly.
        return activity.player.getCurrentPosition();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses a key; Robolectric's getCurrentFocus is told first which view really has the focus. */
    void key(int code) {
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    long position() {
        return activity.player.getCurrentPosition();
    }

    /** Taps the touch overlay count times, 100 ms apart, at the given fraction of its width. */
    void tap(float fraction, int count) {
        View overlay = activity.touchOverlay;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++, t += 100) {
            // Only x varies with the fraction; y is always 10. Two taps 100 ms apart make a double
            // tap.
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, overlay.getWidth() * fraction, 10, 0));
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, overlay.getWidth() * fraction, 10, 0));
        }
        // 400 ms of looper time after the taps lets any delayed handling finish before the test
        // asserts.
        idle(400);
    }

    /**
     * On both phone and TV, the first Back hides the control panel without finishing, and only the
     * second Back finishes.
     */
    void backHidesTheControlsThenExits() {
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(shown(R.id.overlay_panel));
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class);
    }

    /** A TV: the leanback feature, and a window that a remote, not a touch screen, drives. */
    static void television() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.leanback", true);
    }

    @Test
    public void opensAndPlaysWithTheCallersHeaders() {
        open("url", url("600.wav"), "title", "Film", "liveMode", false, "headers", map("X-Token", "abc"));
        paused();
        assertFalse(shown(R.id.loading_spinner));
        assertEquals("Film", text(R.id.title_text));
        // 600.wav holds 600 s of audio, so the total reads "10:00".
        assertEquals("10:00", text(R.id.position_total));
        assertEquals("abc", media.requests.get(0).getRequestHeaders().getFirst("X-Token"));
        // When the caller gives headers, the default User-Agent seen in extrasAreReadLeniently is
        // not sent.
        assertFalse("XCIPTV Player".equals(media.requests.get(0).getRequestHeaders().getFirst("User-Agent")));
    }

    @Test
    public void extrasAreReadLeniently() {
        // These extras bypass MainActivity. The headers JSON is malformed, the first episode URL
        // is blank, one fallback is padded with spaces and a no-break space, and a second fallback
        // is blank.
        start(intent().putExtra("headers_json", "{bad").putExtra("start_ms", 5000L)
                .putExtra("episodes_json", "[{\"url\":\" \"},{\"url\":\"" + url("600.wav") + "\"}]")
                .putExtra("fallback_urls_json", "[\" \u00a0" + url("x") + " \", \" \"]"));
        // The blank-URL episode is dropped. The remaining episode gets the default title and an
        // empty fallback.
        assertEquals(List.of(new Episode("Bolum", url("600.wav"), "")), activity.episodes);
        // The padded fallback is trimmed, including the no-break space, and the blank one is
        // removed.
        assertEquals(List.of(url("x")), activity.fallbackUrls);
        assertEquals("Bolum", text(R.id.title_text));
        // start_ms 5000 puts playback at 5000 ms, and it is checked before a full second has
        // passed.
        assertTrue(position() >= 5000 && position() < 6000);
        until(() -> !media.requests.isEmpty());
        // With the headers unreadable, the first request carries the default User-Agent.
        assertEquals("XCIPTV Player", media.requests.get(0).getRequestHeaders().getFirst("User-Agent"));
    }

    @Test
    public void noUrlShowsAMessage() {
        // An intent with no url at all opens an alert instead of playing.
        start(intent());
        assertEquals("URL bulunamadi", message());
    }

    @Test
    public void phoneControlsToggleAndHide() {
        open("url", url("600.wav"), "liveMode", false);
        paused();
        // While paused, the play button shows the play symbol.
        assertEquals("\u25B6", text(R.id.btn_play));
        // Space toggles play on the phone, resuming what paused() stopped.
        key(KeyEvent.KEYCODE_SPACE);
        assertTrue(activity.player.isPlaying());
        click(R.id.btn_play);
        assertTrue(shown(R.id.overlay_panel));
        // A single tap in the middle of the overlay hides the panel, and the next tap shows it
        // again.
        tap(0.5f, 1);
        assertFalse(shown(R.id.overlay_panel));
        tap(0.5f, 1);
        assertTrue(shown(R.id.overlay_panel));
        // After 4100 ms without input the panel has hidden itself.
        idle(4100);
        assertFalse(shown(R.id.overlay_panel));
        tap(0.5f, 1);
        backHidesTheControlsThenExits();
    }

    @Test
    public void phoneSeeksByButtonsKeysAndDoubleTaps() {
        open("url", url("600.wav"), "liveMode", false);
        long start = paused();
        click(R.id.btn_forward);
        click(R.id.btn_forward);
        // Two quick forward clicks add up. The player has not moved yet, but the label already
        // shows start + 20000.
        assertEquals(start, position());
        assertEquals(ExoPlayerActivity.formatTime(start + 20000), text(R.id.position_current));
        assertTrue(shown(R.id.skip_flash_right));
        idle(150);
        // After 150 ms the combined 20 s seek is applied in one step.
        assertEquals(start + 20000, position());
        click(R.id.btn_rewind);
        idle(150);
        assertEquals(start + 10000, position());
        // DPAD_RIGHT on the seek bar seeks 10 s forward at once, without the delay the buttons
        // have.
        activity.seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(start + 20000, position());
        // A double tap at 20% of the width rewinds 10 s, one in the middle does nothing, and one
        // at 80% moves forward 10 s.
        tap(0.2f, 2);
        assertEquals(start + 10000, position());
        tap(0.5f, 2);
        assertEquals(start + 10000, position());
        tap(0.8f, 2);
        assertEquals(start + 20000, position());
        // 3725000 ms is 1 h 2 min 5 s. The hours are not zero-padded, while minutes and seconds
        // are.
        assertEquals("1:02:05", ExoPlayerActivity.formatTime(3725000));
    }

    @Test
    public void seekBarDragPreviewsAndSeeksNeverPastTheEnd() {
        open("url", url("600.wav"), "liveMode", false);
        paused();
        idle(100);
        View bar = activity.seekBar;
        long t = SystemClock.uptimeMillis();
        // A touch-down at the bar's full width starts a drag to its end.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth(), 5, 0));
        idle(4500);
        // The panel stays visible even after 4500 ms of dragging, longer than its usual auto-hide.
        assertTrue(shown(R.id.overlay_panel)); // the controls stay while the bar is dragged
        // During the drag only the label previews the target: 599500 ms shows as "09:59" because
        // seconds are truncated.
        assertEquals("09:59", text(R.id.position_current));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth(), 5, 0));
        // Releasing the drag seeks to 600000 − 500 = 599500, just before the end. As a fraction of
        // the full length, 999/1000 of the bar.
        assertEquals(599500L, position());
        assertEquals(999, activity.seekBar.getProgress());
        click(R.id.btn_forward);
        idle(150);
        // Forward near the end leaves the position at 599500, never past it.
        assertEquals(599500L, position());
    }

    @Test
    public void tvRemoteSeeksAndMovesFocus() {
        television();
        open("url", url("600.wav"), "liveMode", false);
        // On a TV the touch overlay is hidden, and after pausing, the panel stays hidden.
        assertFalse(shown(R.id.touch_overlay));
        long start = paused();
        assertFalse(shown(R.id.overlay_panel));
        // Fast-forward on the remote moves 10 s at once and flashes the right-hand indicator.
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(start + 10000, position());
        assertTrue(shown(R.id.skip_flash_right));
        // With the panel hidden, DPAD_LEFT rewinds 10 s. It swaps the right flash for the left
        // one, and the left flash is gone within 1 s.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(start, position());
        assertTrue(shown(R.id.skip_flash_left) && !shown(R.id.skip_flash_right));
        idle(1000);
        assertFalse(shown(R.id.skip_flash_left));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // DPAD_DOWN shows the panel. 20 ms of looper time lets focus settle on the play button.
        idle(20);
        assertTrue(shown(R.id.overlay_panel));
        assertEquals(R.id.btn_play, activity.getWindow().getDecorView().findFocus().getId());
        // Up moves focus to the seek bar, and down returns it to the play button.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.seek_bar, activity.getWindow().getDecorView().findFocus().getId());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.btn_play, activity.getWindow().getDecorView().findFocus().getId());
        backHidesTheControlsThenExits();
    }

    @Test
    public void trackMenusOpenMedia3sDialogWhenReady() {
        open("url", url("600.wav"), "liveMode", false);
        paused();
        // Once the media is ready, the audio button opens Media3's dialog, which holds its track
        // selection view.
        click(R.id.btn_audio);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(androidx.media3.ui.R.id.exo_track_selection_view) != null);
    }

    /**
     * This shadow makes TrackSelectionDialogBuilder.build throw, so the activity falls back to its
     * own list dialog.
     */
    @Implements(TrackSelectionDialogBuilder.class)
    public static class UnbuildableDialog {
        @Implementation
        protected Dialog build() {
            throw new IllegalStateException("no dialog here");
        }
    }

    @Test
    @Config(shadows = {PacedAudioTrack.class, UnbuildableDialog.class})
    public void trackMenusFallBackToAPlainList() {
        open("url", url("600.wav"), "liveMode", false);
        paused();
        click(R.id.btn_subtitle);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // With no text track, the subtitle list has only its single off entry. Picking it disables
        // the text track type.
        assertEquals(List.of("Kapali"), Arrays.asList(shadowOf(list).getItems()));
        shadowOf(list).clickOnItem(0);
        assertTrue(activity.player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
        click(R.id.btn_audio);
        list = ShadowAlertDialog.getLatestAlertDialog();
        // The WAV has one audio group, so the list has one entry. Picking it adds an override for
        // exactly that group.
        assertEquals(1, shadowOf(list).getItems().length);
        shadowOf(list).clickOnItem(0);
        assertEquals(activity.player.getCurrentTracks().getGroups().get(0).getMediaTrackGroup(),
                activity.player.getTrackSelectionParameters().overrides.keySet().iterator().next());
        click(R.id.btn_quality);
        // With no video track, the quality button opens an alert instead of a list.
        assertEquals("Track bulunamadi", message());
    }

    @Test
    public void screenSizeSetsTheAspectRatioAndFit() {
        open("url", url("600.wav"), "liveMode", false);
        click(R.id.btn_aspect);
        // A phone offers 5 screen-size choices. Item 3, measured in a 1600×1600 box, yields 1600 ×
        // 9 / 16 = 900 in height with resize mode 0 (FIT). Item 0 gives mode 4 (ZOOM).
        assertEquals(5, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        activity.aspectContainer.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        assertEquals(900, activity.aspectContainer.getMeasuredHeight());
        assertEquals(0, activity.playerView.getResizeMode());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(4, activity.playerView.getResizeMode());

        // Phone live mode shows a fit button in place of the list. The first press gives ZOOM, and
        // two more bring back the first label with FIT.
        open("url", url("600.wav"), "liveMode", true, "phoneLive", true);
        assertEquals("Ekrana sigdir", text(R.id.phone_live_fit_label));
        click(R.id.btn_phone_fit);
        assertEquals("Ekrani doldur", text(R.id.phone_live_fit_label));
        assertEquals(4, activity.playerView.getResizeMode());
        click(R.id.btn_phone_fit);
        click(R.id.btn_phone_fit);
        assertEquals("Ekrana sigdir", text(R.id.phone_live_fit_label));
        assertEquals(0, activity.playerView.getResizeMode());

        television();
        open("url", url("600.wav"), "liveMode", false);
        click(R.id.btn_aspect);
        // A TV offers only 3 screen-size choices.
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    @Test
    public void liveChannelsStepAndWrap() {
        // In live mode startPositionMs is not used, so the last position stays 0.
        open("url", url("600.wav"), "liveMode", true, "phoneLive", false, "startPositionMs", 5000,
                "episodes", List.of(map("title", "E1", "url", url("600.wav")), map("title", "E2", "url", url("600.wav?2")),
                        map("title", "E3", "url", url("600.wav?3"))));
        assertEquals(0L, activity.lastPositionMs);
        assertFalse(shown(R.id.touch_overlay));
        assertEquals("E1", text(R.id.tv_live_title));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("E2", text(R.id.tv_live_title));
        // From E2, two presses of left reach E1 and then wrap to the last channel, E3, at index 2.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(2, activity.episodeIndex);
        assertEquals(url("600.wav?3"), activity.currentUrl);
        assertTrue(shown(R.id.tv_live_panel));
        // The live panel hides itself within 4100 ms, and a single Back then finishes live
        // playback.
        idle(4100);
        assertFalse(shown(R.id.tv_live_panel));
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());

        // liveMode and phoneLive are omitted here and default to true, which gives the phone live
        // controls.
        open("url", url("2.wav"), "episodes", List.of(map("title", "E1", "url", url("2.wav")), map("title", "E2", "url", url("3.wav"))));
        assertTrue(shown(R.id.touch_overlay));
        // Prev from index 0 wraps to the last episode, E2, and next from there wraps back to index
        // 0.
        click(R.id.btn_phone_prev);
        assertEquals("E2", text(R.id.phone_live_title));
        click(R.id.btn_phone_next);
        assertEquals(0, activity.episodeIndex);
        assertEquals("E1", text(R.id.phone_live_title));
    }

    @Test
    public void endedEpisodeCountsDownToTheNextThenCloses() {
        open("url", url("2.wav"), "liveMode", false, "episodes",
                List.of(map("title", "E1", "url", url("2.wav")), map("title", "E2", "url", url("3.wav"))));
        // 2.wav ends after 2 s, which starts a 10 s countdown that reads one second lower after
        // 1000 ms.
        until(() -> activity.autoNextCountdown > 0);
        assertEquals("Sonraki bolum 10 sn\nGeri = iptal", text(R.id.auto_next_text));
        idle(1000);
        assertEquals("Sonraki bolum 9 sn\nGeri = iptal", text(R.id.auto_next_text));
        // When the countdown runs out, E2 starts at position 0. That is the only transition
        // recorded, because the first item was set before the listener existed.
        idle(9000);
        assertEquals(1, activity.episodeIndex);
        assertEquals("E2", text(R.id.title_text));
        assertEquals(List.of(url("3.wav") + "@0"), sources);
        // E2, the last episode, ends after 3 s and the activity finishes with RESULT_OK.
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        dart.returnResult(request.intent, activity);
        Map<?, ?> reply = (Map<?, ?>) dart.value;
        // Both episodes are reported as completed, each with the length of its file in ms: 2000
        // and 3000.
        assertEquals(List.of(0, 1), reply.get("completedEpisodes"));
        assertEquals(List.of(2000L, 3000L), reply.get("completedDurationsMs"));
        assertEquals(1, reply.get("episodeIndex"));
    }

    @Test
    public void backCancelsTheCountdown() {
        open("url", url("2.wav"), "liveMode", false, "episodes",
                List.of(map("title", "E1", "url", url("2.wav")), map("title", "E2", "url", url("3.wav"))));
        until(() -> activity.autoNextCountdown > 0);
        // Back during the countdown hides it but keeps playWhenReady.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(shown(R.id.auto_next_text));
        assertTrue(activity.player.getPlayWhenReady());
        idle(11000);
        // No automatic advance happens even after 11 s, yet episode 0 still counts as completed
        // and the activity stays open.
        assertEquals(0, activity.episodeIndex);
        assertEquals(List.of(0), activity.completedEpisodes);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void liveStreamLoadsAgainWhenItEnds() {
        open("url", url("2.wav"), "liveMode", true, "phoneLive", false);
        // A live stream that ends is requested again from the same URL, here at least three times,
        // with nothing marked completed.
        until(() -> media.requests.size() >= 3);
        assertEquals(url("2.wav"), activity.currentUrl);
        assertTrue(activity.completedEpisodes.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void errorsSwitchToFallbacksFromTheLastPosition() {
        // The main URL answers 404, then "gone" does too, and "600.wav" plays. Each switch resumes
        // at 5000 ms.
        open("url", url("missing"), "liveMode", false, "startPositionMs", 5000,
                "fallbackUrls", List.of(url("gone"), url("600.wav")));
        paused();
        assertEquals(List.of(url("gone") + "@5000", url("600.wav") + "@5000"), sources);
    }

    @Test
    public void errorsWithoutFallbacksResumeOrTellTheCode() {
        open("url", url("missing"), "liveMode", false, "startPositionMs", 5000);
        // With no fallbacks but a start position, errors retry from 5000 ms and no alert is shown.
        until(() -> errors >= 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5000L, position());

        // Without a start position, the error ends in an alert naming the Media3 error code, and
        // the spinner hides.
        open("url", url("missing"), "liveMode", false);
        assertTrue(shown(R.id.loading_spinner));
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(shown(R.id.loading_spinner));
        // With no duration known, the total shows "--:--".
        assertEquals("--:--", text(R.id.position_total));
        assertEquals("Oynatma hatasi: ERROR_CODE_IO_BAD_HTTP_STATUS", message());
        click(R.id.btn_audio);
        // Track menus show a wait message while the content is not ready.
        assertEquals("Icerik hazir degil, lutfen bekleyin", message());
    }

    @Test
    public void liveErrorsLoadTheSameUrlAgain() {
        open("url", url("missing"), "liveMode", true, "phoneLive", false);
        // In live mode errors reload the same URL, with no alert.
        until(() -> errors >= 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(url("missing"), activity.currentUrl);
    }

    @Test
    public void exitButtonReturnsTheResultToTheDartSide() {
        open("url", url("600.wav"), "liveMode", false);
        long position = paused();
        click(R.id.btn_exit);
        assertTrue(activity.isFinishing());
        dart.returnResult(request.intent, activity);
        Map<?, ?> reply = (Map<?, ?>) dart.value;
        // Exit sends back the paused position, the 600000 ms duration, and an empty list of
        // completed episodes.
        assertEquals(position, reply.get("positionMs"));
        assertEquals(600000L, reply.get("durationMs"));
        assertEquals(List.of(), reply.get("completedEpisodes"));
    }

    @Test
    public void lifeCycleAndWindow() {
        open("url", url("600.wav"), "liveMode", false);
        paused();
        // This click resumes play, so the stop below is what must pause the player and release the
        // wake lock.
        click(R.id.btn_play);
        ActivityController<ExoPlayerActivity> controller = controllers.get(0);
        controller.pause().stop();
        assertFalse(activity.player.getPlayWhenReady());
        assertFalse(activity.wakeLock.isHeld());
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.playerView.setResizeMode(0);
        // Coming back re-acquires the wake lock and sets fullscreen again. It also restores resize
        // mode 3 (FILL), which a landscape configuration change restores as well.
        controller.start().resume();
        assertTrue(activity.wakeLock.isHeld());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(3, activity.playerView.getResizeMode());
        activity.playerView.setResizeMode(0);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(3, activity.playerView.getResizeMode());

        // The system bar insets are 10 left, 20 right, and 30 bottom.
        activity.findViewById(R.id.root_layout).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(10, 0, 20, 30)).build());
        FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) activity.overlayPanel.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // Each panel margin is the inset plus a fixed dp amount: 4 dp at the start and end, 6 dp
        // at the bottom, truncated to whole pixels.
        assertEquals(10 + (int) (4 * density), margins.getMarginStart());
        assertEquals(20 + (int) (4 * density), margins.getMarginEnd());
        assertEquals(30 + (int) (6 * density), margins.bottomMargin);

        android.os.PowerManager.WakeLock lock = activity.wakeLock;
        PlaybackTicker ticker = activity.startupTask;
        assertTrue(lock.isHeld());
        // Destroy releases the wake lock, sets player to null, and removes the ticker's pending
        // callbacks.
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
        assertNull(activity.player);
        assertFalse(activity.handler.hasCallbacks(ticker));
    }
}
