/*
 * One Function0 class whose kind selects a player command, so a single type can serve as the
 * action for many buttons and menu entries. Kinds 0 to 10 expect the target to be the activity and
 * cover episode stepping, fit mode cycling, 10-second seeks, play/pause, three track pickers, the
 * screen size dialog and finishing; any other kind expects an ExoPlayer and turns subtitles off.
 * Every branch returns Unit, and a target of the wrong type fails with ClassCastException.
 */
package app.player.ui;

import android.app.AlertDialog;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.ExoPlayer;

import com.example.iptv_player.ExoPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SwitchAction implements Function0 {

    public final int kind;

    public final Object target;

    public SwitchAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;
        switch (i) {
            case 0: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                activity.stepEpisode(-1);
                return unit;
            }
            case 1: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                activity.stepEpisode(1);
                return unit;
            }
            case 2: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                int fitModeIndex = activity.fitModeIndex;
                String[] fitLabels = activity.fitLabels;
                // Wraps to the first label: with 3 labels, index 2 becomes (2 + 1) % 3 = 0. An
                // empty fitLabels array makes the modulo throw ArithmeticException.
                activity.fitModeIndex = (fitModeIndex + 1) % fitLabels.length;
                activity.applyResizeMode();
                return unit;
            }
            case 3: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                activity.seekBy(-10000L, true, false);
                return unit;
            }
            case 4: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                activity.togglePlayPause();
                return unit;
            }
            case 5: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                activity.seekBy(10000L, true, false);
                return unit;
            }
            case 6: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                // The second argument is the media3 track type: 3 for text here, 2 for video and 1
                // for audio in the next two pickers.
                activity.showTrackPicker("Altyazi dili sec", 3);
                return unit;
            }
            case 7: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                activity.showTrackPicker("Video kalitesi sec", 2);
                return unit;
            }
            case 8: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                activity.showTrackPicker("Ses kanali sec", 1);
                return unit;
            }
            case 9: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                // The compact list has five rows and the other list has three; DialogClickListener
                // kind 0 maps row indexes back to aspect modes with the same compactLayout check,
                // so the label order and that mapping must stay in step.
                String[] labels = activity.compactLayout ? new String[]{"Ekrani doldur", "Ekrana sigdir", "Goruntu ger", "16:9", "4:3"} : new String[]{"Otomatik", "16:9", "4:3"};
                new AlertDialog.Builder(activity).setTitle("Ekran boyutu").setItems(labels, new DialogClickListener(activity, 0)).show();
                return unit;
            }
            case 10: {
                ExoPlayerActivity activity = (ExoPlayerActivity) obj;
                activity.finishWithResult();
                return unit;
            }
            default: {
                ExoPlayer exoPlayer = (ExoPlayer) obj;
                TrackSelectionParameters params = exoPlayer.getTrackSelectionParameters();
                // getClass acts as a null check that throws before buildUpon when the parameters
                // are null.
                params.getClass();
                TrackSelectionParameters.Builder builder = params.buildUpon();
                // Disables the text track type (subtitles off)
                builder.setTrackTypeDisabled(3, true);
                // All other selection settings are kept because the builder starts from the
                // current parameters.
                exoPlayer.setTrackSelectionParameters(builder.build());
                return unit;
            }
        }
    }
}
