// Stand-in for the app's remote API hosts: starts the local API server for tests and the start.
package localapi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

/**
 * Starts the local API server, the stand-in for the app's remote API hosts (app API, auth and device hosts), once per
 * class loader, and points the request library at it through the system property perk.api.url.
 */
public final class LocalApi {

    /** The content file the server reads, relative to the project directory (Maven's working directory). */
    private static final String CONTENT_FILE = "stubs/data/content.json";

    private static LocalApiServer server;

    private LocalApi() {
    }

    /** Binds 127.0.0.1 on a free port on the first call; later calls return the running server. */
    public static synchronized LocalApiServer start() {
        if (server == null) {
            try {
                server = new LocalApiServer(Paths.get(CONTENT_FILE));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("perk.api.url", server.url());
        }
        return server;
    }
}
