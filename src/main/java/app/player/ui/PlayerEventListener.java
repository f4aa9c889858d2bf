/*
 * Reacts to ExoPlayer events by updating the ExoPlayerActivity it wraps: the play/pause glyph and
 * progress, the loading spinner, what happens when a stream ends, and recovery after a playback
 * error. Ending and error handling share state on the activity: completionPending keeps one
 * end-of-media pass from running twice, autoNextTask holds the pending next-episode countdown, and
 * selectedFallbackIndex walks activeFallbacks so each error moves to the next URL. Delayed work is
 * posted on the activity's handler, so it runs later on that handler's thread.
 */
package app.player.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.example.iptv_player.ExoPlayerActivity;

import java.util.Collection;
import java.util.List;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PlayerEventListener implements Player.Listener {
  public final ExoPlayerActivity activity;

  public PlayerEventListener(ExoPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    ExoPlayerActivity activity = this.activity;
    TextView playText = activity.playButton;
    if (playText != null) {
      playText.setText(isPlaying ? "\u23F8" : "\u25B6");
    }
    // The progress text is refreshed only when something shows it: the compact layout or visible
    // controls.
    if (activity.compactLayout || activity.controlsVisible) {
      activity.updateProgress(null);
    }
  }

  @Override
  public void onPlaybackStateChanged(int playbackState) {
    final ExoPlayerActivity activity = this.activity;
    // Player states: 2 is buffering, 3 ready, 4 ended; the idle state falls through to the early
    // return below.
    if (playbackState == 2) {
      // With noControls set, the spinner stays hidden even while buffering.
      if (!activity.noControls) {
        View spinner2 = activity.loadingSpinner;
        if (spinner2 != null) {
          spinner2.setVisibility(View.VISIBLE);
        }
      }
      return;
    }
    if (playbackState == 3) {
      View spinner3 = activity.loadingSpinner;
      if (spinner3 != null) {
        spinner3.setVisibility(View.GONE);
      }
      // Phone-live mode reapplies the resize mode each time playback becomes ready.
      if (activity.phoneLive) {
        activity.applyResizeMode();
      }
      if (activity.compactLayout || activity.controlsVisible) {
        activity.updateProgress(null);
      }
      return;
    }
    if (playbackState != 4) {
      return;
    }
    Handler h = activity.handler;
    if (activity.liveMode) {
      // Live streams restart on end instead of advancing
      activity.completionPending = false;
      // The retry URL falls back to the current episode's URL when currentUrl is null; getOrNull
      // yields null for an out-of-range index, and a blank or missing URL schedules nothing.
      String u = activity.currentUrl;
      if (u == null) {
        Episode ep = (Episode) CollectionsKt.getOrNull((List) activity.episodes, activity.episodeIndex);
        u = ep != null ? ep.url : null;
      }
      if (u != null && !StringsKt.isBlank(u)) {
        final String retry = u;
        // The MessageTask carries the URL and tag 0 and runs 800 ms later on the handler.
        h.postDelayed(new MessageTask(activity, retry, 0), 800);
      }
      return;
    }
    // completionPending makes the ended state handled once; it is set before any finishing or
    // countdown work, so a repeated ended callback returns here.
    if (activity.completionPending) {
      return;
    }
    activity.completionPending = true;
    ExoPlayer mediaPlayer = activity.player;
    if (mediaPlayer != null) {
      mediaPlayer.setPlayWhenReady(false);
    }
    activity.recordCompletedEpisode();
    // The last episode ends the activity: with 5 episodes, index 4 gives 4 >= 5 - 1 and
    // finishWithResult runs; an empty list finishes too.
    if (((Collection) activity.episodes).isEmpty() || activity.episodeIndex >= ((List) activity.episodes).size() - 1) {
      activity.finishWithResult();
      return;
    }
    ExoPlayerActivity activity2 = this.activity;
    // The countdown starts at 10 and the text shows that value; the PlaybackTicker with tag 1 is
    // then posted to run after one second.
    activity2.autoNextCountdown = 10;
    View autoNextText = activity2.autoNextText;
    if (autoNextText != null) {
      autoNextText.setVisibility(View.VISIBLE);
    }
    TextView nextText = activity2.autoNextText;
    if (nextText != null) {
      nextText.setText("Sonraki bolum " + activity2.autoNextCountdown + " sn\nGeri = iptal");
    }
    // Any earlier countdown runnable is removed first so only one ticker stays queued, and the new
    // one is stored in autoNextTask so it can be cancelled later.
    PlaybackTicker ticker = activity2.autoNextTask;
    if (ticker != null) {
      h.removeCallbacks(ticker);
    }
    activity2.autoNextTask = new PlaybackTicker(activity2, 1);
    h.postDelayed((Runnable) activity2.autoNextTask, 1000);
  }

  @Override
  public void onPlayerError(PlaybackException error) {
    String reason;
    String retryUrl = null;
    // Maps the error code to the name of the matching PlaybackException constant for the message
    // text; codes at or above 1000000 count as custom, any other unknown code as invalid.
    switch (error.errorCode) {
      case -6:
        reason = "ERROR_CODE_NOT_SUPPORTED";
        break;
      case -4:
        reason = "ERROR_CODE_PERMISSION_DENIED";
        break;
      case -3:
        reason = "ERROR_CODE_BAD_VALUE";
        break;
      case -2:
        reason = "ERROR_CODE_INVALID_STATE";
        break;
      case -100:
        reason = "ERROR_CODE_DISCONNECTED";
        break;
      case 7000:
        reason = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
        break;
      case 7001:
        reason = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
        break;
      case 1000:
        reason = "ERROR_CODE_UNSPECIFIED";
        break;
      case 1001:
        reason = "ERROR_CODE_REMOTE_ERROR";
        break;
      case 1002:
        reason = "ERROR_CODE_BEHIND_LIVE_WINDOW";
        break;
      case 1003:
        reason = "ERROR_CODE_TIMEOUT";
        break;
      case 1004:
        reason = "ERROR_CODE_FAILED_RUNTIME_CHECK";
        break;
      case 2000:
        reason = "ERROR_CODE_IO_UNSPECIFIED";
        break;
      case 2001:
        reason = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
        break;
      case 2002:
        reason = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
        break;
      case 2003:
        reason = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
        break;
      case 2004:
        reason = "ERROR_CODE_IO_BAD_HTTP_STATUS";
        break;
      case 2005:
        reason = "ERROR_CODE_IO_FILE_NOT_FOUND";
        break;
      case 2006:
        reason = "ERROR_CODE_IO_NO_PERMISSION";
        break;
      case 2007:
        reason = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
        break;
      case 2008:
        reason = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
        break;
      case 3001:
        reason = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
        break;
      case 3002:
        reason = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
        break;
      case 3003:
        reason = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
        break;
      case 3004:
        reason = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
        break;
      case 4001:
        reason = "ERROR_CODE_DECODER_INIT_FAILED";
        break;
      case 4002:
        reason = "ERROR_CODE_DECODER_QUERY_FAILED";
        break;
      case 4003:
        reason = "ERROR_CODE_DECODING_FAILED";
        break;
      case 4004:
        reason = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
        break;
      case 4005:
        reason = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
        break;
      case 4006:
        reason = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
        break;
      case 5001:
        reason = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
        break;
      case 5002:
        reason = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
        break;
      case 5003:
        reason = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
        break;
      case 5004:
        reason = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
        break;
      case 6000:
        reason = "ERROR_CODE_DRM_UNSPECIFIED";
        break;
      case 6001:
        reason = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
        break;
      case 6002:
        reason = "ERROR_CODE_DRM_PROVISIONING_FAILED";
        break;
      case 6003:
        reason = "ERROR_CODE_DRM_CONTENT_ERROR";
        break;
      case 6004:
        reason = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
        break;
      case 6005:
        reason = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
        break;
      case 6006:
        reason = "ERROR_CODE_DRM_SYSTEM_ERROR";
        break;
      case 6007:
        reason = "ERROR_CODE_DRM_DEVICE_REVOKED";
        break;
      case 6008:
        reason = "ERROR_CODE_DRM_LICENSE_EXPIRED";
        break;
      case -110:
        reason = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
        break;
      case -102:
        reason = "ERROR_CODE_AUTHENTICATION_EXPIRED";
        break;
      case -103:
        reason = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
        break;
      case -104:
        reason = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
        break;
      case -105:
        reason = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
        break;
      case -106:
        reason = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
        break;
      case -107:
        reason = "ERROR_CODE_SKIP_LIMIT_REACHED";
        break;
      case -108:
        reason = "ERROR_CODE_SETUP_REQUIRED";
        break;
      case -109:
        reason = "ERROR_CODE_END_OF_PLAYLIST";
        break;
      default:
        reason = error.errorCode >= 1000000 ? "custom error code" : "invalid error code";
        break;
    }
    ExoPlayerActivity activity = this.activity;
    View loadingSpinner = activity.loadingSpinner;
    if (loadingSpinner != null) {
      // The spinner is hidden since a buffering state may have left it visible.
      loadingSpinner.setVisibility(8);
    }
    String failedUrl = activity.currentUrl;
    // In live mode with a usable URL, a MessageTask with tag 1 is posted after 1200 ms and nothing
    // else runs.
    if (activity.liveMode && failedUrl != null && !StringsKt.isBlank(failedUrl)) {
      activity.handler.postDelayed(new MessageTask(activity, failedUrl, 1), 1200);
      return;
    }
    // This branch covers live mode without a usable URL and on-demand playback once every fallback
    // has been tried. Example: with fallbacks [a, b], the first two errors play a then b; the
    // third finds index 2 >= 2 and lands here.
    if (activity.liveMode || activity.selectedFallbackIndex >= ((List) activity.activeFallbacks).size()) {
      // No player means nothing to retry and no message is shown.
      if (activity.player == null) {
        return;
      }
      // A negative last position is clamped to 0; only a position above 0 with a non-null
      // currentUrl retries the same item by seeking there, preparing again and resuming, and
      // otherwise, or if that throws, the error message is shown.
      long startAt = activity.lastPositionMs;
      if (startAt < 0) {
        startAt = 0;
      }
      if (startAt > 0) {
        String str = activity.currentUrl;
        if (str != null) {
          retryUrl = str;
        }
        if (retryUrl != null) {
          try {
            ExoPlayer mediaPlayer = activity.player;
            mediaPlayer.seekTo(startAt);
            mediaPlayer.prepare();
            mediaPlayer.setPlayWhenReady(true);
            return;
          } catch (Exception exception) {
            // fall through to show error message
          }
        }
      }
      activity.showMessage("Oynatma hatasi: " + reason);
      return;
    }
    // Try the next fallback URL from the last known position
    String next = (String) ((List) activity.activeFallbacks).get(activity.selectedFallbackIndex);
    // The index moves past the chosen URL before preparing, so an error from this URL tries the
    // following one.
    activity.selectedFallbackIndex++;
    long fallbackStart = activity.lastPositionMs;
    if (fallbackStart < 0) {
      fallbackStart = 0;
    }
    activity.prepareSource(next, fallbackStart);
  }
}
