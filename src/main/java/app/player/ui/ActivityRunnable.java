/*
 * A single Runnable type whose integer kind picks one deferred UI job on the player activity, so
 * one class can be posted to a handler for several delayed tasks. Kind 0 applies a stored seek,
 * kinds 1 and 4 hide the phone or TV live panel, kinds 2 and 3 hide the controls, and any other
 * value hides both skip flash views.
 */
package app.player.ui;

import android.view.View;

import com.example.iptv_player.ExoPlayerActivity;

public final class ActivityRunnable implements Runnable {

    public final int kind;
    public final ExoPlayerActivity activity;

    public ActivityRunnable(ExoPlayerActivity exoPlayerActivity, int i) {
        this.kind = i;
        this.activity = exoPlayerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Number number = this.activity.pendingSeekMs;
                if (number != null) {
                    this.activity.seekTo(number.longValue());
                }
                // Cleared even when it was already null, so a second run of kind 0 never repeats
                // the same seek.
                this.activity.pendingSeekMs = null;
                return;
            case 1:
                View phoneLivePanel = this.activity.phoneLivePanel;
                if (phoneLivePanel != null) {
                    // 8 is View.GONE; a null panel is simply skipped, as are the other nullable
                    // views below.
                    phoneLivePanel.setVisibility(8);
                    return;
                }
                return;
            case 2: {
                this.activity.hideControls();
                return;
            }
            case 3: {
                this.activity.hideControls();
                return;
            }
            case 4:
                View tvLivePanel = this.activity.tvLivePanel;
                if (tvLivePanel != null) {
                    tvLivePanel.setVisibility(8);
                    return;
                }
                return;
            default:
                View leftFlash = this.activity.skipLeftFlash;
                if (leftFlash != null) {
                    leftFlash.setVisibility(8);
                }
                View rightFlash = this.activity.skipRightFlash;
                if (rightFlash != null) {
                    rightFlash.setVisibility(8);
                    return;
                }
                return;
        }
    }
}
