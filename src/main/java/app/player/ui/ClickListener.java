/*
 * Click handler that first runs a given action and then does a follow-up on the player activity
 * chosen by kind.
 */
package app.player.ui;

import android.view.View;

import com.example.iptv_player.ExoPlayerActivity;

import kotlin.jvm.functions.Function0;

public final class ClickListener implements View.OnClickListener {

    public final int kind;

    public final Function0 action;

    public final ExoPlayerActivity activity;

    public ClickListener(int i, ExoPlayerActivity exoPlayerActivity, Function0 action) {
        this.kind = i;
        this.action = action;
        this.activity = exoPlayerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The action runs first, so the hide timer restarts only after its effect and kind
                // 0 keeps the controls up for a fresh delay.
                this.action.invoke();
                this.activity.scheduleHideControls();
                return;
            }
            default: {
                // Every kind other than 0 shows the phone live overlay after the action.
                this.action.invoke();
                this.activity.showPhoneLiveOverlay();
                return;
            }
        }
    }
}
