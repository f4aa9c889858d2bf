/*
 * Serves Flutter method-channel calls for MainActivity. The variant chosen at construction fixes
 * which call it answers: variant 0 reports whether the device looks like a TV, and any other
 * variant turns a play call's argument map into Intent extras and starts ExoPlayerActivity for a
 * result. The caller's Result is stored on MainActivity as pendingResult before the activity
 * starts, and while it is non-null further play calls are refused.
 */
package app.player.ui;

import android.content.Intent;

import com.example.iptv_player.ExoPlayerActivity;
import com.example.iptv_player.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.text.StringsKt;

public final class PlayerMethodHandler implements MethodChannel.MethodCallHandler {
  public final MainActivity activity;
  public final int variant;

  public PlayerMethodHandler(MainActivity activity, int variant) {
    this.variant = variant;
    this.activity = activity;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    boolean isTelevision;
    try {

    // Variant 0 answers "isTelevision", every other variant answers "play"
    switch (this.variant) {
      case 0: {
        call.getClass();
        String str = (String) call.method;

        if (str.equals("isTelevision")) {
          // uiMode & 15 keeps the UI mode type bits and 4 is the television type; the leanback and
          // television features are checked only if that test fails.
          int uiMode = this.activity.getResources().getConfiguration().uiMode;
          isTelevision = (uiMode & 15) == 4
              || this.activity.getPackageManager().hasSystemFeature("android.software.leanback")
              || this.activity.getPackageManager().hasSystemFeature("android.hardware.type.television");
          result.success(isTelevision);
        } else {
          result.notImplemented();
        }
        return;
      }
      default: {
        call.getClass();
        String str = (String) call.method;

        if (str.equals("play")) {
          // A stored pendingResult means an earlier play call is still waiting for the player, so
          // this one is answered with busy and no activity starts.
          MethodChannel.Result methodResult = this.activity.pendingResult;
          if (methodResult != null) {
            result.error("busy", "Player already opening", null);
          } else {
            Object argsObject = call.arguments;

            // Arguments must arrive as a map with a non-blank String url; anything else is
            // rejected with invalid_args before an Intent is built.
            Map args = argsObject instanceof Map ? (Map) argsObject : null;
            if (args == null) {
              result.error("invalid_args", "Missing arguments", null);
            } else {
              Object urlObject = args.get("url");

              String url = urlObject instanceof String ? (String) urlObject : null;

              if (url == null || StringsKt.isBlank(url)) {
                result.error("invalid_args", "URL required", null);
              } else {
                Intent intent = new Intent(this.activity, ExoPlayerActivity.class);
                intent.putExtra("url", url);

                // Optional values get defaults when missing or of the wrong type: empty title,
                // start 0 ms, episode index 0, and true for both liveMode and phoneLive.
                Object titleObject = args.get("title");
                String title = titleObject instanceof String ? (String) titleObject : null;
                intent.putExtra("title", title != null ? title : "");
                Object startPositionMsObject = args.get("startPositionMs");

                Number startPositionMs = startPositionMsObject instanceof Number ? (Number) startPositionMsObject : null;
                intent.putExtra("start_ms", startPositionMs != null ? startPositionMs.longValue() : 0L);
                Object episodeIndexObject = args.get("episodeIndex");

                Number episodeIndex = episodeIndexObject instanceof Number ? (Number) episodeIndexObject : null;
                intent.putExtra("episode_index", episodeIndex != null ? episodeIndex.intValue() : 0);
                Object liveModeObject = args.get("liveMode");

                Boolean liveModeDefault = Boolean.TRUE;
                boolean liveMode = liveModeObject instanceof Boolean ? (Boolean) liveModeObject : liveModeDefault;
                intent.putExtra("live_mode", liveMode);
                Object phoneLiveObject = args.get("phoneLive");

                Boolean phoneLiveDefault = Boolean.TRUE;
                boolean phoneLive = phoneLiveObject instanceof Boolean ? (Boolean) phoneLiveObject : phoneLiveDefault;
                intent.putExtra("phone_live", phoneLive);
                Object headersObject = args.get("headers");

                Map headers = headersObject instanceof Map ? (Map) headersObject : null;
                // Headers are sent as one JSON object string and only when the map has entries;
                // each key and value is cast to String, so other types throw ClassCastException.
                if (headers != null && !headers.isEmpty()) {
                  JSONObject headersJson = new JSONObject();
                  for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                    headersJson.put((String) entry.getKey(), (String) entry.getValue());
                  }
                  intent.putExtra("headers_json", headersJson.toString());
                }
                Object fallbackUrlsObject = args.get("fallbackUrls");

                List fallbackUrls = fallbackUrlsObject instanceof List ? (List) fallbackUrlsObject : null;
                if (fallbackUrls != null && !fallbackUrls.isEmpty()) {
                  JSONArray fallbackJson = new JSONArray();
                  // Blank URLs are dropped and the extra is added only if at least one URL
                  // remains; each element is cast to String.
                  for (Object fallbackUrl : fallbackUrls) {
                    if (!StringsKt.isBlank((String) fallbackUrl)) {
                      fallbackJson.put(fallbackUrl);
                    }
                  }
                  if (fallbackJson.length() > 0) {
                    intent.putExtra("fallback_urls_json", fallbackJson.toString());
                  }
                }
                Object episodesObject = args.get("episodes");

                List episodes = episodesObject instanceof List ? (List) episodesObject : null;
                if (episodes != null && !episodes.isEmpty()) {
                  JSONArray episodesJson = new JSONArray();
                  // Each episode must be a Map; a missing title or url becomes an empty string,
                  // and fallback is written only when non-blank.
                  for (Map episode : (List<Map>) episodes) {
                    JSONObject episodeJson = new JSONObject();

                    String episodeTitle = (String) episode.get("title");
                    episodeJson.put("title", episodeTitle != null ? episodeTitle : "");
                    String episodeUrl = (String) episode.get("url");
                    episodeJson.put("url", episodeUrl != null ? episodeUrl : "");
                    String episodeFallback = (String) episode.get("fallback");
                    if (episodeFallback != null && !StringsKt.isBlank(episodeFallback)) {
                      episodeJson.put("fallback", episodeFallback);
                    }
                    episodesJson.put(episodeJson);
                  }
                  intent.putExtra("episodes_json", episodesJson.toString());
                }
                // pendingResult is set before startActivityForResult so a play call arriving
                // meanwhile sees the player as busy; 9001 is the request code the returned result
                // carries.
                this.activity.pendingResult = result;
                this.activity.startActivityForResult(intent, 9001);
              }
            }
          }
        } else {
          result.notImplemented();
        }
        return;
      }
    }
    } catch (JSONException e) {
      // A JSONException from building the extras is rethrown unchecked, so it escapes onMethodCall
      // instead of being reported through result.
      throw new RuntimeException(e);
    }
  }
}
