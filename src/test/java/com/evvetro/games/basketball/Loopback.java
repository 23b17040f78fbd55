package com.evvetro.games.basketball;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import scores.ScoreServer;

/**
 * Test helpers: the score-server stand-in on loopback, and waiting for its replies. As a rule, it
 * runs a server accepting version 1.11 around each test.
 */
public final class Loopback extends ExternalResource {

    public ScoreServer server;

    @Override
    protected void before() throws Exception {
        server = start("1.11");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Starts the stand-in on a free port and points the game's scores.url at it. */
    public static ScoreServer start(String version) throws Exception {
        ScoreServer server = new ScoreServer(0, version);
        System.setProperty("scores.url", server.url());
        return server;
    }

    /** Lets half a second pass on the main looper: one turn of the game's round clock. */
    public static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds, while replies arrive from the server. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits past a round's start when the next one is near, so a test's scores share one round. */
    public static void awayFromRoundEdge() throws InterruptedException {
        long left = ScoreServer.ROUND_MS - System.currentTimeMillis() % ScoreServer.ROUND_MS;
        if (left < 10000) Thread.sleep(left + 100);
    }

    /** A form POST as another client would send it; returns the reply line. */
    public static String post(ScoreServer server, String action, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + action).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    }
}
