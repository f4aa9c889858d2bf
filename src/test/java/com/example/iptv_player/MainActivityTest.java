/*
 * Tests MainActivity's two channels through DartSide. The device channel reports TV status from
 * the leanback feature. For "play", the checks cover how arguments become intent extras, how bad
 * arguments and a second call while one is pending are rejected, and how the player's result
 * Intent becomes the reply map.
 */
package com.example.iptv_player;

import static com.example.iptv_player.MainActivity.DEVICE_CHANNEL;
import static com.example.iptv_player.MainActivity.PLAYER_CHANNEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Pairs alternating keys and values into a HashMap. A later duplicate key overwrites the
     * earlier one, and an odd argument count throws.
     */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void isTelevisionOnPhoneAndTv() {
        DartSide dart = new DartSide();
        // isTelevision is false until the leanback feature is set. "play" exists only on the
        // player channel.
        assertEquals(false, dart.call(DEVICE_CHANNEL, "isTelevision", null).value);
        assertTrue(dart.call(DEVICE_CHANNEL, "play", null).notImplemented);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.leanback", true);
        assertEquals(true, dart.call(DEVICE_CHANNEL, "isTelevision", null).value);
    }

    @Test
    public void playOpensThePlayerWithItsExtras() {
        DartSide dart = new DartSide();
        dart.call(PLAYER_CHANNEL, "play", map("url", "http://a/1", "title", "Dizi", "startPositionMs", 5000,
                "episodeIndex", 1, "liveMode", false, "headers", map("Referer", "x"),
                "fallbackUrls", Arrays.asList("http://b/1", " "),
                "episodes", Arrays.asList(map("title", "E1", "url", "http://a/1", "fallback", " "),
                        map("url", "http://a/2", "fallback", "http://b/2"))));
        ShadowActivity.IntentForResult started = dart.started();
        // 9001 is the one request code onActivityResult answers.
        assertEquals(9001, started.requestCode);
        Intent intent = started.intent;
        assertEquals(ExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://a/1", intent.getStringExtra("url"));
        assertEquals("Dizi", intent.getStringExtra("title"));
        // The Integer 5000 passed as startPositionMs is read back as a long extra.
        assertEquals(5000L, intent.getLongExtra("start_ms", 0));
        assertEquals(1, intent.getIntExtra("episode_index", 0));
        assertFalse(intent.getBooleanExtra("live_mode", true));
        // phone_live was never passed, yet it is true.
        assertTrue(intent.getBooleanExtra("phone_live", false));
        // Headers are sent as JSON, with slashes escaped as "\/" in the URLs below.
        assertEquals("{\"Referer\":\"x\"}", intent.getStringExtra("headers_json"));
        // The blank fallback is dropped, leaving one URL.
        assertEquals("[\"http:\\/\\/b\\/1\"]", intent.getStringExtra("fallback_urls_json"));
        // A blank episode fallback omits the key, and a missing title becomes "".
        assertEquals("[{\"title\":\"E1\",\"url\":\"http:\\/\\/a\\/1\"},"
                + "{\"title\":\"\",\"url\":\"http:\\/\\/a\\/2\",\"fallback\":\"http:\\/\\/b\\/2\"}]",
                intent.getStringExtra("episodes_json"));
        // No reply is sent while the player is open.
        assertNull(dart.value);
    }

    @Test
    public void playRejectsBadArgumentsAndASecondCall() {
        DartSide dart = new DartSide();
        // Arguments that are not a map, and a blank url, both fail with invalid_args.
        assertEquals("invalid_args: Missing arguments", dart.call(PLAYER_CHANNEL, "play", "x").errorCode);
        assertEquals("invalid_args: URL required", dart.call(PLAYER_CHANNEL, "play", map("url", " ")).errorCode);
        assertTrue(dart.call(PLAYER_CHANNEL, "stop", null).notImplemented);
        dart.call(PLAYER_CHANNEL, "play", map("url", "http://a/1"));
        // A second "play" while the first is pending is rejected as busy.
        assertEquals("busy: Player already opening", dart.call(PLAYER_CHANNEL, "play", map("url", "http://a/1")).errorCode);
        Intent defaults = dart.started().intent;
        // Both live_mode and phone_live default to true.
        assertTrue(defaults.getBooleanExtra("live_mode", false) && defaults.getBooleanExtra("phone_live", false));
    }

    @Test
    public void resultReachesTheDartSide() {
        DartSide dart = new DartSide();
        dart.call(PLAYER_CHANNEL, "play", map("url", "http://a/1"));
        Intent data = new Intent().putExtra("positionMs", 1500L).putExtra("durationMs", 9000L)
                .putExtra("episodeIndex", 2).putExtra("completedEpisodes", new int[]{0, 1})
                .putExtra("completedDurationsMs", new long[]{9000L, 8000L});
        // The result arrives with RESULT_OK and the extras are mapped into the reply. A new "play"
        // is then accepted.
        shadowOf(dart.main).receiveResult(dart.started().intent, Activity.RESULT_OK, data);
        Map<?, ?> reply = (Map<?, ?>) dart.value;
        assertEquals(1500L, reply.get("positionMs"));
        assertEquals(9000L, reply.get("durationMs"));
        assertEquals(2, reply.get("episodeIndex"));
        assertEquals(List.of(0, 1), reply.get("completedEpisodes"));
        assertEquals(List.of(9000L, 8000L), reply.get("completedDurationsMs"));
        dart.call(PLAYER_CHANNEL, "play", map("url", "http://a/2"));
        assertEquals("http://a/2", dart.started().intent.getStringExtra("url"));
    }
}
