/*
 * Maps taps on the player's touch overlay to actions on the owning ExoPlayerActivity, reading its
 * liveMode, phoneLive and controlsVisible flags to pick a branch on each tap.
 */
package app.player.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.iptv_player.ExoPlayerActivity;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
  public final ExoPlayerActivity activity;

  public GestureListener(ExoPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    event.getClass();
    ExoPlayerActivity activity = this.activity;
    // The phone-live case needs both flags, so it must be tested before the plain liveMode branch,
    // which would otherwise catch it.
    if (activity.liveMode && activity.phoneLive) {
      activity.showPhoneLiveOverlay();
      return true;
    }
    if (activity.liveMode) {
      activity.showLiveOverlay();
      return true;
    }
    if (activity.controlsVisible) {
      activity.hideControls();
      return true;
    }
    activity.showControls();
    return true;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    event.getClass();
    ExoPlayerActivity activity = this.activity;
    int width;
    View view = activity.touchOverlay;
    // Without a measured overlay width the tap side cannot be resolved, so the tap is not
    // consumed.
    if (view == null || (width = view.getWidth()) <= 0) {
      return false;
    }
    if (activity.liveMode && activity.phoneLive) {
      return false;
    }
    // Left/right side of the screen: previous/next episode in live mode, seek otherwise
    if (activity.liveMode) {
      if (event.getX() < width * 0.45d) {
        activity.stepEpisode(-1);
        return true;
      }
      if (event.getX() > width * 0.55d) {
        activity.stepEpisode(1);
      }
      return true;
    }
    // With width 1000, x below 450 seeks back 10 s and x above 550 seeks forward; taps in the
    // middle band seek nothing but still toggle the controls below.
    if (event.getX() < width * 0.45d) {
      activity.seekBy(-10000L, true, false);
    } else if (event.getX() > width * 0.55d) {
      activity.seekBy(10000L, true, false);
    }
    if (activity.controlsVisible) {
      activity.hideControls();
      return true;
    }
    activity.showControls();
    return true;
  }
}
