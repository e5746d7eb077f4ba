package stubserver;

import java.io.IOException;
import java.nio.file.Files;

/** One stand-in server for all tests of a run (the app's clients keep their first base URL). */
public class TestServer {
    private static StubServer server;

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = StubServer.start(Files.createTempDirectory("stubserver").toFile());
            System.setProperty("server.url", server.url());
        }
        return server.url();
    }
}
