/*
 * Handles the pmirror command. Senders who lack the pmirror.use permission and are not operators
 * only get an info message, and everyone else is dispatched on the first argument to a subcommand.
 * Recording is handed to MainRecorder's shared static collections, playback to PlayManager, NPC
 * linking to MainLinker, and existence checks and file removal to YAMLManager. The list of
 * recordings is read from the top-level keys of the plugin config.
 */
package me.drarifen.playermirror.commands;

import java.io.IOException;
import java.util.ArrayList;

import me.drarifen.playermirror.Main;
import me.drarifen.playermirror.linker.MainLinker;
import me.drarifen.playermirror.player.PlayManager;
import me.drarifen.playermirror.recorder.MainRecorder;
import me.drarifen.playermirror.yaml.YAMLManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandListener implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Any other command name falls through to the final return with no reply.
        if(cmd.getName().equalsIgnoreCase("pmirror")) {

            if(!sender.hasPermission("pmirror.use") && !sender.isOp()) {
                sender.sendMessage(Main.prefix + "developed by mirrordev.\nhttps://www.spigotmc.org/resources/playermirror-record-players.61524/"); //Msg if no perms
            } else {

                // With no arguments, players get the main menu opened, and every sender, console
                // included, gets the help hint.
                if(args.length == 0) {
                    if(sender instanceof Player) {
                        Main.mainInventory.openMainMenu((Player) sender);
                    }
                    sender.sendMessage(Main.prefix + "Need help? try typing §8§o/pmirror help");
                }

                else if(args[0].equalsIgnoreCase("help")) {
                    sender.sendMessage(Main.prefix + "List of subcommands:\n " + help());
                }

                else if(args[0].equalsIgnoreCase("record")) {
                    // Needs five arguments: the subcommand, recording name, online player, display
                    // name and skin, with args[1] through args[4] passed on unchanged.
                    if(args.length < 5) {
                        sender.sendMessage(Main.prefix + "§cIncorrect usage! Use /pmirror record <Recording name> <Player> <Display Name> <Skin>");
                    } else {
                        Player subject = Bukkit.getPlayer(args[2]);
                        if(subject != null) {
                            // The recording collection is checked for the sender, not the recorded
                            // player, so each sender can run only one recording at a time.
                            if(!MainRecorder.recording.contains(sender)) {
                                MainRecorder.startRecording(sender, args[1], subject, args[3], args[4]);
                            } else {
                                sender.sendMessage(Main.prefix + "§cYou are already recording!");
                            }
                        } else {
                            sender.sendMessage(Main.prefix + "§c" + args[2] + " is not online!");
                        }
                    }
                }

                else if(args[0].equalsIgnoreCase("stop")) {
                    if(MainRecorder.recording.contains(sender)) {
                        // The sender is only added to MainRecorder's stoprecording collection, and
                        // this branch sends no confirmation.
                        MainRecorder.stoprecording.add(sender);
                    } else {
                        sender.sendMessage(Main.prefix + "§cYou are not recording anything!");
                    }
                }

                else if(args[0].equalsIgnoreCase("play")) {
                    if(args.length >= 2) {
                        // Existence checks and playback take the raw argument, while delete
                        // lowercases the name before clearing the config key.
                        if(YAMLManager.ifRecordExists(args[1])) {
                            sender.sendMessage(Main.prefix + "Playing the recording '" + args[1] + "' now.");
                            PlayManager.startPlayer(args[1]);
                        } else sender.sendMessage(Main.prefix + "§cThe recording '" + args[1] + "' does not exist! try using §8§o/pmirror list §7§o for a list of available recordings!");
                    } else sender.sendMessage(Main.prefix + "§cIncorrect usage! try using §8§o/pmirror play <Recording name>");
                }

                else if(args[0].equalsIgnoreCase("list")) {
                    sender.sendMessage(Main.prefix + "List of available recordings: \n" + list());
                }

                else if(args[0].equalsIgnoreCase("link")) {
                    // link and unlink need a player sender, and console senders get an error
                    // instead.
                    Player p = sender instanceof Player ? (Player) sender : null;
                    if(p != null) {
                        if(args.length >= 2) {
                            // Linking also requires that this player already has an NPC selected,
                            // as reported by MainLinker.
                            if(MainLinker.isSelected(p)) {
                                if(YAMLManager.ifRecordExists(args[1])) {
                                    p.sendMessage(Main.prefix + args[1] + " has been linked to your selected NPC!");
                                    MainLinker.linkNPC(p, args[1]);
                                } else p.sendMessage(Main.prefix + "§cThe recording '" + args[1] + "' does not exist! try using §8§o/pmirror list §7§o for a list of available recordings!");
                            } else p.sendMessage(Main.prefix + "§cYou do not have an npc selected!");
                        } else p.sendMessage(Main.prefix + "§cIncorrect usage! try using §8§o/pmirror link <Recording name>");
                    } else sender.sendMessage(Main.prefix + "§cThis command is only available to players!");
                }

                else if(args[0].equalsIgnoreCase("unlink")) {
                    Player p = sender instanceof Player ? (Player) sender : null;
                    if(p != null) {
                        if(args.length >= 2) {
                            // Unlinking needs no selection and acts on the recording name alone.
                            if(YAMLManager.ifRecordExists(args[1])) {
                                p.sendMessage(Main.prefix + args[1] + " has been unlinked!");
                                MainLinker.unlinkNPC(args[1]);
                            } else p.sendMessage(Main.prefix + "§cThe recording '" + args[1] + "' does not exist! try using §8§o/pmirror list §7§o for a list of available recordings!");
                        } else p.sendMessage(Main.prefix + "§cIncorrect usage! try using §8§o/pmirror unlink <Recording name>");
                    } else sender.sendMessage(Main.prefix + "§cThis command is only available to players!");
                }

                else if(args[0].equalsIgnoreCase("delete")) {
                    if(args.length >= 2) {
                        if(YAMLManager.ifRecordExists(args[1])) {
                            sender.sendMessage(Main.prefix + "Deleting the recording '" + args[1] + "'...");
                            // Setting the lowercased key to null removes the entry, and saveConfig
                            // writes the config before YAMLManager.removeConfigwithName runs. If
                            // that call throws, the config entry stays deleted, and the sender
                            // gets an error.
                            Main.plugin.getConfig().set(args[1].toLowerCase(), null);
                            Main.plugin.saveConfig();
                            try {
                                YAMLManager.removeConfigwithName(args[1]);
                            } catch (IOException e) {
                                e.printStackTrace();
                                sender.sendMessage(Main.prefix + "§cSomething went wrong while deleting the recording!");
                            }
                        } else sender.sendMessage(Main.prefix + "§cThe recording '" + args[1] + "' does not exist! try using §8§o/pmirror list §7§o for a list of available recordings!");
                    } else sender.sendMessage(Main.prefix + "§cIncorrect usage! try using §8§o/pmirror delete <Recording name>");
                }
            }
        }
        // Always true, so Bukkit never prints the command's usage text, even for unknown or
        // malformed subcommands.
        return true;
    }

    /**
     * Build the list of subcommands
     * @return String of subcommands, one per line
     */
    private String help() {
        ArrayList<String> helplist = new ArrayList<>();
        helplist.add("§8§ohelp §7§o - Displays the help page.");
        helplist.add("§8§olist §7§o - Displays the saved recordings.");
        helplist.add("§8§orecord §7§o - Starts the recording of a player.");
        helplist.add("§8§oplay §7§o - Plays a saved recording.");
        helplist.add("§8§olink §7§o - Link an existing NPC to a recording.");
        helplist.add("§8§ounlink §7§o - Unlinks an NPC from a recording.");
        helplist.add("§8§odelete §7§o - Delete a recording.");
        // List.toString gives "[a, b, c]", and removing the brackets and turning each comma into a
        // newline leaves one entry per line. Each entry after the first keeps the space that
        // followed its comma.
        return helplist.toString().replace("[", "").replace("]", "").replace(",", "\n");
    }

    /**
     * Return the names of the saved recordings from the config
     * @return String of recording names
     */
    private String list() {
        ArrayList<String> list = new ArrayList<>();
        for (String string : Main.plugin.getConfig().getKeys(false)) {
            // A top-level key named Initialized, in any letter case, is skipped, and every other
            // top-level key is reported as a recording name.
            if(!string.equalsIgnoreCase("Initialized")) {
                list.add(string);
            }
        }
        // Returned in List.toString form, for example "[walk, jump]" for two recordings, or "[]"
        // when none exist.
        return list.toString();
    }

    /**
     * This function sends a message to a command sender as a player.
     * If the sender is null, the message is printed to the console instead.
     * @param sender CommandSender
     * @param message String
     */
    private void sendMessage(CommandSender sender, String message) {
        Player p = (Player) sender;
        if(p == null) {
            Bukkit.getLogger().info(message);
        } else {
            p.sendMessage(message);
        }
    }
}
