/*
 * Socket.IO client singleton that logs in with credentials passed as query parameters. It forwards
 * connection changes and user counts to the EventBus and emits JSON snapshots of game, timer,
 * song, prize and winner state. init stores the url, role and bus once, and connect creates and
 * opens the socket. The send methods and isConnected do nothing useful until a socket exists, and
 * disconnect tears it down. Socket callbacks report only through the EventBus and never touch
 * screens directly.
 */
package app;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.Models.Socket.GameState;
import com.synerio.android.gbg.Models.Socket.GrannyState;
import com.synerio.android.gbg.Models.Socket.SongState;
import com.synerio.android.gbg.Models.Socket.StixState;
import com.synerio.android.gbg.Models.Socket.TimerState;
import com.synerio.android.gbg.Models.SongModel;
import com.synerio.android.gbg.Models.StudentModel;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.Socket;
import io.socket.client.IO;
import app.screens.TimerFragment;
import app.screens.GameFragment;
import app.screens.SongFragment;

public class SocketClient
{
    private static final String TAG = SocketClient.class.getSimpleName();

    /**
     * Set only by the first init call; getInstance returns null before that.
     */
    private static SocketClient instance = null;

    /**
     * Null until connect succeeds in building a socket, which is why every emitter checks it
     * first.
     */
    private Socket socket;

    private final Boolean isPartner;
    private final String url;
    private final EventBus eventBus;

    private SocketClient(final String url, final Boolean isPartner, final EventBus eventBus)
    {
        this.isPartner = isPartner;
        this.url = url;
        this.eventBus = eventBus;
    }

    private static void onReconnectAttempt(Object... args) {
        Log.d(TAG, "EVENT_RECONNECT_ATTEMPT: " + Arrays.toString(args));
    }

    private static void onReconnectFailed(Object... args) {
        Log.d(TAG, "EVENT_RECONNECT_FAILED: " + Arrays.toString(args));
    }

    private static void onReconnectError(Object... args) {
        Log.d(TAG, "EVENT_RECONNECT_ERROR: " + Arrays.toString(args));
    }

    /**
     * Chains one handler per Socket.IO lifecycle event. Only connect, connect_error, disconnect
     * and count_users post to the EventBus; the rest only log. This must run after the socket is
     * created and before open, so no early event is missed.
     */
    private void registerListeners()
    {
        socket.on("connect",
                args -> onConnect(args)).on("connect_error",
                args -> onConnectError(args)).on("connect_timeout",
                args -> onConnectTimeout(args)).on("connecting",
                args -> onConnecting(args)).on("disconnect",
                args -> onDisconnect(args)).on("error",
                args -> onError(args)).on("reconnect",
                args -> onReconnect(args)).on("reconnect_attempt",
                args -> onReconnectAttempt(args)).on("reconnect_failed",
                args -> onReconnectFailed(args)).on("reconnect_error",
                args -> onReconnectError(args)).on("reconnecting",
                args -> onReconnecting(args)).on("count_users",
                args -> onCountUsers(args));
    }

    /**
     * Later calls are ignored, even with a different url or role.
     */
    public static void init(final String url, final Boolean isPartner, final EventBus eventBus) {
        if (instance == null) {
            instance = new SocketClient(url, isPartner, eventBus);
        }
    }

    public static SocketClient getInstance() {
        return instance;
    }

    private void onConnect(Object... args)
    {
        Log.d(TAG, "EVENT_CONNECT: " + Arrays.toString(args));

        eventBus.postSignal("SOCKET_CONNECTED");
    }

    private void onConnectError(Object... args)
    {
        Log.d(TAG, "EVENT_CONNECT_ERROR: " + Arrays.toString(args));

       // A failed attempt is reported with the same signal as a dropped connection, so listeners
       // cannot tell the two apart.
       eventBus.postSignal("SOCKET_DISCONNECTED");
    }

    private static void onReconnecting(Object... args) {
        Log.d(TAG, "EVENT_RECONNECTING: " + Arrays.toString(args));
    }

    /**
     * Expects a JSON object such as {"clients": 3} as the first argument and posts 3 as
     * SOCKET_COUNT_CLIENTS. If the key is missing or not a number, 0 is posted.
     */
    private void onCountUsers(Object... args) {
        Log.d(TAG, "count_users: " + Arrays.toString(args));
        JSONObject data = (JSONObject) args[0];
        int clients = 0;
        try {
            clients = data.getInt("clients");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        eventBus.postIntegerEvent("SOCKET_COUNT_CLIENTS", clients);
    }

    private static void onConnectTimeout(Object... args) {
        Log.d(TAG, "EVENT_CONNECT_TIMEOUT: " + Arrays.toString(args));
    }

    private static void onConnecting(Object... args) {
        Log.d(TAG, "EVENT_CONNECTING: " + Arrays.toString(args));
    }

    private void onDisconnect(Object... args)
    {
        Log.d(TAG, "EVENT_DISCONNECT: " + Arrays.toString(args));

        eventBus.postSignal("SOCKET_DISCONNECTED");
    }

    private static void onError(Object... args) {
        Log.d(TAG, "EVENT_ERROR: " + Arrays.toString(args));
    }

    private static void onReconnect(Object... args) {
        Log.d(TAG, "EVENT_RECONNECT: " + Arrays.toString(args));
    }

    /**
     * Each send method serializes a model snapshot with Gson and emits the JSON string under its
     * own message_ event. With no socket, the call is dropped without error.
     */
    public void sendGameState(ClassModel classModel, GameFragment.GameState gameState, long remainingMs, long totalMs, ArrayList<Integer> points)
    {
        if (socket != null) {
            String json = new Gson().toJson(new GameState(classModel, gameState, remainingMs, totalMs, points));
            socket.emit("message_game", json);
        }
    }

    public void sendGrannyState(PrizeModel prize, int animation)
    {
        if (socket != null)
        {
            String json = new Gson().toJson(new GrannyState(prize, animation));
            socket.emit("message_granny", json);
        }
    }

    public void sendSongState(SongFragment.PlaybackState playState, int currentTime, SongModel song, double currentOffset)
    {
        if (socket != null) {
            String json = new Gson().toJson(new SongState(playState, currentTime, song, currentOffset));
            socket.emit("message_song", json);
        }
    }

    public void sendSongsRequest()
    {
        if (socket != null) {
            // The payload is empty; the event name alone carries the request.
            socket.emit("message_songs", "");
        }
    }

    public void sendStixState(ClassModel classModel, StudentModel winner)
    {
        if (socket != null) {
            String json = new Gson().toJson(new StixState(classModel, winner));
            socket.emit("message_stix", json);
        }
    }

    public void sendTimerState(ClassModel classModel, TimerFragment.State timerState, long remainingMs, long totalMs, TimerFragment.Mode mode)
    {
        if (socket != null) {
            String json = new Gson().toJson(new TimerState(classModel, timerState, remainingMs, totalMs, mode));
            socket.emit("message_timer", json);
        }
    }

    /**
     * Builds a query such as username=a%20b&password=...&userType=teacher&deviceType=server, with
     * the values URL-encoded. userType is partner only when isPartner is true. A malformed url
     * just prints the stack trace and leaves the socket field as it was.
     */
    public void connect(final String username, final String password)
    {
        IO.Options opts = new IO.Options();
        opts.query = "username=" + Uri.encode(username);
        opts.query += "&password=" + Uri.encode(password);
        opts.query += "&userType=" + (isPartner ? "partner" : "teacher");
        opts.query += "&deviceType=server";

        try {
            socket = IO.socket(url, opts);
            registerListeners();
            socket.open();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all listeners before closing, so a deliberate disconnect posts no
     * SOCKET_DISCONNECTED signal. The field keeps the closed socket, and isConnected then reports
     * false through it.
     */
    public void disconnect()
    {
        if (socket != null) {
            socket.off();
            socket.close();
        }
    }

    public boolean isConnected()
    {
        if (socket != null) {
            return socket.connected();
        }
        return false;
    }
}
