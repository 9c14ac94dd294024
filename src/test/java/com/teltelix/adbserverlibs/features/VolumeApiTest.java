/*
 * Serves the volume routes on a local HTTP server bound to a free port, calls them over real HTTP,
 * and checks the JSON envelope and the audio state that each route reports or changes under
 * Robolectric. Each test gets a fresh server from startServer, and stopServer shuts it down
 * afterwards. call sends one request, fails on any status other than 200, and parses the body.
 * isMuted reads a stream's mute flag back through getAllVolume.
 */
package com.teltelix.adbserverlibs.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.teltelix.adbserverlibs.utils.AppContextHolder;
import com.teltelix.adbserverlibs.utils.VolumeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VolumeApiTest {
    private AsyncHttpServer server;
    private int port;

    @Before
    public void startServer() {
        // Sets the context before the routes are registered and before the tests read the audio
        // service through getApp.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        server = new AsyncHttpServer();
        VolumeApi.registerRoutes(server);
        // Port 0 lets the system pick any free port; getLocalPort reads back the chosen one so
        // call can build the URL.
        port = server.listen(0).getLocalPort();
    }

    @After
    public void stopServer() {
        // Stopping after every test frees the port, and each test then starts with its own new
        // server.
        server.stop();
    }

    @Test
    public void getAllVolumeListsEveryStreamWithItsMaximum() throws Exception {
        JsonObject body = call("GET", "/api/volume/getAllVolume", null);
        assertEquals(200, body.get("code").getAsInt());
        JsonArray streams = body.getAsJsonArray("data");
        // Exactly twelve entries are expected, listed in order so that index i holds streamType i.
        // Each maxValue must match AudioManager's maximum for that index, and each minValue must
        // be 0.
        assertEquals(12, streams.size());
        AudioManager audio = (AudioManager) AppContextHolder.getApp().getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < 12; i++) {
            JsonObject stream = streams.get(i).getAsJsonObject();
            assertEquals(i, stream.get("streamType").getAsInt());
            assertEquals(audio.getStreamMaxVolume(i), stream.get("maxValue").getAsInt());
            assertEquals(0, stream.get("minValue").getAsInt());
        }
    }

    @Test
    public void setVolumeIsReadBackByGetVolume() throws Exception {
        // The body keys are streamType and volume, and data is true on success. The new level 4 is
        // then read back as data.value from getVolume for the same stream.
        JsonObject set = call("POST", "/api/volume/setVolume", "{\"streamType\":3,\"volume\":4}");
        assertTrue(set.get("data").getAsBoolean());
        JsonObject get = call("GET", "/api/volume/getVolume?streamType=3", null);
        assertEquals(4, get.getAsJsonObject("data").get("value").getAsInt());
    }

    @Test
    public void muteIsSeenInGetAllVolumeThenUnmuted() throws Exception {
        // mute 1 mutes and mute 0 unmutes. The state is checked through getAllVolume's isMute
        // rather than AudioManager, so the listing has to reflect the change.
        assertTrue(call("POST", "/api/volume/mute", "{\"streamType\":2,\"mute\":1}").get("data").getAsBoolean());
        assertTrue(isMuted(2));
        call("POST", "/api/volume/mute", "{\"streamType\":2,\"mute\":0}");
        assertFalse(isMuted(2));
    }

    @Test
    public void muteWithoutTheMuteKeyUnmutes() throws Exception {
        call("POST", "/api/volume/mute", "{\"streamType\":4,\"mute\":1}");
        // A body with no mute key acts like mute 0, so stream 4, muted one call earlier, ends up
        // unmuted.
        call("POST", "/api/volume/mute", "{\"streamType\":4}");
        assertFalse(isMuted(4));
    }

    @Test
    public void toggleMuteFlipsTheStateAndReturnsIt() {
        Context context = AppContextHolder.getApp();
        boolean before = VolumeUtil.isStreamMuted(context, AudioManager.STREAM_MUSIC);
        // Both toggle methods return the state after the flip. The second flip restores the
        // starting state, so the test passes whichever state the music stream began in.
        assertEquals(!before, VolumeUtil.toggleMusicMute(context));
        assertEquals(!before, VolumeUtil.isStreamMuted(context, AudioManager.STREAM_MUSIC));
        assertEquals(before, VolumeUtil.toggleMute(context, AudioManager.STREAM_MUSIC));
        assertEquals(before, VolumeUtil.isStreamMuted(context, AudioManager.STREAM_MUSIC));
    }

    /**
     * Looks up the listed stream with this type. If the stream isn't listed, it throws
     * AssertionError, so a missing stream fails the test instead of reading as unmuted.
     */
    private boolean isMuted(int streamType) throws Exception {
        JsonArray streams = call("GET", "/api/volume/getAllVolume", null).getAsJsonArray("data");
        for (int i = 0; i < streams.size(); i++) {
            JsonObject stream = streams.get(i).getAsJsonObject();
            if (stream.get("streamType").getAsInt() == streamType) {
                return stream.get("isMute").getAsBoolean();
            }
        }
        throw new AssertionError("stream " + streamType + " not listed");
    }

    private JsonObject call(String method, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestMethod(method);
        // A 10-second read timeout makes a route that never answers fail the test rather than hang
        // it.
        connection.setReadTimeout(10000);
        if (json != null) {
            // Only requests with a body enable output, so GET calls send none. The JSON is written
            // as UTF-8.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // The whole body must parse as one JSON object; the tests then read code and data from it.
        return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
    }
}
