// Stand-in for Bukkit's JavaPlugin: a plug-in's description, commands, logger and config.yml in plugins/<name>.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private CraftServer server;
    private PluginDescriptionFile description;
    private Logger logger;
    private File configFile;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /**
     * Called by the server once it has made the plug-in's main class, before onEnable.
     */
    public final void init(CraftServer server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        this.logger = Logger.getLogger(description.getName());
        this.configFile = new File(new File("plugins", description.getName()), "config.yml");
        for (String command : description.getCommands()) {
            commands.put(command.toLowerCase(), new PluginCommand(command));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public CraftServer getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * The command of that name from plugin.yml, or null.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * config.yml as it was on first use (empty when absent), with the changes made since.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            // Unlike Bukkit, which also takes defaults from the config.yml packed in the jar, this
            // stub reads only the file on disk.
            config = YamlConfiguration.loadConfiguration(configFile);
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + configFile, e);
        }
    }
}
