/*
 * Connects the Flutter Dart side to native Android. Two method channels are registered on the
 * engine's Dart executor, each with its own PlayerMethodHandler. The player's reply comes back
 * through onActivityResult. pendingResult is the state those paths share: it holds the Dart call's
 * result while the player runs, and onActivityResult answers it once.
 */
package com.example.iptv_player;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

import app.player.ui.PlayerMethodHandler;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import kotlin.collections.ArraysKt;

/**
 * Launcher activity. It registers the method channels that the Dart side calls, and hands the
 * player's result for request 9001 back to the pending "play" call.
 */
public final class MainActivity extends FlutterActivity {
    public static final String DEVICE_CHANNEL = "com.example.iptv_player/device";
    public static final String PLAYER_CHANNEL = "com.example.iptv_player/player";

    /**
     * Null means no Dart call is waiting. Only onActivityResult in this class reads it and sets it
     * back to null.
     */
    public MethodChannel.Result pendingResult;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Both channels use the same handler class and differ only in the int argument, 0 here and
        // 1 below.
        new MethodChannel(flutterEngine.getDartExecutor(), DEVICE_CHANNEL).setMethodCallHandler(new PlayerMethodHandler(this, 0));
        new MethodChannel(flutterEngine.getDartExecutor(), PLAYER_CHANNEL).setMethodCallHandler(new PlayerMethodHandler(this, 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MethodChannel.Result result = this.pendingResult;
        // A result with any other request code, or one that arrives with no call waiting, is
        // dropped, so one call is never answered twice.
        if (requestCode != 9001 || result == null) {
            return;
        }
        // Cleared first, so that the next "play" is accepted.
        this.pendingResult = null;
        // When the player returns no Intent, an empty one stands in, so every extra below falls
        // back to its default: 0 for the numbers and an empty list for the arrays.
        Intent extras = data != null ? data : new Intent();
        int[] completedEpisodes = extras.getIntArrayExtra("completedEpisodes");
        long[] completedDurationsMs = extras.getLongArrayExtra("completedDurationsMs");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("positionMs", extras.getLongExtra("positionMs", 0L));
        reply.put("durationMs", extras.getLongExtra("durationMs", 0L));
        reply.put("episodeIndex", extras.getIntExtra("episodeIndex", 0));
        // ArraysKt.toList turns the primitive array into a List of boxed values. A missing array
        // becomes an empty list.
        reply.put("completedEpisodes", ArraysKt.toList(completedEpisodes != null ? completedEpisodes : new int[0]));
        reply.put("completedDurationsMs", ArraysKt.toList(completedDurationsMs != null ? completedDurationsMs : new long[0]));
        result.success(reply);
    }
}
