package me.drarifen.playermirror;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import me.drarifen.playermirror.recorder.MainRecorder;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Boots the stand-in server in the module folder with the built plug-in's plugin.yml and classes,
 * on an empty plugins/ folder, and collects what it prints.
 */
abstract class ServerTestBase {

    protected CraftServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream original;
    /**
     * Lets a test stop the server itself without the later shutdown stopping it a second time.
     */
    private boolean stopped;

    @BeforeEach
    void boot() throws Exception {
        File plugins = new File("plugins");
        if (plugins.exists()) {
            try (Stream<Path> paths = Files.walk(plugins.toPath())) {
                // Deepest paths come first, since File.delete leaves in place a folder that still
                // holds files.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // A server loads the plug-in's classes afresh on each boot; here they are shared.
        Main.npcList.clear();
        MainRecorder.recording.clear();
        MainRecorder.stoprecording.clear();
        // Output is captured before the boot, so the load messages reach the first run().
        original = System.out;
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        server = new CraftServer();
        // The plug-in is read from target/classes, so the module must be compiled first.
        server.load(new File("target/classes"));
    }

    @AfterEach
    void shutdown() {
        stop();
        System.setOut(original);
    }

    protected void stop() {
        if (!stopped) {
            stopped = true;
            server.stop();
        }
    }

    /**
     * Runs console lines, as typed at the server's console, and returns what was printed since the
     * last call.
     */
    protected String run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // Resetting makes each call return only its own output.
        printed.reset();
        return text;
    }

    protected static FileConfiguration config() {
        return YamlConfiguration.loadConfiguration(new File("plugins/PlayerMirror/config.yml"));
    }

    protected static FileConfiguration recording(String name) {
        return YamlConfiguration.loadConfiguration(new File("plugins/PlayerMirror/Recordings/" + name + ".pmirror"));
    }

    protected static void write(String path, String text) throws IOException {
        File file = new File(path);
        // The folders may be missing, since boot() deletes plugins/. The path must contain a
        // folder.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }
}
