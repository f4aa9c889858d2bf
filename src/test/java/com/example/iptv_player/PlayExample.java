/*
 * Runs one play request from the command line and prints what happens. It calls isTelevision on
 * the device channel, then calls play on the player channel with arguments taken from system
 * properties. Next it takes the request that DartSide reports as started and builds
 * ExoPlayerActivity from that intent. For up to five seconds it idles MediaServer one second at a
 * time and prints the title and position texts. At the end it hands the activity back to DartSide
 * as the result.
 */
package com.example.iptv_player;

import static com.example.iptv_player.MainActivity.DEVICE_CHANNEL;
import static com.example.iptv_player.MainActivity.PLAYER_CHANNEL;

import android.widget.TextView;

import com.beproduction.iptvplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: mvn test -Dtest=PlayExample -Durl=... [-Dtitle=... -DliveMode=false -DphoneLive=false].
 * It does the host's part: the Dart side's calls, and Android's start of the player and return of its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PacedAudioTrack.class)
public class PlayExample {
    @Test
    public void play() {
        DartSide dart = new DartSide();
        System.out.println("isTelevision -> " + dart.call(DEVICE_CHANNEL, "isTelevision", null).value);
        Map<String, Object> args = new HashMap<>();
        args.put("url", System.getProperty("url"));
        args.put("title", System.getProperty("title", ""));
        // If the property is missing, it defaults to true; any value other than "true", ignoring
        // case, parses as false.
        args.put("liveMode", Boolean.parseBoolean(System.getProperty("liveMode", "true")));
        args.put("phoneLive", Boolean.parseBoolean(System.getProperty("phoneLive", "true")));
        dart.call(PLAYER_CHANNEL, "play", args);
        ShadowActivity.IntentForResult request = dart.started();
        // With no request, no player was started, so it prints the error code and skips the rest.
        if (request == null) {
            System.out.println("play -> " + dart.errorCode);
            return;
        }
        ActivityController<ExoPlayerActivity> controller = Robolectric.buildActivity(ExoPlayerActivity.class, request.intent).setup();
        ExoPlayerActivity player = controller.get();
        // The loop stops early once the activity is finishing.
        for (int second = 1; second <= 5 && !player.isFinishing(); second++) {
            MediaServer.idle(1000);
            System.out.println(second + " s: " + text(player, R.id.title_text) + " " + text(player, R.id.phone_live_title)
                    + " " + text(player, R.id.position_current) + " / " + text(player, R.id.position_total));
        }
        // If the player is still open after five seconds, it is closed through its own exit
        // button.
        if (!player.isFinishing()) player.findViewById(R.id.btn_exit).performClick();
        dart.returnResult(request.intent, player);
        System.out.println("play -> " + dart.value);
        // The activity is torn down only after its result has been passed back.
        controller.pause().stop().destroy();
    }

    static String text(ExoPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
