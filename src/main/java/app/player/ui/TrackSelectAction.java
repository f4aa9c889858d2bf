package app.player.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.example.iptv_player.ExoPlayerActivity;

import java.util.List;

import core.UnitValue;
import engine.MediaPlayer;
import functions.Action;
import selection.SelectionParams;
import selection.SelectionParamsBuilder;
import tracks.TrackGroupEntry;
import tracks.TrackOverride;
import util.MathUtils;

/**
 * Picks one track of one group for a type, replacing any earlier overrides of that type.
 */
public final class TrackSelectAction implements Action {

    public final ExoPlayer player;

    public final int trackType;

    public final TrackGroupEntry trackGroup;

    public final int trackIndex;

    public TrackSelectAction(MediaPlayer mediaPlayer, int i, TrackGroupEntry trackGroupEntry, int index) {
        this.player = mediaPlayer;
        this.trackType = i;
        this.trackGroup = trackGroupEntry;
        this.trackIndex = index;
    }

    @Override // functions.Action
    public final Object invoke() {
        int defaultFitIndex = ExoPlayerActivity.DEFAULT_FIT_INDEX;
        MediaPlayer mediaPlayer = (MediaPlayer) this.player;
        SelectionParams params = mediaPlayer.getSelectionParams();
        params.getClass();
        SelectionParamsBuilder builder = new SelectionParamsBuilder(params);
        int type = this.trackType;
        // Clearing first keeps at most one override per type, so an old choice cannot combine with
        // the new one.
        builder.clearTypeOverrides(type);
        // Re-enables text and audio tracks when one of them is picked
        if (type == 3) {
            // Picking a subtitle or audio track undoes an earlier disable of that type; video is
            // never disabled here.
            builder.setTypeDisabled(3, false);
        }
        if (type == 1) {
            builder.setTypeDisabled(1, false);
        }
        List list = MathUtils.listOf(this.trackIndex);
        TrackOverride trackOverride = new TrackOverride(this.trackGroup, list);
        // Keyed by group, so picking again in the same group replaces the previous override.
        builder.overrides.put(trackOverride.group, trackOverride);
        mediaPlayer.setSelectionParams(new SelectionParams(builder));
        return UnitValue.INSTANCE;
    }
}
