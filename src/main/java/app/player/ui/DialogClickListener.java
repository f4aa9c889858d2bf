/*
 * Handles taps on list dialogs: kind 0 turns the chosen row of the screen size dialog into an
 * aspect mode on the activity, and any other kind runs the Function0 at the tapped index of a
 * list. Both paths dismiss the dialog afterwards.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.example.iptv_player.ExoPlayerActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object target;

    public DialogClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) this.target;
                AspectMode aspectMode;
                // Maps the chosen row of the screen size dialog to an aspect mode
                if (exoPlayerActivity.compactLayout) {
                    if (i == 1) {
                        aspectMode = AspectMode.NATIVE;
                    } else if (i != 2) {
                        // In the compact list rows 3 and 4 give 16:9 and 4:3, and row 0 or any
                        // unexpected index falls through to FILL.
                        aspectMode = i != 3 ? i != 4 ? AspectMode.FILL : AspectMode.RATIO_4_3 : AspectMode.RATIO_16_9;
                    } else {
                        aspectMode = AspectMode.GORUNTU_GER;
                    }
                } else {
                    // The short list maps row 1 to 16:9, row 2 to 4:3, and row 0 or anything else
                    // to NATIVE.
                    aspectMode = i == 1 ? AspectMode.RATIO_16_9 : i == 2 ? AspectMode.RATIO_4_3 : AspectMode.NATIVE;
                }
                exoPlayerActivity.fitMode = aspectMode;
                exoPlayerActivity.applyAspectRatio();
                dialogInterface.dismiss();
                return;
            default:
                ArrayList arrayList = (ArrayList) this.target;
                ((Function0) arrayList.get(i)).invoke();
                dialogInterface.dismiss();
                return;
        }
    }
}
