/*
 * Boots the plugin by storing itself in static fields that other classes read, wiring the pmirror
 * command executor and the recorder listener, registering two metrics line charts fed from the
 * static counters, and choosing a version-specific NMS helper from the server's package name. If
 * the helper setup fails, the plugin disables itself. Otherwise it registers its own join listener
 * and the inventory listener, then starts an hourly asynchronous check that sets the volatile
 * newVersion flag, which onJoin reads to notify permitted players. On disable, every NPC in
 * npcList is despawned and destroyed.
 */
package me.drarifen.playermirror;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.drarifen.playermirror.commands.CommandListener;
import me.drarifen.playermirror.inventories.MainInventory;
import me.drarifen.playermirror.player.sneak.Sneak;
import me.drarifen.playermirror.player.sneak.Sneak_0_0_R0;
import me.drarifen.playermirror.player.sneak.Sneak_1_16_R1;
import me.drarifen.playermirror.player.sneak.Sneak_1_16_R2;
import me.drarifen.playermirror.player.sneak.Sneak_1_16_R3;
import me.drarifen.playermirror.player.sneak.Sneak_1_17_R1;
import me.drarifen.playermirror.recorder.MainRecorder;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {

    /**
     * The main instance of PlayerMirror
     */
    public static Main plugin;

    /**
     * The prefix that is placed before every message in the plugin
     */
    public static String prefix = "§8[§9§oPlayerMirror§8§o]§7 ";

    /**
     * Number of playbacks, reported to metrics
     */
    public static Integer playbacks = 0;
    /**
     * Number of recordings, reported to metrics
     */
    public static Integer recordings = 0;

    /**
     * A list of NPCs that are being replayed using PlayerMirror
     */
    public static List<NPC> npcList = new ArrayList<>();

    public static MainInventory mainInventory;

    /**
     * A Class that manages all the direct NMS calls for compatibility across different server versions
     */
    public static Sneak sneak;

    /**
     * Written by the asynchronous update task and read on the main thread in onJoin, so volatile
     * makes the latest result visible across threads. It stays false until the first check
     * completes.
     */
    private volatile boolean newVersion = false;

    @Override
    public void onEnable() {
        // Set first because other classes read Main.plugin, and the update task later schedules
        // itself against it.
        plugin = this;
        mainInventory = new MainInventory();

        // A pmirror entry missing from the plugin description makes getCommand return null, and
        // requireNonNull then fails fast with a NullPointerException during enable.
        Objects.requireNonNull(getCommand("pmirror")).setExecutor(new CommandListener());
        Bukkit.getPluginManager().registerEvents(new MainRecorder(), this);

        Metrics metrics = new Metrics(this);

        // The lambdas read the static counters each time a chart value is collected, so increments
        // made elsewhere are reported without registering the charts again.
        metrics.addCustomChart(new Metrics.SingleLineChart("amount_of_playbacks", () -> playbacks));
        metrics.addCustomChart(new Metrics.SingleLineChart("amount_of_recordings", () -> recordings));
        // setupNMS only returns false when the server package name has fewer than four
        // dot-separated parts. Unknown versions still succeed with the fallback helper.
        if(setupNMS()) {
            getServer().getPluginManager().registerEvents(this, this);
            getServer().getPluginManager().registerEvents(new MainInventory(), this);
            this.getServer().getLogger().info(Main.prefix + "PlayerMirror booted successfully!");
        } else {
            getLogger().severe(Main.prefix + "Could not setup PlayerMirror!");
            getLogger().severe(Main.prefix + "The version of your server is not compatible with PlayerMirror.");
            // The return skips the update check, so no repeating task is started for a disabled
            // plugin.
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        newVersionAvailable();
    }

    @Override
    public void onDisable() {
        plugin = null;
        this.getServer().getLogger().info(Main.prefix + "PlayerMirror shut down successfully!");
        // Each NPC still tracked for replay is despawned and then destroyed.
        for (NPC npc : npcList) {
            npc.despawn();
            npc.destroy();
        }
    }

    /**
     * OnJoin check to see if the player that joined has the right permissions to see updates
     * @param e On player join event
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Operators pass even without the permission node, and the flag reflects the most recent
        // update check.
        if((e.getPlayer().hasPermission("pmirror.use") || e.getPlayer().isOp()) && newVersion) {
            // The notice is scheduled 40 ticks after the join, about two seconds at 20 ticks per
            // second.
            new BukkitRunnable() {
                public void run() {
                    e.getPlayer().sendMessage(prefix + "A new version of PlayerMirror is available! Download it here: https://www.spigotmc.org/resources/playermirror-record-players.61524/");
                }
            }.runTaskLater(this, 40);
        }
    }

    /**
     * Find what NMS version the server is running and load NMS accordingly
     * @return Whether or not the setup of the NMS was successful
     */
    private boolean setupNMS() {
        String v;
        try {
            // The server class sits in a package such as org.bukkit.craftbukkit.v1_16_R3, so index
            // 3 of the dot split is the NMS revision, here v1_16_R3. A shorter package name
            // throws, and setup fails.
            v = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        getLogger().info(Main.prefix + "Your server version: " + v);
        switch (v) {
            case "v1_16_R1":
                sneak = new Sneak_1_16_R1();
                break;
            case "v1_16_R2":
                sneak = new Sneak_1_16_R2();
                break;
            case "v1_16_R3":
                sneak = new Sneak_1_16_R3();
                break;
            case "v1_17_R1":
                sneak = new Sneak_1_17_R1();
                break;
            default:
                sneak = new Sneak_0_0_R0(); // Do not throw an exeption, keep the server running, but disable function where necessary
                break;
        }
        return true;
    }

    /**
     * @return the NMS helper for the running server version
     */
    public Sneak getSneak() {
        return sneak;
    }

    private void newVersionAvailable() {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    // The source can be overridden with the playermirror.versionUrl system
                    // property, and otherwise the built-in default is used.
                    URL versionUrl = new URL(System.getProperty("playermirror.versionUrl", "https://www.plugin-updates.example/playermirror/version.pmirror"));
                    URLConnection connection = versionUrl.openConnection();
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
                    connection.connect();
                    BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    StringBuilder sb = new StringBuilder();
                    String str;
                    String value;
                    // All lines are concatenated without separators, so a one-line version file
                    // yields exactly that version string.
                    try (r) {
                        while ((str = r.readLine()) != null) {
                            sb.append(str);
                        }
                    }
                    value = sb.toString();
                    // The response is compared case-insensitively with the version in the plugin
                    // description, and any difference, not only a higher number, sets the flag.
                    newVersion = !value.equalsIgnoreCase(Main.this.getDescription().getVersion());
                    if(newVersion) {
                        Bukkit.getLogger().info(Main.prefix + "A new version of PlayerMirror is available");
                    } else {
                        Bukkit.getLogger().info(Main.prefix + "This server is running the latest version of PlayerMirror");
                    }
                } catch (IOException ex) {
                    Bukkit.getLogger().info(Main.prefix + "Could not connect to the PlayerMirror server!");
                    // A failed check clears the flag, so join notices stop until a later check
                    // succeeds.
                    newVersion = false;
                }
            }
        }.runTaskTimerAsynchronously(plugin, 0L, 20*60*60);
    }
}
