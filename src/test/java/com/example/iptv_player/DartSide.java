package com.example.iptv_player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Plays the Dart side and the Android host around MainActivity: calls its channels and hands results back. */
final class DartSide implements MethodChannel.Result {
    /**
     * setup() runs the activity through create, start and resume, so its channels are registered
     * before the first call.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity main = controller.get();
    Object value;
    String errorCode;
    boolean notImplemented;

    DartSide call(String channel, String method, Object arguments) {
        // Resets the previous outcome, so the fields describe only this call. If no callback
        // fires, value stays null.
        value = errorCode = null;
        notImplemented = false;
        // The reply comes back through success, error or notImplemented on this object.
        main.getFlutterEngine().getDartExecutor().invokeMethod(channel, method, arguments, this);
        return this;
    }

    /** The activity that MainActivity asked for, with its request code. */
    ShadowActivity.IntentForResult started() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Hands the finished player's result to MainActivity, as Android does. */
    void returnResult(Intent request, ExoPlayerActivity player) {
        shadowOf(main).receiveResult(request, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
    }

    @Override
    public void success(Object result) {
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        this.errorCode = errorCode + ": " + errorMessage;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }
}
