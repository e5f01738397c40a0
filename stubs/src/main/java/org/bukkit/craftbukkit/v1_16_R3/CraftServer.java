// Stand-in for CraftBukkit's server: loads one plug-in from its jar, runs server ticks and reads the console verbs of README.md.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CraftServer {

    /**
     * The console: it holds every permission and prints what it is told.
     */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager(this);
    private final World world = new World("world");
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    private long currentTick;

    /**
     * A scheduled task: the tick it runs next, and its period (0 runs it once).
     */
    private static final class Task {
        final BukkitRunnable runnable;
        final JavaPlugin owner;
        final long period;
        final boolean async;
        long next;

        Task(BukkitRunnable runnable, JavaPlugin owner, long next, long period, boolean async) {
            this.runnable = runnable;
            this.owner = owner;
            this.next = next;
            this.period = period;
            this.async = async;
        }
    }

    /**
     * Boots the server with the plug-in jar of args[0] in the working folder, then reads console lines until "stop".
     */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        CraftServer server = new CraftServer();
        server.load(new File(args[0]));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            server.console(line);
        }
        server.stop();
    }

    public CraftServer() {
        Bukkit.setServer(this);
        CitizensAPI.reset();
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * Loads the plug-in from a jar or a folder of classes with its plugin.yml, in a class loader of its own, and enables it.
     */
    public void load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, CraftServer.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream pluginYml = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(pluginYml);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        logger.info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
    }

    /**
     * Disables the plug-in.
     */
    public void stop() {
        pluginManager.disablePlugin(plugin);
    }

    /**
     * Runs one console line: a verb of README.md, or else a console command.
     */
    public void console(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "chat" -> chat(words[1], line.trim().split(" +", 3)[2]);
                case "click" -> click(words[1], Integer.parseInt(words[2]));
                case "punch" -> punch(words[1]);
                case "move" -> move(words[1], words);
                case "set" -> set(words[1], words[2], Boolean.parseBoolean(words[3]));
                case "item" -> item(words[1], words[2], Material.valueOf(words[3].toUpperCase()));
                case "npc" -> npc(words[1]);
                case "select" -> CitizensAPI.getDefaultNPCSelector().select(getPlayer(words[1]), CitizensAPI.getNPCRegistry().getById(Integer.parseInt(words[2])));
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "show" -> show();
                case "" -> { }
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            System.out.println("Could not run '" + line + "': " + e);
        }
    }

    /**
     * Runs a command line without its slash, as the sender.
     */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /**
     * A player joins at the world's origin.
     */
    public CraftPlayer join(String name, boolean op) {
        CraftPlayer player = new CraftPlayer(name, new Location(world, 0, 0, 0), true);
        player.setOp(op);
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * The player types in chat: "/..." runs a command, other text goes to the chat handlers and, unless one cancels it, to every player.
     */
    public void chat(String name, String text) {
        CraftPlayer player = getPlayer(name);
        if (text.startsWith("/")) {
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        // This runs on the calling thread, whereas the server fires this event off the main thread
        // for player chat.
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            for (CraftPlayer online : players.values()) {
                online.sendMessage("<" + player.getDisplayName() + "> " + text);
            }
        }
    }

    /**
     * The player clicks a slot of the menu they have open; null when none is open.
     */
    public InventoryClickEvent click(String name, int slot) {
        CraftPlayer player = getPlayer(name);
        if (player.getOpenInventory() == null) {
            System.out.println(name + " has no menu open");
            return null;
        }
        InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), slot);
        pluginManager.callEvent(event);
        return event;
    }

    public void punch(String name) {
        pluginManager.callEvent(new PlayerInteractEvent(getPlayer(name), Action.LEFT_CLICK_AIR));
    }

    /**
     * words: move, player, x, y, z and optionally yaw and pitch, which otherwise stay as they were.
     */
    private void move(String name, String[] words) {
        CraftPlayer player = getPlayer(name);
        Location at = player.getLocation();
        player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                words.length > 6 ? Float.parseFloat(words[5]) : at.getYaw(), words.length > 6 ? Float.parseFloat(words[6]) : at.getPitch()));
    }

    private void set(String name, String state, boolean value) {
        CraftPlayer player = getPlayer(name);
        switch (state) {
            case "sneaking" -> player.setSneaking(value);
            case "gliding" -> player.setGliding(value);
            case "swimming" -> player.setSwimming(value);
            default -> throw new IllegalArgumentException("no state " + state);
        }
    }

    private void item(String name, String slot, Material material) {
        PlayerInventory inventory = getPlayer(name).getInventory();
        ItemStack item = new ItemStack(material);
        switch (slot) {
            case "hand" -> inventory.setItemInMainHand(item);
            case "offhand" -> inventory.setItemInOffHand(item);
            case "helmet" -> inventory.setHelmet(item);
            case "chestplate" -> inventory.setChestplate(item);
            case "leggings" -> inventory.setLeggings(item);
            case "boots" -> inventory.setBoots(item);
            default -> throw new IllegalArgumentException("no slot " + slot);
        }
    }

    /**
     * Citizens: creates and spawns an NPC at the world's origin.
     */
    public NPC npc(String name) {
        NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, name);
        npc.spawn(new Location(world, 0, 0, 0));
        return npc;
    }

    /**
     * Runs n ticks. In each, the due tasks run in the order they were scheduled (an asynchronous one on a thread of its own,
     * which the tick waits for, so that console lines see its result in order), then each entity moves by its velocity.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            List<Thread> async = new ArrayList<>();
            for (Task task : new ArrayList<>(tasks)) {
                if (task.runnable.isCancelled()) {
                    tasks.remove(task);
                } else if (task.next <= currentTick) {
                    if (task.period > 0) {
                        task.next += task.period;
                    } else {
                        tasks.remove(task);
                    }
                    // In CraftBukkit, async tasks run in a thread pool that the tick never waits
                    // for.
                    if (task.async) {
                        Thread thread = new Thread(task.runnable);
                        thread.start();
                        async.add(thread);
                    } else {
                        try {
                            task.runnable.run();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            for (Thread thread : async) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            players.values().forEach(CraftPlayer::applyVelocity);
            for (NPC npc : CitizensAPI.getNPCRegistry()) {
                if (npc.getEntity() != null) {
                    ((CraftPlayer) npc.getEntity()).applyVelocity();
                }
            }
        }
    }

    /**
     * Prints each online player and spawned NPC.
     */
    public void show() {
        players.values().forEach(System.out::println);
        CitizensAPI.getNPCRegistry().forEach(System.out::println);
    }

    /**
     * Runs the task after the delay (at least the next tick), then every period ticks when the period is above 0.
     */
    public void schedule(BukkitRunnable runnable, JavaPlugin owner, long delay, long period, boolean async) {
        tasks.add(new Task(runnable, owner, currentTick + Math.max(1, delay), period, async));
    }

    public void cancelTasks(JavaPlugin owner) {
        tasks.removeIf(task -> task.owner == owner);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * This matches the whole name only, ignoring case; CraftBukkit's getPlayer also accepts a
     * unique name prefix.
     */
    public CraftPlayer getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Collection<CraftPlayer> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    /**
     * Only the one world, named "world", exists here; any other name gives null.
     */
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }
}
