/*
 * A loopback HTTP server on a free port. It records each request before answering, serves /N.wav
 * as N seconds of zero-valued samples, and answers 404 for anything else. until and idle step
 * Robolectric's main looper in 10 ms slices, sleeping briefly between slices so the player's
 * threads make progress.
 */
package com.example.iptv_player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Serves a WAV of 16-bit mono PCM on 127.0.0.1 at /SECONDS.wav; any other path answers 404. */
final class MediaServer implements AutoCloseable {
    final HttpServer server;
    /**
     * Handler threads add requests while the test thread reads them.
     */
    final List<HttpExchange> requests = new CopyOnWriteArrayList<>();

    MediaServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange);
            String path = exchange.getRequestURI().getPath();
            // getPath leaves out the query string, so "600.wav?2" still serves 600 s.
            byte[] body = path.endsWith(".wav") ? wav(Integer.parseInt(path.substring(1, path.length() - 4))) : null;
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    static byte[] wav(int seconds) {
        // 8000 samples per second at 2 bytes each, so 2 s gives 32000 data bytes, 32044 with the
        // header.
        int rate = 8000, data = rate * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size 36 + data, fmt size 16, PCM format 1, 1 channel,
        // sample rate, byte rate rate × 2, block align 2, 16 bits, then the data size.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        return b.array();
    }

    /** Runs the main looper on Robolectric's clock, giving the playback thread real time, until cond holds. */
    static void until(BooleanSupplier cond) {
        // The deadline is 20 s of wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            idle(10);
        }
    }

    static void idle(long ms) {
        for (long i = 0; i < ms; i += 10) {
            // Each 10 ms of looper time is followed by 2 ms of real sleep, so idle(150) runs 15
            // steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
