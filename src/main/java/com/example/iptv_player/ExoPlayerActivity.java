/*
 * Plays on-demand video or live channels with ExoPlayer, set up from Intent extras: optional HTTP
 * headers, an episode list, fallback URLs, a start index and position, and live and phone-live
 * flags. onCreate parses those extras and picks one of three layouts: live, phone with compact
 * controls, or large screen with no controls. It then builds the player with an HTTP data source
 * and hands off to playEpisode, which goes through playUrl to prepareSource. The episode index,
 * pending seek, controls-visible flag and completed-episode lists are shared by key handlers,
 * click actions and main-thread Handler tasks; each task is cancelled before it is posted again.
 * finishWithResult packs position, duration, index and completed episodes into the result Intent
 * before finishing.
 */
package com.example.iptv_player;

import androidx.media3.ui.TrackSelectionDialogBuilder;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Tracks;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import app.player.ui.ActivityRunnable;
import app.player.ui.InsetsListener;
import app.player.ui.SeekKeyListener;
import app.player.ui.SwitchAction;
import app.player.ui.ClickListener;
import app.player.ui.EnterKeyListener;
import app.player.ui.DialogClickListener;
import app.player.ui.TrackSelectAction;
import app.player.ui.PlaybackTicker;
import app.player.ui.PlayerEventListener;
import app.player.ui.SeekBarListener;
import app.player.ui.GestureListener;
import app.player.ui.AspectMode;
import app.player.ui.Episode;
import app.player.ui.TouchGestureListener;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.google.common.collect.ImmutableList;

public final class ExoPlayerActivity extends Activity {
    public PlayerView playerView;
    public AspectRatioFrameLayout aspectContainer;
    public View overlayPanel;
    public TextView titleText;
    public TextView currentPositionText;
    public TextView totalDurationText;
    public SeekBar seekBar;
    public TextView autoNextText;
    public View tvLivePanel;
    public TextView tvLiveTitle;
    public View phoneLivePanel;
    public TextView phoneLiveTitle;
    public TextView phoneFitLabel;
    /**
     * Indexed by fitModeIndex, the same index that applyResizeMode and showPhoneLiveOverlay read,
     * so the order must match the switch there: 0 fit, 1 zoom, 2 fill.
     */
    public final String[] fitLabels = new String[]{"Ekrana sigdir", "Ekrani doldur", "Goruntu ger"};
    public ProgressBar loadingSpinner;
    public View skipLeftFlash;
    public View skipRightFlash;
    public TextView playButton;
    public ExoPlayer player;
    /**
     * Every delayed UI task is posted to this main-looper handler, so the tasks run on the UI
     * thread and can be removed later by their stored reference.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Declared as Object and cast to Map where it is read. It starts empty, so without a headers
     * extra the data source only gets the fixed user agent.
     */
    public Object headers = MapsKt.emptyMap();
    /**
     * A List of Episode, cast at each use. When it is empty, the activity plays the single "url"
     * extra instead of an episode.
     */
    public Object episodes = CollectionsKt.emptyList();
    public Object fallbackUrls = CollectionsKt.emptyList();
    /**
     * Rebuilt by playUrl for each new source. It never holds blank entries or the URL being
     * played, and selectedFallbackIndex is reset to 0 together with it.
     */
    public Object activeFallbacks = CollectionsKt.emptyList();
    public String currentUrl;
    public int selectedFallbackIndex;
    public int episodeIndex;
    public long startPositionMs;
    /**
     * Set when a source is prepared and after each successful seekTo. updateProgress changes it
     * only while the player is playing and no explicit target is passed.
     */
    public long lastPositionMs;
    /**
     * Cleared by every playEpisode and by Back during the auto-next countdown. finishWithResult
     * records the current episode as completed only while this is set.
     */
    public boolean completionPending;
    /**
     * Parallel to completedDurationsMs: recordCompletedEpisode appends to both in the same step,
     * so entry i of each belongs to the same episode. finishWithResult copies both into arrays in
     * that order.
     */
    public final ArrayList completedEpisodes = new ArrayList();
    public final ArrayList completedDurationsMs = new ArrayList();
    public boolean compactLayout;
    public boolean phoneLive;
    public boolean liveMode;
    public int fitModeIndex;
    /**
     * Decides in the key handlers whether arrow keys seek directly (hidden) or move focus and
     * restart the hide timer (shown).
     */
    public boolean controlsVisible;
    /**
     * Set only in the large-screen, non-live branch of onCreate. prepareSource then hides the
     * controls instead of showing them and never shows the spinner.
     */
    public boolean noControls;
    public boolean userSeeking;
    /**
     * One delay shared by the control panel and by both live title panels.
     */
    public final long autoHideDelayMs = 4000L;
    public Runnable hideControlsTask;
    public PlaybackTicker startupTask;
    public PlaybackTicker autoNextTask;
    public ActivityRunnable channelHideTask;
    public ActivityRunnable phoneLiveHideTask;
    public AspectMode fitMode = AspectMode.GORUNTU_GER;

    public PowerManager.WakeLock wakeLock;

    public final PlayerEventListener playerListener;
    /**
     * A value above zero means the auto-next prompt is showing, and Back cancels it in onKeyDown.
     * hideAutoNext resets it to 0.
     */
    public int autoNextCountdown;
    /**
     * Target built up by repeated seekBy calls while a delayed commit is waiting, and null when
     * none is waiting. Starting from it instead of the player position lets quick presses add up:
     * two +10 s presses from 60 s aim at 80 s, not 70 s.
     */
    public Long pendingSeekMs;
    public ActivityRunnable seekTask;
    public ActivityRunnable flashHideTask;
    public View touchOverlay;
    public GestureDetector gestureDetector;

    public ExoPlayerActivity() {
        // Created in the constructor so it already exists when onCreate builds the player and
        // registers it.
        this.playerListener = new PlayerEventListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.beproduction.iptvplayer.R.layout.activity_exo_player);

        this.playerView = (PlayerView) this.findViewById(com.beproduction.iptvplayer.R.id.player_view);
        this.aspectContainer = (AspectRatioFrameLayout) this.findViewById(com.beproduction.iptvplayer.R.id.video_container);

        this.overlayPanel = this.findViewById(com.beproduction.iptvplayer.R.id.overlay_panel);
        this.titleText = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.title_text);
        this.currentPositionText = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.position_current);
        this.totalDurationText = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.position_total);
        this.seekBar = (SeekBar) this.findViewById(com.beproduction.iptvplayer.R.id.seek_bar);
        this.autoNextText = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.auto_next_text);
        this.loadingSpinner = (ProgressBar) this.findViewById(com.beproduction.iptvplayer.R.id.loading_spinner);
        this.skipLeftFlash = this.findViewById(com.beproduction.iptvplayer.R.id.skip_flash_left);
        this.skipRightFlash = this.findViewById(com.beproduction.iptvplayer.R.id.skip_flash_right);
        this.playButton = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.btn_play);
        this.touchOverlay = this.findViewById(com.beproduction.iptvplayer.R.id.touch_overlay);

        // Read as a flat JSON object whose values are taken with getString, and LinkedHashMap
        // keeps the JSON key order. headerMap is replaced only after the loop finishes, so any
        // parse error leaves no headers at all rather than some of them.
        String headersJson = this.getIntent().getStringExtra("headers_json");
        Object headerMap = MapsKt.emptyMap();
        if (headersJson != null && !StringsKt.isBlank(headersJson)) {
            try {
                JSONObject json = new JSONObject(headersJson);
                Map map = new LinkedHashMap();
                Iterator<String> iterator = json.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = json.getString(key);
                    map.put(key, value);
                }

                headerMap = map;
            } catch (Exception ignored) {
            }
        }
        this.headers = headerMap;

        // Entries with a blank url are dropped, so list positions shift past any dropped entry. A
        // missing title becomes "Bolum" and a missing fallback becomes an empty string. Any
        // exception throws away the whole list.
        String episodesJson = this.getIntent().getStringExtra("episodes_json");
        Object episodeList = CollectionsKt.emptyList();
        if (episodesJson != null && !StringsKt.isBlank(episodesJson)) {
            try {
                JSONArray array = new JSONArray(episodesJson);
                ArrayList result = new ArrayList(array.length());
                int length = array.length();

                for (int i = 0; i < length; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    String title = obj.optString("title", "Bolum");
                    String url = obj.optString("url", "");
                    if (!StringsKt.isBlank(url)) {
                        String fallback = obj.optString("fallback", "");
                        result.add(new Episode(title, url, fallback));
                    }
                }

                episodeList = result;
            } catch (Exception ignored) {
            }
        }
        this.episodes = episodeList;

        // Each fallback URL string is trimmed. A null or non-string element reads as its string
        // form or "", and an entry that is empty after trimming is skipped, so "   " adds nothing.
        String fallbacksJson = this.getIntent().getStringExtra("fallback_urls_json");
        Object fallbackList = CollectionsKt.emptyList();
        if (fallbacksJson != null && !StringsKt.isBlank(fallbacksJson)) {
            try {
                JSONArray array = new JSONArray(fallbacksJson);
                ArrayList result = new ArrayList(array.length());
                int length = array.length();

                for (int i = 0; i < length; ++i) {
                    String raw = array.optString(i, "");
                    // Trim both Unicode whitespace and space separators from each end
                    int start = 0;
                    int end = raw.length();
                    while (start < end && (Character.isWhitespace(raw.charAt(start)) || Character.isSpaceChar(raw.charAt(start)))) {
                        start++;
                    }
                    while (end > start && (Character.isWhitespace(raw.charAt(end - 1)) || Character.isSpaceChar(raw.charAt(end - 1)))) {
                        end--;
                    }
                    String trimmed = raw.substring(start, end);
                    if (trimmed.length() > 0) {
                        result.add(trimmed);
                    }
                }

                fallbackList = result;
            } catch (Exception ignored) {
            }
        }
        this.fallbackUrls = fallbackList;

        // A negative index or start position is clamped to 0. An index past the end is not checked
        // here, and playEpisode finishes the activity in that case.
        int indexExtra = this.getIntent().getIntExtra("episode_index", 0);
        this.episodeIndex = indexExtra >= 0 ? indexExtra : 0;
        long startMsExtra = this.getIntent().getLongExtra("start_ms", 0L);
        this.startPositionMs = startMsExtra >= 0L ? startMsExtra : 0L;
        this.liveMode = this.getIntent().getBooleanExtra("live_mode", false);
        this.phoneLive = this.getIntent().getBooleanExtra("phone_live", false);
        // Phone-live or phone-sized screens get sensor landscape (6), keep-screen-on (128),
        // fullscreen (1024) and immersive system UI flags. Other devices are locked to plain
        // landscape (0).
        boolean fullscreen = this.phoneLive || this.isPhone();
        if (fullscreen) {
            this.setRequestedOrientation(6);
            this.getWindow().addFlags(128);
            this.getWindow().setFlags(1024, 1024);
            this.getWindow().getDecorView().setSystemUiVisibility(5894);
        } else {
            this.setRequestedOrientation(0);
        }

        String title = this.getIntent().getStringExtra("title");
        if (title == null) {
            title = "";
        }

        TextView titleView = this.titleText;
        if (titleView != null) {
            titleView.setText(title);
        }

        View seekRow;
        View panel;
        // Live mode hides every seek and playback control. The touch overlay stays visible (0)
        // only for phone live, and is gone (8) otherwise.
        if (this.liveMode) {
            View overlay = this.touchOverlay;
            if (overlay != null) {
                overlay.setVisibility(this.phoneLive ? 0 : 8);
            }

            // seekRow is reused as a scratch variable for each view that is hidden below.
            seekRow = this.findViewById(com.beproduction.iptvplayer.R.id.button_row);

            if (seekRow != null) {
                seekRow.setVisibility(8);
            }

            seekRow = seekBar;
            if (seekRow != null) {
                seekRow.setVisibility(8);
            }

            seekRow = currentPositionText;
            if (seekRow != null) {
                seekRow.setVisibility(8);
            }

            seekRow = totalDurationText;
            if (seekRow != null) {
                seekRow.setVisibility(8);
            }

            seekRow = playButton;
            if (seekRow != null) {
                seekRow.setVisibility(8);
            }

            seekRow = skipLeftFlash;
            if (seekRow != null) {
                seekRow.setVisibility(8);
            }

            seekRow = skipRightFlash;
            if (seekRow != null) {
                seekRow.setVisibility(8);
            }

            // Gravity 49 is top plus horizontal center, so the panel moves to the top edge with no
            // bottom margin.
            panel = overlayPanel;
            if (panel != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panel.getLayoutParams();
                layoutParams.gravity = 49;
                layoutParams.bottomMargin = 0;
                panel.setLayoutParams(layoutParams);
            }

            panel = overlayPanel;
            if (panel != null) {
                panel.setVisibility(8);
            }

            // Live controls start hidden, so the first directional key press is not treated as a
            // press while the controls are shown.
            controlsVisible = false;
            if (this.phoneLive) {
                this.phoneLivePanel = this.findViewById(com.beproduction.iptvplayer.R.id.phone_live_panel);
                this.phoneLiveTitle = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.phone_live_title);
                this.phoneFitLabel = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.phone_live_fit_label);
                panel = overlayPanel;
                if (panel != null) {
                    panel.setVisibility(8);
                }

                // Phone-live previous, next and fit buttons use SwitchAction codes 0, 1 and 2,
                // each wrapped in a ClickListener of mode 1.
                SwitchAction previousAction = new SwitchAction(this, 0);
                panel = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.btn_phone_prev);
                if (panel != null) {
                    panel.setOnClickListener(new ClickListener(1, this, previousAction));
                }

                SwitchAction nextAction = new SwitchAction(this, 1);
                panel = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.btn_phone_next);
                if (panel != null) {
                    panel.setOnClickListener(new ClickListener(1, this, nextAction));
                }

                SwitchAction fitAction = new SwitchAction(this, 2);
                panel = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.btn_phone_fit);
                if (panel != null) {
                    panel.setOnClickListener(new ClickListener(1, this, fitAction));
                }

                // Applies the starting fitModeIndex of 0 and its label before any stream is
                // prepared.
                this.applyResizeMode();
            } else {
                this.tvLivePanel = this.findViewById(com.beproduction.iptvplayer.R.id.tv_live_panel);
                this.tvLiveTitle = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.tv_live_title);
                panel = overlayPanel;
                if (panel != null) {
                    panel.setVisibility(8);
                }

                // The TV prev and next buttons are made unfocusable and unclickable, so D-pad left
                // and right reach dispatchKeyEvent, which steps channels with them.
                for (Object remoteButtonId : ArraysKt.asList(new Integer[]{com.beproduction.iptvplayer.R.id.btn_tv_prev, com.beproduction.iptvplayer.R.id.btn_tv_next})) {
                    int id = ((Number) remoteButtonId).intValue();
                    TextView remoteButton = (TextView) this.findViewById(id);
                    if (remoteButton != null) {
                        remoteButton.setFocusable(false);
                        remoteButton.setClickable(false);
                        remoteButton.setFocusableInTouchMode(false);
                    }
                }
            }
        } else if (this.isPhone()) {
            // Phone, not live: the compact layout starts in GORUNTU_GER mode, and applyAspectRatio
            // is applied again after the player exists and on each resume or configuration change.
            this.compactLayout = true;
            this.fitMode = AspectMode.GORUNTU_GER;
            this.applyAspectRatio();

            float density = this.getResources().getDisplayMetrics().density;
            if ((panel = overlayPanel) != null) {
                // 10 dp of padding on each side; at density 2.0 that is 20 px.
                int padding = (int) (10 * density);
                panel.setPadding(padding, padding, padding, padding);
                // Margins start from zero insets. The InsetsListener on the root view recomputes
                // them with real insets, and requestApplyInsets asks for a pass so that happens.
                this.updatePanelMargins(panel, 0, 0, 0);

                if ((seekRow = this.findViewById(com.beproduction.iptvplayer.R.id.root_layout)) != null) {
                    seekRow.setOnApplyWindowInsetsListener(new InsetsListener(this, panel));
                    seekRow.requestApplyInsets();
                }

                float rowDensity = this.getResources().getDisplayMetrics().density;
                // The progress row keeps a 56 dp end margin; at density 3.0 that is 168 px.
                int rowRightMargin = (int) (56 * rowDensity);
                LinearLayout progressRow = (LinearLayout) this.findViewById(com.beproduction.iptvplayer.R.id.progress_row);
                if (progressRow != null) {
                    progressRow.setClipChildren(true);
                    progressRow.setClipToPadding(true);
                    ViewGroup.MarginLayoutParams rowLayoutParams = (LinearLayout.LayoutParams) progressRow.getLayoutParams();
                    rowLayoutParams.setMarginEnd(rowRightMargin);
                    progressRow.setLayoutParams(rowLayoutParams);
                }

                seekRow = this.seekBar;
                if (seekRow != null) {
                    seekRow.setClipToOutline(true);
                    // The seek bar gets 4 dp side padding and 2 dp side margins, and weight 1 so
                    // it takes the row's width left between the time labels.
                    int barPadding = (int) (4 * rowDensity);
                    seekRow.setPadding(barPadding, 0, barPadding, 0);
                    LinearLayout.LayoutParams layoutParamsLinear = (LinearLayout.LayoutParams) seekRow.getLayoutParams();
                    int barMargin = (int) (2 * rowDensity);
                    layoutParamsLinear.setMarginStart(barMargin);
                    layoutParamsLinear.setMarginEnd(barMargin);
                    layoutParamsLinear.weight = 1.0F;
                    seekRow.setLayoutParams(layoutParamsLinear);
                }
            }
        } else {
            // Large screen, not live: the controls are never shown, the touch overlay and spinner
            // are gone, and setShowBuffering(0) turns off the player view's own buffering
            // indicator.
            this.noControls = true;
            panel = this.touchOverlay;
            if (panel != null) {
                panel.setVisibility(8);
            }

            panel = this.overlayPanel;
            if (panel != null) {
                panel.setVisibility(8);
            }

            this.controlsVisible = false;
            panel = this.loadingSpinner;
            if (panel != null) {
                panel.setVisibility(8);
            }

            if (this.playerView != null) {
                this.playerView.setShowBuffering(0);
            }
        }

        // Keep the CPU awake during playback, for at most 10 hours
        PowerManager powerManager = (PowerManager) this.getSystemService("power");
        // Level 1 is a partial wake lock. With reference counting off, the repeated acquire in
        // onResume never needs a matching release: one release frees it.
        PowerManager.WakeLock wakeLockInstance = powerManager.newWakeLock(1, "iptv:playback");
        wakeLockInstance.setReferenceCounted(false);
        wakeLockInstance.acquire(36000000L);
        this.wakeLock = wakeLockInstance;

        // The standard buttons are bound in every layout. bindClick skips ids not found in the
        // layout, and SwitchAction codes 3 to 10 select the action for each button.
        bindClick(com.beproduction.iptvplayer.R.id.btn_rewind, this, new SwitchAction(this, 3));
        bindClick(com.beproduction.iptvplayer.R.id.btn_play, this, new SwitchAction(this, 4));
        bindClick(com.beproduction.iptvplayer.R.id.btn_forward, this, new SwitchAction(this, 5));
        bindClick(com.beproduction.iptvplayer.R.id.btn_subtitle, this, new SwitchAction(this, 6));
        bindClick(com.beproduction.iptvplayer.R.id.btn_quality, this, new SwitchAction(this, 7));
        bindClick(com.beproduction.iptvplayer.R.id.btn_audio, this, new SwitchAction(this, 8));
        bindClick(com.beproduction.iptvplayer.R.id.btn_aspect, this, new SwitchAction(this, 9));
        bindClick(com.beproduction.iptvplayer.R.id.btn_exit, this, new SwitchAction(this, 10));
        SeekBar bar = this.seekBar;
        if (bar != null) {
            bar.setOnSeekBarChangeListener(new SeekBarListener(this));
        }

        // The key listener on the seek bar runs before the activity's onKeyDown for keys sent to
        // the focused bar.
        if ((seekRow = this.seekBar) != null) {
            seekRow.setOnKeyListener(new SeekKeyListener(this));
        }

        // The gesture detector is created before the overlay's touch listener is attached.
        this.gestureDetector = new GestureDetector(this, new GestureListener(this));
        seekRow = this.touchOverlay;
        if (seekRow != null) {
            seekRow.setOnTouchListener(new TouchGestureListener(this));
        }

        // Redirects may switch between http and https, and connect and read both time out after 20
        // s. When headers were given they become the default request properties and the fixed user
        // agent is not set.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        httpDataSourceFactory.setAllowCrossProtocolRedirects(true);
        httpDataSourceFactory.setConnectTimeoutMs(20000);
        httpDataSourceFactory.setReadTimeoutMs(20000);
        if (!((Map) this.headers).isEmpty()) {
            httpDataSourceFactory.setDefaultRequestProperties((Map) this.headers);
        } else {
            httpDataSourceFactory.setUserAgent("XCIPTV Player");
        }

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        synchronized (extractorsFactory) {
            // Constant-bitrate seeking lets the extractor estimate seek positions in streams that
            // have no seek index.
            extractorsFactory.setConstantBitrateSeekingEnabled(true);
        }

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this, extractorsFactory);
        mediaSourceFactory.setDataSourceFactory(httpDataSourceFactory);

        // Television devices prefer extension renderers (mode 2) and have decoder fallback off.
        // Other devices allow extensions (mode 1) with decoder fallback on.
        boolean television = this.getPackageManager().hasSystemFeature("android.software.leanback")
                || this.getPackageManager().hasSystemFeature("android.hardware.type.television");
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        renderersFactory.setExtensionRendererMode(television ? 2 : 1);
        renderersFactory.setEnableDecoderFallback(!television);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, renderersFactory);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        // The 10 s seek increments match the ±10000 ms steps that the key handlers pass to seekBy.
        playerBuilder.setSeekBackIncrementMs(10000L);
        playerBuilder.setSeekForwardIncrementMs(10000L);
        ExoPlayer exoPlayer = playerBuilder.build();
        PlayerEventListener listener = this.playerListener;
        exoPlayer.addListener(listener);
        if (this.playerView != null) {
            this.playerView.setPlayer(exoPlayer);
        }

        this.player = exoPlayer;
        if (this.compactLayout) {
            this.applyAspectRatio();
        }

        // Starts the first source. The ticker posted next runs with no delay and is kept in
        // startupTask so onDestroy can remove it.
        this.playEpisode(this.startPositionMs, this.episodeIndex);
        this.startupTask = new PlaybackTicker(this, 0);
        this.handler.post(this.startupTask);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // In live mode, key-down events are handled first: Back finishes with a result, center,
        // Enter and numpad Enter show the channel overlay, up and down are swallowed, and left and
        // right step channels with wrap-around. Other keys fall through.
        if (this.liveMode && event.getAction() == 0) {
            switch (event.getKeyCode()) {
                case 4:
                    this.finishWithResult();
                    return true;
                case 23:
                case 66:
                case 160:
                    this.showLiveOverlay();
                    return true;
                case 19:
                case 20:
                    return true;
                case 21:
                    this.stepEpisode(-1);
                    return true;
                case 22:
                    this.stepEpisode(1);
                    return true;
                default:
            }
        }

        // With the controls hidden, up and down reveal them and focus the play button. Left or
        // rewind and right or fast-forward seek 10 s; since the controls are hidden, seekBy
        // commits at once instead of waiting.
        if (event.getAction() == 0) {
            switch (event.getKeyCode()) {
                case 19:
                case 20:
                    if (!this.controlsVisible) {
                        this.showControls();
                        TextView playButton = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.btn_play);
                        if (playButton != null) {
                            playButton.requestFocus();
                        }
                        return true;
                    }
                    break;
                case 21:
                case 89:
                    if (!this.controlsVisible) {
                        this.seekBy(-10000L, true, false);
                        return true;
                    }
                    break;
                case 22:
                case 90:
                    if (!this.controlsVisible) {
                        this.seekBy(10000L, true, false);
                        return true;
                    }
            }

            // With the controls shown, navigation and select keys only restart the hide timer and
            // then pass on to normal focus handling.
            if (this.controlsVisible) {
                switch (event.getKeyCode()) {
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 66:
                        this.scheduleHideControls();
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        View focusedView;
        // Only key-down events not consumed by dispatchKeyEvent get here.
        boolean autoNextShowing = this.autoNextCountdown > 0;

        // Back during the auto-next countdown cancels it, clears the pending completion and
        // resumes playback instead of leaving.
        if (autoNextShowing && keyCode == 4) {
            this.hideAutoNext();
            this.completionPending = false;
            if (this.player != null) {
                this.player.setPlayWhenReady(true);
            }
            return true;
        } else {
            focusedView = this.getCurrentFocus();
            // When a control has focus, Back hides the controls, down from the seek bar goes to
            // the play button, and up from the play button goes to the seek bar. Any other key
            // breaks out of the block to super.onKeyDown, so Enter activates the focused button
            // instead of toggling playback.
            generalKeys: {
                if (focusedView != null) {
                    int focusedId = focusedView.getId();
                    if (focusedId == com.beproduction.iptvplayer.R.id.seek_bar
                            || focusedId == com.beproduction.iptvplayer.R.id.btn_rewind
                            || focusedId == com.beproduction.iptvplayer.R.id.btn_play
                            || focusedId == com.beproduction.iptvplayer.R.id.btn_forward
                            || focusedId == com.beproduction.iptvplayer.R.id.btn_subtitle
                            || focusedId == com.beproduction.iptvplayer.R.id.btn_quality
                            || focusedId == com.beproduction.iptvplayer.R.id.btn_audio
                            || focusedId == com.beproduction.iptvplayer.R.id.btn_aspect
                            || focusedId == com.beproduction.iptvplayer.R.id.btn_exit) {
                        if (keyCode == 4) {
                            this.hideControls();
                            return true;
                        }

                        if (keyCode == 20) {
                            focusedView = this.getCurrentFocus();
                            if (focusedView != null && focusedView.getId() == com.beproduction.iptvplayer.R.id.seek_bar) {
                                TextView playButton = (TextView) this.findViewById(com.beproduction.iptvplayer.R.id.btn_play);
                                if (playButton != null) {
                                    playButton.requestFocus();
                                    return true;
                                }
                                return true;
                            }
                        }

                        if (keyCode == 19) {
                            focusedView = this.getCurrentFocus();
                            if (focusedView != null && focusedView.getId() == com.beproduction.iptvplayer.R.id.btn_play) {
                                if (this.seekBar != null) {
                                    this.seekBar.requestFocus();
                                }
                                return true;
                            }
                        }
                        break generalKeys;
                    }
                }
                // Without a focused control, Back hides the controls or, if they are hidden,
                // finishes with a result. Center, space, media play/pause and Enter toggle
                // playback, then either restart the hide timer or show the controls.
                if (keyCode == 4) {
                    if (this.controlsVisible) {
                        this.hideControls();
                    } else {
                        this.finishWithResult();
                    }
                    return true;
                } else if (keyCode == 23 || keyCode == 62 || keyCode == 85 || keyCode == 66) {
                    if (this.controlsVisible) {
                        this.togglePlayPause();
                        this.scheduleHideControls();
                    } else {
                        this.togglePlayPause();
                        this.showControls();
                    }

                    return true;
                }
            }

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Fullscreen and keep-screen-on flags are set again on every resume, and the fit or aspect
        // mode is re-applied for the layout in use.
        if (this.phoneLive || this.compactLayout) {
            this.getWindow().addFlags(128);
            this.getWindow().setFlags(1024, 1024);
            this.getWindow().getDecorView().setSystemUiVisibility(5894);
            if (this.phoneLive) {
                this.applyResizeMode();
            }

            if (this.compactLayout) {
                this.applyAspectRatio();
            }
        }

        if (this.wakeLock != null) {
            // Acquiring again starts a fresh 10 hour timeout. Since the lock is not
            // reference-counted, this does not stack with the acquire from onCreate.
            this.wakeLock.acquire(36000000L);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Playback pauses and the wake lock is released when the activity is no longer visible.
        // The player is kept until onDestroy; onResume takes the wake lock again.
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }

        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    @Override
    public final void onDestroy() {
        // These pending tasks are removed, and the auto-next task is cleared by hideAutoNext,
        // before the player is released.
        PlaybackTicker ticker;
        if ((ticker = this.startupTask) != null) {
            this.handler.removeCallbacks(ticker);
        }

        Runnable hideTask;
        if ((hideTask = this.hideControlsTask) != null) {
            this.handler.removeCallbacks(hideTask);
        }

        ActivityRunnable task;
        if ((task = this.flashHideTask) != null) {
            this.handler.removeCallbacks(task);
        }

        if ((task = this.seekTask) != null) {
            this.handler.removeCallbacks(task);
        }

        this.hideAutoNext();
        // The view is detached from the player before release. The player field is then nulled so
        // the null checks in the other methods treat the activity as having no player.
        if (this.playerView != null) {
            this.playerView.setPlayer(null);
        }

        if (this.player != null) {
            this.player.release();
        }

        this.player = null;
        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null) {
            if (lock.isHeld()) {
                lock.release();
            }
        }

        this.wakeLock = null;
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the phone-live resize mode and the compact aspect ratio after a configuration
        // change such as rotation.
        if (this.phoneLive) {
            this.applyResizeMode();
        }

        if (this.compactLayout) {
            this.applyAspectRatio();
        }
    }

    public final boolean isPhone() {
        // Devices with leanback or the television feature never count as phones. Otherwise a
        // smallest width of 411 dp counts as a phone and 800 dp does not.
        if (this.getPackageManager().hasSystemFeature("android.software.leanback")) {
            return false;
        }

        if (this.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            return false;
        }

        return this.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public final void applyResizeMode() {
        if (this.playerView != null) {

            // Index 0 fits, 2 fills, and 1 or any other value zooms. The label is then read from
            // fitLabels with the same index.
            switch (this.fitModeIndex) {
                case 0:
                    this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    break;
                case 1:
                default:
                    this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    break;
                case 2:
                    this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            }

            TextView label = this.phoneFitLabel;
            if (label != null) {
                label.setText(this.fitLabels[this.fitModeIndex]);
            }
        }
    }

    // Places the overlay panel above the bottom edge, clear of the given insets
    public final void updatePanelMargins(View panel, int startInset, int endInset, int bottomInset) {
        float scale = this.getResources().getDisplayMetrics().density;
        // An end inset of zero or less is replaced with 56 dp, and a 4 dp gap is added on both
        // sides. At density 2 with all insets 0, start becomes 8 px, end 120 px and bottom 12 px.
        int compensatedEndMargin = endInset <= 0 ? (int) (56 * scale) : endInset;
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) panel.getLayoutParams();
        int gap = (int) (4 * scale);
        flp.setMarginStart(startInset + gap);
        flp.setMarginEnd(compensatedEndMargin + gap);
        flp.bottomMargin = bottomInset + (int) (6 * scale);
        flp.topMargin = 0;
        panel.setLayoutParams(flp);
    }

    /**
     * Shared by all standard buttons: it makes the view clickable and focusable for D-pad use,
     * uses ClickListener mode 0 (phone-live buttons use mode 1), and adds an EnterKeyListener.
     */
    public static final void bindClick(int buttonId, ExoPlayerActivity activity, Function0 action) {

        TextView view = activity.findViewById(buttonId);
        if (view == null) return;

        view.setClickable(true);
        view.setFocusable(true);

        View.OnClickListener listener = new ClickListener(0, activity, action);
        view.setOnClickListener(listener);

        View.OnKeyListener keyListener = new EnterKeyListener();
        view.setOnKeyListener(keyListener);
    }

    public final void playEpisode(long positionMs, int index) {
        // Any completion flag and auto-next prompt from the previous source are cleared before a
        // new one is chosen.
        completionPending = false;
        hideAutoNext();
        List fallbacks;
        // With no episodes, the "url" extra is played with the global fallback list. If it is
        // missing or blank, a message is shown and the activity stays open.
        if (((List) this.episodes).isEmpty()) {
            String direct;
            if ((direct = this.getIntent().getStringExtra("url")) != null && !StringsKt.isBlank(direct)) {
                this.playUrl(direct, positionMs, (List) this.fallbackUrls);
                return;
            }

            showMessage("URL bulunamadi");
            return;
        } else if (index >= 0 && index < ((List) this.episodes).size()) {
            this.episodeIndex = index;
            Episode episode = (Episode) ((List) this.episodes).get(index);
            if (this.titleText != null) {
                this.titleText.setText(episode.title);
            }

            if (!StringsKt.isBlank(episode.fallback)) {
                fallbacks = CollectionsKt.listOf(episode.fallback);
            } else {
                fallbacks = CollectionsKt.emptyList();
            }

            this.playUrl(episode.url, positionMs, fallbacks);
        } else {
            this.finishWithResult();
        }
    }

    public final void playUrl(String url, long positionMs, List fallbacks) {
        // Keeps the order of the fallbacks but drops blanks and copies of the primary URL. With
        // url "a" and fallbacks ["a", "", "b"], only ["b"] remains.
        ArrayList remaining = new ArrayList();
        Iterator iterator = fallbacks.iterator();

        while (iterator.hasNext()) {
            Object next = iterator.next();
            String candidate = (String) next;
            if (!StringsKt.isBlank(candidate) && !candidate.equals(url)) {
                remaining.add(next);
            }
        }

        this.activeFallbacks = remaining;
        this.selectedFallbackIndex = 0;
        this.prepareSource(url, positionMs);
    }

    public final void prepareSource(String url, long positionMs) {
        ExoPlayer player = this.player;
        // Nothing happens without a player, so currentUrl and the spinner stay as they were.
        if (player == null) return;

        this.currentUrl = url;
        if (!this.noControls && this.loadingSpinner != null) {
            this.loadingSpinner.setVisibility(0);
        }

        // Live streams always start at 0. On-demand sources start at the requested position only
        // when it is positive.
        long startMs = !this.liveMode && positionMs > 0L ? positionMs : 0L;

        // Build a single media item for the URL and prepare playback from startMs
        player.setMediaItem(MediaItem.fromUri(url), startMs);
        player.prepare();

        this.lastPositionMs = startMs;
        player.setPlayWhenReady(true);
        // After preparing, the matching overlay appears: the phone-live panel (with its fit mode
        // re-applied), the TV channel panel, no controls, or the full control panel.
        if (this.liveMode && this.phoneLive) {
            this.applyResizeMode();
            this.showPhoneLiveOverlay();
        } else if (this.liveMode) {
            this.showLiveOverlay();
        } else if (this.noControls) {
            this.hideControls();
        } else {
            this.showControls();
        }
    }

    public final void togglePlayPause() {
        if (this.player != null) {
            // The choice uses isPlaying, not playWhenReady, so while buffering with playWhenReady
            // already true, a press sets it true again. The label is read from isPlaying right
            // after the change.
            if (this.player.isPlaying()) {
                this.player.setPlayWhenReady(false);
            } else {
                this.player.setPlayWhenReady(true);
            }

            if (this.playButton != null) {
                this.playButton.setText(this.player.isPlaying() ? "⏸" : "▶");
            }
        }
    }

    public final void seekBy(long deltaMs, boolean showFlash, boolean immediate) {
        // Does nothing while the duration is unknown or zero, which includes live streams.
        if (this.player != null && this.player.getDuration() > 0L) {
            long current = this.pendingSeekMs != null ? this.pendingSeekMs : this.player.getCurrentPosition();

            // The target is capped 500 ms before the end: with a 60000 ms duration, 55000 + 10000
            // becomes 59500.
            long maxPos = this.player.getDuration() - 500L;
            long target = RangesKt.coerceAtMost(current + deltaMs, maxPos < 0L ? 0L : maxPos);
            this.pendingSeekMs = target;

            ActivityRunnable runnableRef;
            if ((runnableRef = this.seekTask) != null) {
                this.handler.removeCallbacks(runnableRef);
            }

            // While the controls are shown, the seek is committed by a task 120 ms later. Each
            // press cancels the previous commit, so a burst of presses ends in one seek to the
            // summed target. Otherwise it seeks at once and clears the pending target.
            if (this.controlsVisible && !immediate) {
                ActivityRunnable commitSeek = new ActivityRunnable(this, 0);
                this.handler.postDelayed(this.seekTask = commitSeek, 120L);
            } else {
                this.seekTo(target);
                this.pendingSeekMs = null;
            }

            // The labels and bar show the target right away, even before a delayed commit runs.
            this.updateProgress(target);
            // The flash appears on the side that matches the sign of delta. The earlier hide task
            // is cancelled so that repeated taps keep the flash up for 900 ms after the last one.
            if (showFlash) {
                boolean forward = deltaMs > 0L;
                if (this.skipLeftFlash != null) {
                    this.skipLeftFlash.setVisibility(forward ? 8 : 0);
                }

                if (this.skipRightFlash != null) {
                    this.skipRightFlash.setVisibility(forward ? 0 : 8);
                }

                ActivityRunnable previousFlashHide;
                if ((previousFlashHide = this.flashHideTask) != null) {
                    this.handler.removeCallbacks(previousFlashHide);
                }

                ActivityRunnable flashHide = new ActivityRunnable(this, 5);

                this.handler.postDelayed(this.flashHideTask = flashHide, 900L);
            }
        }
    }

    public final void seekTo(long targetMs) {
        if (this.player != null) {
            long duration = this.player.getDuration();
            if (duration > 0L) {
                long maxPos = duration - 500L;
                // The target is clamped again to 500 ms before the end, since it may come from a
                // source other than seekBy. Unknown durations skip the seek.
                targetMs = RangesKt.coerceAtMost(targetMs, maxPos >= 0L ? maxPos : 0L);

                try {
                    // If the player throws, the exception is swallowed and lastPositionMs and the
                    // progress display keep their previous values.
                    this.player.seekTo(targetMs);
                    this.lastPositionMs = targetMs;
                    this.updateProgress(targetMs);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public final void stepEpisode(int delta) {
        // With zero or one episode there is nothing to switch to, so the call is ignored. A new
        // channel or episode always starts at position 0.
        if (((List) this.episodes).size() <= 1) return;
        int next = this.episodeIndex + delta;
        // The index wraps in both directions. With 5 episodes at index 0, delta -1 gives (5 + -1)
        // % 5 = 4. At index 4, delta +1 gives (5 + 5) % 5 = 0. Adding size before the modulo keeps
        // the result non-negative.
        this.playEpisode(0L, (((List) this.episodes).size() + next) % ((List) this.episodes).size());
    }

    public final void showTrackPicker(String title, int trackType) {
        if (this.player != null) {
            int state = this.player.getPlaybackState();
            // The picker opens only in the READY (3) or BUFFERING (2) states; otherwise the user
            // is asked to wait.
            if (state != 3 && state != 2) {
                showMessage("Icerik hazir degil, lutfen bekleyin");
                return;
            }

            try {
                // The library dialog is tried first. The hand-built list below is used only if
                // building or showing it throws.
                new TrackSelectionDialogBuilder(this, title, this.player, trackType).build().show();
                return;
            } catch (Exception ignored) {
            }

            ImmutableList<Tracks.Group> trackGroups = this.player.getCurrentTracks().getGroups();

            ArrayList trackGroupList = new ArrayList();
            Iterator iterator = trackGroups.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                Tracks.Group trackGroup = (Tracks.Group) element;
                // Only groups of the requested type that contain at least one track are listed.
                if (trackGroup.getType() == trackType && trackGroup.length > 0) {
                    trackGroupList.add(element);
                }
            }

            List labels = new ArrayList();
            List actions = new ArrayList();

            // For text tracks (type 3), an off entry comes first. labels and actions are filled in
            // the same order, so dialog row i runs actions[i].
            if (trackType == 3) {
                labels.add("Kapali");
                actions.add(new SwitchAction(this.player, 11));
            }

            for (Object element : trackGroupList) {
                Tracks.Group group = (Tracks.Group) element;
                for (int i = 0; i < group.length; ++i) {
                    Format format = group.getTrackFormat(i);
                    boolean supported = group.isTrackSupported(i);

                    String label;

                    // The label is chosen in order: the format label, then the language in upper
                    // case, then the height such as "720p", then the format id, then "Track".
                    // Unsupported tracks are still listed, with the " (yazilim)" suffix.
                    label = format.label;
                    if (label == null || StringsKt.isBlank(label)) {
                        label = null;
                    }

                    if (label == null) {
                        label = format.language;
                        if (label == null || StringsKt.isBlank(label)) {
                            label = null;
                        }

                        if (label != null) {
                            label = label.toUpperCase(Locale.getDefault());
                        } else if (format.height > 0) {
                            label = format.height + "p";
                        } else if (format.id != null) {
                            label = format.id;
                        } else {
                            label = "Track";
                        }
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append(label);
                    if (!supported) {
                        builder.append(" (yazilim)");
                    }
                    labels.add(builder.toString());
                    actions.add(new TrackSelectAction(this.player, trackType, group.getMediaTrackGroup(), i));
                }
            }

            // With no rows, including the case where no group matched, a message is shown instead
            // of an empty dialog.
            if (labels.isEmpty()) {
                showMessage("Track bulunamadi");
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setItems((CharSequence[]) labels.toArray(new String[0]), new DialogClickListener(actions, 1))
                        .show();
            }
        }

    }

    public final void finishWithResult() {
        ExoPlayer player = this.player;
        long duration;
        // Negative values, such as an unknown duration, and a missing player are reported as 0.
        if (player == null || (duration = player.getDuration()) < 0L) {
            duration = 0L;
        }
        long current;
        if (player == null || (current = player.getCurrentPosition()) < 0L) {
            current = 0L;
        }
        // A pending completion is recorded before the result is built, so the current episode
        // appears in the arrays. recordCompletedEpisode checks the duration and duplicates again.
        if (completionPending && duration > 0L && !completedEpisodes.contains(episodeIndex)) {
            recordCompletedEpisode();
        }

        Intent result = new Intent();
        result.putExtra("positionMs", current);
        result.putExtra("durationMs", duration);
        result.putExtra("episodeIndex", episodeIndex);

        List completed = completedEpisodes;
        int[] completedArray = new int[completed.size()];
        int index = 0;
        Iterator completedIterator = completed.iterator();

        while (completedIterator.hasNext()) {
            completedArray[index++] = ((Number) completedIterator.next()).intValue();
        }

        result.putExtra("completedEpisodes", completedArray);
        ArrayList durations = completedDurationsMs;
        long[] durationArray = new long[durations.size()];
        index = 0;
        Iterator durationIterator = durations.iterator();

        while (durationIterator.hasNext()) {
            durationArray[index++] = ((Number) durationIterator.next()).longValue();
        }

        result.putExtra("completedDurationsMs", durationArray);
        // RESULT_OK (-1) is returned even when nothing was played.
        this.setResult(-1, result);
        this.finish();
    }

    public final void recordCompletedEpisode() {
        if (this.player != null) {
            long duration = this.player.getDuration();
            if (duration < 0L) {
                duration = 0L;
            }

            // contains compares boxed Integers by value, so an episode is never added twice, and
            // its duration is appended in the same step to keep both lists aligned.
            if (duration > 0L && !this.completedEpisodes.contains(this.episodeIndex)) {
                this.completedEpisodes.add(this.episodeIndex);
                this.completedDurationsMs.add(duration);
            }
        }
    }

    public final void showMessage(String message) {
        // A null listener on the button only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("Tamam", null).show();
    }

    public final void showControls() {
        // Refreshes the labels from the live player position, then restarts the 4 s hide timer, so
        // each call gives the full delay again.
        this.controlsVisible = true;
        if (this.overlayPanel != null) {
            this.overlayPanel.setVisibility(0);
        }
        this.updateProgress(null);
        Runnable hideTask;
        if ((hideTask = this.hideControlsTask) != null) {
            this.handler.removeCallbacks(hideTask);
        }

        hideTask = new ActivityRunnable(this, 2);
        this.handler.postDelayed(this.hideControlsTask = hideTask, this.autoHideDelayMs);
    }

    public final void hideControls() {
        // The pending hide task is removed so it cannot fire later, even after the controls are
        // shown again.
        this.controlsVisible = false;
        if (this.overlayPanel != null) {
            this.overlayPanel.setVisibility(8);
        }

        Runnable hideTask;
        if ((hideTask = this.hideControlsTask) != null) {
            this.handler.removeCallbacks(hideTask);
        }

    }

    public final void scheduleHideControls() {
        // Does nothing while the controls are hidden, so key handling cannot start a timer for a
        // panel that is not shown.
        if (!this.controlsVisible) return;

        Runnable hideTask;
        if ((hideTask = this.hideControlsTask) != null) {
            this.handler.removeCallbacks(hideTask);
        }

        hideTask = new ActivityRunnable(this, 3);
        this.handler.postDelayed(this.hideControlsTask = hideTask, this.autoHideDelayMs);
    }

    public final void showLiveOverlay() {
        // Phone live has its own panel, so the call is passed on to showPhoneLiveOverlay.
        if (this.phoneLive) {
            this.showPhoneLiveOverlay();
            return;
        }

        // The title comes from the episode at the current index, then the "title" extra, then an
        // empty string, so single-URL playback still shows a name.
        Episode episode = (Episode) CollectionsKt.getOrNull((List) this.episodes, this.episodeIndex);
        if (this.tvLiveTitle != null) {
            String title;
            if (episode != null) {
                title = episode.title;
            } else {
                title = this.getIntent().getStringExtra("title");
                if (title == null) {
                    title = "";
                }
            }

            this.tvLiveTitle.setText(title);
        }

        if (this.tvLivePanel != null) {
            this.tvLivePanel.setVisibility(0);
        }

        ActivityRunnable hide;
        if ((hide = this.channelHideTask) != null) {
            this.handler.removeCallbacks(hide);
        }

        // Each call replaces the pending hide task, so the panel stays up for 4 s after the latest
        // channel change or key press.
        hide = new ActivityRunnable(this, 4);
        this.handler.postDelayed(this.channelHideTask = hide, this.autoHideDelayMs);
    }

    public final void showPhoneLiveOverlay() {
        Episode episode = (Episode) CollectionsKt.getOrNull((List) this.episodes, this.episodeIndex);
        if (this.phoneLiveTitle != null) {
            String title;
            if (episode != null) {
                title = episode.title;
            } else {
                title = this.getIntent().getStringExtra("title");
                if (title == null) {
                    title = "";
                }
            }

            this.phoneLiveTitle.setText(title);
        }

        if (this.phoneFitLabel != null) {
            // The fit label is refreshed every time the panel appears, so it matches fitModeIndex
            // after fit changes.
            this.phoneFitLabel.setText(this.fitLabels[this.fitModeIndex]);
        }

        if (this.phoneLivePanel != null) {
            this.phoneLivePanel.setVisibility(0);
        }

        ActivityRunnable hide;
        if ((hide = this.phoneLiveHideTask) != null) {
            this.handler.removeCallbacks(hide);
        }

        hide = new ActivityRunnable(this, 1);
        // Like the TV panel, each call restarts the phone panel's 4 s hide timer.
        this.handler.postDelayed(this.phoneLiveHideTask = hide, this.autoHideDelayMs);
    }

    /**
     * Only the AspectMode ordinal matters here. Ordinals 0 to 2 set a container aspect ratio (0 means
     * none, or 16:9, or 4:3) with resize mode 0. Ordinals 3 and 4 clear the ratio and use resize
     * modes 4 and 3. Any other ordinal throws.
     */
    public final void applyAspectRatio() {
        if (this.aspectContainer != null) {
            PlayerView view;
            switch (this.fitMode.ordinal()) {
                case 0:
                    this.aspectContainer.setAspectRatio(0.0F);
                    if ((view = this.playerView) != null) {
                        view.setResizeMode(0);
                    }
                    break;
                case 1:
                    this.aspectContainer.setAspectRatio(1.7777778F);
                    if ((view = this.playerView) != null) {
                        view.setResizeMode(0);
                    }
                    break;
                case 2:
                    this.aspectContainer.setAspectRatio(1.3333334F);
                    if ((view = this.playerView) != null) {
                        view.setResizeMode(0);
                    }
                    break;
                case 3:
                    this.aspectContainer.setAspectRatio(0.0F);
                    if ((view = this.playerView) != null) {
                        view.setResizeMode(4);
                    }
                    break;
                case 4:
                    this.aspectContainer.setAspectRatio(0.0F);
                    if ((view = this.playerView) != null) {
                        view.setResizeMode(3);
                        return;
                    }
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

        }
    }

    public final void hideAutoNext() {
        Runnable runnable;
        // The task is removed and its reference dropped, so a later call with nothing pending only
        // resets the count and hides the text.
        if ((runnable = this.autoNextTask) != null) {
            this.handler.removeCallbacks(runnable);
        }

        this.autoNextTask = null;
        this.autoNextCountdown = 0;
        if (this.autoNextText != null) {
            this.autoNextText.setVisibility(8);
        }
    }

    public static String formatTime(long millis) {
        // Negative input counts as 0. 3725000 ms gives 1:02:05 with unpadded hours, and 65000 ms
        // gives 01:05.
        long safe = millis < 0L ? 0L : millis;
        long seconds = safe / 1000L;
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        if (hours > 0L) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", Arrays.copyOf(new Object[]{hours, minutes, secs}, 3));
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", Arrays.copyOf(new Object[]{minutes, secs}, 2));
        }
    }

    public final void updateProgress(Long targetMs) {
        if (this.player != null) {
            // A null target reads the player position. Only then, and only while playing, is
            // lastPositionMs updated, so a preview target shown during a seek does not count as
            // played position.
            long position = targetMs != null ? targetMs : this.player.getCurrentPosition();

            if (targetMs == null && this.player.isPlaying()) {
                this.lastPositionMs = position;
            }

            long totalLength = this.player.getDuration();

            if (this.currentPositionText != null) {
                this.currentPositionText.setText(formatTime(position));
            }

            if (this.totalDurationText != null) {
                // An unknown or zero duration shows "--:--" and leaves the seek bar untouched.
                String before = totalLength > 0L ? formatTime(totalLength) : "--:--";
                this.totalDurationText.setText(before);
            }

            // The bar uses a 0–1000 scale: 30000 ms of 120000 ms gives 250. It is skipped while
            // the user drags, so the thumb is not moved under their finger.
            if (!this.userSeeking && totalLength > 0L) {
                int progress = (int) ((double) position / (double) totalLength * 1000);
                int before = progress < 0 ? 0 : (progress > 1000 ? 1000 : progress);
                if (this.seekBar != null) {
                    seekBar.setProgress(before);
                }
            }

            if (this.playButton != null) {
                this.playButton.setText(this.player.isPlaying() ? "⏸" : "▶");
            }
        }
    }
}
