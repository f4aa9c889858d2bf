/*
 * Forwards every touch on the view to the activity's gesture detector and reports the event as
 * handled.
 */
package app.player.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.iptv_player.ExoPlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TouchGestureListener implements View.OnTouchListener {

    public final ExoPlayerActivity activity;

    public TouchGestureListener(ExoPlayerActivity exoPlayerActivity) {
        this.activity = exoPlayerActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        GestureDetector gestureDetector = this.activity.gestureDetector;
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(motionEvent);
            // Returning true consumes the event, so the view's own click and long-press handling
            // never runs.
            return true;
        }
        // An unset detector throws UninitializedPropertyAccessException, so the activity must
        // create it before touches arrive; the following throw is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("touchGestureDetector");
        throw null;
    }
}
