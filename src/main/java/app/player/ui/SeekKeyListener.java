/*
 * Maps DPAD left (21) and right (22) key-downs to 10-second seeks back or forward and restarts the
 * control hide timer.
 */
package app.player.ui;

import android.view.KeyEvent;
import android.view.View;

import com.example.iptv_player.ExoPlayerActivity;

public final class SeekKeyListener implements View.OnKeyListener {

    public final ExoPlayerActivity activity;

    public SeekKeyListener(ExoPlayerActivity exoPlayerActivity) {
        this.activity = exoPlayerActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() != 0) {
            return false;
        }
        if (i == 21) {
            this.activity.seekBy(-10000L, false, true);
            this.activity.scheduleHideControls();
            return true;
        }
        // Other keys and key-up events return false so normal focus navigation still receives
        // them.
        if (i != 22) {
            return false;
        }
        this.activity.seekBy(10000L, false, true);
        this.activity.scheduleHideControls();
        return true;
    }
}
