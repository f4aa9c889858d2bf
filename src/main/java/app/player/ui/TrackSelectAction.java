/*
 * Makes one track the player's choice for its type. Each instance holds a track type, a group and
 * an index, and on invoke it replaces any override of that type with a single-track override for
 * that group and index.
 */
package app.player.ui;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class TrackSelectAction implements Function0 {

    public final ExoPlayer player;

    public final int trackType;

    public final TrackGroup trackGroup;

    public final int trackIndex;

    public TrackSelectAction(ExoPlayer mediaPlayer, int i, TrackGroup trackGroupEntry, int index) {
        this.player = mediaPlayer;
        this.trackType = i;
        this.trackGroup = trackGroupEntry;
        this.trackIndex = index;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ExoPlayer mediaPlayer = this.player;
        TrackSelectionParameters params = mediaPlayer.getTrackSelectionParameters();
        params.getClass();
        TrackSelectionParameters.Builder builder = params.buildUpon();
        int type = this.trackType;
        // Clearing first leaves exactly one override for this type afterwards: picking index 1
        // after index 0 leaves only index 1 selected.
        builder.clearOverridesOfType(type);
        // Re-enables text and audio tracks when one of them is picked
        if (type == 3) {
            builder.setTrackTypeDisabled(3, false);
        }
        // Video (type 2) is not re-enabled here, so a disabled video type stays disabled.
        if (type == 1) {
            builder.setTrackTypeDisabled(1, false);
        }
        // listOf boxes the index into a one-element list, so the override selects exactly that
        // track within the group.
        List list = CollectionsKt.listOf(this.trackIndex);
        TrackSelectionOverride trackOverride = new TrackSelectionOverride(this.trackGroup, list);
        builder.addOverride(trackOverride);
        mediaPlayer.setTrackSelectionParameters(builder.build());
        return Unit.INSTANCE;
    }
}
