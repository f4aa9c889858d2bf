/*
 * Two handler loops on the player activity, chosen by kind, each reposting itself. Kind 0 is a
 * progress tick that keeps rescheduling itself; any other kind counts the auto-next timer down
 * once per second and plays the next episode when it reaches zero.
 */
package app.player.ui;

import android.widget.TextView;

import com.example.iptv_player.ExoPlayerActivity;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlaybackTicker implements Runnable {

    public final int kind;

    public final ExoPlayerActivity activity;

    public PlaybackTicker(ExoPlayerActivity exoPlayerActivity, int i) {
        this.kind = i;
        this.activity = exoPlayerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Progress tick: refreshes the UI or remembers the position, faster while controls are shown
                if (!this.activity.userSeeking) {
                    if (this.activity.compactLayout || this.activity.controlsVisible) {
                        this.activity.updateProgress(null);
                    } else if (this.activity.noControls) {
                        ExoPlayer mediaPlayer = this.activity.player;
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            this.activity.lastPositionMs = mediaPlayer.getCurrentPosition();
                        }
                    }
                }
                long delayMs;
                if (this.activity.compactLayout || this.activity.controlsVisible) {
                    delayMs = 500;
                } else {
                    delayMs = 2000;
                }
                // This code never stops the loop; it keeps posting itself until it is removed from
                // the handler.
                this.activity.handler.postDelayed(this, delayMs);
                return;
            default:
                // Auto-next countdown: one step per second, then plays the following episode
                int remaining = this.activity.autoNextCountdown - 1;
                this.activity.autoNextCountdown = remaining;
                TextView textView = this.activity.autoNextText;
                if (remaining <= 0) {
                    if (textView != null) {
                        textView.setVisibility(8);
                    }
                    this.activity.playEpisode(0L, this.activity.episodeIndex + 1);
                    return;
                }
                if (textView != null) {
                    textView.setText("Sonraki bolum " + remaining + " sn\nGeri = iptal");
                }
                this.activity.handler.postDelayed(this, 1000L);
                return;
        }
    }
}
