/*
 * Reads the system bar insets each time the window applies them and passes the left, right and
 * bottom values to the activity so it can reposition the given panel view.
 */
package app.player.ui;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.example.iptv_player.ExoPlayerActivity;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    public final ExoPlayerActivity activity;

    public final View targetView;

    public InsetsListener(ExoPlayerActivity exoPlayerActivity, View view) {
        this.activity = exoPlayerActivity;
        this.targetView = view;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        view.getClass();
        windowInsets.getClass();
        BarInsets barInsets;
        // From API 30 the typed systemBars insets are used; older releases fall back to the system
        // window inset getters. The top inset is never read.
        if (Build.VERSION.SDK_INT >= 30) {
            Insets systemBars = windowInsets.getInsets(WindowInsets.Type.systemBars());
            systemBars.getClass();
            barInsets = new BarInsets(systemBars.left, systemBars.right, systemBars.bottom);
        } else {
            barInsets = new BarInsets(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        }
        int right = barInsets.right;
        int bottom = barInsets.bottom;
        this.activity.updatePanelMargins(this.targetView, barInsets.left, right, bottom);
        // The insets are returned unchanged, so dispatch to child views continues with the same
        // values.
        return windowInsets;
    }
}
