package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** One stand-in server for all tests of a run (the app's clients keep their first base URL). */
public class TestServer {
    private static StubServer server;

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = StubServer.start(Files.createTempDirectory("stubserver").toFile());
        }
        // Each Robolectric sandbox has its own server, while the setting is the JVM's.
        System.setProperty("server.url", server.url());
        return server.url();
    }

    public static File root() {
        return server.getRoot();
    }
}
