/*
 * Each overridden call first runs advance, which moves the played count forward by the time
 * elapsed on the uptime clock, but only while playing. Writes are clipped so that at most one
 * second of frames sits queued beyond what has played. The head position reports that played
 * count, and flush zeroes both counters.
 */
package com.example.iptv_player;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * Plays an AudioTrack at the pace of Robolectric's clock, with one second of buffer, where
 * Robolectric's own shadow counts every written byte as played at once.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    AudioTrack track;
    long writtenFrames;
    long playedFrames;
    long lastMs;
    boolean playing;

    void advance() {
        long now = SystemClock.uptimeMillis();
        // Frames owed are elapsed ms times the rate over 1000: at 48000 Hz, 20 ms gives 960
        // frames. The result is capped at writtenFrames, so playback never runs past the data.
        if (playing) playedFrames = Math.min(writtenFrames, playedFrames + (now - lastMs) * track.getSampleRate() / 1000);
        lastMs = now;
    }

    @Override
    @Implementation
    protected void play() {
        super.play();
        // Advance before setting the flag, so the time spent stopped is not counted as played.
        advance();
        playing = true;
    }

    @Implementation
    protected void native_pause() {
        // Settle the frames played up to now before the clock stops counting.
        advance();
        playing = false;
    }

    @Override
    @Implementation
    protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
        advance();
        int frame = track.getFormat().getFrameSizeInBytes();
        // The free room in bytes is one second of frames minus those still queued: at 48000 Hz
        // with 47000 queued and 4-byte frames, that gives 4000 bytes.
        long room = (track.getSampleRate() - (writtenFrames - playedFrames)) * frame;
        // Room can go negative, so it is clamped to 0, and the result is rounded down to whole
        // frames.
        int bytes = (int) Math.min(size, Math.max(0, room)) / frame * frame;
        // When the buffer is full, it returns 0 without calling the shadow, so the caller writes
        // nothing.
        if (bytes == 0) return 0;
        int written = super.native_write_native_bytes(data, position, bytes, format, blocking);
        writtenFrames += written / frame;
        return written;
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        advance();
        return (int) playedFrames;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        writtenFrames = playedFrames = 0;
    }
}
