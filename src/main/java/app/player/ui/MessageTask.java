/*
 * Deferred task that starts playback of its stored URL on the activity from position 0, passing an
 * empty list as the third argument.
 */
package app.player.ui;

import com.example.iptv_player.ExoPlayerActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MessageTask implements Runnable {

    public final int kind;

    public final ExoPlayerActivity activity;

    public final String url;

    public MessageTask(ExoPlayerActivity exoPlayerActivity, String str, int i) {
        this.kind = i;
        this.activity = exoPlayerActivity;
        this.url = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        List defaultArgs = CollectionsKt.emptyList();
        String str = this.url;
        ExoPlayerActivity exoPlayerActivity = this.activity;
        // Both kinds make the same call, so the kind value does not change the outcome.
        switch (i) {
            case 0: {
                exoPlayerActivity.playUrl(str, 0L, defaultArgs);
                return;
            }
            default: {
                exoPlayerActivity.playUrl(str, 0L, defaultArgs);
                return;
            }
        }
    }
}
