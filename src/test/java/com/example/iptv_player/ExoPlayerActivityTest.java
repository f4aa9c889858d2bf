package com.example.iptv_player;

import static com.example.iptv_player.MediaServer.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;


import com.beproduction.iptvplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {
    MediaServer media;
    ActivityController<ExoPlayerActivity> controller;

    @Before
    public void serve() throws Exception {
        media = new MediaServer();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        media.close();
    }

    ExoPlayerActivity start(Intent intent) {
        controller = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup();
        return controller.get();
    }

    Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class);
    }

    @Test
    public void opensAndPlaysTheUrl() {
        ExoPlayerActivity activity = start(intent().putExtra("url", media.url("30.wav"))
                .putExtra("title", "Haberler").putExtra("live_mode", false));
        until(() -> activity.player.getPlaybackState() == 3);
        assertEquals("Haberler", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.position_total)).getText().toString());
    }
}
