/*
 * Serves a version string from a local HTTP server and points the plug-in's update check at it
 * through the playermirror.versionUrl system property. It checks the console notice, the notice to
 * an op who joins, and that after the next hourly check, which is served the current version, no
 * notices go out.
 */
package me.drarifen.playermirror;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

class UpdateCheckTest extends ServerTestBase {

    /**
     * The text the local server answers with. It is volatile because the HTTP server's thread
     * reads it while the test thread changes it.
     */
    private volatile String served = "9.9";

    @Test
    void tellsAJoiningOpOfANewVersionOnlyWhileOneIsServed() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/version", exchange -> {
            byte[] body = (served + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        String previous = System.getProperty("playermirror.versionUrl");
        System.setProperty("playermirror.versionUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/version");
        try {
            assertTrue(run("tick").contains("A new version of PlayerMirror is available"));
            // The op's notice is looked for on the 40th tick after the joins, and Alex, who has no
            // op, gets none.
            run("join Steve op", "join Alex", "tick 39");
            String notices = run("tick");
            assertTrue(notices.contains("[Steve] §8[§9§oPlayerMirror§8§o]§7 A new version of PlayerMirror is available!"), notices);
            assertFalse(notices.contains("[Alex]"), notices);

            // The check runs again an hour (72000 ticks) after the first one.
            served = "1.2.0";
            // Once 1.2.0 is served, the next check reports the server as up to date, and an op who
            // joins afterwards gets no notice within 40 ticks.
            assertTrue(run("tick 72000").contains("This server is running the latest version of PlayerMirror"));
            run("join Kim op");
            assertFalse(run("tick 40").contains("[Kim]"));
        } finally {
            System.setProperty("playermirror.versionUrl", previous);
            http.stop(0);
        }
    }
}
