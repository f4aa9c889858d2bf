/*
 * Links the seek bar to the activity's player: dragging only updates the position text, the seek
 * happens once the touch is released, and userSeeking marks the drag in between.
 */
package app.player.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.iptv_player.ExoPlayerActivity;

import androidx.media3.exoplayer.ExoPlayer;
import kotlin.ranges.RangesKt;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  public final ExoPlayerActivity activity;

  public SeekBarListener(ExoPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    if (fromUser) {
      ExoPlayerActivity activity = this.activity;
      ExoPlayer player = activity.player;
      if (player != null) {
        long duration = player.getDuration();
        if (duration > 0) {
          // The target is capped 500 ms before the end and never below 0. With duration 60000,
          // progress 500 gives 30000 and progress 1000 gives 60000, capped to 59500.
          long previewMax = duration - 500;
          if (previewMax < 0) {
            previewMax = 0;
          }
          // progress is on a 0..1000 scale
          long target = (long) (progress * duration / 1000.0d);
          if (target > previewMax) {
            target = previewMax;
          }
          TextView textView = activity.currentPositionText;
          if (textView != null) {
            textView.setText(ExoPlayerActivity.formatTime(target));
          }
        }
      }
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar) {
    ExoPlayerActivity activity = this.activity;
    // userSeeking stays true until the touch is released. The controls stay shown while dragging.
    activity.userSeeking = true;
    if (activity.hideControlsTask != null) {
      activity.handler.removeCallbacks(activity.hideControlsTask);
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar bar) {
    ExoPlayerActivity activity = this.activity;
    // userSeeking is cleared before the null-player return, so a released drag never leaves it
    // set.
    activity.userSeeking = false;
    ExoPlayer player = activity.player;
    if (player == null) {
      return;
    }
    long duration = player.getDuration();
    // An unknown or zero duration skips the seek, but the controls are still hidden; a null bar
    // counts as progress 0.
    if (duration > 0) {
      int progress = bar != null ? bar.getProgress() : 0;
      long target = (long) (progress * duration / 1000.0d);
      long max = duration - 500;
      if (max < 0) {
        max = 0;
      }
      activity.seekTo(RangesKt.coerceAtMost(target, max));
    }
    activity.hideControls();
  }
}
