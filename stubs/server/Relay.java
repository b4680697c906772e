// Stands in for the classroom-display relay that app/SocketClient connects to: a Socket.IO server
// (netty-socketio, Engine.IO 3, the protocol of socket.io-client 1.0.2). It lets in only the
// credentials of an account (query `username`, `password`), keeps one room per user, relays the
// message_* events of a device to the user's other devices, and sends `count_users`
// {clients: number of displays} to the controllers (query `deviceType=server`) of the room.
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;

final class Relay {
    private static final String[] EVENTS = {"message_game", "message_timer", "message_song", "message_songs", "message_granny", "message_stix"};
    private final SocketIOServer io;

    Relay(Backend backend, int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // The next test binds the port again while connections closed by stop() are in TIME_WAIT.
        config.getSocketConfig().setReuseAddress(true);
        config.setAuthorizationListener(data -> {
            synchronized (backend.db) {
                return backend.auth(data.getSingleUrlParam("username"), data.getSingleUrlParam("password")) != null;
            }
        });
        io = new SocketIOServer(config);
        io.addConnectListener(client -> {
            client.joinRoom(room(client));
            countUsers(room(client), null);
        });
        io.addDisconnectListener(client -> countUsers(room(client), client));
        for (String event : EVENTS)
            io.addEventListener(event, Object.class, (client, data, ack) -> io.getRoomOperations(room(client)).sendEvent(event, client, data));
    }

    void start() {
        io.start();
    }

    void stop() {
        io.stop();
    }

    private static String room(SocketIOClient client) {
        return client.getHandshakeData().getSingleUrlParam("username").toLowerCase();
    }

    private static boolean controller(SocketIOClient client) {
        return "server".equals(client.getHandshakeData().getSingleUrlParam("deviceType"));
    }

    private void countUsers(String room, SocketIOClient leaving) {
        int displays = 0;
        for (SocketIOClient c : io.getRoomOperations(room).getClients()) if (c != leaving && !controller(c)) displays++;
        for (SocketIOClient c : io.getRoomOperations(room).getClients())
            if (c != leaving && controller(c)) c.sendEvent("count_users", Map.of("clients", displays));
    }
}
